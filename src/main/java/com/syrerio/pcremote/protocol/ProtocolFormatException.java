package com.syrerio.pcremote.protocol;

/**
	Exception thrown when format restrictions defined by the current
	protocol are violated. This could include a header that is too long
	or a wrong token.
*/
public class ProtocolFormatException extends ProtocolException {
		public ProtocolFormatException( String msg ) {
			super( msg );
		}
		public ProtocolFormatException() {
			super();
		}
}
