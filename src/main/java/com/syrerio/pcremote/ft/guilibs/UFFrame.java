package com.syrerio.pcremote.ft.guilibs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

/**
*
* UFFrame is a JFrame base class that can be managed by UFFrameManager.
*/
public class UFFrame extends JFrame implements FocusListener
{
	private static final String COPYRIGHT = "Licensed Materials-Property of IBM, 5697-B83, (C)Copyright IBM Corp 1997," +
		" (C)Copyright Tivoli Systems, an IBM Co 1997, All rights reserved, US Government Users Restricted Rights:" +
		"  Use, duplication, or disclosure restricted by GSA ADP Schedule Contract with IBM Corp";

	/**
	* UFFrame Constructor
	*/
	public UFFrame()
	{
		this.setName("UFFrame"); //name the frame
		pInit(false);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified title.
	*
	*@param title String to use as the title of this frame
	*/
	public UFFrame(String title)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		pInit(false);
	}

	/**
	* Construct a new, empty UFFrame.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	*
	* @param managed boolean - True: manage this frame; False: do not manage
	*/
	public UFFrame(boolean managed)
	{
		this.setName("UFFrame"); //name the frame
		pInit(managed);
	}

	/**
	* Construct a new, empty UFFrame.
	*
	* @param color Color to be set as background
	*/
	public UFFrame(Color color)
	{
		this.setName("UFFrame"); //name the frame
		pInit(false);
		this.setBackground(color);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified title.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	*
	* @param title String to use as the title of this frame
	* @param managed boolean - True: manage this frame; False: do not manage
	*/
	public UFFrame(String title, boolean managed)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		pInit(managed);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified title.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	*
	* @param title String to use as the title of this frame
	* @param managed boolean - True: manage this frame; False: do not manage
	* @param color Color to be set as background
	*/
	public UFFrame(String title, boolean managed, Color color)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		pInit(managed);
		this.setBackground(color);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified
	* title and icon. Icon can be null.
	*
	* @param title String to use as the title of this frame
	* @param icon Image to use as the icon of this frame
	*/
	public UFFrame(String title, Image icon)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		// Icon is applied before pInit, so a managed frame already has its icon when registered.
		if(null != icon)
			this.setIconImage(icon);
		pInit(false);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified
	* title and icon. Icon can be null.
	*
	* @param title String to use as the title of this frame
	* @param icon Image to use as the icon of this frame
	* @param color Color to be set as background
	*/
	public UFFrame(String title, Image icon, Color color)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		if(null != icon)
			this.setIconImage(icon);
		pInit(false);
		this.setBackground(color);
	}

	/**
	* Construct a new, empty UFFrame with the specified icon.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	* @param icon Image to use as the icon of this frame
	* @param managed boolean - True: manage this frame; False: do not manage
	*/
	public UFFrame(Image icon, boolean managed)
	{
		this.setName("UFFrame"); //name the frame
		if(null != icon)
			this.setIconImage(icon);
		pInit(managed);
	}

	/**
	* Construct a new, empty UFFrame with the specified icon.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	* @param icon Image to use as the icon of this frame
	* @param managed boolean - True: manage this frame; False: do not manage
	* @param color Color to be set as background
	*/
	public UFFrame(Image icon, boolean managed, Color color)
	{
		this.setName("UFFrame"); //name the frame
		if(null != icon)
			this.setIconImage(icon);
		pInit(managed);
		this.setBackground(color);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified
	* title and icon. Icon can be null.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	*
	* @param title String to use as the title of this frame
	* @param icon Image to use as the icon of this frame
	* @param managed boolean - True: manage this frame; False: do not manage
	*/
	public UFFrame(String title, Image icon, boolean managed)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		if(null != icon)
			this.setIconImage(icon);
		pInit(managed);
	}

	/**
	* Construct a new, initially invisible UFFrame with the specified
	* title and icon. Icon can be null.
	*
	* If managed is true, the frame will be immediately managed
	* by UFFrameManager. Otherwise, the client must manually make the
	* frame managed at some later time. Calling makeManaged() also manages
	* the frame.
	* @param title String to use as the title of this frame
	* @param icon Image to use as the icon of this frame
	* @param managed boolean - True: manage this frame; False: do not manage
	* @param color Color to be set as background
	*/
	public UFFrame(String title, Image icon, boolean managed, Color color)
	{
		super(title);
		this.setName("UFFrame"); //name the frame
		if(null != icon)
			this.setIconImage(icon);
		pInit(managed);
		this.setBackground(color);
	}

