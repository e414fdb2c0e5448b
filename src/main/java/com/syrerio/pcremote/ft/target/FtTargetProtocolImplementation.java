/*
 * Frames FT messages on a protocol channel. writeMessage sends the filled part of a message
 * buffer. readMessage reads a 4-byte header, takes the total packet length from its first two
 * bytes, reads the rest into one buffer and wraps it in a CmdPacket. initialize and deinitialize
 * perform no handshake and return true, and closing marks the last message through setLastMessage.
 */
package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.libs.CmdPacket;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolImplementation;
import com.syrerio.pcremote.protocol.ProtocolMessage;

import java.io.IOException;
import java.net.SocketException;

public class FtTargetProtocolImplementation extends ProtocolImplementation implements FtMsgCode
{


    public void closing(){
        setLastMessage();
    }

    public void writeMessage(ProtocolChannel pc, ProtocolMessage pm)
        throws ProtocolException
    {
        try
        {
            // Sends only the first getOutputFilled() bytes, not the whole backing array.
            pc.send(pm.getByteArray(), 0, pm.getOutputFilled());
        }
        catch(IOException e)
        {
            Logger.message(Logger.ERROR, "ftpWriteMessageError");
            throw new ProtocolException("Unable to send FT message");
        }
    }

    public ProtocolMessage readMessage(ProtocolChannel pc)
        throws ProtocolException
    {
        CmdPacket cmdPacket = null;
        int readLen=0;
        int tmpLen;
        byte lenBuf[]=new byte[4];
        byte pktBuf[];

        try
        {
            // receive can return fewer bytes than asked, so the loop below repeats until all 4
            // header bytes are in.
            readLen = pc.receive(lenBuf, 0, 4);
            // the rest of the length when it comes in pieces
            while (readLen < 4)
                readLen += pc.receive(lenBuf, readLen, 4 - readLen);
        }
        catch(IOException e)
        {
            Logger.trace(Logger.DEBUG_MIN, e.toString());
            Logger.message(Logger.ERROR, "ftpReadMessageError");
            if(e instanceof SocketException)
                throw new ProtocolException("SocketException");
            else
                throw new ProtocolException("Unable to read FT message len");
        }
        // The length counts the header too: with pktLen 10 the buffer holds 10 bytes, the header
        // fills 0..3, and the loop reads bytes 4..9 because readLen already starts at 4.
        int pktLen=IntelByteBuffer.ReadUSHORT(lenBuf,0);
        pktBuf= new byte[pktLen];
        System.arraycopy(lenBuf,0,pktBuf,0,4);

        // Partial reads are accumulated until the whole packet is in; any IOException ends the
        // read as a ProtocolException, with SocketException reported separately.
        while(readLen < pktLen)
        {
            try
            {
                tmpLen= pc.receive(pktBuf, readLen, pktLen - readLen);
                readLen+=tmpLen;
            }
            catch(IOException e)
            {
                Logger.trace(Logger.DEBUG_MIN, e.toString());
                Logger.message(Logger.ERROR, "ftpReadMessageError");
                if(e instanceof SocketException)
                    throw new ProtocolException("SocketException");
                else
                    throw new ProtocolException("Unable to read FT message");
            }
        }
        cmdPacket = new CmdPacket(pktBuf,0);

        return cmdPacket;
    }

    public boolean initialize(ProtocolChannel protocolchannel)
        throws ProtocolException
    {
        return true;
    }

    public boolean deinitialize(ProtocolChannel protocolchannel)
        throws ProtocolException
    {
        return true;
    }

}
