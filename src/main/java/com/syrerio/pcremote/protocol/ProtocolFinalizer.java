package com.syrerio.pcremote.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A generic interface to declare finalization methods. 
	This class is meant to do all that actions needed to properly
		finalize a connection. It must be filled in by overriding the
		finalize() method.
*/
public abstract class ProtocolFinalizer {

	/** sets the input stream to be read by this finalizer */
	public void setInputStream( InputStream is ) { this.is = is; }
	/** get input stream assigned to this finalizer */
	public InputStream getInputStream() { return is; }
	
	/** sets the output stream to be written by this finalizer */
	public void setOutputStream( OutputStream os ) { this.os = os; }
	/** get output stream assigned to this finalizer */
	public OutputStream getOutputStream() { return os; }

	/** tells us if the finalization procedure succeeded */
	public boolean succeeded() { return success; }

	/** this is the method to be overrided, doing the work of finalizing
		the protocol.
		If finalization fails, it should throw an exception. Anyway
		invoking protocol should check if succeeded() check returns true. */
	public abstract void finalize() throws IOException ;

	// the output stream
	protected OutputStream os;
	// the input stream
	protected InputStream is;
	// the status of the finalization procedure on which we can query
	protected boolean success;
}
