package com.syrerio.pcremote.protocol;

/**
 * This interface allows to define a callback function that will precess an
 * incomming message.
 */
public interface ProtocolProcessor {

    /**
     * Process the inner contents of an incoming message.
     *
     * @param   msg Protocol Message to process.
     * @return  True if the message was processed and accepted, false otherwise.
     * @throws  ProtocolException   If there is an error processing the method.
     */
    public boolean process(ProtocolMessage msg)
        throws ProtocolException;

}
