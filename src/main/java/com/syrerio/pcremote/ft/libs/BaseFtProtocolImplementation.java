package com.syrerio.pcremote.ft.libs;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolImplementation;
import com.syrerio.pcremote.protocol.ProtocolMessage;

import java.io.IOException;

import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * The basic File Transfer protocol implementation.
 * This class implements the basic functions for reading and writing a file transfer message,
 * splitting outgoing messages into DCAF fragments and reassembling incoming ones,
 * optionally encrypted with a Diffie-Hellman derived DESede key.
 * @see FtMsgCode
 */
abstract public class BaseFtProtocolImplementation extends ProtocolImplementation implements FtMsgCode {

	/**
	 * The DESede block size. Every encrypted payload is padded to a multiple of it.
	 */
	private static final short	MSG_SIZE_UNIT = 8;
	public static final short	HEADER_LEN = (short) 8;
	public static final short   PAYLOAD_LEN = (short) 32512;
	/**
	 * 32520 bytes, the largest fragment written: a full header plus a full payload. The send
	 * buffer in writeMessage has exactly this size.
	 */
	public static final short   MSG_SIZE = (short) (HEADER_LEN + PAYLOAD_LEN);
	
	/* Message header constants */
	public static final byte DCAF_SIGNATURE		= (byte) 0x0C;
	public static final byte BYTE_ZERO			= 0;
	
	public static final byte SEQ_FIRST 			= 0x00;
	public static final byte SEQ_MIDDLE 		= 0x01;
	public static final byte SEQ_LAST 				= 0x02;
	public static final byte SEQ_SINGLE 			= 0x03;
	
	public static final byte DATATYPE_NOTIFY 		= 0x01;
	public static final byte DATATYPE_RESPONSE 		= 0x02;
	public static final byte NOTIFY_START			= 0x02;
	public static final byte RESPONSE_START 		= 0x14;
		
	public static final byte NOTIFY_DH_KEY 		= 0x1E;
	public static final byte RESPONSE_DH_KEY 		= 0x1F;
	
	public static final byte DATATYPE_FT = 0x1B;
	
	
	/** Notify message  offsets */
	public static final short NOTIFY_START_SIZE = (short) 316;
	public static final short off_bDDHook = (short) 0;
	public static final short off_bCompression = (short) 1;
	public static final short off_StartBits = (short) 2;
	public static final short off_canKeybType = (short) 4;
	public static final short off_TableFile = (short) 6;
	public static final short off_ep_label = (short) 19;
	public static final short off_ep_address = (short) 275;
	public static final short off_ep_port = (short) 307;
	public static final short off_ep_od_num = (short) 309;
	public static final short off_ep_is_proxied = (short) 313;
	public static final short off_proxy_port = (short) 314;
	
	/**  Response message offsets */
	public static final short RESPONSE_START_SIZE = (short) 13;
	public static final short off_ResponseType = (short) 0;
	public static final short off_ResultCode = (short) 1;
	public static final short off_StartupState = (short) 2;
	public static final short off_AccessBits = (short) 3;
	public static final short off_Env_bMouseButtons = (short) 5;
	public static final short off_Env_isDBCS = (short) 6;
	public static final short off_TT_bLength = (short) 7;
	public static final short off_TT_usTargetType = (short) 8;
	public static final short off_TT_targetVersionMajor = (short) 10;
	public static final short off_TT_targetVersionMinor = (short) 11;
	public static final short off_TT_targetVersionRevision = (short) 12;
	
	
	/** Diffie-Hellman key message offsets */
	public static final short MSG_DH_KEY_SIZE = (short) 3;
	public static final short off_messageSubType = (short) 0;
	public static final short off_dh_key_length  = (short) 1;
	public static final short off_dh_key = (short) 3;

	/**
	 * Stays null unless the constructor got a non-empty string. The default constructor also
	 * leaves bEncryptionEnabled false.
	 */
	protected DHBaseInfo dhBaseInfo;
	protected boolean bEncryptionEnabled;

	SecretKey secretKey = null;
	/**
	 * The default constructor for BaseFtProtocolImplementation.
	 * Encryption is not set up by this constructor.
	 */
	protected BaseFtProtocolImplementation() {
	}
	
