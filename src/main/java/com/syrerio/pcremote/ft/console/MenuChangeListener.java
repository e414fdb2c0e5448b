package com.syrerio.pcremote.ft.console;

/**
 * An implementation of MenuChangeListener is a callback interface run by
 * components whose state change has altered the state of the calling Frame's
 * menu.
 *
 */
public interface MenuChangeListener
{
	/**
	 * Called after a component's state change so the owning frame can re-evaluate which menu items
	 * are enabled.
	 */
	public void changeEnabledMenuItems();
}
