package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.BaseFtProtocolImplementation;
import com.syrerio.pcremote.ft.libs.CmdPacket;
import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.SyncProtocolManager;

/**
 * Synchronous file transfer client that sends one flattened command per call and waits for its
 * reply on the same channel.
 */
public class FtServiceNode extends SyncProtocolManager implements FtMsgCode
{
	public FtServiceNode(BaseFtProtocolImplementation impl, ProtocolChannel chan)
	{
		super(impl, chan);
	}

	/**
	 * Always calls CommandComplete; a reply that cannot be unpacked gets the null-reply return code.
	 */
	public boolean SendCommand(Command cmd)
	{
		IntelByteBuffer outBuff;
		CmdPacket pkt = null;
		boolean ret = true;
		
		outBuff = cmd.MakeFlatInputBuffer(0);

		if (outBuff.getBuffer() == null)
		{
			Logger.message(Logger.ERROR, "ftpGetBufferError");
			// Buffer build failure, a null reply and a reply that cannot be unpacked share this
			// return code; a transport exception gets a different one.
			cmd.SetReturnCode(4294901760L);
			cmd.CommandComplete();
			return false;
		}
	
		try
		{
			pkt = (CmdPacket) transactMessage(outBuff);
		}
		catch (ProtocolException e)
		{
			Logger.message(Logger.ERROR, "ftpTransactError");
			cmd.SetReturnCode(4294901764L);
			cmd.CommandComplete();
			return false;
		}
		
		if (pkt == null)
		{
			cmd.SetReturnCode(4294901760L);
			cmd.CommandComplete();
			return false;
		}

		if (pkt != null)
		{
			// The reply is unpacked into the command before the packet's return code is copied
			// over.
			if (!cmd.UseFlatOutputBuffer(pkt, 0))
			{
				Logger.message(Logger.ERROR, "ftpOutBufferError");
				cmd.SetReturnCode(4294901760L);
				cmd.CommandComplete();
				return false;
			}		
			cmd.SetReturnCode(pkt.CmdRetCode());			
		}
		
		cmd.CommandComplete();
		
		return ret;
	}
}
