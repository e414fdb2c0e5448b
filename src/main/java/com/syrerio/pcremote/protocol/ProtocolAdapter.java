/*
 * Gives the five listener callbacks empty bodies, so subclasses such as AsyncProtocolManager's
 * queue listeners override only the events they handle.
 */
package com.syrerio.pcremote.protocol;

/**
	Default protocol listener.
*/
public class ProtocolAdapter implements ProtocolListener {

	public void protocolStarted( ProtocolStatusEvent evt )
		{ }

	public void protocolStopped( ProtocolStatusEvent evt )
		{ }

	public void protocolExit( ProtocolStatusEvent evt )
		{  }

	public void protocolException( ProtocolExceptionEvent evt )
		{ }

	public void protocolMessage( ProtocolMessageEvent evt )
		{ }

}
