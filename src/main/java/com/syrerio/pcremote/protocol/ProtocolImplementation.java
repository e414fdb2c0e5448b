package com.syrerio.pcremote.protocol;

/**
	A protocol implementation: object able to transport a ProtocolMessage
	thorough a ProtocolChannel.
	A protocol implementation makes sense under a ProtocolChannel layer,
	and over another ProtocolImplementation layer. ProtocolImplementation
	are thought to create a stack, where ProtocolMessage are produced
	from a ProtocolImplementation, travelling through a ProtocolChannel
	and then going down re-ending into a ProtocolImplementation.
*/

public abstract class ProtocolImplementation {

	/** creates the implementation, ready to read messages */
	protected ProtocolImplementation() { 
		hasnext = true;
	}

	/** this method is for subclasses implementation: they must tell
		us if they are working on last message to be read */
	protected void setLastMessage() { 
		hasnext = false; 
	}

	/** creates an empty message that can be filled with root & body
		and then writed or fed with incoming data */
	protected ProtocolMessage createMessage()
	{
		// if a factory has been defined, use it to create messages
		if( msgFactory != null ) {
			// The factory is used as given, and any message it returns is accepted.
			return msgFactory.createMessage();
		} else {
			// otherwise,just create an explicit instance of a ProtocolMessage.
			return new ProtocolMessage( 1024 );
		}
	}

	/** sets a protocol message factory for this protocol */
	public synchronized void setMessageFactory( ProtocolMessageFactory factory ) 
	{
		msgFactory = factory;
	}

	/** get the protocol message factory for this protocol */
	public synchronized ProtocolMessageFactory getMessageFactory( )
	{
		return msgFactory;
	}

	/** checks if more messages are to be read */
	public boolean hasNext() { return hasnext; }

	/**
	Writes the protocol message to the given protocol channel.
	Subclass should however respect boundary of the message, and 
	in particular client MUST limit themserves to putting root part
	and write the right quantity of bytes as described in body part,
	not one more.
	This is important because the depth of a "stack" is allowed
	to be of more ProtocolImplementation layer.
	@param chan	the ProtocolChannel on which to write data
	@param msg	the ProtocolMessage from which to read data
	*/
	public abstract void writeMessage( ProtocolChannel chan, ProtocolMessage msg ) 
		throws ProtocolException;

	/**
	Reads a protocol message from given protocol channel.
	Subclass should however respect boundary of the message, and 
	in particular client MUST limit themserves to read the root 
	part (if present) and read the right quantity of bytes as 
	described in body part, not one more.
	This is important because the depth of a "stack" is allowed
	to be of more ProtocolImplementation layer.
	@param chan	the ProtocolChannel from which to read data.
	*/
	public abstract ProtocolMessage readMessage( ProtocolChannel chan ) 
		throws ProtocolException;

	/**
	 * A false result stops connect with "initialization failed", and the channel stays open.
	 */
	public abstract boolean initialize( ProtocolChannel chan ) 
		throws ProtocolException;

	/**
	 * hangup ignores the return value and closes the channel anyway.
	 */
	public abstract boolean deinitialize( ProtocolChannel chan ) 
		throws ProtocolException;

	private ProtocolMessageFactory msgFactory = null;
	private boolean hasnext;
}
