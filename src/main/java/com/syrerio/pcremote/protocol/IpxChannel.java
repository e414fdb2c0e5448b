package com.syrerio.pcremote.protocol;

import com.syrerio.pcremote.log.Logger;

import java.io.IOException;

/**
	ProtocolChannel implementation for IPX protocol.
*/

public class IpxChannel implements ProtocolChannel {

	/** Creates an IpxChannel connected to network address nwaddr. */
	public IpxChannel( int nwaddr ) {
		this.nwaddr = nwaddr;
	} 

	/** Creates a client IpxChannel connected to network address nwaddr and 
		to host named hname and port hport. */
	public IpxChannel( int nwaddr, String hname, int hport ) {
		this.nwaddr = nwaddr;
		this.hname = hname;
		this.hport = hport;
		lport = 0;
		iscli = true;
	}

	/** Creates a server IpxChannel bound to network address nwaddr 
		with port hport. */
	public IpxChannel( int nwaddr, int hport ) {
		this.nwaddr = nwaddr;
		this.hname = "";
		this.hport = 0;
		this.lport = hport;
		iscli = false;
	}

	/** Sets client connection properties. */
	public void setHostAddress( String host, int port ) {
		hname = host;
		hport = port;
		iscli = true;
	}

	/** Sets server listening properties. */
	public void setLocalPort( int port ) {
		lport = port;
		iscli = false;
	}

	/** Attemps connection (client) or listen (server) on underlying socket. */
	public void open() throws IOException
	{
		// A client needs a host name; a server listens on lport.
		if( iscli ) {
			if( hname == null ) {
				Logger.trace( Logger.DEBUG_MIN, "Unspecified host" );
				throw new IOException( "unspecified host" );
			}
			if( ipxCall( ""+nwaddr+":"+hname+":"+hport, ""+lport, ""+hport ) != 0 ) {
				Logger.trace( Logger.DEBUG_MIN, "Could not connect "+hname );
				throw new IOException( "could not connect "+hname );
			}
			Logger.trace( Logger.DEBUG_MAX, "Connection opened" );
		} else {
			if( ipxListen( ""+nwaddr+":"+hname+":"+lport, ""+lport ) != 0 ) {
				Logger.trace( Logger.DEBUG_MIN, "Could not listen "+lport );
				throw new IOException( "could not listen "+lport );
			}
			Logger.trace( Logger.DEBUG_MAX, "Can listen" );
		}
	}

	/** Closes the ipx socket. */
	public void close() throws IOException
	{
		if( ipxClose() != 0 ) {
			Logger.trace( Logger.DEBUG_MIN, "Could not close "+hname );
			throw new IOException( "could not close "+hname );
		}
		Logger.trace( Logger.DEBUG_MAX, "Connection closed" );
	}

	/** Sends raw data bypassing any protocol layer. */
	public void send( byte [] data, int offset, int length ) throws IOException
	{
		// Do an IPX SPX sockets send
		int res;

		// with an offset, the data is first copied to the scratch buffer
		if( offset > 0 ) {
			// The scratch buffer is used when offset is above 0. The lock, on the channel, keeps other
			// callers from using it at the same moment, also when a larger array replaces it.
			synchronized( this ) {
				if( length > tmpbuff.length ) 
					tmpbuff = new byte[length];
				// Copies length bytes starting at data[offset] into tmpbuff.
				System.arraycopy( data, offset, tmpbuff, 0, length );
				res = ipxSend( tmpbuff, length );
			}
		} else {
			res = ipxSend( data, length );
		}
		if( res != 0 ) 
			throw new IOException( "could not sent to "+hname );
	}

	/** Receive data of at most length bytes starting from offset. */
	public int receive( byte [] data, int offset, int length ) throws IOException
	{
		// Do an IPX SPX sockets receive
		int res;
		if( offset > 0 ) {
			synchronized( this ) {
				if( length > tmpbuff.length )
					tmpbuff = new byte[length];
				// Data is copied into the caller's array only after a successful receive.
				res = ipxReceive( tmpbuff, length );
				if( res == 0 )
					System.arraycopy( tmpbuff, 0, data, offset, length );
			}
		} else {
			res = ipxReceive( data, length );
		}
		if( res != 0 ) 
			throw new IOException( "could not sent to "+hname );

		// The result is always the requested length. The shown code never reports a short read.
		return length;
	}

	static {
		// The native library must load before any ipx method runs; a failure happens when the
		// class loads.
		System.loadLibrary("ipx");
	}

	// private native methods
	private native int ipxCall( String host, String lport, String rport );
	private native int ipxListen( String host, String port );
	private native int ipxSend( byte[] data, int length );
	private native int ipxReceive( byte[] data, int length );
	private native int ipxClose();

	// scratch buffer to be used in the different calls
	private byte [] tmpbuff = new byte[256];
	// protocol properties
	private int nwaddr;
	private String hname;
	private int hport;
	private int lport;
	// true for a client channel, false for a server one
	private boolean iscli;
}
