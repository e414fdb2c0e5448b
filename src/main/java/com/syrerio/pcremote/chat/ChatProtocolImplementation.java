/*
 * Reads and writes chat protocol messages over a ProtocolChannel. The constructor builds one
 * message object per type, and readMessage returns the matching one after reading a one-byte type
 * indicator. For the token, receive-ok, controller-name and info types, it then reads a two-byte
 * big-endian length and that many payload bytes into the object. writeMessage sends a message's
 * filled bytes in one call. Channel IOExceptions become ProtocolExceptions; a SocketException
 * yields the text SocketClosed in writeMessage and in the indicator read.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolImplementation;
import com.syrerio.pcremote.protocol.ProtocolMessage;

import java.io.IOException;
import java.net.SocketException;

public class ChatProtocolImplementation extends ProtocolImplementation {
	boolean answer = false;
	/**
	 * Each of these instances is built once and handed back by readMessage on every read of its
	 * type, so a later read of the same type overwrites what an earlier caller was given.
	 */
	private ProtocolMessage openMessage;
    private ProtocolMessage hangupMessage;
    private ProtocolMessage holdonMessage;
    private ProtocolMessage answerToCloseMessage;
    private ProtocolMessage activatedMessage;
    private ProtocolMessage iconMessage;
    private ProtocolMessage noIconMessage;
    private ProtocolMessage closeMessage;
    private ProtocolMessage keepAliveMessage;
    private ProtocolMessage tokenMessage;
    private ProtocolMessage rcvOkMessage;
    private ProtocolMessage infoMessage;
    private ProtocolMessage controllerNameMessage;
    private ProtocolMessage errorMessage;
    private ProtocolMessage acceptMessage;
    private ProtocolMessage answerToAcceptMessage;

    /**
     * A ProtocolException from any message constructor is logged here rather than rethrown, so
     * creating this object does not throw it.
     */
    public ChatProtocolImplementation(){
		Logger.trace(Logger.DEBUG_MAX, "Entering ChatProtocolImplementation contructor");

        try {
        	openMessage = new ChatStatusMessage(Declares.MSG_TYPE_OPEN);
        	hangupMessage = new ChatStatusMessage(Declares.MSG_TYPE_HANGUP);
        	holdonMessage = new ChatStatusMessage(Declares.MSG_TYPE_HOLDON);
        	answerToCloseMessage = new ChatStatusMessage(Declares.MSG_TYPE_ANSWER_TO_CLOSE);
        	activatedMessage = new ChatStatusMessage(Declares.MSG_TYPE_ACTIVATED);
        	iconMessage = new ChatStatusMessage(Declares.MSG_TYPE_ICON);
        	noIconMessage = new ChatStatusMessage(Declares.MSG_TYPE_NOICON);
        	closeMessage = new ChatStatusMessage(Declares.MSG_TYPE_CLOSE);
        	keepAliveMessage = new ChatStatusMessage(Declares.MSG_TYPE_KEEP_ALIVE);
        	tokenMessage = new ChatTokenMessage();
        	rcvOkMessage = new ChatTokenMessage(Declares.MSG_TYPE_RCV_OK);
        	infoMessage = new ChatInfoMessage(Declares.MSG_TYPE_INFO);
        	controllerNameMessage = new ChatInfoMessage(Declares.MSG_TYPE_CONTROLLER_NAME);
        	// A plain ChatMessage, returned by readMessage for any indicator it does not
        	// recognise.
        	errorMessage = new ChatMessage(Declares.MSG_TYPE_ERROR);
        	acceptMessage = new ChatStatusMessage(Declares.MSG_TYPE_ACCEPT);
        	answerToAcceptMessage = new ChatStatusMessage(Declares.MSG_TYPE_ANSWER_TO_ACCEPT);
        } catch (ProtocolException ex) {
            Logger.trace(Logger.DEBUG_MIN, "Failed to create an instance of ChatProtocolImplementation");
            Logger.message(Logger.ERROR, "chtExceptionError", ex.toString());
        }
        Logger.trace(Logger.DEBUG_MAX, "Exiting ChatProtocolImplementation contructor");
    }

    /**
     * Sends bytes 0 up to getOutputFilled() of the message's byte array in a single send, so the
     * message must already be fully formatted.
     */
    public void writeMessage(ProtocolChannel channel, ProtocolMessage msg) throws ProtocolException {
		Logger.trace(Logger.DEBUG_MAX, "Entering ChatProtocolImplementation::writeMessage");
        try {
            
        	channel.send(msg.getByteArray(), 0, msg.getOutputFilled());
        } catch (IOException ex) {
            Logger.trace(Logger.DEBUG_MIN, "Unable to send protocol message");
            Logger.message(Logger.ERROR,"chtUnableToFormatChatMessageError");
            String errMsg = "unable to format ChatMessage";
            // A SocketException gets the distinct text SocketClosed; every other IOException gets
            // the generic formatting text.
            if(ex instanceof  SocketException) {
            	errMsg = "SocketClosed";
            }
            throw new ProtocolException(errMsg);
        }
        
		Logger.trace(Logger.DEBUG_MAX, "Exiting ChatProtocolImplementation::writeMessage");
    }

    public void closing() {
		Logger.trace(Logger.DEBUG_MAX, "ChatProtocolImplementation::closing");
        setLastMessage();
    }

    /**
     * No handshake: the channel is not touched and true is returned.
     */
    public boolean initialize(ProtocolChannel channel) throws ProtocolException {

        return true;
    }

    /**
     * Likewise no channel traffic on teardown; always returns true.
     */
    public boolean deinitialize(ProtocolChannel channel) throws ProtocolException {
        return true;
    }
    
        /**
     * MSB comes first.
     */
    private static int bytesToShort(byte[] bytes) {
        // Each byte is masked to 0..255 before shifting, so the result is unsigned, 0 to 65535;
        // for example, bytes 0x01 and 0x02 give 256 + 2 = 258.
        return ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff);
    }
    
    /**
     * Receives exactly data.length bytes; one receive may return fewer.
     */
    private static void receive(ProtocolChannel channel, byte[] data) throws IOException {
        // The offset advances by each receive's count until the array is full; an empty array
        // makes no receive call at all.
        int read = 0;
        while (read < data.length)
            read += channel.receive(data, read, data.length - read);
    }

    /**
     * Status and keep-alive types carry nothing after the indicator, so only the payload cases
     * below read further from the channel before the shared instance is returned.
     */
    public ProtocolMessage readMessage(ProtocolChannel channel) throws ProtocolException {
		Logger.trace(Logger.DEBUG_MAX, "Entering ChatProtocolImplementation::readMessage");
    	ProtocolMessage message;
    	byte inByte[] = new byte[1];
    	try {
    		channel.receive(inByte, 0, inByte.length);
    	} catch (IOException ex) {
    		Logger.message(Logger.ERROR, "chtUnableToReadChatMessageError");
    		Logger.trace(Logger.DEBUG_MIN, ex.toString());
    		String errMsg = "unable to read ChatMessage";
    		// Same mapping as writeMessage: a SocketException becomes SocketClosed, so callers see
    		// one text for a closed socket on either direction.
    		if(ex instanceof  SocketException) {
    			errMsg = "SocketClosed";
    		}
    		throw new ProtocolException(errMsg);
    	}
		byte indicator = inByte[0];
		switch(indicator){
		case Declares.MSG_TYPE_ACTIVATED:
			Logger.trace(Logger.DEBUG_MID, "Message type is ACTIVATED");
			message = activatedMessage;
			break;
		case Declares.MSG_TYPE_ACCEPT:
			Logger.trace(Logger.DEBUG_MID, "Message type is ACCEPT");
			message = acceptMessage;
			break;
		case Declares.MSG_TYPE_ANSWER_TO_ACCEPT:
			Logger.trace(Logger.DEBUG_MID, "Message type is ANSWER_TO_ACCEPT");
			message = answerToAcceptMessage;
			break;
		case Declares.MSG_TYPE_CLOSE:
			Logger.trace(Logger.DEBUG_MID, "Message type is CLOSE");
			message = closeMessage;
			break;
		case Declares.MSG_TYPE_ANSWER_TO_CLOSE:
			Logger.trace(Logger.DEBUG_MID, "Message type is ANSWER_TO_CLOSE");
			message = answerToCloseMessage;
			break;
		case Declares.MSG_TYPE_HANGUP:
			Logger.trace(Logger.DEBUG_MID, "Message type is HANGUP");
			message = hangupMessage;
			break;
		case Declares.MSG_TYPE_HOLDON:
			Logger.trace(Logger.DEBUG_MID, "Message type is HOLDON");
			message = holdonMessage;
			break;
		case Declares.MSG_TYPE_OPEN:
			Logger.trace(Logger.DEBUG_MID, "Message type is OPEN");
			message = openMessage;
			break;
		case Declares.MSG_TYPE_ICON:
			Logger.trace(Logger.DEBUG_MID, "Message type is ICON");
			message = iconMessage;
			break;
		case Declares.MSG_TYPE_NOICON:
			Logger.trace(Logger.DEBUG_MID, "Message type is NOICON");
			message = noIconMessage;
			break;
		case Declares.MSG_TYPE_TOKEN:
			Logger.trace(Logger.DEBUG_MID, "Message type is TOKEN");
			message = tokenMessage;
			byte tokenLengthBytes[] = new byte[2];
			int tokenLen = 0;
			try {
				receive(channel, tokenLengthBytes);
			} catch (IOException ex) {
				Logger.message(Logger.ERROR, "chtUnableToReadChatMessageError");
				Logger.trace(Logger.DEBUG_MIN, ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			// The two length bytes arrive most significant first, giving a token length from 0 to
			// 65535.
			tokenLen = bytesToShort(tokenLengthBytes);
			// The token message's own byte array serves as a scratch buffer: each chunk is
			// received into it and then appended to the message with write.
			byte []tokenBuffer = ((ChatTokenMessage)message).getByteToken();
			int rx = 0;
			int tokenBytesRead = 0;
			int tokenBufferLen= tokenBuffer.length;
			try{
				// Each request is capped at the scratch buffer size; e.g. with a 1024-byte buffer
				// and tokenLen 2500, full reads would ask for 1024, 1024, then 452. The length is
				// recorded, the message rewound and its output cursor set to 3 before the loop, so
				// the payload writes follow that reset.
				int wLen = tokenLen;
				if(wLen > tokenBufferLen)
					wLen = tokenBufferLen;
				((ChatTokenMessage)message).setTokenLen(tokenLen);
				((ChatTokenMessage)message).rewind();
				((ChatTokenMessage)message).setOutCursor(3);
				// The loop stops once tokenLen bytes are counted; a length of 0 skips it, leaving
				// the message with token length 0 and nothing written.
				while(tokenBytesRead < tokenLen){
					rx = channel.receive(tokenBuffer, 0, wLen);
					// A negative count ends the read with a ProtocolException instead of looping
					// on it.
					if(rx < 0)
						throw new ProtocolException("unable to read ChatMessage");
					tokenBytesRead += rx;
					((ChatTokenMessage)message).write(tokenBuffer, 0, rx);
					// The next request is the remainder, capped again, so the loop never asks for
					// bytes past the declared length.
					wLen = tokenLen - tokenBytesRead;
					if(wLen > tokenBufferLen)
						wLen = tokenBufferLen;
				}
			}
			catch (IOException ex) {
				Logger.message(Logger.ERROR, "chtUnableToReadChatMessageError");
				Logger.trace(Logger.DEBUG_MIN, ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			break;
		// RCV_OK uses the same length-prefixed layout and chunked copy as TOKEN, but into its own
		// ChatTokenMessage instance, so the two never share a buffer.
		case Declares.MSG_TYPE_RCV_OK:
			Logger.trace(Logger.DEBUG_MID, "Message type is RCV_OK");
			message = rcvOkMessage;
			byte rcvOkLengthBytes[] = new byte[2];
			int rcvOkLen = 0;
			try {
				receive(channel, rcvOkLengthBytes);
			} catch (IOException ex) {
				Logger.message(Logger.ERROR, "chtUnableToReadChatMessageError");
				Logger.trace(Logger.DEBUG_MIN, ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			rcvOkLen = bytesToShort(rcvOkLengthBytes);
			byte []rcvOkBuffer = ((ChatTokenMessage)message).getByteToken();
			int rcvOkRx = 0;
			int rcvOkBytesRead = 0;
			int rcvOkBufferLen = rcvOkBuffer.length;
			try{
				int wLen = rcvOkLen;
				if(wLen > rcvOkBufferLen)
					wLen = rcvOkBufferLen;
				((ChatTokenMessage)message).setTokenLen(rcvOkLen);
				((ChatTokenMessage)message).rewind();
				((ChatTokenMessage)message).setOutCursor(3);
				while(rcvOkBytesRead < rcvOkLen){
					rcvOkRx = channel.receive(rcvOkBuffer, 0, wLen);
					if(rcvOkRx < 0)
						throw new ProtocolException("unable to read ChatMessage");
					rcvOkBytesRead += rcvOkRx;
					((ChatTokenMessage)message).write(rcvOkBuffer, 0, rcvOkRx);
					wLen = rcvOkLen - rcvOkBytesRead;
					if(wLen > rcvOkBufferLen)
						wLen = rcvOkBufferLen;
				}
			}
			catch (IOException ex) {
				Logger.message(Logger.ERROR, "chtUnableToReadChatMessageError");
				Logger.trace(Logger.DEBUG_MIN, ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			break;
		case Declares.MSG_TYPE_CONTROLLER_NAME:
			Logger.trace(Logger.DEBUG_MID, "Message type is CONTROLLER_NAME");
			message = controllerNameMessage;
			byte controllerNameLengthByte[] = new byte[2];
			int controllerNameLen = 0;
			try {
				receive(channel, controllerNameLengthByte);
			} catch (IOException ex) {
				// As in the token cases, a read failure ends the read.
				Logger.message(Logger.ERROR, "chtExceptionError", ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			// The length prefix is read fully first, since the payload buffer below is sized from
			// it.
			controllerNameLen = bytesToShort(controllerNameLengthByte);
			// The buffer is sized exactly to the declared length, 0 to 65535 bytes; a length of 0
			// gives an empty array, and the helper then makes no receive call.
			byte []controllerNameBuffer = new byte[controllerNameLen];
			try {
				// Receives until the whole name buffer is filled.
				receive(channel, controllerNameBuffer);
			} catch (IOException ex) {
				Logger.message(Logger.ERROR, "chtExceptionError", ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			((ChatInfoMessage)message).setInfo(controllerNameBuffer, controllerNameLen);
			break;
		case Declares.MSG_TYPE_KEEP_ALIVE:
			Logger.trace(Logger.DEBUG_MID, "Message type is KEEP_ALIVE");
			message = keepAliveMessage;
			break;
		// INFO has the same layout as the controller name: a two-byte length, then the full
		// payload read into a new array on each message.
		case Declares.MSG_TYPE_INFO:
			Logger.trace(Logger.DEBUG_MID, "Message type is INFO");
			message = infoMessage;
			byte infoLengthByte[] = new byte[2];
			int infoLen = 0;
			try {
				receive(channel, infoLengthByte);
			} catch (IOException ex) {
				// As with the controller name, a read failure ends the read.
				Logger.message(Logger.ERROR, "chtExceptionError");
				throw new ProtocolException("unable to read ChatMessage");
			}
			infoLen = bytesToShort(infoLengthByte);
			// A new array per message, unlike the token cases, so the whole payload is read in one
			// helper call rather than chunked.
			byte []infoBuffer = new byte[infoLen];
			try {
				receive(channel, infoBuffer);
			} catch (IOException ex) {
				Logger.message(Logger.ERROR, "chtExceptionError", ex.toString());
				throw new ProtocolException("unable to read ChatMessage");
			}
			((ChatInfoMessage)message).setInfo(infoBuffer, infoLen);
			break;
		// An unknown indicator does not throw: its numeric value is logged and the shared
		// errorMessage is returned to the caller.
		default:
			Logger.trace(Logger.DEBUG_MID, "Unknown message type");
			message = errorMessage;
			Logger.message(Logger.ERROR, "chtUnknownMessageTypeError", String.valueOf(indicator));
		}

		Logger.trace(Logger.DEBUG_MAX, "Exiting ChatProtocolImplementation::readMessage");
        // The returned object is one of the shared instances, so its contents hold only until the
        // next read of the same type.
        return message;
    }
}
