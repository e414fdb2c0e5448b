/*
 * Base for chat protocol messages, keeping the message type as the first byte of the
 * ProtocolMessage buffer. The type constructor rewinds and writes it at offset 0, and getType
 * rewinds and reads it back, so subclasses place their fields after it. This class's writeInt and
 * readInt move only two bytes, in big-endian order.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Superclass for chat messages
 */

public class ChatMessage extends ProtocolMessage {


    ChatMessage () {}

    ChatMessage (byte type) throws ProtocolException {

        this();
        setType(type);
    }

    int getType () throws ProtocolException {

        rewind();
        try {

            // Returns the first byte as an unsigned value 0..255.
            return read();
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR,"chtUnableToReadChatMessageError");
            Logger.trace(Logger.DEBUG_MIN,e.toString());
            throw new ProtocolException("unable to read ChatMessage");
        }
    }

    private void setType (int type) throws ProtocolException {

        rewind();
        try {

            write(type);
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR,"chtUnableToFormatChatMessageError");
            throw new ProtocolException("unable to write ChatMessage");
        }
    }
    // Writes only the low 16 bits, high byte first
    public void writeInt(int i) throws ProtocolException {

        // Reserves room for two bytes before writing straight to the underlying byte stream. For
        // example, writeInt(0x12345) writes 0x23 and then 0x45, and readInt later yields 0x2345.
        super.ensureCapacityFor(2);
        ((ByteArrayOutputStream) out).write((i >>> 8) & 0xff);
        ((ByteArrayOutputStream) out).write((i >>> 0) & 0xff);
    }

    public int readInt() throws ProtocolException {

        // Rebuilds the value from the high byte and then the low byte, the reverse of writeInt, so
        // results range over 0..65535.
        return ((((ByteArrayInputStream) in).read() << 8) + (((ByteArrayInputStream) in).read() << 0));
    }
}
