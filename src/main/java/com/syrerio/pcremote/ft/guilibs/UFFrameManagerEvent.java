package com.syrerio.pcremote.ft.guilibs;

/**
 *  The default event for <code>UFFrameManager</code>
 */
public class UFFrameManagerEvent extends UFEvent {

   private static final String COPYRIGHT =  "Licensed Materials-Property of Example Corp, 5697-B83, " +
                                             "(C)Copyright Example Corp 1997, (C)Copyright Sample " +
                                             "Labs, an Example Corp Co 1997, All rights reserved, " +
                                             "US Government Users Restricted Rights:  Use, duplication, " +
                                             "or disclosure restricted by GSA ADP Schedule Contract with Example Corp";

   /**
      Window added to <code>UFFrameManager</code>.
    */
   public static final int FRAME_ADDED           = 1000;
   /**
      Window deleted from <code>UFFrameManager</code>.
    */
   public static final int FRAME_DELETED         = 1001;
   /**
      Window received focus.
    */
   public static final int FRAME_RECEIVED_FOCUS  = 1002;

   /**
      Creates the event for the given source.
    */
   public UFFrameManagerEvent(Object source)
   {
      // The event kind is set later by one of the init methods below.
      super(source);
      }
   /**
      Deliver the event to the input callback.
    */
   public void deliver(UFEventListener callback)
   {
      ((UFFrameManagerListener)callback).frameManagerEvent(this);
	  }
   /**
      Setup the <code>UFFrame</code> added to the <code>UFFrameManager</code> event.
    */
   public void initFrameAdded( UFFrame win )
   {
      // Each init method sets the event code, a text label and the frame; the codes 1000 to 1002
      // tell listeners which change happened.
      setInfo( FRAME_ADDED, "Frame Added", win );
	  }
   /**
      Setup the <code>UFFrame</code> deleted from the <code>UFFrameManager</code> event.
    */
   public void initFrameDeleted( UFFrame win )
   {
      setInfo( FRAME_DELETED, "Frame Deleted", win );
	  }
   /**
      Setup the <code>UFFrame</code> received focus with the <code>UFFrameManager</code> event.
    */
   public void initFrameReceivedFocus( UFFrame win )
   {
      setInfo( FRAME_RECEIVED_FOCUS, "Frame Received Focus", win );
	  }

   }
