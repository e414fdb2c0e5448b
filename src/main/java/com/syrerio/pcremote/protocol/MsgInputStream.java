package com.syrerio.pcremote.protocol;

import java.io.ByteArrayInputStream;

/** this special ByteArrayInputStream allows updating content an buffer of 
	stream, and consequently read from the new content. 
	Updating buffer allow to avoid creating a new ByteArrayInputStream for
	each ProtocolMessage we create. To change the buffer of this stream use
	the setBuffer(byte[]) method.
*/
public class MsgInputStream extends ByteArrayInputStream {
	/** constructor for this class. It sets the buffer to be used for
		read. */

	MsgInputStream( byte[] body ) {
		super( body );
	}

	int getPos() {
		return pos;
	}

	void setPos( int pos ) {
		this.pos = pos;
	}

	/**
	 * The read position is left unchanged, so callers should use setPos(0) before reading new
	 * content.
	 */
	void setBuffer( byte[] data ) {
		buf = data;
		count = buf.length;
	}
}
