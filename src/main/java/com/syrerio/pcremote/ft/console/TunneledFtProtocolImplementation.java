/*
 * Opens a file-transfer session over a channel by running a fixed handshake: an optional gateway
 * connect request, a fixed 13-byte credential block, a start notification and a check of the start
 * response. If the base-class encryption flag is on, a key exchange follows. initialize drives
 * these steps in that order, and each private helper turns channel I/O failures into
 * ProtocolException. All settings come from the parameters object given to the first constructor;
 * the no-argument constructor leaves that field null, and initialize reads it.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.BaseFtProtocolImplementation;
import com.syrerio.pcremote.ft.libs.EncryptionException;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolFormatException;

import java.io.IOException;

/**
 * A Tunneled File Transfer protocol implementation.
 */
public class TunneledFtProtocolImplementation extends BaseFtProtocolImplementation
{
	/**
	 *  Constructor.
	 */
	public TunneledFtProtocolImplementation(FTProtocolParameters ftProtParms) throws ProtocolException
	{
		// The base class gets the DH prime taken from the same parameters object that this class
		// keeps.
		super(ftProtParms.getDHPrime());
		this.ftProtParms = ftProtParms;
	}

	/**
	 *  Constructor.
	 */
	public TunneledFtProtocolImplementation()
	{
	}

	/**
	* initialize()
	* Connects to the specified gw if necessary.
	* Exchanges versions and, if encryption is turned on, swap keys and
	* sets up the encryption engines.
	*/
	public boolean initialize(ProtocolChannel chan) throws ProtocolException
	{
		Logger.trace(Logger.DEBUG_MAX,
						"TunneledFtProtocolImplementation::initialize");
		try
		{
			// Connect to specified gateway
			String epaddr = ftProtParms.getEpAddress();
			// The connect request is only sent when a gateway address is set; it reads "TCP:",
			// then the endpoint address, a colon and the port in decimal.
			if(ftProtParms.getGwAddress() != null)
			{
					String gwconn = new String(
													("TCP:").concat (epaddr)
													.concat (":")
													.concat(String.valueOf(ftProtParms.getEpPort()))
													);
					int numToSend = gwconn.getBytes().length;
					byte[] bbuf = gwconn.getBytes();
					chan.send(bbuf, 0, numToSend);
					// The gateway reply is always read as exactly 128 bytes; the loop keeps
					// calling receive because one call may return fewer bytes than asked.
					bbuf = new byte[128];
					int totRcvd = 0;
					do{
						totRcvd += chan.receive(bbuf, totRcvd, bbuf.length - totRcvd);
					}while(totRcvd <bbuf.length);

					// The reply is only scanned as text for the two error markers; any other
					// content lets the handshake go on.
					String retstr = new String(bbuf);
					if(retstr.indexOf("GATEWAY_MAX_SESSIONS_ERROR") != -1)
						throw new ProtocolException("Max session reached");
					if(retstr.indexOf("GATEWAY_CONNECT_ERROR") != -1)
						throw new ProtocolException((new StringBuffer()).append("Error connecting to gateway.\n").append(retstr).toString());
			}
			Logger.trace(Logger.DEBUG_MAX,"Sending DCAF password");
			// The order is fixed: credentials, then start notification, then wait for the start
			// response.
			sendPassword(chan);
			Logger.trace(Logger.DEBUG_MAX,"Sending notify start");
			sendNotifyStart(chan);
			waitResponseStart(chan);
		}
		catch(com.syrerio.pcremote.protocol.ProtocolFormatException pe)
		{
			// Format errors are rethrown unchanged, so callers can tell a malformed reply apart
			// from an I/O failure, which is wrapped below.
			Logger.trace(Logger.DEBUG_MAX,"Got ProtocolFormatException from waitResponseStart");
			throw pe;
		}
		catch(IOException e)
		{
			throw new ProtocolException((new StringBuffer()).append(e.toString()).append(" : Handshaking.").toString());
		}
		// The key exchange only runs after the plain handshake has succeeded, and only when the
		// base class has encryption turned on.
		if(bEncryptionEnabled)
		{
			try
			{
				sendDHKey(30, chan);
				waitDHKey(31, chan);
			}
			catch(EncryptionException e)
			{
				Logger.trace(Logger.DEBUG_MIN,(new StringBuffer()).append(e.toString()).append(" : Setting up encryption.").toString());
				throw new ProtocolException((new StringBuffer()).append(e.toString()).append(" : Setting up encryption.").toString());
			}
		}

		return true;
	}

