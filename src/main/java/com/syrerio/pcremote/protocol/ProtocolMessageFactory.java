package com.syrerio.pcremote.protocol;

/**
 * This interface indicates the methods necessary to create a ProtocolMessage
 * with an appropiate size.
 *
 * As long as a user inherited a ProtocolMessage class, he will need to
 * override the "createMessage()" method from this interface to support the
 * use of the inherited version of a ProtocolMessage.
 */
public interface ProtocolMessageFactory {

    /**
     * Creates an empty version of a ProtocolMessage with of sured to hold
     * at least the minimum number of bytes defined in
     *
     *      ProtocolMessage.DEF_INITIAL_SIZE
     *
     * @return  The ProtocolMessage ready to be filled with data.
     */
    public ProtocolMessage createMessage();

}
