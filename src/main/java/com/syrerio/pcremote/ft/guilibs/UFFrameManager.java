package com.syrerio.pcremote.ft.guilibs;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  The <code>UFFrameManager</code> class manages all of the <code>UFFrame</code>s that are
 * currently displayed on the desktop. A <code>UFFrame</code> registers with this class through
 * <code>manageFrame</code> and unregisters through <code>unmanageFrame</code>.
 * <p>
 * This class also manages the drag/drop operation. The source and target components of a drag
 * do not need to be on the same parent window, so they need some central arena for interaction.
 * @see DragInfo
 * @see DragWindow
 */
public class UFFrameManager implements UFFrameManagerEventSource
{
   private static final String COPYRIGHT = "Licensed Materials-Property of Example Corp, 5697-B83, " +
                              "(C)Copyright Example Corp 1997, (C)Copyright Sample Labs, an Example Corp Co 1997, " +
                              "All rights reserved, US Government Users Restricted Rights:  Use, " +
                              "duplication, or disclosure restricted by GSA ADP Schedule Contract with Example Corp";

   private int         myComponent;
   private UFTraceBean uftb = null;

   /** the one, the only, unique instance of this class.*/
   private static UFFrameManager     theManager = null;

   /** The list of UFFrames currently managed*/
   private Vector frames                        = new Vector();

   /** The event registry for event delivery */
   private UFEventTracker ivTracker             = new UFEventTracker( this );

   /** A place to transfer some variables */
   private DragInfo   ivDragInfo                = null;
   /** A place to transfer some variables */
   private DropTarget ivDropTgt                 = null;
   /** A place to transfer some variables */
   private Point	  ivDragPos;

   /** The window we will use for drag and drop operation*/
   private Frame      dummyFrame                = new Frame();
   private DragWindow dragIcon                  = null;