	/**
	* deinitialize()
	* Does anything necessary to shut down the underlying connection other
	* than just closing it.
	*/
	public boolean deinitialize(ProtocolChannel chan) throws ProtocolException
	{
		// Nothing is needed beyond closing the channel, so this reports success at once.
		return true;
	}

	/**
	 * Sends the fixed block in one send call; an IOException is rethrown as ProtocolException.
	 */
	private void sendPassword(ProtocolChannel chan) throws ProtocolException
	{
		// size header followed by the password bytes, not including null
		byte passwd[] = {0x0b,0x00,0x0b,0x00,0x00,0x50,0x41,0x53,0x53,0x57,0x4f,0x52,0x44};
		try
		{
			chan.send(passwd,0,passwd.length);
		}
		catch(IOException e)
		{
			throw new ProtocolException((new StringBuffer()).append("Sending password: ").append(e.toString()).toString());
		}
	}

	private void sendNotifyStart(ProtocolChannel chan) throws ProtocolException
	{
		// The full message is 325 bytes; the last 2 hold the proxy port and are dropped when no
		// proxy port is set, which gives 323.
		short MSG_SIZE = 321 + 1 + 1 + 2;
		byte[] buf;
		Logger.trace(Logger.DEBUG_MAX,"ftProtParms.getProxyPort() = " + ftProtParms.getProxyPort());
		// the trailing proxy port field is only sent when a proxy port is set
		if( ftProtParms.getProxyPort() != 0)
		{
			buf = new byte[MSG_SIZE];
		}
		else
		{
			buf = new byte[MSG_SIZE-2];
			MSG_SIZE -= 2;
		}

		Logger.trace(Logger.DEBUG_MAX,"In send notify start");
		try
		{
			for(int i=0;i<MSG_SIZE;i++)
				buf[i]=0;
			// The size field does not count its own 2 bytes: 325 gives 323 (0x0143), written low
			// byte first, so byte 0 is 0x43 and byte 1 is 0x01.
			short bufsize = (short)(MSG_SIZE - 2);

			Logger.trace(Logger.DEBUG_MAX,"Size = " + bufsize);

			buf[off_MessageSize] = (byte)((bufsize) & 0xff);
			buf[off_MessageSize + 1] = (byte)((bufsize >> 8) & 0xff);

			// Bytes 2–3 carry the same size value again.
			buf[2] = (byte)((bufsize) & 0xff);//size again
			buf[3] = (byte)((bufsize >> 8) & 0xff);//size again

			buf[4] = 0x0;
	
			buf[5] = 0xc;

			buf[6] = 0x03;

			buf[7] = 0x01;
			buf[8] = 0x02;

		// The endpoint fields end at byte 325, so they are only written when the full-size buffer
		// was allocated; otherwise bytes 9 onward stay zero.
		if( ftProtParms.getProxyPort() != 0 )
		{
			// Layout from offset 28: label 256 bytes, address 32, port 2, dispatcher 4, proxied
			// flag 1 and proxy port 2, which ends at 325.
			int bufoff = 28;
			byte epLabelBytes [] = ftProtParms.getEpLabelBytes();

			if( epLabelBytes != null )
			{
				// Copies are cut to the field width; shorter input leaves the rest of the field
				// zero.
				for(int j = 0; j < epLabelBytes.length && j < 256; j++)
				{
					buf[bufoff + j] = epLabelBytes[j];
				}
			}

			bufoff += 256;
			byte epAddressBytes [] = ftProtParms.getEpAddressBytes();

			if( epAddressBytes != null )
			{
				for(int j = 0; j < epAddressBytes.length && j < 32; j++)
				{
					buf[bufoff + j] = epAddressBytes[j];
				}
			}

			bufoff += 32;

			// Port, dispatcher and proxy port are written little-endian, low byte first.
			short port = ftProtParms.getEpPort();

			if( port != 0 )
			{
				buf[bufoff] = (byte)((port) & 0xff);
				buf[bufoff + 1] = (byte)((port >> 8) & 0xff);
			}

			bufoff += 2;

			int dispatcher = ftProtParms.getEpDispatcher();

			// A dispatcher of -1 means unset, and its 4 bytes stay zero.
			if( dispatcher != -1 )
			{
				buf[bufoff] = (byte)((dispatcher) & 0xff);
				buf[bufoff + 1] = (byte)((dispatcher >> 8) & 0xff);
				buf[bufoff + 2] = (byte)((dispatcher >> 16) & 0xff);
				buf[bufoff + 3] = (byte)((dispatcher >> 24) & 0xff);
			}
			bufoff += 4;

			// The proxied flag is 0xff when set and 0 when not.
			buf[bufoff] = ftProtParms.getEpIsProxied() ? (byte)0xff : 0;
			bufoff++;

			int proxyPort = ftProtParms.getProxyPort();

			if( proxyPort != 0 )
			{
				buf[bufoff] = (byte)((proxyPort) & 0xff);
				buf[bufoff + 1] = (byte)((proxyPort >> 8) & 0xff);
			}
		}
			Logger.trace(Logger.DEBUG_MAX,"About to send " + MSG_SIZE + " bytes");
			chan.send(buf,0,MSG_SIZE);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			// An index outside the buffer while building the message is reported as a
			// ProtocolException instead of escaping.
			throw new ProtocolException((new StringBuffer()).append(e.toString()).append(" : Building notify start").toString());
		}
		catch(IOException e)
		{
			Logger.trace(Logger.DEBUG_MIN,"Got IOException from ProtocolChannel::send - ",e.toString());
			throw new ProtocolException((new StringBuffer()).append(e.toString()).append(" : Sending notify start").toString());
		}
		Logger.trace(Logger.DEBUG_MAX,"Exiting send notify start");
	}

