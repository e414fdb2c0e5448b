/*
 * Frames file-transfer messages over a ProtocolChannel. writeMessage sends a message's filled
 * bytes, and readMessage reads a 4-byte length prefix, then the rest of the message, and wraps it
 * in a CmdPacket. Channel IOExceptions are logged and rethrown as ProtocolException. initialize
 * and deinitialize do no work and report success.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.CmdPacket;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolImplementation;
import com.syrerio.pcremote.protocol.ProtocolMessage;

public class FtProtocolImplementation extends ProtocolImplementation implements FtMsgCode
{


        public void writeMessage(ProtocolChannel os, ProtocolMessage msg) throws ProtocolException
        {
            try
            {
                os.send(msg.getByteArray(),0,msg.getOutputFilled());
            }
            catch (java.io.IOException e)
            {
                Logger.message(Logger.ERROR,"ftpWriteMessageError");
                throw new ProtocolException("Unable to send FT message");
            }
        }

        public ProtocolMessage readMessage(ProtocolChannel is) throws ProtocolException
        {
            int length = 0;
            int offset = 0;
            byte[] len = new byte[4];
            try
            {
                // receive may return fewer than 4 bytes. A first result of 0 or less leaves length
                // non-positive, and the method then returns null instead of throwing.
                length = is.receive(len,0,4);
                // the rest of the length when it comes in pieces
                while (length > 0 && length < 4)
                {
                    int more = is.receive(len,length,4 - length);
                    if (more <= 0)
                        throw new ProtocolException("Unable to read FT message len");
                    length += more;
                }
            }
            catch (java.io.IOException e)
            {
                Logger.message(Logger.ERROR,"ftpReadMessageError");
                throw new ProtocolException("Unable to read FT message len");
            }
            if (length <= 0)
                return null;
            long msgLen = IntelByteBuffer.ReadULONG(len,0);
            // The prefix counts its own 4 bytes, so it must be at least 4 and fit in an int-sized
            // array. For a prefix of 10 the array holds 10 bytes, the first 4 being the copied
            // prefix, and the loop reads the other 6.
            if (msgLen < 4 || msgLen > Integer.MAX_VALUE)
            {
                Logger.message(Logger.ERROR,"ftpReadMessageError");
                throw new ProtocolException("Invalid FT message len");
            }
            int myLen = (int) msgLen;
            byte[] mesg = new byte[myLen];
            System.arraycopy(len,0,mesg,0,4);
            offset = length;
            // Keeps reading until the whole message is in. A receive of 0 or less mid-message
            // throws instead of looping forever.
            while (offset < myLen)
            {
                try
                {
                    length = is.receive(mesg,offset,myLen - offset);
                    if (length <= 0)
                        throw new ProtocolException("Unable to read FT message");
                    offset += length;
                }
                catch (java.io.IOException e)
                {
                    Logger.message(Logger.ERROR,"ftpReadMessageError");
                    throw new ProtocolException("Unable to read FT message");
                }
            }
            return new CmdPacket(mesg,0);
        }

    /**
     * No handshake is done on the channel, and both hooks report success.
     */
    public boolean initialize(ProtocolChannel pc) throws ProtocolException {
        return true;
    }

    public boolean deinitialize(ProtocolChannel pc) throws ProtocolException {
        return true;
    }


}
