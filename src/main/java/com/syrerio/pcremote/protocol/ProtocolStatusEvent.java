package com.syrerio.pcremote.protocol;

/**
 * This class generates events having the ProtocolManager as origin.
 */
public class ProtocolStatusEvent extends ProtocolEvent {

    /**
     * Constructs a protocol event object in response to the specified
     * original cause (source) that origin state changes.
     *
     * @param   source  The Object that originates this event.
     */
    public ProtocolStatusEvent(Object source) {
        // Carries no data beyond its source.
        super(source);
    }

}