	private void waitResponseStart(ProtocolChannel chan) throws ProtocolException
	{
		// The expected response is an 8-byte header followed by a 13-byte body.
		byte[] hdr = new byte[8];
		byte[] bbuf = new byte[13];
		int msize;
		Logger.trace(Logger.DEBUG_MAX,"In wait response start");
		try
		{
			receive(chan, hdr, 0, 8);
			// The size is read little-endian from bytes 0–1; adding 2 for the size field itself
			// must give 21, the header plus body length.
			int temp_hdr = (hdr[off_MessageSize+1] & 0xff) << 8;
			temp_hdr |= (hdr[off_MessageSize] & 0xff);
			msize = temp_hdr;
			msize += 2;
			if(msize != 21 || hdr[off_DataType] != HEADER_RESPONSE)
			{
				Logger.trace(Logger.DEBUG_MAX,"header[7] not equal to DATATYPE_RESPONSE");
				throw new ProtocolFormatException("Unexpected Message Type");
			}
			// The body is only read after the header checks pass, and its first byte must be
			// RESPONSE_START.
			receive(chan, bbuf, 0, 13);
			if(bbuf[off_ResponseType] != RESPONSE_START)
			{
				Logger.trace(Logger.DEBUG_MAX,"response[off_ResponseType] not equal to RESPONSE_START");
				throw new ProtocolFormatException("Unexpected Response Type");
			}
		}
		catch(ProtocolFormatException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Any other failure, including I/O, is wrapped with context; format errors pass
			// through unchanged above.
			throw new ProtocolException((new StringBuffer()).append(e.toString()).append(" : Receiving Response Start").toString());
		}
		
		Logger.trace(Logger.DEBUG_MAX,"Exiting wait response start");
	}

	// Constants used in communicating with the gateway
	private final static int off_MessageSize = 0;
	/**
	 * Byte 7 of the response header holds the message type.
	 */
	private final static int off_DataType = 7;

	private final static byte HEADER_RESPONSE = 0x02;
	private final static int off_ResponseType = 0; /* type response */

	// Constants for returned response start message
	private final static byte RESPONSE_START = 0x14;
	
	/**
	 * Only the parameterized constructor sets this field.
	 */
	private FTProtocolParameters ftProtParms;
}
