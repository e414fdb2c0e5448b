package com.syrerio.pcremote.protocol;

/**
 * This class generates events that has a ProtocolMessage as source.
 */
public class ProtocolMessageEvent extends ProtocolEvent {

    /**
     * Constructs a protocol message event object associated to the specified
     * message object.
     *
     * @param   source  The source Object that originates this event.
     * @param   msg     The message that originates this event.
     */
    public ProtocolMessageEvent(Object source, ProtocolMessage msg) {
        // msg may be null and can be set later.
        super(source);
        this.msg = msg;
    }


    /**
     * Constructs a protocol message event object associated to the specified
     * message object.  A message is associated later (if necessary).
     *
     * @param   source  The source Object that originates this event.
     */
     public ProtocolMessageEvent(Object source) {
        // The message is null until setMessage is called.
        this(source,null);
    }


    /**
     * Retrieves the ProtocolMessage object that is asociated to this event.
     *
     * @return  The ProtocolMessage asociated to this event (may be null)
     */
    public ProtocolMessage getMessage() {
        return this.msg;
    }


    /**
     * Establishes the ProtocolMessage object that is asociated to this event.
     *
     * @param   msg    The ProtocolMessage asociated to this event to be set.
     */
    public void setMessage(ProtocolMessage msg) {
        // Replaces the message in place; the event is not immutable.
        this.msg = msg;
    }


    /** Protocol Message that originates this event */
    private ProtocolMessage msg;

}
