package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.AsyncProtocolManager;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;

/**
 * The root target ServiceTarget
 *
 */

public class FtTargetServiceNode extends AsyncProtocolManager implements FtMsgCode
{
    /**
     * Kept with its own type so that statelessCloseConnect can call closing() on it.
     */
    TunneledFtTargetProtocolImplementation ftProtImpl;

    /**
     * Constructor
     *
     * @param    ftProtImpl - The Implementation for the protocol.
     * @param    ch - The channel to be used.
     */
    public FtTargetServiceNode(TunneledFtTargetProtocolImplementation ftProtImpl, ProtocolChannel ch)
    {
        super(ftProtImpl, ch);
        this.ftProtImpl = ftProtImpl;
    }

    /**
     * SendCommand:
     *  This method is used to send the command
     * @param cmd The command to send
     * @returns boolean true if success
     */

    public boolean SendCommand(Command cmd)
    {
        // Every path ends with CommandComplete. Failures first set return code 0xffff0000 and
        // return false, while success leaves the return code unchanged.
        IntelByteBuffer  cmdBuffer;

        // convert the command into a flat buffer and send the flat buffer
        cmdBuffer = cmd.MakeFlatOutputBuffer(0);
        if(cmdBuffer.getBuffer() == null) {
            Logger.message(Logger.ERROR, "ftpGetBufferError");
            cmd.SetReturnCode(0xffff0000L);
            cmd.CommandComplete();
            return false;
        }
        try{
            putMessage(cmdBuffer);
        } catch(ProtocolException e) {
            Logger.message(Logger.ERROR, "ftpTransactError");
            cmd.SetReturnCode(0xffff0000L);
            cmd.CommandComplete();
            return false;
        }
        cmd.CommandComplete();
        return true;
    }

    /**
     * This only marks the last message through the protocol implementation. The channel stays open
     * here.
     */
    public void statelessCloseConnect()
    {
        ftProtImpl.closing();
    }

}