   /**
		sets up tracing and the hidden drag window
		*/
   public UFFrameManager()
   {
      uftb			  = UIFTraceLoader.loadTraceBean();
      dragIcon        = new DragWindow(dummyFrame);
      dragIcon.setVisible(false);
   }
   /**
	The primary accessor in this singleton implementation. Used internally, too.
	*/
   static public UFFrameManager getManager( )
   {
	  return theManager;
	  }
   /**
	a hook to start the one and only instance.
	*/
   static public void startFrameManager( )
   {
	  if ( null == theManager )
		 theManager = new UFFrameManager();
	  }
   /**
      Called to notify <code>UFFrameManager</code> that another <code>UFFrame</code> of this Application
    * is ready to appear on the desktop.
    */
   static public void manageFrame(UFFrame frame)
   {
	  // safety net for start()
	  if ( null == theManager )
		 theManager = new UFFrameManager();

	  // do nothing if already managing this frame
      if( theManager.frames.contains( frame ) )
         return;
      // Adds at the end, so newer frames come after older ones in tiling, cascading and
      // drop-target search order until moveToTopIndex reorders them.
      theManager.frames.addElement( frame );

      // Listeners hear of a frame only once, because the contains check above returns early on a
      // duplicate.
      theManager.sendAddedEvent( frame );
      }
   static public void unmanageFrame( UFFrame frame )
   {
      if ( null == theManager )
         return;

      // Unmanaging a frame that was never managed sends no event.
      if( theManager.frames.contains( frame ) )
      {
         theManager.frames.removeElement( frame );
         theManager.sendDeletedEvent( frame );
      }

      return;
      }
   private void sendAddedEvent( UFFrame frame )
   {
      UFFrameManagerEvent evt = new UFFrameManagerEvent( this );
      evt.initFrameAdded( frame );
      broadcastEvent( evt );
      }
   private void sendDeletedEvent( UFFrame frame )
   {
      UFFrameManagerEvent evt = new UFFrameManagerEvent( this );
      evt.initFrameDeleted( frame );
      broadcastEvent( evt );
		}
   public void sendReceivedFocusEvent( UFFrame frame )
   {
	  // This is an instance method, yet it checks the shared manager's list, so focus events fire
	  // only for frames currently managed.
	  if ( null == theManager )
		 return;

      if( !theManager.frames.contains( frame ) )
         return;

      UFFrameManagerEvent evt = new UFFrameManagerEvent( this );
      evt.initFrameReceivedFocus( frame );
      broadcastEvent( evt );
	  }
   /**
	   This returns the Vector of all managed UFFrames. This is the manager's own Vector, not a copy.
    */
   static public Vector getWindowList( )
   {
	  // Callers see later adds and removes, and any change they make alters what the manager tiles
	  // and searches. This throws if startFrameManager or manageFrame has never run.
	  return theManager.frames;
	  }
   /**
	  brings the specified UFFrame to the top of the z-order.
	  */
   static public void bringToFront( UFFrame frame )
   {
	  // show before toFront so a hidden frame is made visible before it is raised and given focus.
	  frame.show();
	  frame.toFront();
	  frame.requestFocus();
	  }
   /**
	let UFFrameManager define the gap between frames
	*/
   static public void tileWindowsHorizontal( )
   {
      final int OFFSET = 20;

	  tileWindowsHorizontal( OFFSET );
	  }
   /**
	  tiles all windows on the desktop horizontally.
      */
   static public void tileWindowsHorizontal( int OFFSET )
   {
      if( theManager.frames.size() <= 1 )
         return; // nothing to do yet

      int offset = OFFSET;

      // The first frame stays put and anchors the layout; its location is a copy, so moving
      // upperLeft below never moves that frame.
      Point upperLeft = ( (UFFrame) theManager.frames.elementAt( 0 )).getLocation();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

      for(int i=1; i<theManager.frames.size(); i++ )
      {
         // When the next step would pass the right edge, the row restarts at x = OFFSET one OFFSET
         // lower. For example, with a 640 wide screen, a start at x = 600 and OFFSET 20, the check
         // is 600+20+20 = 640, not over, so the frame goes at 620; the next check is 600+40+20 =
         // 660, over, so that frame goes to x = 20.
         if ( ( upperLeft.x + offset + OFFSET ) > screen.width )
		 {
            offset = 0;
			upperLeft.x = OFFSET;
            // If moving down would leave the screen, y resets to 0 first, so the new row lands at
            // y = OFFSET.
            if ( ( upperLeft.y + OFFSET ) >= screen.height )
               upperLeft.y = 0;
            upperLeft.y += OFFSET;
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( upperLeft.x, upperLeft.y );
		 }
         else
         {
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( upperLeft.x + offset, upperLeft.y );
		 }
         bringToFront( (UFFrame) theManager.frames.elementAt( i ) );
         offset += OFFSET;
	  }
      return;
      }
   /**
	tiles the frames vertically with the default gap
	*/
   static public void tileWindowsVertical( )
   {
	  final int OFFSET = 20;

	  tileWindowsVertical( OFFSET );
	  }
   /**
	  tiles all windows on the desktop vertically.
      */
   static public void tileWindowsVertical( int OFFSET )
   {
      if( theManager.frames.size() <= 1 )
         return; // nothing to do yet

      int offset = OFFSET;

      Point upperLeft = ( (UFFrame) theManager.frames.elementAt( 0 )).getLocation();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

      for(int i=1; i<theManager.frames.size(); i++ )
      {
         // Same scheme as the horizontal tiling with the axes swapped: columns step down and wrap
         // to a new column one OFFSET to the right.
         if(( upperLeft.y + offset + OFFSET ) > screen.height )
		 {
            offset = 0;
            upperLeft.y = OFFSET;
            if(( upperLeft.x + OFFSET ) >= screen.width )
            {
               upperLeft.x = 0;
            }
            upperLeft.x += OFFSET;
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( upperLeft.x, upperLeft.y );
         }
         else
         {
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( upperLeft.x, upperLeft.y + offset );
         }
         ( (UFFrame) theManager.frames.elementAt( i )).toFront();
         ( (UFFrame) theManager.frames.elementAt( i )).requestFocus();

         offset += OFFSET;
      }
      return;
      }
   /**
      lines up all windows down and to the right, except if the frame offsets
      grow too far outside the screen bounds, then cascading restarts near the
      screen edge on the axis that ran out of room.
    */
   static public void cascadeWindows( )
   {
      // Both offsets start at one step, so the second frame lands 20 right and 20 below the first
      // frame.
      final int FRAME_OFFSET_DELTA = 20;
      int offsetX     =  FRAME_OFFSET_DELTA;
      int offsetY     =  FRAME_OFFSET_DELTA;

      if( theManager.frames.size() <= 1 )
         return; // nothing to do yet

      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      Point cumPt = ( (UFFrame) theManager.frames.elementAt( 0 )).getLocation();

      for(int i=1; i<theManager.frames.size(); i++ )
      {
         // While both axes have room the frame steps diagonally from the first frame's corner;
         // otherwise the axis that ran out restarts at the edge.
         if ( ( ( cumPt.x + offsetX + FRAME_OFFSET_DELTA ) < screen.width ) &&
			  ( ( cumPt.y + offsetY + FRAME_OFFSET_DELTA ) < screen.height ) )
         {
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( cumPt.x + offsetX, cumPt.y + offsetY );
         }
         else if ( ( cumPt.x + offsetX + FRAME_OFFSET_DELTA ) < screen.width )
         {
            // Resetting offsetY to 0 here, and adding the step at the loop end, puts the next
            // frame's y at 2*20 = 40 when the vertical axis still has no room.
            cumPt.y       =  FRAME_OFFSET_DELTA;
            offsetY       =  0;
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( cumPt.x + offsetX, cumPt.y + offsetY );
		 }
		 else
		 {
            cumPt.x       =  FRAME_OFFSET_DELTA;
            offsetX       =  0;
            ( (UFFrame) theManager.frames.elementAt( i )).setLocation( cumPt.x + offsetX, cumPt.y + offsetY );
		 }
         ( (UFFrame) theManager.frames.elementAt( i )).toFront();
         ( (UFFrame) theManager.frames.elementAt( i )).requestFocus();
         offsetX += FRAME_OFFSET_DELTA;
         offsetY += FRAME_OFFSET_DELTA;
      }
      return;
      }

