package com.syrerio.pcremote.ft.guilibs;

/**
 *	This interface kicks your routines out to handle events from UFFrameManager.
 *
 */
public interface UFFrameManagerListener extends UFEventListener {

   /**
    * Listeners get every UFFrameManagerEvent and must tell the event kinds apart by their codes.
    */
   static final String COPYRIGHT = 	"Licensed Materials-Property of Example Corp, 5697-B83, "
									+ "(C)Copyright Example Corp 1997, " 
									+ "(C)Copyright Sample Labs, an Example Corp Co 1997, " 
									+ "All rights reserved, "
									+ "US Government Users Restricted Rights:  Use, duplication, or disclosure "
									+ "restricted by GSA ADP Schedule Contract with Example Corp";
   /**
	 This call kicks your code if UFFrameManagerEvent events are generated.
	 @param event The event that has occurred.
	 */
   public void frameManagerEvent(UFFrameManagerEvent event);

   }
