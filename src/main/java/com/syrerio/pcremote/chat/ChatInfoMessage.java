/*
 * Stores a length-prefixed info payload in a chat protocol message: the type byte sits at offset
 * 0, a 16-bit length at 1, and the data from 3. Setters write the length first and then the bytes.
 * Getters read the length, move the read cursor to 3 and copy that many bytes. Each accessor
 * rewinds and sets its own cursor, so the calls may come in any order. I/O errors are logged; only
 * the length read rethrows them.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolMessage;

import java.io.IOException;

/**
 * Chat info message
 * Used for holding information sent between peers
 */


public class ChatInfoMessage extends ChatMessage{

    ChatInfoMessage () throws ProtocolException {

        super(Declares.MSG_TYPE_INFO);
    }

    ChatInfoMessage (byte type) throws ProtocolException {

        super(type);
    }

    // Layout: type byte at 0, info length (short) at 1, info data from 3
    void setInfo (byte[] info, int len)throws ProtocolException {

        // The length is cast to a short, so len must stay within 0..32767 for getInfoLen to give
        // it back unchanged.
        setInfoLen((short)len);

        rewind();

        // setInfoLen left the stream rewound, so the cursor is moved past the type byte and the
        // two length bytes.
        setOutCursor(3);

        try {

            write(info, 0, len);
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR,"chtExceptionError", e.toString());
        }
    }

    void setInfo (String info)throws ProtocolException {

        // The length is the number of bytes write(String) emits (platform charset), as getInfo
        // decodes them.
        setInfoLen((short)info.getBytes().length);

        try {

            // Relies on setInfoLen leaving the write cursor just after the two length bytes, at
            // offset 3.
            write(info);
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR,"chtExceptionError", e.toString());
        }

    }

    byte[] getByteInfo () throws ProtocolException {

        // Read first because getInfoLen moves the cursor; the rewind below then resets it.
        int infoLen=getInfoLen();
        byte [] info= new byte[infoLen];

        rewind();

        try {

            setInCursor(3);
            read(info, 0, infoLen);
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
        }

        return info;
    }

    String getInfo () throws ProtocolException {

        int infoLen=getInfoLen();
        byte [] info= new byte[infoLen];

        rewind();

        try {

            setInCursor(3);
            read(info, 0, infoLen);
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
        }

        // Decodes with the platform default charset, matching the byte count setInfo(String)
        // stored.
        return new String(info);
    }

    short getInfoLen() throws ProtocolException {

        rewind();
        setInCursor(1);

        try {

            // Failures here are rethrown rather than swallowed, because the getters size their
            // arrays from this value.
            return (short)readShort();
        }
        catch(IOException e){

            Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
            throw new ProtocolException("unable to get ChatInfoMessage length");
        }
    }

    void setInfoLen(short len) throws ProtocolException{

        rewind();
        setOutCursor(1);

        try {

            writeShort(len);
        }
        catch (IOException e) {

            Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
        }
    }
}
