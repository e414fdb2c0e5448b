package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.protocol.ProtocolException;

/**
 * Class used by chat tool to communicate state or status commands with
 * remote host.
 * 
 * @see ChatMessage
 */
public class ChatStatusMessage extends ChatMessage {

    ChatStatusMessage() {
    }

    /**
     * Create a chat status message
     *
     * @param buf_type command (status) to communicate to remote host.
     */
    ChatStatusMessage(byte buf_type) throws ProtocolException {
        // Any ProtocolException comes from the superclass constructor; this class adds no checks
        // of its own.
        super(buf_type);
    }
}
