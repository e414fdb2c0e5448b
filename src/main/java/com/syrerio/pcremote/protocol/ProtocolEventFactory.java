package com.syrerio.pcremote.protocol;

/**
	A protocol event factory: creates protocol event for a given
	ProtocolManager.
*/

public interface ProtocolEventFactory {
	/**
		Creates event message from a given protocol message.
	*/
	public ProtocolMessageEvent createMessageEvent( ProtocolMessage msg );
	/**
		Create status event. Differently than creating
		a message event, this won't receive a message.
	*/
	public ProtocolStatusEvent createStatusEvent();
}