   /**
	define the methods for registering for UFFrameManagerEvents
	*/
   public void addUFFrameManagerListener( UFFrameManagerListener listener )
   {
	   // The listener is registered under this class-name string, so removal must pass the same
	   // string or the listener stays registered.
	   addEventListener( listener, "com.syrerio.uif.controls.UFFrameManagerEvent" );
	   }
   public void removeUFFrameManagerListener( UFFrameManagerListener listener )
   {
	   removeEventListener( listener, "com.syrerio.uif.controls.UFFrameManagerEvent" );
	   }
   /**
      Broadcast an event.
      @param evt The event to broadcast to all callers.
    */
   protected void broadcastEvent( UFEvent evt )
   {
      getEventTracker().broadcast( evt );
	  }
   /**
      Add an event listener to the set of callbacks.
      @param      listener The new callback to register.
      @param      interfaceEventClassName The name of the event interface supported.
      <br><B>Notes:</B> Use this method along with the removeEventListener() to dynamically modify your callbacks.
    */
   protected void addEventListener( UFEventListener listener, String interfaceEventClassName )
   {
      getEventTracker().register( listener, interfaceEventClassName );
      }
   /**
      Remove an event listener from the set of callbacks.
      @param      listener The callback to unregister.
      @param      interfaceEventClassName The name of the event interface supported.
      <br><B>Notes:</B> Use this method along with the addEventListener() to dynamically modify your callbacks.
    */
   protected void removeEventListener(UFEventListener listener, String interfaceEventClassName)
   {
      getEventTracker().unregister( listener, interfaceEventClassName );
      }
   /**
      Get the tracker for the object.
      <B>Note:</B> This is a convenience method.
    */
   public UFEventTracker getEventTracker()
   {
		 return ivTracker;
		 }

   /*
    * RUNTIME dragNdrop METHODS */

   /**
	*  Called when drag operations begin. Sets up global references and drag icon.
    */
   public void dragBegin( DragInfo d, Point p )
   {
	  // Each traced drag method logs entry, exit and the elapsed milliseconds between the two
	  // records; myComponent is never assigned here, so it stays 0.
	  long beginTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
										myComponent,
	                                    UIFTraceLoader.TYPE_METHOD_ENTRY,
	                                    getClass().getName() + "::dragBegin( )" );

