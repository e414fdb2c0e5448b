/*
 * Holds one remote command: a code, ordered input and output byte parameters, two addresses, an
 * id, a timeout, session bits and a completion listener. Callers attach parameters as raw bytes or
 * as objects serialized and zlib-compressed. MakeFlatInputBuffer then lays the request out as a
 * packet with a fresh id. UseFlatInputBuffer rebuilds a command from such a request, and
 * MakeFlatOutputBuffer turns its outputs and return code into a reply packet. UseFlatOutputBuffer
 * accepts a reply only when its packet type marks a reply and its id equals this command's id. The
 * static id counter and the compression engines are shared by all instances and touched only under
 * class-level locks.
 */
package com.syrerio.pcremote.ft.libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.StreamCorruptedException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class Command {

	// Command Return Codes 

public static final long CMDRET_SEND_OK		  	  =0;	// send shown as good
/**
 * Failure codes carry 0xFFFF in the high 16 bits; send and service failures use 0x0000 to 0x0004
 * in the low half.
 */
public static final long CMDRET_SEND_FAILED	  	  =0xFFFF0000L;
public static final long CMDRET_SECURE_FAIL	  	  =0xFFFF0001L;
public static final long CMDRET_SEND_TIMEOUT  	  =0xFFFF0002L;
public static final long CMDRET_SERVICEFAILED	  =0xFFFF0003L;
public static final long CMDRET_PROTOCOLEXCEPTION =0xFFFF0004L;

/**
 * Session states use 0x8004 to 0x800A in the low half.
 */
public static final long CMDRET_SESS_DISABLED_LCL =0xFFFF8004L;
public static final long CMDRET_SESS_DISABLED_RMT =0xFFFF8005L;
public static final long CMDRET_SESS_UNAVAIL_LCL  =0xFFFF8006L;
public static final long CMDRET_SESS_UNAVAIL_RMT  =0xFFFF8007L;
public static final long CMDRET_SESS_WAIT_EXPIRED =0xFFFF8008L;
public static final long CMDRET_SESS_WAITING	  =0xFFFF8009L;
public static final long CMDRET_SESS_WAIT_DONE	  =0xFFFF800AL;

/**
 * 15 * 1000 = 15000; every new command and ResetInput start with this timeout.
 */
public static final int DEFAULT_CMD_TIMEOUT       =15 * 1000;

	// Session Mode constants
public static final byte SESSION_NONE	= 0;
public static final byte SESSION_REQUIRED = 1;
public static final byte SESSION_PREFERRED = 2;

/**
 * Both parameter arrays start with this many slots and grow in steps of it.
 */
private static final int  POINTER_BLOCK_SIZE = 16;

	// flags bit values
private static final int  FLAGS_POSTPONED	= 0x01;
private static final int  FLAGS_FREE_INPUT_AFTER_SEND = 0x02;
/**
 * Set by every constructor and cleared only by clearFirstTimeout or by ResetInput, which zeroes
 * all flags.
 */
private static final int  FLAGS_FIRST_TIME	= 0x04;

private long  cmd_code;
private long  return_code;
private int   input_parm_count;
private int   output_parm_count;
/**
 * Slots at or past input_parm_count are unused; slots below it can be null after DetachInputParm.
 */
private byte  input_parm[][];
private byte  output_parm[][];
private String dest_addr;
private String return_addr;
private int    cmd_timeout;
/**
 * One read cursor shared by the no-argument InputParm and OutputParm.
 */
private int    cur_index;
private int    flags;
private long   cmd_id;
/**
 * Bits 0-1 hold the mode (SESSION_*), bits 2-3 the wait state from SetSessionWaitTime, bit 6
 * release and bit 7 hold; the whole byte goes into packets as is.
 */
private byte   session_mode;
private int    session_wait_time=0;

/**
 * Shared by all instances; read and advanced only under the Command.class lock in SetNewID.
 */
private static long nxt_cmd_id = 0;

private CommandCompleteListener  cc_listener;

/**
 * The Deflater is reused and reset on each call, while the Inflater is replaced on each
 * decompression; both are touched only inside static synchronized methods.
 */
private static Deflater deflate;
private static Inflater inflate;

/**
 * Starts with empty addresses, the default timeout, id 0, no session mode and only the first-time
 * flag set.
 */
public Command( long in_cmd_code, CommandCompleteListener l )
{
	cmd_code = in_cmd_code;
	input_parm = new byte[POINTER_BLOCK_SIZE][];
	output_parm = new byte[POINTER_BLOCK_SIZE][];
	input_parm_count = 0;
	output_parm_count = 0;
	return_code = 0;
	dest_addr = "";
	return_addr = "";
	cmd_timeout = DEFAULT_CMD_TIMEOUT;
	cur_index = 0;
	flags = FLAGS_FIRST_TIME;
	cmd_id=0;
	cc_listener = l;
	session_mode = SESSION_NONE;
}

public Command( long in_cmd_code )
{
	this( in_cmd_code, null );
}

/**
 * Deep-copies every parameter byte array, so the copy can change without touching the original,
 * but shares the address strings and leaves the listener null. Arrays get ((count / 16) + 1) * 16
 * slots, e.g. 16 parms give 32, leaving room for the next attach.
 */
public Command( Command orig_cmd )
{
	cmd_code = orig_cmd.cmd_code;
	input_parm_count = orig_cmd.input_parm_count;
	output_parm_count = orig_cmd.output_parm_count;
	input_parm = new byte[((input_parm_count / POINTER_BLOCK_SIZE) + 1) * POINTER_BLOCK_SIZE][];
	for ( int i = 0 ; i < input_parm_count ; i ++ )
		if ( orig_cmd.input_parm[i] != null )
			{
				input_parm[i] = new byte[orig_cmd.input_parm[i].length];
				System.arraycopy( orig_cmd.input_parm[i], 0, input_parm[i], 0, orig_cmd.input_parm[i].length );
			}
	output_parm = new byte[((output_parm_count / POINTER_BLOCK_SIZE) + 1) * POINTER_BLOCK_SIZE][];
	for ( int i = 0 ; i < output_parm_count ; i ++ )
		if ( orig_cmd.output_parm[i] != null )
			{
				output_parm[i] = new byte[orig_cmd.output_parm[i].length];
				System.arraycopy( orig_cmd.output_parm[i], 0, output_parm[i], 0, orig_cmd.output_parm[i].length );
			}
	return_code = orig_cmd.return_code;
	cmd_timeout = orig_cmd.cmd_timeout;
	cur_index = orig_cmd.cur_index;
	dest_addr = orig_cmd.dest_addr;
	return_addr = orig_cmd.return_addr;
	// The copy is marked first-time again, whatever the original's state.
	flags = orig_cmd.flags | FLAGS_FIRST_TIME;
	cmd_id = orig_cmd.cmd_id;
	session_mode = orig_cmd.session_mode;
	session_wait_time = orig_cmd.session_wait_time;
}

public long CommandCode()
{
	return cmd_code;
}

public void SetCommandCode( long cd )
{
	cmd_code = cd;
}

public long ReturnCode()
{
	return return_code;
}

public void SetReturnCode( long rc )
{
	return_code = rc;
}

/**
 * Only bits 0-1, so the wait, release and hold bits never show here.
 */
public byte SessionMode()
{
	return (byte)(session_mode & 0x03);
}

/**
 * Clears bits 0-1 and ORs sess_mode in unmasked, so any higher bit of sess_mode also lands in
 * session_mode, and bits already set stay set.
 */
public void SetSessionMode( byte sess_mode )
{
	session_mode &= 0xfc;
	session_mode |= sess_mode;
}

/**
 * The byte is sign-extended to int, so bit 7 set makes it negative and the AND with ~0x7f nonzero;
 * e.g. 0x80 widens to 0xFFFFFF80.
 */
public boolean SessionHold()
{
	return ((session_mode & ~0x7f) != 0);
}

public void SetSessionHold( boolean hold )
{
	// The compound assignment narrows back to byte, so only bit 7 changes.
	if ( hold )
		session_mode |= 0xffffff80;
	else
		session_mode &= 0xffffff7f;
}

public boolean SessionRelease()
{
	return ((session_mode & 0x40) != 0);
}

public void SetSessionRelease( boolean release )
{
	if ( release )
		session_mode |= 0x40;
	else
		session_mode &= 0xffffffbf;
}

public int SessionWaitTime()
{
	return session_wait_time;
}



/**
 * Encodes the wait into bits 2-3: -1 gives 0x08, a positive time such as 5000 gives 0x04, and 0 or
 * any other negative clears both; the raw time is kept separately.
 */
public void SetSessionWaitTime( int  ms_wait_time )
{
	session_wait_time = ms_wait_time;
	if ( session_wait_time == -1 )
		session_mode = (byte) ((session_mode & 0xfffffff3) | 0x08);
	else if ( session_wait_time > 0 )
		session_mode = (byte) ((session_mode & 0xfffffff3) | 0x04);
	else
		session_mode &= 0xfffffff3;
}

public int NumInputParms()
{
	return input_parm_count;
}

public int NumOutputParms()
{
	return output_parm_count;
}


/**
 * Stores the caller's array itself. Growth happens when count + 1 is a multiple of 16: at count 15
 * a 32-slot array replaces the old one, its first 15 slots copied, and the parm goes into slot 15.
 */
public void AttachInputParm( byte in_parm[] )
{
	if ( ((input_parm_count + 1) % POINTER_BLOCK_SIZE) == 0 )
		{
			byte new_array[][] = new byte[input_parm_count + POINTER_BLOCK_SIZE + 1][];
			System.arraycopy( input_parm, 0, new_array, 0, input_parm_count );
			input_parm = new_array;
		}

	input_parm[input_parm_count] = in_parm;
	input_parm_count ++;
}


/**
 * Copies length bytes from offset, so later changes to the caller's buffer don't reach the
 * command; bounds outside the array make System.arraycopy throw.
 */
public void AddInputParm( byte in_parm[], int offset, int length )
{
	byte new_buf[] = new byte[length];
	System.arraycopy( in_parm, offset, new_buf, 0, length );
	AttachInputParm( new_buf );
}

public void AddInputParm( byte in_parm[] )
{
	AddInputParm( in_parm, 0, in_parm.length );
}

/**
 * Serializes the object through the shared Deflater into a byte array; any other IOException is
 * reported as a NotSerializableException with no message.
 */
public synchronized static byte[] CompressObject( Object data_obj ) throws NotSerializableException
{
	if ( deflate == null )
		deflate = new Deflater();
	else
		deflate.reset();

	try {
		ByteArrayOutputStr byos = new ByteArrayOutputStr();
		DeflaterOutputStream dos = new DeflaterOutputStream( byos, deflate );
		ObjectOutputStream oos = new ObjectOutputStream( dos );
		oos.writeObject( data_obj );
		oos.flush();
		dos.flush();
		// Closing finishes the compressed stream before its bytes are taken; since the Deflater
		// was passed in, close leaves it usable for reset on the next call.
		dos.close();
		byos.close();
		return byos.toByteArray();
	} catch ( NotSerializableException e ) {
	throw e;
	} catch ( IOException e2 ) {
	throw new NotSerializableException();
	}
}

/**
 * The parameter holds the compressed form, read back with GetObjectFromInputParm.
 */
public void AddObjectAsInputParm( Object data_obj ) throws NotSerializableException
{
	byte b[] = CompressObject( data_obj );
	AttachInputParm( b );
}

/**
 * Same growth rule as AttachInputParm, on the output array.
 */
public void AttachOutputParm( byte in_parm[] )
{
	if ( ((output_parm_count + 1) % POINTER_BLOCK_SIZE) == 0 )
		{
			byte new_array[][] = new byte[output_parm_count + POINTER_BLOCK_SIZE + 1][];
			System.arraycopy( output_parm, 0, new_array, 0, output_parm_count );
			output_parm = new_array;
		}

	output_parm[output_parm_count] = in_parm;
	output_parm_count ++;
}

public void AddOutputParm( byte in_parm[], int offset, int length )
{
	byte new_buf[] = new byte[length];
	System.arraycopy( in_parm, offset, new_buf, 0, length );
	AttachOutputParm( new_buf );
}

public void AddOutputParm( byte in_parm[] )
{
	AddOutputParm( in_parm, 0, in_parm.length );
}

public void AddObjectAsOutputParm( Object data_obj ) throws NotSerializableException
{
	byte b[] = CompressObject( data_obj );
	AttachOutputParm( b );
}

/**
 * Reads one serialized object from bytes made by CompressObject. A rejected class or bad stream
 * surfaces as an ObjectStreamException, other IOExceptions as StreamCorruptedException, and the
 * fresh Inflater is ended in every case.
 */
public synchronized static Object DecompressObject( byte[] b ) throws ObjectStreamException, ClassNotFoundException
{
	inflate = new Inflater();

	try {
		InputStream byteStream = new ByteArrayInputStr(b);
		InflaterInputStream inflaterStream = new InflaterInputStream( byteStream, inflate );
		ObjectInputStream ois = new ObjectInputStream( inflaterStream );
		// only the kinds of object that the commands carry are read back
		ois.setObjectInputFilter( ObjectInputFilter.Config.createFilter( "java.lang.String;java.lang.Boolean;!*" ) );
		Object data_obj = ois.readObject();
		ois.close();
		byteStream.close();
		return data_obj;
	} catch ( ObjectStreamException e ) {
	throw e;
	} catch ( IOException e2 ) {
	throw new StreamCorruptedException();
	} finally {
	inflate.end();
	}
}

/**
 * Returns the stored array itself, not a copy; null for an index out of range or a detached slot.
 */
public byte[] InputParm( int parm_index )
{
	if ( (parm_index < 0) || (parm_index >= input_parm_count) )
		return null;
	return input_parm[parm_index];
}

/**
 * A missing parm, out of range or detached, throws StreamCorruptedException instead of returning
 * null.
 */
public Object GetObjectFromInputParm( int parm_index )
		throws ObjectStreamException, ClassNotFoundException
{
	byte b[] = InputParm( parm_index );
	if ( b == null )
		throw new StreamCorruptedException();
	return DecompressObject( b );
}

public byte[] OutputParm( int parm_index )
{
	if ( (parm_index < 0) || (parm_index >= output_parm_count) )
		return null;
	return output_parm[parm_index];
}

public Object GetObjectFromOutputParm( int parm_index )
		throws ObjectStreamException, ClassNotFoundException
{
	byte b[] = OutputParm( parm_index );
	if ( b == null )
		throw new StreamCorruptedException();
	return DecompressObject( b );
}

public int InputParmLength( int parm_index )
{
	if ( (parm_index < 0) || (parm_index >= input_parm_count) )
		return 0;
	return input_parm[parm_index].length;
}

public int OutputParmLength( int parm_index )
{
	if ( (parm_index < 0) || (parm_index >= output_parm_count) )
		return 0;
	return output_parm[parm_index].length;
}

/**
 * Hands back the array and nulls its slot but keeps the count, so indexes stay stable and later
 * flattening writes length 0 for that slot.
 */
public byte[] DetachInputParm( int parm_index )
{
	byte[] ret_val;


	if ( (parm_index < 0) || (parm_index >= input_parm_count) )
		ret_val = null;
	else {
		ret_val = input_parm[parm_index];
		input_parm[parm_index] = null;
	}

	return ret_val;
}

public byte[] DetachOutputParm( int parm_index )
{
	byte[] ret_val;


	if ( (parm_index < 0) || (parm_index >= output_parm_count) )
		ret_val = null;
	else {
		ret_val = output_parm[parm_index];
		output_parm[parm_index] = null;
	}

	return ret_val;
}


public String DestinationAddress()
{
	return dest_addr;
}

public void SetDestinationAddress( String da )
{
	dest_addr = da;
}

public String ReturnAddress()
{
	return return_addr;
}

public void SetReturnAddress( String ra )
{
	return_addr = ra;
}

/**
 * Text before the first "::", e.g. "host::svc" gives "host"; an address without it comes back
 * whole, and null stays null.
 */
public String RootDestinationAddress()
{
	String ret_val;
	int slash_pos;

	if ( dest_addr == null )
		ret_val = null;
	else {
		slash_pos = dest_addr.indexOf( "::" );
		if ( slash_pos == -1 )
			ret_val = dest_addr;
		else
			ret_val = dest_addr.substring(0, slash_pos);
	}
	return ret_val;
}

public String RootReturnAddress()
{
	String ret_val;
	int slash_pos;

	if ( return_addr == null )
		ret_val = null;
	else {
		slash_pos = return_addr.indexOf( "::" );
		if ( slash_pos == -1 )
			ret_val = return_addr;
		else
			ret_val = return_addr.substring(0, slash_pos);
	}
	return ret_val;
}

/**
 * Also zeroes all flags, first-time and postponed included, unlike the constructor; output parms
 * and the return code stay.
 */
public void ResetInput()
{
	cmd_code = 0;
	input_parm_count = 0;
	input_parm = new byte[POINTER_BLOCK_SIZE][];
	cmd_timeout = DEFAULT_CMD_TIMEOUT;
	cur_index = 0;
	flags = 0;
}

/**
 * Also rewinds the cursor shared with the input reader.
 */
public void ResetOutput()
{
	return_code = 0;
	output_parm_count = 0;
	output_parm = new byte[POINTER_BLOCK_SIZE][];
	cur_index = 0;
}

public void ResetIndex()
{
	cur_index = 0;
}

/**
 * Reads the parm at the shared cursor and advances it, even past the end where null comes back;
 * ResetIndex rewinds.
 */
public byte[] InputParm()
{
	return InputParm(cur_index++);
}

public byte[] OutputParm()
{
	return OutputParm(cur_index++);
}


/**
 * Builds a reply packet: a 32-byte header, the return address, the destination address, a 4-byte
 * length per output parm, then the parm bytes back to back, with offsets counted from the packet
 * start. E.g. address lengths 5 and 7 and parms of 10 and 3 bytes give 65 bytes: return address at
 * 32, destination at 37, length table at 44, data at 52.
 */
public CmdPacket MakeFlatOutputBuffer( int start_offset )
{
	int  buf_len;
	int  ra_len, da_len;

	ra_len = IntelByteBuffer.GetASCIIZLength( return_addr );
	da_len = IntelByteBuffer.GetASCIIZLength( dest_addr );
	// 32-byte packet header
	buf_len = 32 + ra_len + da_len + (4 * output_parm_count);

	for ( int i = 0 ; i < output_parm_count ; i++ )
		if ( output_parm[i] != null )
			buf_len += output_parm[i].length;


	CmdPacket pkt = new CmdPacket( buf_len, start_offset );

	pkt.putLength(buf_len);

	pkt.SetHeaderLen( 32 );

	// packet type 1 = reply
	pkt.SetPacketType( (byte) 1 );
	pkt.SetSessionMode( session_mode );


	pkt.SetReturnAddrLen( ra_len );
	pkt.SetReturnAddrOff( 32 );
	pkt.SetDestAddrLen( da_len );
	pkt.SetDestAddrOff( pkt.ReturnAddrOff() + ra_len );
	pkt.SetStepNum( 0 );
	pkt.SetCmdRetCode( return_code );
	pkt.SetParmCount( output_parm_count );
	pkt.SetParmLenTableOff( pkt.DestAddrOff() + da_len );
	pkt.SetParmOff( pkt.ParmLenTableOff() + (output_parm_count * 4) );
	// Keeps the request's id so the sender's UseFlatOutputBuffer can match the reply.
	pkt.SetCmdID( cmd_id );

	pkt.WriteASCIIZ( return_addr, pkt.ReturnAddrOff() );
	pkt.WriteASCIIZ( dest_addr, pkt.DestAddrOff() );

	pkt.SetOffset( pkt.ParmLenTableOff() );
	for ( int i = 0 ; i < output_parm_count ; i ++ )
		if ( output_parm[i] != null )
			pkt.WriteULONG( output_parm[i].length );
		else
			pkt.WriteULONG( 0 );

	pkt.SetOffset( pkt.ParmOff() );
	for ( int i = 0 ; i < output_parm_count ; i ++ )
		if ( output_parm[i] != null )
			pkt.WriteCHARArray( output_parm[i] );

	return pkt;
}

/**
 * Same layout as MakeFlatOutputBuffer, but flags a request and writes the command code where a
 * reply puts its return code.
 */
public CmdPacket MakeFlatInputBuffer( int start_offset )
{
	int  buf_len;
	int  ra_len, da_len;

	// Each call takes a new id, so flattening the same command twice gives two ids, and only a
	// reply carrying the latest one is accepted.
	SetNewID();

	ra_len = IntelByteBuffer.GetASCIIZLength( return_addr );
	da_len = IntelByteBuffer.GetASCIIZLength( dest_addr );
	// 32-byte packet header
	buf_len = 32 + ra_len + da_len + (4 * input_parm_count);

	for ( int i = 0 ; i < input_parm_count ; i++ )
		{
			if ( input_parm[i] != null )
				buf_len += input_parm[i].length;
		}

	CmdPacket pkt = new CmdPacket( buf_len, start_offset );

	pkt.putLength(buf_len);

	pkt.SetHeaderLen( 32 );
	// packet type 0 = request
	pkt.SetPacketType( (byte) 0 );
	pkt.SetSessionMode( session_mode );
	pkt.SetReturnAddrLen( ra_len );
	pkt.SetReturnAddrOff( 32 );
	pkt.SetDestAddrLen( da_len );
	pkt.SetDestAddrOff( pkt.ReturnAddrOff() + ra_len );
	pkt.SetStepNum( 0 );
	pkt.SetCmdRetCode( cmd_code );
	pkt.SetParmCount( input_parm_count );
	pkt.SetParmLenTableOff( pkt.DestAddrOff() + da_len );
	pkt.SetParmOff( pkt.ParmLenTableOff() + (input_parm_count * 4) );
	pkt.SetCmdID( cmd_id );

	pkt.WriteASCIIZ( return_addr, pkt.ReturnAddrOff() );
	pkt.WriteASCIIZ( dest_addr, pkt.DestAddrOff() );

	pkt.SetOffset( pkt.ParmLenTableOff() );
	for ( int i = 0 ; i < input_parm_count ; i ++ )
		if ( input_parm[i] != null )
			pkt.WriteULONG( input_parm[i].length );
		else
			pkt.WriteULONG( 0L );

	pkt.SetOffset( pkt.ParmOff() );
	for ( int i = 0 ; i < input_parm_count ; i ++ )
		if ( input_parm[i] != null )
			{
				pkt.WriteCHARArray( input_parm[i] );
				// With FreeInputsAfterSend set, each parm is dropped once written, so a later
				// flattening sends it as length 0.
				if ( (flags & FLAGS_FREE_INPUT_AFTER_SEND) != 0 )
					input_parm[i] = null;
			}


	return pkt;
}


public boolean UseFlatOutputBuffer( CmdPacket pkt, int pkt_start_off )
{
	int i;
	// Output parms are cleared before any check, so even a rejected packet leaves none.
	ResetOutput();

	// bit 0 of the packet type marks a reply
	if ( (pkt.PacketType() & 1) == 0 )
		return false;

	if ( pkt.CmdID() != cmd_id ) return false;

	return_code = pkt.CmdRetCode();
	cmd_id = pkt.CmdID();
	SetSessionMode( pkt.SessionMode() );
	// Addresses swap sides: the packet's destination becomes this command's return address, and
	// its return address becomes the destination.
	SetReturnAddress( pkt.ReadASCIIZ( pkt.DestAddrOff() ) );
	SetDestinationAddress( pkt.ReadASCIIZ( pkt.ReturnAddrOff() ) );

	i = pkt.ParmCount();
	int plen[] = pkt.ReadLONGArray( pkt.ParmLenTableOff(), i );
	// Parm offsets in the packet count from its start, so pkt_start_off is added to index the raw
	// buffer; each length from the table is copied in turn.
	int cur_offset = pkt.ParmOff() + pkt_start_off;

	for ( int j = 0 ; j < i ; j ++ )
		{
			AddOutputParm( pkt.getBuffer(), cur_offset, plen[j] );
			cur_offset += plen[j];
		}
	return true;
}

public boolean UseFlatInputBuffer( byte pkt_data[], int pkt_start_off )
{
	int i;

	// Input state, flags and cmd_code are cleared before the type check, so a rejected packet
	// still leaves the command reset.
	ResetInput();
	CmdPacket pkt = new CmdPacket( pkt_data, pkt_start_off );

	if ( (pkt.PacketType() & 1) != 0 )
		return false;

	// In a request this field carries the command code.
	cmd_code = pkt.CmdRetCode();
	cmd_id = pkt.CmdID();
	SetSessionMode( pkt.SessionMode() );

	i = pkt.ParmCount();
	int plen[] = pkt.ReadLONGArray( pkt.ParmLenTableOff(), i );
	int cur_offset = pkt.ParmOff() + pkt_start_off;

	for ( int j = 0 ; j < i ; j ++ )
		{
			AddInputParm( pkt_data, cur_offset, plen[j] );
			cur_offset += plen[j];
		}
	return true;
}

public static void FreeBuffer(byte b[])
{
}

public static byte[] AllocateBuffer(int buf_len)
{
	return new byte[buf_len];
}

public boolean IsFlatOutputBuffer( byte buf[], int start_offset )
{
	CmdPacket pkt = new CmdPacket( buf, start_offset );

	if ( (pkt.PacketType() & 1) == 0 )
		return false;
	return true;
}

public boolean IsFlatInputBuffer( byte buf[], int start_offset )
{
	CmdPacket pkt = new CmdPacket( buf, start_offset );

	if ( (pkt.PacketType() & 1) != 0 )
		return false;
	return true;
}


/**
 * Ids come from one counter for all commands, starting at 0.
 */
public void SetNewID()
{
	synchronized ( Command.class ) {
	cmd_id = nxt_cmd_id;
	nxt_cmd_id++;
	}
}

public final long CmdId()
{
	return cmd_id;
}


/**
 * Does nothing when no listener is set.
 */
public void CommandComplete()
{
	if ( cc_listener != null )
		cc_listener.CommandComplete( this );
}


public final void SetTimeOut( int in_cmd_timeout )
{
	cmd_timeout = in_cmd_timeout;
}

public final int TimeOut()
{
	return cmd_timeout;
}

public final void PostponeReply()
{
	flags |= FLAGS_POSTPONED;
}

public final boolean IsPostponedReply()
{
	if ( (flags & FLAGS_POSTPONED) != 0 )
		return true;
	else
		return false;
}

public final void FreeInputsAfterSend()
{
	flags |= FLAGS_FREE_INPUT_AFTER_SEND;
}


public void setCommandCompleteListener(CommandCompleteListener cl)
{
	cc_listener = cl;
}

void clearFirstTimeout()
{
	flags = flags & ~FLAGS_FIRST_TIME;
}


boolean isFirstTimeout()
{
	if( (flags & FLAGS_FIRST_TIME) != 0 )
		return true;
	else
		return false;
}

private static final byte[] hexChars = { (byte)'0', (byte)'1', (byte)'2', (byte)'3',
								  (byte)'4', (byte)'5', (byte)'6', (byte)'7',
								  (byte)'8', (byte)'9', (byte)'A', (byte)'B',
								  (byte)'C', (byte)'D', (byte)'E', (byte)'F' };
/**
 * One output line of 34 bytes: 32 hex digits for 16 bytes, a gap after the eighth byte, and a
 * newline at index 33.
 */
private static final byte[] blankLine = { (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
								  (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
								  (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
								  (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
								  (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
								  (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
								  (byte)' ', (byte)' ', (byte)' ', (byte)'\n' };
// index:							   0         1         2         3
// index:							   0123456789012345678901234567890123
public static final String hexDump( String prefix, byte[] b )
{
	// Writes 16 bytes per line, each led by prefix. A last line with fewer bytes ends in a space
	// instead of a newline, e.g. 20 bytes give one full line, then a 4-byte line; an empty array
	// still yields one blank line.
	StringBuffer  sb = new StringBuffer();
	int b_len = b.length;
	int b_off = 0;
	int i;
	byte[] buf = new byte[blankLine.length];

	do {
		System.arraycopy(blankLine,0,buf,0,buf.length);
		int buf_off = 0;
		for (i=0; i<16 && b_off<b_len; i++,b_off++) {
			buf[buf_off++] = hexChars[(b[b_off]>>4)&0xf];
			buf[buf_off++] = hexChars[(b[b_off]   )&0xf];
			// Skips one column after byte 7 to leave the gap between the two groups of eight.
			if( (i%8) == 7 )
				buf_off++;
		}
		if( i < 16 )
			buf[buf.length-1] = (byte)' ';

		sb.append(prefix);
		sb.append(new String(buf));
	} while( b_off < b_len );

	return sb.toString();
}

public static final String ReturnCodeToString( long rc )
{
	String rets = null;

	// Matches on the low 32 bits only, so a code differing only in its upper half maps the same. A
	// code without a case falls to the default, e.g. 0 gives "UNKNOWN RC =0".
	switch ((int)rc) {
	case (int)CMDRET_SEND_FAILED:rets="CMDRET_SEND_FAILED";break;
	case (int)CMDRET_SECURE_FAIL:rets="CMDRET_SECURE_FAIL";break;
	case (int)CMDRET_SEND_TIMEOUT:rets="CMDRET_SEND_TIMEOUT";break;
	case (int)CMDRET_SERVICEFAILED:rets="CMDRET_SERVICEFAILED";break;

	case (int)CMDRET_SESS_DISABLED_LCL:rets="CMDRET_SESS_DISABLED_LCL";break;
	case (int)CMDRET_SESS_DISABLED_RMT:rets="CMDRET_SESS_DISABLED_RMT";break;
	case (int)CMDRET_SESS_UNAVAIL_LCL:rets="CMDRET_SESS_UNAVAIL_LCL";break;
	case (int)CMDRET_SESS_UNAVAIL_RMT:rets="CMDRET_SESS_UNAVAIL_RMT";break;
	case (int)CMDRET_SESS_WAIT_EXPIRED:rets="CMDRET_SESS_WAIT_EXPIRED";break;

	default: rets = "UNKNOWN RC =" + Integer.toHexString( (int)rc ); break;
	}

	return rets;
}

/**
 * Prints each input and output parm as a hex dump to standard output; only the output count is
 * printed.
 */
public static final void debugPrint(Command cmd) {
	int n_inputs = cmd.NumInputParms();
	int i;

	for (i=0; i<n_inputs; i++) {
		System.out.println("   InputParm("+i+"):");
		System.out.println(hexDump("      ",cmd.InputParm(i)));
	}
	n_inputs = cmd.NumOutputParms();
	System.out.println("   NumOutputParms = "+n_inputs);
	for (i=0; i<n_inputs; i++) {
		System.out.println("   OutputParm("+i+"):");
		System.out.println(hexDump("      ",cmd.OutputParm(i)));
	}
}


}
