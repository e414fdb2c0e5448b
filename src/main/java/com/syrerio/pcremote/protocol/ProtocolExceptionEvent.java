package com.syrerio.pcremote.protocol;

/**
	A protocol generated exception which can be dispatched to protocol listeners.
*/
public class ProtocolExceptionEvent extends ProtocolEvent {
	public ProtocolExceptionEvent( Object src, Exception e ) {
		super( src );
		except = e;
	}
	/** get the exception from this event */
	public Exception getException() { return except; }
	/** get a string presentation of the exception */
	public String toString() { 
		// This throws NullPointerException when the event was made with a null exception.
		return new String( "protocol exception:"+except.toString() ); 
	}
	private Exception except;
}