      // dragOver, dragEnd and dragCancel read this saved state, so dragBegin must run first or
      // they fail on a null ivDragInfo.
      ivDragInfo        = d;           // save this globally, accessed by the others
      ivDragPos         = p;
      dragIcon.setImage( ivDragInfo.dragImage.getImage() );
      dragIcon.setLocation( ivDragPos.x - ivDragInfo.imageOffset.x, ivDragPos.y - ivDragInfo.imageOffset.y );
	  dragIcon.setVisible( true );

      if ( d.cursorComp != null )
         d.cursorComp.setCursor( new Cursor( Cursor.HAND_CURSOR ) );

	  // The icon is hidden during the target search, so the drag window does not lie under the
	  // point being tested, and shown again after it.
	  dragIcon.setVisible( false );

	  // is the cursor currently over a potential target?
	  DropTarget newTgt = locateDropTarget( ivDragInfo, ivDragPos );
	  dragIcon.setVisible( true );

	  // did this cover a target? (should have others already checked)
	  if ( newTgt != ivDropTgt )
	  {
		 // When no frame is under the point, newTgt is null and differs from a non-null old
		 // target, so dropEnter here would be called on null.
		 ivDropTgt = newTgt;
		 ivDropTgt.dropEnter( ivDragInfo, ivDropTgt.getRelativePosition( ivDragPos ) );
		 }

