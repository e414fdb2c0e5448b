package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Class used by chat to send a block of text to the remote host.
 * ChatTokenMessage should be used to send data to the other side via
 * rcvArea.
 * 
 * @see ChatMessage
 */
public class ChatTokenMessage extends ChatMessage {

    /**
     * Create a ChatTokenMessage
     */
    ChatTokenMessage() throws ProtocolException {
		super(Declares.MSG_TYPE_TOKEN);
    }

	/**
	 * Lets callers choose another message type that uses the same layout as a token message.
	 */
	ChatTokenMessage(byte type) throws ProtocolException {
		super(type);
    }

    /**
     * Sets the token field of this message replacing any previous token
     * @param tokenValue token to include in the message, as a byte array
     * @param len number of bytes of the token
     */
    void setToken(byte[] tokenValue, int len) throws ProtocolException {
       
            // write length first
            setTokenLen(len);

            // rewind buffer
            rewind();
       
            // position of cursor at byte 3
            setOutCursor(3);

            try {
                // Only the first len bytes of tokenValue are written, so tokenValue must hold at
                // least len bytes.
                this.write(tokenValue, 0, len);
            } catch (IOException e) {
                Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                // IO failures are logged and rethrown as ProtocolException, so callers handle a
                // single exception type.
                throw new ProtocolException(e.toString());
            }
    }

    /**
     * The recorded length is the byte count in the platform default charset, not the character
     * count. For example, three characters where one takes two bytes record 4.
     */
    void setToken(String token) throws ProtocolException {

       	// Set the length of the message
        setTokenLen(token.getBytes().length);

        try {
           	this.write(token);
        } catch (IOException e) {
            Logger.message(Logger.ERROR, "chtUnableToSetChatTokenMessageError");
            throw new ProtocolException("unable to set ChatTokenMessage");
        }
    }

    // buffer to store the chat data
    private static byte[] chatTkBuffer = new byte[256];

    /**
     * Get the token field of this message as a byte value
     *
     * @return token field as a byte value
     */
    byte[] getByteToken() throws ProtocolException {

        return chatTkBuffer;
    }

	 /**
     * Get the token field of this message
     *
     * @return token field
     */
    String getToken() throws ProtocolException {

        // A negative length is rejected before any buffer is sized from it.
        int len = getTokenLen();
        if (len < 0) {
            Logger.message(Logger.ERROR, "chtUnableToGetChatTokenMessageError");
            throw new ProtocolException("unable to get ChatTokenMessage");
        }

        // read the token in chunks, so only the bytes actually present are kept
        ByteArrayOutputStream tokenOut = new ByteArrayOutputStream(Math.min(len, chatTkBuffer.length));
        // Chunks are capped at the 256-byte buffer size, so a 600-byte token is read as 256, 256
        // and 88.
        byte[] chunk = new byte[Math.min(len, chatTkBuffer.length)];

        // rewind buffer
        rewind();
       
        try {
            // position cursor at byte 3
            setInCursor(3);

            // get the token
            int remaining = len;
            while (remaining > 0) {
                int n = this.read(chunk, 0, Math.min(chunk.length, remaining));
                // A short message ends the read early, and the token can come out shorter than the
                // recorded length.
                if (n <= 0) {
                    break;
                }
                tokenOut.write(chunk, 0, n);
                remaining -= n;
            }
        } catch (IOException e) {
            Logger.message(Logger.ERROR, "chtUnableToGetChatTokenMessageError");
            throw new ProtocolException("unable to get ChatTokenMessage");
        }
        byte[] bytes = tokenOut.toByteArray();

        String token = null;
		try {
			// The bytes are always decoded as UTF-8, whatever charset wrote them.
			token = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
	        Logger.message(Logger.ERROR, "chtExceptionError", e);
		}
		
        return token;
    }

    /**
     * Get the length of the ChatTokenMessage
     *
     * @return Length token field of this message
     */
    int getTokenLen() throws ProtocolException {

        // rewind buffer
        rewind();

        // position cursor at byte 1
        setInCursor(1);

        // Layout read here: the type byte is at 0, the token length starts at byte 1 and the token
        // bytes start at byte 3.
        try {
            // get the token length
            return readInt();
        } catch (IOException e) {
            Logger.message(Logger.ERROR, "chtUnableToGetChatTokenMessageLengthError");
            throw new ProtocolException("unable to get ChatTokenMessage length");
        }
    }
    
    /**
     * Set the length for this message 
     */
    void setTokenLen(int len) throws ProtocolException {

        // rewind buffer
        rewind();

        // position cursor at byte 1
        setOutCursor(1);

        try {
            // put token length at byte 1
            writeInt(len);
        } catch (IOException e) {
            Logger.message(Logger.ERROR, "chtUnableToSetChatTokenMessageLengthError");
            throw new ProtocolException("unable to set ChatTokenMessage length");
        }
    }
}
