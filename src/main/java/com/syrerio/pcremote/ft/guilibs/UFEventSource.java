package com.syrerio.pcremote.ft.guilibs;

/**
 * UFEventSource is an interface that allows an object to be an event source on the bus.
 *
 * @see UFEventListener
 */
public interface UFEventSource {

	static final String COPYRIGHT = "Licensed Materials-Property of Example Vendor Corp, (C)Copyright Example Vendor Corp, All rights reserved";

	/**
	 * Each source supplies the tracker that holds its event links.
	 */
	public UFEventTracker getEventTracker();
}