	  long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
									  myComponent,
	                                  UIFTraceLoader.TYPE_METHOD_EXIT,
	                                  getClass().getName() + "::dragBegin( )" );

      uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
					   myComponent,
					   UIFTraceLoader.TYPE_ELAPSED_TIME,
					   "for " + getClass().getName() + " dragBegin( ) was: " + (endTime - beginTime) + " milliseconds");
	  }
   /**
	  Called when the drag operation passes over a point. Notifies the drop targets
	  being left, entered or passed over.
	  */
   public void dragOver( Point p )
   {
	  long beginTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
										myComponent,
	                                    UIFTraceLoader.TYPE_METHOD_ENTRY,
	                                    getClass().getName() + "::dragOver( )" );

	  ivDragPos = p;

	  dragIcon.setLocation( ivDragPos.x - ivDragInfo.imageOffset.x, ivDragPos.y - ivDragInfo.imageOffset.y );

	  DropTarget newTgt = locateDropTarget( ivDragInfo, ivDragPos );

      // The same target as before gets dropOver. A change of target sends dropLeave to the old one
      // before dropEnter to the new one.
      if ( newTgt == ivDropTgt )
      {
         if ( ivDropTgt != null )
            ivDropTgt.dropOver( ivDragInfo, ivDropTgt.getRelativePosition( ivDragPos ) );
      } else {
		 if ( null != ivDropTgt )
		 {
            ivDropTgt.dropLeave( ivDragInfo, ivDropTgt.getRelativePosition( ivDragPos ) );
			ivDropTgt = null;
			}

		 // no target under the pointer: show the no-drop icon
		 if ( null == newTgt )
		 {
            // Once the pointer leaves every target, the icon shows the no-drop image until a new
            // target restores the drag image.
            dragIcon.setImage( UFImageLoader.getImage( "/com/syrerio/pcremote/ft/images/nodrop.gif" ) );
		 }
		 else if ( null != newTgt )
		 {
			// do we need to reset this?
			if ( null == ivDropTgt )
			   dragIcon.setImage( ivDragInfo.dragImage.getImage() );

			// change to the new
			ivDropTgt = newTgt;
            ivDropTgt.dropEnter( ivDragInfo, ivDropTgt.getRelativePosition( ivDragPos ) );
		 }
	  }

	  long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
									  myComponent,
	                                  UIFTraceLoader.TYPE_METHOD_EXIT,
	                                  getClass().getName() + "::dragOver( )" );

      uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
					   myComponent,
					   UIFTraceLoader.TYPE_ELAPSED_TIME,
					   "for " + getClass().getName() + " dragOver( ) was: " + (endTime - beginTime) + " milliseconds");
	  }
   /**
	  Called when the drag operation is complete. Hides the drag icon, restores the
	  cursor and notifies the current target of the drop.
	  */
   public void dragEnd( )
   {
	  long beginTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
										myComponent,
	                                    UIFTraceLoader.TYPE_METHOD_ENTRY,
	                                    getClass().getName() + "::dragEnd( )" );

      // hide our icon
      dragIcon.setVisible( false );

      if ( ivDragInfo.cursorComp != null )
         ivDragInfo.cursorComp.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

	  // local refs have no global exposure
	  DropTarget target  = ivDropTgt;
	  // The state is copied to locals and cleared before drop is called, so a new drag started
	  // from within drop does not see stale state.
	  DragInfo info = ivDragInfo;

	  // also clean up the globals to prevent mistakes
	  ivDragInfo = null;
	  ivDropTgt = null;

	  if ( target != null )
	  {
		 // ivDragPos is not cleared, so the last position from dragBegin or dragOver still gives
		 // the drop point.
		 target.drop( info, target.getRelativePosition( ivDragPos ) );
		 }

	  long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
									  myComponent,
	                                  UIFTraceLoader.TYPE_METHOD_EXIT,
	                                  getClass().getName() + "::dragEnd( )" );

      uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
					   myComponent,
					   UIFTraceLoader.TYPE_ELAPSED_TIME,
					   "for " + getClass().getName() + " dragEnd( ) was: " + (endTime - beginTime) + " milliseconds");
	  }
   /**
	* Called when the drag operation is cancelled. Hides the drag icon, restores the
	* cursor and notifies the current target of the cancellation.
	*/
   public void dragCancel( )
   {
      // hide our icon
      dragIcon.setVisible( false );

      if ( ivDragInfo.cursorComp != null )
         ivDragInfo.cursorComp.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

	  // local refs have no global exposure
	  DropTarget target  = ivDropTgt;
	  DragInfo info = ivDragInfo;

	  // also clean up the globals to prevent mistakes
	  ivDragInfo = null;
	  ivDropTgt = null;

	  if ( target != null )
	  {
		 // Cancel follows the same order as dragEnd but calls dropCancel and writes no trace
		 // records.
		 target.dropCancel( info, target.getRelativePosition( ivDragPos ) );
		 }
	  }

   /**
    * Returns null when no showing frame contains the point, or when the hit frame has no target
    * there.
    */
   public DropTarget locateDropTarget(DragInfo info, Point p)
   {
	  long beginTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
										myComponent,
	                                    UIFTraceLoader.TYPE_METHOD_ENTRY,
	                                    getClass().getName() + "::locateDropTarget( )" );

      DropTarget tgt = null;

	  // the first showing frame under the point supplies the target

	  for ( Enumeration e = frames.elements(); e.hasMoreElements(); )
	  {
		 UFFrame win = (UFFrame)e.nextElement();

		 if ( !win.isShowing( ) )
			continue;

		 // Only the first hit is used, even when frames overlap, so list order decides which frame
		 // wins; moveToTopIndex sets that order.
		 if ( win.getBounds( ).contains( p.x, p.y ) )
		 {
			// found our hiding frame, get its target
			tgt = win.locateDropTarget( info, p );
			break;
			}

		 // frame wasn't a hit

		 }

	  long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
									  myComponent,
	                                  UIFTraceLoader.TYPE_METHOD_EXIT,
	                                  getClass().getName() + "::locateDropTarget( )" );

      uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
					   myComponent,
					   UIFTraceLoader.TYPE_ELAPSED_TIME,
					   "for " + getClass().getName() + " locateDropTarget( ) was: " + (endTime - beginTime) + " milliseconds");

	  return tgt;
	  }

   /**
	  moves the frame to the front of the managed list, so it is the first
	  one searched for drop targets.
	  */
    public void moveToTopIndex( UFFrame frame )
    {
		// Moving a frame sends no listener event.
		if ( frames.contains( frame ) )
		{
			frames.removeElement( frame );
			frames.insertElementAt( frame, 0 );
			} // if contained
		} // moveToTopIndex
   }
