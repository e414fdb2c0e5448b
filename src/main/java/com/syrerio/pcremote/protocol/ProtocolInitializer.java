package com.syrerio.pcremote.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A generic interface to declare initialization methods. 
	This class is meant to do all that actions needed to properly
		initialize a connection. It must be filled in by overriding the
		initialize() method.
*/
public abstract class ProtocolInitializer {

	/** sets the input stream to be read by this initializer */
	public void setInputStream( InputStream is ) { this.is = is; }
	/** get input stream assigned to this initializer */
	public InputStream getInputStream() { return is; }
	
	/** sets the output stream to be written by this initializer */
	public void setOutputStream( OutputStream os ) { this.os = os; }
	/** get output stream assigned to this initializer */
	public OutputStream getOutputStream() { return os; }

	/** tells us if the initialization procedure succeeded */
	public boolean succeeded() { return success; }

	/** this is the method to be overrided, doing the work of initializing
		the protocol.
		If initialization fails, it should throw an exception. Anyway
		invoking protocol should check if succeeded() check returns true. */
	public abstract void initialize() throws IOException ;

	// the output stream
	protected OutputStream os;
	// the input stream
	protected InputStream is;
	// the status of the initialization procedure on which we can query
	protected boolean success;
}