	/**
	* Set this frame to have icon
	*
	* @param icon Image to use as new icon.  Can be null.
	*/
	public void setIconImage(Image icon)
	{
		if(null != icon)
			super.setIconImage(icon);
	}

	/**
	* Make this frame be managed by UFFrameManager. Use if frame was constructed as unmanaged.
	*/
	public void makeManaged()
	{
		// Each trace call returns a time used to log the elapsed milliseconds for the call.
		long startTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
			myComponent, UIFTraceLoader.TYPE_METHOD_ENTRY,
			this.getClass().getName() + "::makeManaged( )");
		UFFrameManager.manageFrame(this);
		long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
			myComponent, UIFTraceLoader.TYPE_METHOD_EXIT,
			this.getClass().getName() + "::makeManaged( )");
		uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
			myComponent, UIFTraceLoader.TYPE_ELAPSED_TIME,
			"for " + this.getClass().getName() + " makeManaged( ) was: " + (endTime - startTime) + " milliseconds");
	}

	/**
	* Make this frame be unmanaged by UFFrameManager. Use if frame was constructed as managed.
	*/
	public void makeUnmanaged()
	{
		long startTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
			myComponent, UIFTraceLoader.TYPE_METHOD_ENTRY,
			this.getClass().getName() + "::makeUnmanaged( )");
		UFFrameManager.unmanageFrame(this);
		long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
			myComponent, UIFTraceLoader.TYPE_METHOD_EXIT,
			this.getClass().getName() + "::makeUnmanaged( )");
		uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
			myComponent, UIFTraceLoader.TYPE_ELAPSED_TIME,
			"for " + this.getClass().getName() + " makeUnmanaged( ) was: " + (endTime - startTime) + " milliseconds");
	}

	/* Private worker method */
	private void pInit(boolean managed)
	{
		// Trace fields must be set before anything else, since makeManaged and dispose use them.
		myComponent = UIFTraceLoader.COMP_UIF;
		uftb = UIFTraceLoader.loadTraceBean();
		// Focus lets the frame move itself to the top of the manager's order.
		addFocusListener(this);
		// label the root pane, layered pane, and content pane
		this.getRootPane().setName("rootPane");
		this.getLayeredPane().setName("layeredPane");
		this.getContentPane().setName("contentPane");
		if(true == managed)
			UFFrameManager.manageFrame(this);
	}

	/**
	* Removes this frame from UFFrameManager and reclaims its resources.
	*/
	public void dispose()
	{
		// Unregisters the listener and the manager entry before releasing the window's resources.
		long startTime = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
			myComponent, UIFTraceLoader.TYPE_DESTRUCTOR,
			this.getClass().getName());
		removeFocusListener(this);
		UFFrameManager.unmanageFrame(this);
		super.dispose();
		long endTime = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
			myComponent, UIFTraceLoader.TYPE_DESTRUCTOR,
			this.getClass().getName());
		uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
			myComponent, UIFTraceLoader.TYPE_ELAPSED_TIME,
			"for destructor " + this.getClass().getName() + " was: " + (endTime - startTime) + " milliseconds");
	}

	public void center()
	{
		// Packing first gives a real size; before that the size can be zero and centring would be
		// off.
		pack(); // get the JVM to communicate the size
		Dimension dialog = getSize();
 		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// E.g. a 1024x768 screen and a 400x300 frame gives location (312, 234).
		setLocation( (screen.width / 2) - (dialog.width / 2), (screen.height / 2) - (dialog.height / 2) );
	}

	//if we set too small a dimension, this could cause troubles
	public void center(final int width, final int height)
	{
		setSize(width,height);
 		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation( (screen.width / 2) - (width / 2), (screen.height / 2) - (height / 2) );
	}

	/**
	* Static method returning the outermost ancestor of a component if it is a window.
	*/
	public static Window getTopLevelParent(final Component source)
	{
		// Returns null when the source is null or the top ancestor is not a Window.
		Component topComp = null;

		if(null != source)
		{
			topComp = source;

			while(null != topComp.getParent())
			{
				topComp = topComp.getParent();
			}

			// Frame is a Window, so the second check alone decides the result.
			if((topComp instanceof Frame) || (topComp instanceof Window))
			{
				return((Window)topComp);
			}
		}
		return(null);
	}

	/**
	* Static method returning the nearest window containing a component,
	* including the component itself.
	*/
	public static Window getParentWindow(final Component source)
	{
		Component comp = null;
		Window parentWindow = null;

		if(null != source)
		{
			comp = source;
			boolean found = false;

			// Starts with the source itself, so a Window argument returns itself.
			while((!found) && null != comp)
			{
				if((comp instanceof Frame) || (comp instanceof Window))
				{
					parentWindow = (Window)comp;
					found = true;
				}

				else
				{
					comp = comp.getParent();
				}
			}
		}
		return(parentWindow);
	}

	/**
	 * The manager is cached here; the other drag calls do nothing unless dragBegin found one.
	 */
	public void dragBegin(final DragInfo info, final Point pt)
	{
		manager =  UFFrameManager.getManager();
		if (manager!=null)
		{
			// The dragged frame is raised before the drag starts in the manager.
			manager.moveToTopIndex(this);
			manager.dragBegin(info,pt);
		}
	}

	public void dragOver (final Point pt)
	{
		if (manager!=null)
		{
			manager.dragOver(pt);
		}
	}

	public void dragEnd()
	{
		if (manager!=null)
		{
			manager.dragEnd();
		}
	}

	public void dragCancel()
	{
		if (manager!=null)
		{
			manager.dragCancel();
		}
	}

	/**
	* Returns the first drop target containing the point if it accepts the drop.
	*/
	public DropTarget locateDropTarget(final DragInfo info, final Point pt)
	{
		final Enumeration elements = dropTargets.elements();

		while(elements.hasMoreElements())
		{
			final DropTarget dropTarget = (DropTarget) elements.nextElement();

			if(dropTarget.contained(pt))
			{
				if(dropTarget.dropAccept(info,pt))
					return(dropTarget);
				return(null);
 			}
		}
		return(null);
	}

	public void registerDropTarget(DropTarget dropTarget)
	{
		// Duplicates are not checked; the same target can be registered twice.
		dropTargets.addElement(dropTarget);
	}

	public void unregisterDropTarget(final DropTarget dropTarget)
	{
		dropTargets.removeElement(dropTarget);
	}

	public void focusGained(final FocusEvent evt)
	{
		final UFFrameManager frameManager = UFFrameManager.getManager();
		if(null != frameManager)
			frameManager.moveToTopIndex(this);
	}

	public void focusLost(final FocusEvent evt)
	{
	}

	/**
	* Set the cursor image to a specified cursor.
	*
	* @param cursor - One of the Cursor type constant values.
	*	<BR>This can be one of the system predefined cursors in the Cursor class.
	*/
	public void setCursor(final Cursor cursor)
	{
		// While ignoring, changes are dropped and not replayed when ignoring stops.
		if(!ignore_cursor_changes)
			super.setCursor(cursor);
	}

	/**
	* Get the current cursor for this component.
	*/
	public Cursor getCursor()
	{
		// While ignoring, callers always see the default cursor, whatever cursor is really set.
		if(ignore_cursor_changes)
			return(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		else
			return(super.getCursor());
	}

	/**
	* Special method to allow ignoring all of the changes to the cursor for this
	* frame and all of its components.
	*
	* @param ignore_changes ignore cursor changes
	*/
	public void ignoreSetCursor(boolean ignore_changes)
	{
		this.ignore_cursor_changes = ignore_changes;
	}

	//
	// Data...
	//
	private int myComponent = 0; //default assignment
	/**
	 * Null until pInit runs; the trace methods depend on it being loaded.
	 */
	private UFTraceBean uftb = null; //default assignment
	private UFFrameManager manager = null;
	private Vector dropTargets = new Vector();

	// data switch...
	private boolean ignore_cursor_changes = false;
}
