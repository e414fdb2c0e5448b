package com.syrerio.pcremote.protocol;

import java.util.EventObject;

/**
	Base class for protocol events, like arrival of a new protocol message
	anything else.
*/

public class ProtocolEvent extends EventObject {
	/** Creates a protocol event initalized with nextsrc: who calls events. */
	public ProtocolEvent( Object nextsrc ) {
		// EventObject throws IllegalArgumentException on a null source.
		super( nextsrc );
		consumed = false;
	}

	/** Check if this event has been consumed: gives a hint of the
	scheduling condition on event to the listener, but it's a listener
	who takes this decision. */
	public synchronized boolean isConsumed() {
		return consumed;
	}

	/** Defines value of consumed property. */
	public synchronized void setConsumed( boolean nextv ) {
		consumed = nextv;
	}

	private boolean consumed;
}
