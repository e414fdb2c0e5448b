/*
 * Declares the contract for objects that emit frame-manager events, adding a paired add and remove
 * method for UFFrameManagerListener callbacks on top of UFEventSource.
 */
package com.syrerio.pcremote.ft.guilibs;

public interface UFFrameManagerEventSource extends UFEventSource {

	/**
	 * Interface fields are implicitly public, static and final, so every implementer inherits this
	 * string unless it declares its own field of the same name.
	 */
	static final String COPYRIGHT = 	"Licensed Materials-Property of Example Corp, 5697-B83, "
								+ "(C)Copyright Example Corp 1997, " 
								+ "(C)Copyright Sample Labs, an Example Corp Co 1997, " 
								+ "All rights reserved, "
								+ "US Government Users Restricted Rights:  Use, duplication, or disclosure "
								+ "restricted by GSA ADP Schedule Contract with Example Corp";

	/**
	 *	Another listener for  UFFrameManagerEvents
	 */
	public void addUFFrameManagerListener( UFFrameManagerListener callback );
	/*
		remove the indicated listener from your set of frameManager-listening callbacks
	*/
	public void removeUFFrameManagerListener( UFFrameManagerListener callback );
  }
