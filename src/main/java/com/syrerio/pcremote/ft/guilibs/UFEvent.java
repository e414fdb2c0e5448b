package com.syrerio.pcremote.ft.guilibs;

import java.util.EventObject;

/**
 * UFEvent is the base class for all events on the event bus.  Subclasses of this
 * have an internal type and a human-readable string description.
 */
public abstract class UFEvent extends EventObject {

	private final static String COPYRIGHT = "Licensed Materials-Property of Example Vendor Corp, (C)Copyright Example Vendor Corp, All rights reserved";
	private Object ivTopic;				/* topic of event */
	private String ivDescription;		/* description of event */
	private long ivType;				/* type of event */

	/**
	 * Constructor for UFEvent.
	 * @param source source of event
	 */
	public UFEvent(Object source) {
		super(source);
	}

	/**
	 * Deliver an event to a listener. Implemented by subclasses to handle the event
	 * delivery.
	 * @param ivListener the event listener
	 */
	public abstract void deliver(UFEventListener ivListener);

	/**
	 * Method to return the type of event.
	 * @return type of event
	 */
	public long getType() {
		return ivType;
	}

	/**
	 * Method to return the topic of event.
	 * @return topic
	 */
	public Object getTopic() {
		return ivTopic;
	}

	/**
	 * Method to return the description of event.
	 * @return description of event
	 */
	public String getDescription() {
		return ivDescription;
	}

	/**
	 * Method to return string representation of event.
	 * @return text description of event
	 */ 
	public String toString() {
		String str = null;
		str = new String();
		str = "("+ivType+": ";
		if (ivDescription != null) {
			str += ivDescription;
		}
		if (ivTopic != null) {
			str += " Topic:" + ivTopic.toString();
		}
		str += ")";
		return str;
	}

	/**
	 * Method SetInfo
	 * 
	 * @param type
	 * @param description
	 * @param topic
	 */
	protected void setInfo(long type, String description, Object topic) {
		ivType = type;
		ivDescription = description;
		ivTopic = topic;
	}

}
