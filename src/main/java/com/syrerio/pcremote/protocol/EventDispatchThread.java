package com.syrerio.pcremote.protocol;

/** this is the private thread which will take care 
of incoming messages */
class EventDispatchThread extends Thread {
	/**	Constructor for this thread. Parameter set the name of the thread,
		and the queue to check for in coming event
		@param	name	the name of the thread
		@param	theQueue	the queue to check & handle for input events
	*/
	EventDispatchThread( String name, ProtocolMessageEventQueue theQueue ) {
		super( name );
		this.theQueue = theQueue;
	}

	/**
		Stop this thread: wake up the queue with an empty event and make
		dispatching stop.
	*/
	public void stopDispatching() {
		// The flag is cleared before the wake-up event is posted, so the loop sees it false once
		// getNextEvent returns.
		doDispatch = false;
		theQueue.postEvent( new EmptyEvent(this) );
		// Joining itself would block forever, so the join is skipped when a listener stops its own
		// dispatcher.
		if( Thread.currentThread() != this )
			try {
				join();
			} catch( InterruptedException e ) {
			}
	}

	/**
	 * This event carries a null message; it only exists to wake a thread blocked in getNextEvent.
	 */
	static class EmptyEvent extends ProtocolMessageEvent {
		private final EventDispatchThread thread;

		EmptyEvent( EventDispatchThread thread ) {
			super( thread, null );
			this.thread = thread;
		}
	}

	public void run() {
		while( doDispatch ) {
			try {
				// This may block until an event is posted; stopDispatching depends on that
				// wake-up.
				ProtocolMessageEvent evt = theQueue.getNextEvent();
				theQueue.fireMessageEvent( evt );
			}
			catch( ThreadDeath totd ) {
				// stop thread throws a ThreadDeath: leave the loop so
				// we actually stop
				return;
			}
			catch( Throwable t ) {
				// continue running on all other exceptions
			}
		}
	}

	// the queue to be handled
	private ProtocolMessageEventQueue theQueue;
	// shall be continue to dispatch?
	private boolean doDispatch = true   ;
}
