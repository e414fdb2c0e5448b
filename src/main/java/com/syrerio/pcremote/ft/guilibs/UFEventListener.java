package com.syrerio.pcremote.ft.guilibs;

import java.util.EventListener;

/**
 * An event listener is an object that wishes to be informed when particular kinds of events
 * occur.  In our environment this means that such an object has a method to be called when
 * such an event is delivered.
 *
 * @see UFEventSource
 */
public interface UFEventListener extends EventListener {

	static final String COPYRIGHT = "Licensed Materials-Property of Example Vendor Corp, (C)Copyright Example Vendor Corp, All rights reserved";
}
