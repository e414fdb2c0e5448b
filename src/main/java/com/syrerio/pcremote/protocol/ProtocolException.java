/*
 * Extends IOException, so any handler catching IOException also catches protocol failures,
 * including ProtocolFormatException.
 */
package com.syrerio.pcremote.protocol;

import java.io.IOException;

/**
	Generic protocol exception.
*/
public class ProtocolException extends IOException {
		public ProtocolException( String msg ) {
			super( msg );
		}
		public ProtocolException() {
			super();
		}
}
