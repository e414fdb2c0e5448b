package com.syrerio.pcremote.protocol;

import java.io.IOException;

/**
	A protocol channel: create a socket level communication channel from
	a given transport.
	A protocol channel can be seen like a ProtocolImplementation protocol
	layer located *under* ProtocolManager.
*/

public interface ProtocolChannel {

	//// STATUS
	
	/** Connect the underlying connected socket. */
	public void open() throws IOException;

	/** Disconnect the underlying connected socket. */
	public void close() throws IOException;

	//// I/O Interface
	
	/** Write raw content to underlying connected socket. */
	public void send( byte [] data, int offset, int length ) throws IOException;

	/** Read raw content from underlying connected socket. */
	public int receive( byte [] data, int offset, int length ) throws IOException;
}
