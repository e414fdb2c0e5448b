package com.syrerio.pcremote.protocol;

import com.syrerio.pcremote.log.Logger;

import java.io.IOException;
import java.util.TooManyListenersException;

/**
 * Asynchronous protocol manager: incoming messages are read by a
 * dedicated thread.
 */
public class AsyncProtocolManager extends ProtocolManager {
	/** this is the private thread which will take care of any 
			incoming messages. */
	static class ReadingThread extends Thread {
		ReadingThread( AsyncProtocolManager manager ) {
			super( "ProtocolManager.ReadingThread-"+nextThreadNum() );
			this.manager = manager;
			canContinue = true;
		}

		/**
		 * The loop runs only while the protocol still expects messages and no one has cleared
		 * canContinue; either one going false ends the thread.
		 */
		private boolean canContinue() {
			return manager.protImpl.hasNext() && canContinue;
		}

		public void run() {
			while( canContinue() ) {
				try {
					ProtocolMessage msg;
					// read a message from protocol
					msg = manager.protImpl.readMessage( manager.protChan );
					
					// wrap the message into a proper event
					ProtocolMessageEvent evt = manager.evtFactory.createMessageEvent(msg);
					// With queued input, listeners run on the queue's dispatch thread instead of
					// this reading thread.
					if( manager.inMessagesAreQueued ) {
						// enqueue the message: a different thread will
						// take in charge with this event
						manager.inQueue.postEvent( evt );
					} else {
						// notify listeners with this event
						manager.notifyMessage( evt );
					}
				} catch( Exception e ) {
					manager.notifyException( new ProtocolExceptionEvent( this, e) );
				}
			}
		}

		boolean canContinue;
		private final AsyncProtocolManager manager;
	}

	// constructors
	public AsyncProtocolManager( ProtocolImplementation protocol, 
								ProtocolChannel chan ) {
		this( protocol, chan, false, false );			
	}

	public AsyncProtocolManager( ProtocolImplementation protocol, 
								ProtocolChannel chan, 
								boolean inMessagesAreQueued, 
									boolean outMessagesAreQueued ) {
		super( protocol, chan );
		// A reading thread is made here, so startReading can start it without building one; after
		// exitReadingThread clears it, startReading makes a new one.
		readingThread = new ReadingThread( this );
		// As a daemon thread, it does not keep the JVM running.
		readingThread.setDaemon( true );
		this.inMessagesAreQueued = inMessagesAreQueued;
		this.outMessagesAreQueued = outMessagesAreQueued;
		if( this.inMessagesAreQueued ) {
			this.inQueue = new ProtocolMessageEventQueue( this );
		}
		if( this.outMessagesAreQueued ) {
			// the out queue hands its events to a manager whose one listener writes them
			ProtocolManager writer = new ProtocolManager( protocol, chan );
			try {
				writer.addProtocolListener( new OutQueueListener() );
			} catch( TooManyListenersException e ) { }
			this.outQueue = new ProtocolMessageEventQueue( writer );
		}
	}

	/** starts the reading thread.
		This connects the protocol if needed and properly notify registered
		listeners.
	*/
	public synchronized void startReading() throws ProtocolException {
		// Connecting first means readMessage never runs on a channel that has not been opened.
		if( !isConnected ) connect();		
		if( readingThread==null ) readingThread=new ReadingThread( this );
		// A Thread can be started only once, so a second call without exitReadingThread in between
		// throws IllegalThreadStateException.
		readingThread.start();
		notifyStarted();
	}

	/**
	 * Listeners get the stopped event even when stopping the thread throws, because both
	 * exceptions are only logged.
	 */
	public void exitReadingThread() {
		try {
			readingThread.canContinue = false;
			readingThread.stop();
			readingThread = null;
		}
		catch (SecurityException se ) {
			Logger.trace( Logger.DEBUG_MIN, "Security Exception..." );
		} catch ( Exception e ) {
			Logger.trace( Logger.DEBUG_MIN, "Any other exception..." );
		}
		notifyStopped();
	}

	/** stop reading thread.
		This stops the reading thread and properly notify
		registered listeners.
	*/
	public void stopReading() throws ProtocolException {
		exitReadingThread();
	}

	public void putMessage( ProtocolMessage msg ) throws ProtocolException {
		try {
			// if output messages are not queued, the use of a message queue
			// is useless, so write directly message
			if( !outMessagesAreQueued ) {
				// The write happens on the caller's thread, so any IOException reaches the caller
				// as a ProtocolException.
				protImpl.writeMessage( protChan, msg );
			} else {
				// else wrap the message into a proper event and dispatch it.
				// Then a different thread will take care or it
				ProtocolMessageEvent evt = evtFactory.createMessageEvent(msg);
				// The write happens later on the queue's thread; write errors go to listeners, not
				// to this caller.
				outQueue.postEvent( evt );
			}
		} catch( IOException e ) {
			throw new ProtocolException( "IO exception "+e.toString()+" writing on protocol channel" );
		}
	}

	private boolean inMessagesAreQueued;
	private boolean outMessagesAreQueued;
	private boolean initialized = false;
	private ProtocolMessageEventQueue inQueue, outQueue;
	private ReadingThread readingThread;

	/** Queue listeners classes */
	class InQueueListener extends ProtocolAdapter {
		public void protocolMessage( ProtocolMessageEvent evt ) {
			// this event is not anymore queued, so just notify listeners
			notifyMessage(evt);
		}
	}

	/**
	 * This writes queued outgoing events; an IOException becomes an exception event, because
	 * nobody is waiting on the call.
	 */
	class OutQueueListener extends ProtocolAdapter {
		public void protocolMessage( ProtocolMessageEvent evt ) {
			// the event can be expanded into the message, so write it
			try {
				protImpl.writeMessage( protChan, evt.getMessage() );
			} catch( IOException e ) {
				notifyException( new ProtocolExceptionEvent( this, e ) );
			}
		}
	}
}
