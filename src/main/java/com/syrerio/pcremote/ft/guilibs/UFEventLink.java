package com.syrerio.pcremote.ft.guilibs;

/** 
 * The UFEventLink class exists to hold the information needed to uniquely link an event
 * with an event listener.  This is to simplify the matching involved with removing event
 * listeners. 
 *
 * @see UFEventSource
 * @see UFEventListener
 */
class UFEventLink {
	private static final String COPYRIGHT = "Licensed Materials-Property of Example Vendor Corp, (C)Copyright Example Vendor Corp, All rights reserved";
	private UFEventSource ivSource;
	private UFEvent ivEventClass;
	private UFEventListener ivListener;
	private String ivEventClassName;

	/**
	 * Constructor for the UFEventLink event; stores none of its arguments.
	 * 
	 * @param source
	 * @param listener
	 * @param event
	 */
	public UFEventLink(UFEventSource source, UFEventListener listener, UFEvent event) {
	}

	/**
	 * Constructor for the UFEventLink used for optimized delete.
	 * 
	 * @param source is the source
	 * @param listener is the listener
	 * @param eventClassName is the class name of the event
	 */
	public UFEventLink(UFEventSource source, UFEventListener listener, String eventClassName) {
		ivSource = source;
		ivListener = listener;
		ivEventClassName = eventClassName;
	}

	/**
	 * Dispose routine
	 */
	public void dispose() {
	}

	/**
	 * Compares a UFEventLink with this UFEventLink for equality.
	 * 
	 * @param link is the link to compare to
	 * 
	 * @return true if both links have the same UFEventSource, UFEventListener, and event class and false
	 *         if they have different source, listener, and event class.
	 */
	public boolean equals(UFEventLink link) {
		boolean b = false;
		String s1, s2;
		if (link.getEventClassName() != null)
			s1 = link.getEventClassName();
		else
			s1 = link.getEventClass().getClass().getName();

		// use the stored event class name, if available
		if (ivEventClassName != null)
			s2 = ivEventClassName;
		else
			s2 = this.getEventClass().getClass().getName();

		if ((link.getSource() == this.getSource())
			&& (link.getListener() == this.getListener())
			&& (s2.equals(s1)))
			b = true;
		return b;
	} // equals

	/**
	 * Return source.
	 * 
	 * @return UFEventSource
	 */
	public UFEventSource getSource() {
		return ivSource;
	}

	/**
	 * Return listener.
	 * 
	 * @return UFEventListener
	 */
	public UFEventListener getListener() {
		return ivListener;
	}

	/**
	 * Return event class.
	 * 
	 * @return UFEvent
	 */
	public UFEvent getEventClass() {
		return ivEventClass;
	}

	/**
	 * Return event class name.
	 * 
	 * @return String
	 */
	public String getEventClassName() {
		return ivEventClassName;
	}
}
