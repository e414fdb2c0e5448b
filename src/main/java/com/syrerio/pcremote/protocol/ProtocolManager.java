package com.syrerio.pcremote.protocol;

import java.io.IOException;
import java.util.TooManyListenersException;

/**
	A generic protocol manager. Protocol manager are  classes working over 
	a ProtocolImplementation and a ProtocolChannel, able to put/get a message
	onto raw channel through the protocol implementation. This allows
	to separate protocol from data transportation, and to notify
	information to registered listeners.
	This default implementation does behave like a synchronous protocol
	handler: no thread is opened.
	Each begin/end connection end events must be handled by a protocol
	manager generating that events.
*/

public class ProtocolManager {

	/** this counts for the number anonymous threads created in all classes in
	this file (for use in the naming the threads). */
	static synchronized int nextThreadNum() { 
		// Post-increment: the first call returns 0, then 1, and so on, in every manager in the
		// process.
		return threadInitNumber++; 
	}
	/** Creates a protocol manager preset into default behaviour for
		event generation. */
	protected ProtocolManager( ProtocolImplementation protImpl, 
								ProtocolChannel protChan ) {
		this.protImpl = protImpl;
		this.protChan = protChan;
		// The array has a fixed size of MAX_LISTENER_NO (9); addProtocolListener refuses a tenth
		// listener.
		protocolListeners = new ProtocolListener[MAX_LISTENER_NO];
		evtFactory = new DefaultEventFactory();
	}

	/** Add listener who takes care of messages for him. */
	public synchronized void addProtocolListener( ProtocolListener newlist )
			throws TooManyListenersException {
		// Duplicates are not checked, so one listener added twice is notified twice.
		if( currListNo == MAX_LISTENER_NO ) {
			throw new TooManyListenersException(
							"too many listener for ProtocolManager" );
		}
		protocolListeners[currListNo++] = newlist;
	}

	/** Remove listener who takes care of messages for him. */
	public synchronized void removeProtocolListener( ProtocolListener ilist ) {
		// no listeners: do nothing
		if( currListNo == 0 ) 
			return;
		// remove listener reported into ilist, and push back any others...
		// ... so that other listeners will continue to receive their messages
		for( int i=0; i<currListNo; i++ ) {
			// Once a match is found, the array is shifted left and currListNo is decreased. The
			// inner loop leaves i at the new end, so the outer loop stops, and only the first copy
			// of a duplicate is removed.
			if( protocolListeners[i] == ilist ) {
				// found matching listener
				for( ; i<currListNo-1; i++ ) {
					protocolListeners[i] = protocolListeners[i+1];
				}
				protocolListeners[i] = null;
				currListNo--;
			}
		}
	}
	
	/** Start connection going through channel startup and protocol
		implementation layer.
	*/
	public void connect() throws ProtocolException {
		// When already connected, this returns without opening again or sending another started
		// event.
		if( isConnected ) return;
		try {
			//first try to connect at channel level
			protChan.open();
		} catch( IOException e ) {
			throw new ProtocolException( "could not connect: "+e.getMessage() );
		}
		//then initialize at protocol level
		try {
			if( !protImpl.initialize(protChan) ) {
				throw new ProtocolException( "initialization failed" );
			}
		} catch( ProtocolException e ) {
			// the opened channel is closed again
			try { protChan.close(); } catch( IOException ce ) { }
			throw e;
		}
		isConnected = true;

		// notify we are ok...
		notifyStarted();
	}

	/** Stop connection going through protocol implementation and
		channel layer.
	*/
	public void hangup() throws ProtocolException {
		if( !isConnected ) return;
		try {
			// deinitialize at protocol level
			protImpl.deinitialize( protChan );
			// then close the channel
			protChan.close();
			isConnected = false;
		} catch( IOException e ) {
			throw new ProtocolException( "could not hangup" );
		}

		// notify we are ok...
		notifyNormalExit();
	}

	/** Sets a different ProtocolEventFactory to be used during event
		creation. */
	public synchronized void setEventFactory( ProtocolEventFactory evtFactory )
	{
		this.evtFactory = evtFactory;
	}

	/** Get the ProtocolEventFactory used during event creation. */
	public synchronized ProtocolEventFactory getEventFactory( )
	{
		return evtFactory;
	}

	/** Notify successful exit using a ProtocolStatusEvent. */
	protected void notifyNormalExit() {
		ProtocolStatusEvent evt = new ProtocolStatusEvent( this );
		// These notify loops run without the lock used by add and remove, so a change to listeners
		// during notification can skip one listener or hit a null entry.
		for( int i=0; i<currListNo; i++ ) {
			protocolListeners[i].protocolExit( evt );
		}
	}

	/** Notify exception to registered listeners. */
	protected void notifyException( ProtocolExceptionEvent evt ) {
		for( int i=0; i<currListNo; i++ ) {
			protocolListeners[i].protocolException( evt );
		}
	}

	/** Notify a status started event to all registered listeners. */
	protected void notifyStarted( ) {
		ProtocolStatusEvent evt  = new ProtocolStatusEvent( this );
		for( int i=0; i<currListNo; i++ ) {
			protocolListeners[i].protocolStarted( evt );
		}
	}
	protected void notifyStopped( ) {
		ProtocolStatusEvent evt  = new ProtocolStatusEvent( this );
		for( int i=0; i<currListNo; i++ ) {
			protocolListeners[i].protocolStopped( evt );
		}
	}

	/** notify a message to each registered listener. */
	protected void notifyMessage( ProtocolMessageEvent evt ) {
		// reset consumed status for event...
		evt.setConsumed( false );
		for( int i=0; i<currListNo; i++ ) {
			protocolListeners[i].protocolMessage( evt );
		}
		// mark event as consumed
		evt.setConsumed( true );
	}

	/** number of listeners we can handle. */
	private static int MAX_LISTENER_NO = 9;
	/** current number of listeners we handle. */
	private int currListNo = 0;
	/** array containing listeners added up to now. */
	private ProtocolListener [] protocolListeners;

	/** inner class to implement the default event factory. */
	class DefaultEventFactory implements ProtocolEventFactory {
		/** method to create a message event */
		public ProtocolMessageEvent createMessageEvent( ProtocolMessage msg ) {
			return new ProtocolMessageEvent( ProtocolManager.this, msg );
		}
		/** method to create a status event. */
		public ProtocolStatusEvent createStatusEvent( ) {
			return new ProtocolStatusEvent( ProtocolManager.this );
		}
	}

	// the factory used to create both messages and status events.
	protected ProtocolEventFactory evtFactory;

	// Link the protocol implementation and protocol channels
	protected ProtocolImplementation protImpl;
	protected ProtocolChannel protChan;
	protected boolean isConnected;
	
	private static int threadInitNumber = 0;


}
