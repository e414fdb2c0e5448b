package com.syrerio.pcremote.protocol;

import java.io.ByteArrayOutputStream;

/** this special ByteArrayOutputStream allows to initialize a new instance
	of a byte array output stream with a preallocated buffer. To do so, 
	use the setBuffer(byte[]) method to set the buffer, as it's usual in 
	io classes.
*/
public class MsgOutputStream extends ByteArrayOutputStream {
	/** constructor for this class. It uses the given buffer as the
		backing store of the stream.
	*/	
	MsgOutputStream( byte[] buffer ) {
		super();
		// The default buffer made by super() is replaced, so writes go straight into the given
		// array; ByteArrayOutputStream grows it with a copy when it runs out of space.
		buf = buffer;
	}

	// used to change current count in underlying stream
	void setCount( int sz ) {
		count = sz;
	}

	// get the count of underlying stream
	int getCount() {
		return count;
	}

	// set the buffer to be used for output: this allows re-use of an
	// already created buffer
	void setBuffer( byte[] buffer ) {
		// The count is left unchanged; use setCount to match the new buffer's content.
		this.buf = buffer;
	}
}