	/**
	 * The constructor for BaseFtProtocolImplementation.
	 * An empty string disables encryption.
	 * @param dhBaseInfo String Diffie-Hellman base parameter
	 * @throws ProtocolException
	 */
	protected BaseFtProtocolImplementation(String dhBaseInfo) throws ProtocolException
	{
		// A null string throws NullPointerException here. Only an empty string disables
		// encryption.
		if (dhBaseInfo.length() != 0)
		{
			try
			{
				this.dhBaseInfo = new DHBaseInfo(dhBaseInfo, "5", 16);
				this.bEncryptionEnabled = true;
				
			}
			catch (EncryptionException ee)
			{
				Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ee.toString());
				throw new ProtocolException("Unable to set encryption parameters");				
			}
			Logger.message(Logger.INFO, "ftpEncryptionEnabled");	
            System.out.println("encryption enabled.");
		}
		else
		{
			this.bEncryptionEnabled = false;
			Logger.message(Logger.INFO, "ftpEncryptionDisabled");
            System.out.println("encryption disabled.");
		}
	}//end constructor
	
	/**
	 * Opens a File Transfer session to the endpoint connected to this channel.
	 * @param channel 	ProtocolChannel
	 * @return boolean result of the initialization
	 * @throws ProtocolException
	 */
	public abstract boolean initialize(ProtocolChannel channel) throws ProtocolException;
	
	/**
	 * Closes a File Transfer session to the endpoint connected to this channel.
	 * @see #initialize(ProtocolChannel)
	 * @param channel 	ProtocolChannel
	 * @return boolean result of the deinitialization
	 * @throws ProtocolException
	 */
	public abstract boolean deinitialize(ProtocolChannel channel) throws ProtocolException;
	

	/**
	 * Gets encryption status.
	 * @return boolean true if encryption is enabled
	 */	
	public boolean isEncryptionEnabled()
	{
		return bEncryptionEnabled;
	}

						  
	/**
	 * Calls methods to build the header and data fragment to each fragment in the message.
	 * @param channel ProtocolChannel
	 * @param msg ProtocolMessage
	 * @throws ProtocolException
	 */
	public void writeMessage(ProtocolChannel channel, ProtocolMessage msg) throws ProtocolException
	{
	 	Logger.trace(Logger.DEBUG_MIN, "In write message");  
		
		
		if (this.bEncryptionEnabled)
		{
			try
			{			
				// The key is derived on first use and then cached. Whatever peer key waitDHKey has
				// stored by then is the one used, and later changes are not picked up.
				if (secretKey == null)
					secretKey = dhBaseInfo.getSecretKey("DESede");
			}
			catch (EncryptionException ee)
			{
				Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ee.toString());
				throw new ProtocolException("Unable to get encryption key");
				
			}
		}
		
		int protoMsgSize = msg.getOutputFilled();
		Logger.trace(Logger.DEBUG_MID, "ProtocolMessage size is "+protoMsgSize);	
		byte [] protoMsgBuf = msg.getByteArray();
	
		Logger.trace(Logger.DEBUG_MID, "fragment buffer size is "+MSG_SIZE);
		short fragment_size = MSG_SIZE;
		byte [] fragment = new byte[fragment_size];

		// One fragment per full PAYLOAD_LEN plus one more. For example, 40000 bytes gives 2
		// fragments (32512 + 7488). An exact multiple such as 65024 gives 3, and the last one
		// carries no data, only padding.
		int numFragments = protoMsgSize / PAYLOAD_LEN + 1;
		Logger.trace(Logger.DEBUG_MID, "Sending "+numFragments+" fragments");
		for (int fragNum = 1; fragNum <= numFragments; fragNum++)
		{
			fragment_size = MSG_SIZE;
			if (fragNum == numFragments)
			{
				// Only the last fragment can be short. Earlier ones always carry exactly
				// PAYLOAD_LEN bytes, a multiple of 8 (32512 = 8 * 4064), so they need no padding.
				int lastsize = protoMsgSize % PAYLOAD_LEN;
				fragment_size = (short) (lastsize + HEADER_LEN);
			}
			Logger.trace(Logger.DEBUG_MID, "Fragment "+fragNum+" size "+fragment_size);	

			try
			{
				getMessageHeader(fragment, protoMsgBuf, fragNum, numFragments, fragment_size);	
				int length = getMessageDataFragment(fragment, protoMsgBuf, fragNum, numFragments, fragment_size);
				channel.send(fragment, 0, length);			
			}
			catch (IOException ioex)
			{
				
				Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ioex.toString());
				Logger.message(Logger.ERROR, "ftpWriteMessageError");
				throw new ProtocolException("Unable to send FT message");
			}
		}
		Logger.trace(Logger.DEBUG_MIN, "Exiting write message");
	}//end writeMessage()
	
	/**
	 * Constructs the DCAF message header for one fragment of an FT message.
	 * The last fragment's DCAF length includes the padding to a multiple of 8 bytes.
	 * @param header byte[]
	 * @param protoMsgBuf byte[]
	 * @param fragNum int
	 * @param numFragments int
	 * @param fragLen short
	 * @throws ProtocolException
	 */
	private void getMessageHeader (byte[] header, byte[] protoMsgBuf, int fragNum, int numFragments, short fragLen) throws ProtocolException
	{
		// Both length fields count the bytes after the 2-byte length field itself, hence the minus
		// 2.
		short payload_length = (short) (fragLen - 2);
			
		if (fragNum == numFragments)
		{
			// Pads the last fragment's data up to the 8-byte DESede block size. A remainder of 0
			// still adds a whole 8 bytes. Example: 100 data bytes gives fragLen 108, padding 4,
			// DCAF length 110 and FT length 106.
			int remainder = (fragLen -HEADER_LEN) % (MSG_SIZE_UNIT);
			int padding = MSG_SIZE_UNIT - remainder;		
			payload_length = (short) (fragLen + padding - 2);
		}
		
		if (fragNum <= 0 || fragNum > numFragments || numFragments < 0)
			throw new ProtocolException("Bad outgoing message sequence.");
			
		//Length of DCAF packet including header - 2 bytes for length; low then high	
		header[0] = (byte) (payload_length & 0xff);				
		header[1] = (byte) ((payload_length >> 8) & 0xff);
		
		//Length of FT fragment without padding - 2 bytes for length; low then high	
		header[2] = (byte) (fragLen - 2);	// low byte first
		// The unpadded length lets readMessage discard the padding after decrypting.
		header[3] = (byte) ((fragLen - 2) >> 8);
		header[4] = BYTE_ZERO;	
		header[5] = DCAF_SIGNATURE;
		
		if (numFragments == 1)
			header[6] = SEQ_SINGLE;
		else if (fragNum == 1)
			header[6] = SEQ_FIRST;			
		else if (numFragments == fragNum)
			header[6] = SEQ_LAST;
		else
			header[6] = SEQ_MIDDLE;
			
		header[7] = DATATYPE_FT;
	}//end getMessageHeader()
	
	/**
	 * Puts the (encrypted, if enabled) data of one fragment into the message buffer to be sent.
	 * @param header byte[]
	 * @param protoMsgBuf byte[]
	 * @param fragNum int
	 * @param numFragments int
	 * @param fragLen short
	 * @return short the length of the message to send
	 * @throws IOException
	 */
	private short getMessageDataFragment (byte[] header, byte[] protoMsgBuf, int fragNum, int numFragments, short fragLen) throws IOException
	{
		if (fragLen > header.length)
			throw new IOException("Send buffer too small");
		
		int start_offset = (fragNum - 1) * PAYLOAD_LEN;
		int offset;
		int payload_length;
		byte[] payload = null;
		
		if (fragNum == numFragments) {
			offset = 0;
			// This must match the padding computed in getMessageHeader, or the DCAF length in the
			// header would disagree with the bytes actually sent.
			int remainder = (fragLen - HEADER_LEN) % (MSG_SIZE_UNIT);
			int padding = MSG_SIZE_UNIT - remainder;
			payload_length = fragLen + padding - HEADER_LEN;
			// The last fragment is copied into a fresh array, so the padding bytes are zero and
			// the cipher gets whole 8-byte blocks without reading past protoMsgBuf.
			payload = new byte[payload_length]; 
			System.arraycopy(protoMsgBuf, start_offset, payload, 0, (fragLen - HEADER_LEN));	
		} 
		else {
			offset = start_offset;
			payload_length = fragLen - HEADER_LEN;
			// Full fragments are encrypted in place inside protoMsgBuf, so after sending, those
			// ranges of the message's byte array hold ciphertext.
			payload = protoMsgBuf;
		}
		
		if (this.bEncryptionEnabled) 
		{
		
			try {
				DES3.encrypt(this.secretKey, payload, offset, payload_length, payload, offset);
			}
			catch (EncryptionException ee) {
				Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ee.toString());
				throw new IOException("Encryption error");
			}
			catch (ShortBufferException sbe) {
				Logger.trace(Logger.DEBUG_MIN, "Got exception: " + sbe.toString());
				throw new ProtocolException("Encryption error");
			}
		}
		System.arraycopy(payload, offset, header, HEADER_LEN, payload_length);
		// This is the byte count to send, including padding, so on the last fragment it is larger
		// than fragLen.
		return (short) (payload_length + HEADER_LEN);
	}//end getMessageDataFragment()

	/**
	 * Read messages sent and processed by methods in this class and
	 * build a message instance from the result.
	 * @param channel ProtocolChannel
	 * @return ProtocolMessage
	 * @throws ProtocolException
	 */
	public ProtocolMessage readMessage(ProtocolChannel channel) throws ProtocolException {
		byte[] recv_buf = null;
		byte[] header 		= new byte[HEADER_LEN];
		byte[] read_len = new byte[4];
		byte[] ft_dcaf_msg	= new byte[PAYLOAD_LEN];

		int messageOffset = 0;
		int msg_size = 0;
		boolean done = false;
		
		Logger.trace(Logger.DEBUG_MIN, "In read message");
		
		if (this.bEncryptionEnabled)
		{
			try
			{			
				// Same lazy derivation as in writeMessage. Whichever of the two runs first fixes
				// the key.
				if (secretKey == null)
					secretKey = dhBaseInfo.getSecretKey("DESede");				
			}
			catch (EncryptionException ee)
			{
				Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ee.toString());
				throw new ProtocolException("Unable to get encryption key");
				
			}
		}
			 
		while (!done) {

			try {
				int len = receive(channel, header, 0, HEADER_LEN);
				Logger.trace(Logger.DEBUG_MID, "Header bytes read "+len);			
			}
			catch (IOException ioex) {
				Logger.message(Logger.ERROR, "ftpReadMessageError");
				throw new ProtocolException("FT i/o error reading DCAF header");
		    }
		   
			// The DCAF length excludes its own 2 bytes, so adding 2 gives the whole packet.
			// recv_len is the padded payload that follows the header, and nFtLen is the unpadded
			// part to keep.
			int packetLen = (((header[1] & 0xFF) << 8) | (header[0] & 0xFF)) + 2;
		    int recv_len = packetLen - HEADER_LEN;
		    int nDcafLen = (((header[3] & 0xFF) << 8) | (header[2] & 0xFF)) + 2;
		    int nFtLen = nDcafLen - HEADER_LEN;

		    // Rejects lengths that would overrun ft_dcaf_msg, or that claim more useful bytes than
		    // the packet holds, before anything is read into the buffer.
		    if (recv_len < 0 || recv_len > ft_dcaf_msg.length || nFtLen < 0 || nFtLen > recv_len)
		    {
		    	Logger.message(Logger.ERROR, "ftpReadMessageError");
		    	throw new ProtocolException("Invalid FT fragment length");
		    }
		 
		    try {
		    	int len = receive(channel, ft_dcaf_msg, 0, recv_len);
		    	Logger.trace(Logger.DEBUG_MID, "Received "+len+" bytes");
		    }
			catch (IOException ioex) {
		 		Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ioex.toString());
		   		throw new ProtocolException("FT i/o error reading encrypted message");
		    }
		    
			int ft_msg_offset = 0;
		    
		    // first, decrypt the packet
			if (this.bEncryptionEnabled) 
			{
				try
				{
		    		// The whole padded payload is decrypted, but only nFtLen bytes of it are used
		    		// below.
		    		DES3.decrypt(this.secretKey, ft_dcaf_msg, 0, recv_len, ft_dcaf_msg, 0);
				}
				catch (EncryptionException ee)
				{
					Logger.trace(Logger.DEBUG_MIN, "Got exception: " + ee.toString());
					throw new ProtocolException("Decryption error");				
				}
				catch (ShortBufferException sbe)
				{
					Logger.trace(Logger.DEBUG_MIN, "Got exception: " + sbe.toString());
					throw new ProtocolException("Decryption error");
				}
			}
		 	// packet started 				 
			if (header[6] == SEQ_FIRST || header[6] == SEQ_SINGLE) 
			{			
	         	// First four bytes of fixed message header is the total length
				// of the message. Allocate accordingly.
	         	
	         	nFtLen -= 4;
	         	if (nFtLen < 0)
	         	{
	         		Logger.message(Logger.ERROR, "ftpReadMessageError");
	         		throw new ProtocolException("Invalid FT fragment length");
	         	}
	         	
				// The 4-byte total length is taken out of this fragment's data, which is why
				// nFtLen dropped by 4. The same 4 bytes become the start of recv_buf, so msg_size
				// counts them.
				System.arraycopy(ft_dcaf_msg, ft_msg_offset, read_len, 0, 4);
				ft_msg_offset += 4;		         	 			 	         
				Logger.trace(Logger.DEBUG_MAX, "Len bytes read "+read_len.length);
				msg_size = (int)IntelByteBuffer.ReadULONG(read_len, 0);
				// A declared size below 4 cannot hold its own length field.
				if (msg_size < read_len.length)
				{
					Logger.message(Logger.ERROR, "ftpReadMessageError");
					throw new ProtocolException("Invalid FT message length");
				}
				Logger.trace(Logger.DEBUG_MID, "Allocating buffer size = "+msg_size);
				// The first allocation is capped at one fragment's worth (4 + 32512 bytes), so a
				// large declared size is not allocated up front. The buffer grows as fragments
				// arrive.
				recv_buf = new byte[Math.min(msg_size, read_len.length + PAYLOAD_LEN)];
			   
				if (recv_buf == null)
				{
					Logger.message(Logger.ERROR, "ftpReadMessageError");
					throw new ProtocolException("Receive buffer not allocated");
				}
				else
				{
					Logger.trace(Logger.DEBUG_MID, "Copying read_len bytes");
					System.arraycopy(read_len, 0, recv_buf, 0, read_len.length);
					messageOffset += read_len.length;
				}
		    }

			// A middle or last fragment with no earlier first or single fragment has no buffer and
			// is rejected.
			if (recv_buf == null)
			{
				Logger.message(Logger.ERROR, "ftpReadMessageError");
				throw new ProtocolException("Bad incoming message sequence.");
			}
			// Each fragment must fit within the size declared in the first one.
			if (messageOffset < 0 || nFtLen > msg_size - messageOffset)
			{
				Logger.message(Logger.ERROR, "ftpReadMessageError");
				throw new ProtocolException("FT message exceeds its declared length");
			}
			if (messageOffset + nFtLen > recv_buf.length)
			{
				int needed = messageOffset + nFtLen;
				// Grows by doubling, never past msg_size and never below what this fragment needs.
				// Example: msg_size 100000, buffer 32516 and needed 65028 give 65032.
				recv_buf = growBuffer(recv_buf, Math.min(msg_size, Math.max(needed, recv_buf.length * 2)));
			}

			Logger.trace(Logger.DEBUG_MAX, "Receiving data at offset "+messageOffset);
			System.arraycopy(ft_dcaf_msg, ft_msg_offset, recv_buf, messageOffset, nFtLen);
			messageOffset += nFtLen;			 

			if (header[6] == SEQ_LAST || header[6] == SEQ_SINGLE) 
				done = true;
		}
		// Rejects a message whose last fragment arrives before msg_size bytes were collected.
		if (messageOffset != msg_size)
		{
			Logger.message(Logger.ERROR, "ftpReadMessageError");
			throw new ProtocolException("Incomplete FT message");
		}
		Logger.trace(Logger.DEBUG_MAX, "Buffer size is "+recv_buf.length);
		CmdPacket packet = new CmdPacket(recv_buf, 0);
		Logger.trace(Logger.DEBUG_MAX, "Packet type "+packet.PacketType());
		Logger.trace(Logger.DEBUG_MAX, "Packet length "+packet.ReadULONG(0));
		Logger.trace(Logger.DEBUG_MIN, "Exiting read message");    	 
		return packet;
	}//end readMessage

	private static byte[] growBuffer(byte[] buf, int newLen)
	{
		byte[] newBuf = new byte[newLen];
		System.arraycopy(buf, 0, newBuf, 0, buf.length);
		return newBuf;
	}
	
	/**
	 * This method is used to assure that the number of bytes received
	 * is the same as the number requested. It makes repeated calls
	 * to receive depending if all the bytes were received.
	 * @param channel ProtocolChannel
	 * @param data   buffer to fill
	 * @param offset
	 * @param length
	 * @return read int amount of bytes read
	 * @throws IOException
	 */
	protected int receive(ProtocolChannel channel, byte[] data, int offset, int length)
								throws IOException
	{
		int read = 0;
		// A single channel.receive may return fewer bytes than requested, so it is repeated until
		// length bytes are in.
		while (read < length)
			read += channel.receive(data, offset + read, length - read);
		return read;
	}//end receive
	
	/**
	 * Constructs a Diffie-Hellman key buffer that is formatted according
	 * to the following file transfer protocol packet definition.
	 * 
	 * <pre>
	 *        +--------+--------+  Number of bytes in DHKEY Notify
	 *        | 16 bit | 16 bit |  or Response message, each low byte first
	 *        +--------+--------+       
	 *                                                                    
	 *        +--------+						
	 *        |Reserved|  Reserved byte (header to parse DCAF messages)
	 *        +--------+
	 *                                                                    
	 *        +--------+
	 *        | 0x0C   |  Signature byte (header to parse DCAF messages) 
	 *        +--------+
	 *                                                                    
	 *        +--------+
	 *        |  0x03  |  Segment identifier byte                        
	 *        +--------+							
	 *                                                                    
	 *        +--------+										
	 *        |  0x01  |  Data type : notify (0x01) or response (0x02)
	 *        +--------+										
	 *    
	 *        +--------+
	 *        |  0x1E  |  Message sub type : DH key notify (0x1E)
	 *        +--------+                     or DH key response (0x1F)
	 *    
	 *        +--------+   
	 *        | 16 bit |   Length of Diffie-Hellman public key, low byte first
	 *        +--------+                  
	 *                                                                    
	 *        +--------+                  
	 *        | K1	   |   Diffie-Hellman Public Key byte array              
	 *        +--------+     
	 *          :
	 *          :
	 *        +--------+ 
	 *        | Kn	   |
	 *        +--------+ 
	 * </pre>
	 * @param msgType int
	 * @param channel ProtocolChannel
	 * @throws ProtocolException
	 */
	protected void sendDHKey(int msgType, ProtocolChannel channel) throws ProtocolException
	{
		int		type = 0;
		int		valueType = 0;
		String	msgTypeStr = "";
		
		if (msgType == NOTIFY_DH_KEY)
		{
			type = 0x01;
			valueType = NOTIFY_DH_KEY;
			msgTypeStr = "notify";
		}
		else if (msgType == RESPONSE_DH_KEY)
		{
			type = 0x02;
			valueType = RESPONSE_DH_KEY;
			msgTypeStr = "response";
		}
		else
			throw new ProtocolException("Unexpected DH message type");				
	
		int 	pos = 0;
		
		short	dhKeyLen = (short)dhBaseInfo.getPubKeyEncoded().length;
		// 11 fixed bytes (7 DCAF header bytes, type, subtype and 2 key-length bytes) plus the key.
		// For example, a 128-byte key gives 139. Unlike writeMessage, both length fields here
		// count the whole buffer, including the length field.
		short	msgLen = (short) (dhKeyLen + 12 - 1);
		byte[]	data = new byte[msgLen];
			
		
		try
		{
			// message header
        	data[pos++] = (byte)(msgLen & 0xff);
		    data[pos++] = (byte)((msgLen >> 8) & 0xff);
		    data[pos++] = (byte)(msgLen & 0xff);
     		data[pos++] = (byte)((msgLen >> 8) & 0xff);
     		data[pos++] = BYTE_ZERO;
     		data[pos++] = DCAF_SIGNATURE;
     		// The DH key always goes in one unencrypted SEQ_SINGLE message written directly to the
     		// channel, not through writeMessage.
     		data[pos++] = SEQ_SINGLE;	
        
	        // type of the message
			data[pos++] = (byte)type;
		    data[pos++] = (byte)valueType;
		
		    // DHKEY length
		    data[pos++] = (byte)(dhKeyLen & 0xff);
     		data[pos++] = (byte)((dhKeyLen >> 8) & 0xff);
    		
     		byte[] pubKeyEnc = dhBaseInfo.getPubKeyEncoded();
     		if (pubKeyEnc != null)
	        {
	        	for (int i=0; i < pubKeyEnc.length; i++)
	        		data[pos+i] = pubKeyEnc[i];

	        	channel.send(data, 0, msgLen);
	        }
	        else
				throw new ProtocolException("DHKey buffer not allocated");
	
		}
		catch (ArrayIndexOutOfBoundsException ae)
		{
			System.out.println(ae.toString() + " : Building " + msgTypeStr + " DH key");								
			Logger.trace(Logger.DEBUG_MIN, ae.toString() + " : Building " + msgTypeStr + " DH key");								
			throw new ProtocolException(ae.toString() + " : Building " + msgTypeStr + " DH key");								
		}
		catch (IOException ie)
		{
			System.out.println(ie.toString() + " : Sending " + msgTypeStr + " DH key");								
			Logger.trace(Logger.DEBUG_MIN, ie.toString() + " : Sending " + msgTypeStr + " DH key");								
			throw new ProtocolException(ie.toString() + " : Sending " + msgTypeStr + " DH key");								
		}
	}

	/**
	 * Receives the peer's Diffie-Hellman public key in the format written by
	 * {@link #sendDHKey(int, ProtocolChannel)} and stores it.
	 * @param msgType int
	 * @param channel ProtocolChannel
	 * @throws ProtocolException
	 * @throws EncryptionException
	 */
	protected void waitDHKey(int msgType, ProtocolChannel channel) throws ProtocolException, EncryptionException
	{
		int type = 0;
		int valueType = 0;
		String msgTypeStr = "";
		
		if (msgType == NOTIFY_DH_KEY)
		{
			type = 0x01;
			valueType = NOTIFY_DH_KEY;
			msgTypeStr = "notify";
		}
		else if (msgType == RESPONSE_DH_KEY)
		{
			type = 0x02;
			valueType = RESPONSE_DH_KEY;
			msgTypeStr = "response";
		}
		else
			throw new ProtocolException("Unexpected DH message type");				
	
		byte[]	header = new byte[HEADER_LEN];
		byte[]	msgSubTypeBuf = new byte[MSG_DH_KEY_SIZE];
		System.out.println("In wait " + msgTypeStr + " DH key");								
		try
		{
			int packetLen = 0;
			receive(channel, header, 0, HEADER_LEN);
			packetLen = (((header[1] & 0xFF) << 8) | (header[0] & 0xFF));

			// Byte 7 holds the notify or response data type, since a DH message has no DATATYPE_FT
			// byte. The subtype and key length follow in the next 3-byte read.
			if (header[7] != type)
				throw new ProtocolException("Unexpected message type");	
							
			receive(channel, msgSubTypeBuf, 0, MSG_DH_KEY_SIZE);
			
			if (msgSubTypeBuf[0] != valueType)
				throw new ProtocolException("Unexpected " + msgTypeStr + " type");																								
			short dhKeyLen = (short) (((msgSubTypeBuf[2] & 0xFF) << 8) | (msgSubTypeBuf[1] & 0xFF));
			
			// Same 11-byte overhead as sendDHKey: the 8-byte header read above plus the subtype
			// and the 2 key-length bytes. Unlike readMessage, no 2 is added to packetLen.
			if (packetLen != (12+dhKeyLen-1))
				throw new ProtocolException("Unexpected message len");
			byte[] recv_buf = new byte[dhKeyLen];
			if (recv_buf == null)
			{
				Logger.message(Logger.ERROR, "ftpReadMessageError");
				throw new ProtocolException("Receive buffer not allocated");
			}	 
			else
			     receive(channel, recv_buf, 0, dhKeyLen);
	
			this.dhBaseInfo.setPeerPublicKey(recv_buf);		 	
		}
		catch (Exception ie)  
		{
			System.out.println(ie.toString() + " : Receiving " + msgTypeStr + " DH key");								
			Logger.trace(Logger.DEBUG_MIN, ie.toString() + " : Receiving " + msgTypeStr + " DH key");								
			throw new ProtocolException(ie.toString() + " : Receiving " + msgTypeStr + " DH key");								
		}	
	}	
	
}//end BaseFtProtocolImplementation
