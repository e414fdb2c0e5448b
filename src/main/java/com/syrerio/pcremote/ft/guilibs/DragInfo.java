package com.syrerio.pcremote.ft.guilibs;

import java.awt.Component;
import java.awt.Point;

import javax.swing.ImageIcon;

/** This class describes the information that drop targets can access about a drag operation.
	Drop targets access the drag information, then turn around and inform the drag source about the operation.

*/
//==============================================================================
public class DragInfo
{

//------------------------------------------------------------------------------
// Constants
//------------------------------------------------------------------------------
	/** Describes the data that the drag source is carrying as a 'filter definition object.' */
	public static final long DDF_TWG_FILTER = 0x1011L;

	/** Describes the data that the drag source is carrying as a 'monitor definition object.' */
	public static final long DDF_TWG_MONITOR = 0x1013L;

	/** Describes the data that the drag source is carrying a 'managed object.' */
	public static final long DDF_TWG_MANAGED_OBJ = 0x1018L;

	/** Describes the data that the drag source is carring a 'task library.' */
	public static final long DDF_TWG_TASK = 0x1025L;

//------------------------------------------------------------------------------
// Data Members
//------------------------------------------------------------------------------

	/** A reference to the drag source for the drag operation. */
	public DragSource dragSource = null;

	/** A reference to the component over which the cursor traveled during drag. */
	public Component cursorComp = null;

	/** A reference to an image for the drag 'feedback window.' */
	public ImageIcon dragImage = null;

	/** An offset to the hot spot for the feedback window. */
	public Point imageOffset = new Point(0, 0);

	/** A value identifying the type of data the drag source s carrying. */
	public long dataFormatID = 0;

	/** The object carried by the drag source. */
	public Object dataObject = null;

//------------------------------------------------------------------------------
// Constructors
//------------------------------------------------------------------------------
	/** Creates and initializes the {@link DragInfo} for a specified drag source.
		@param source Used to initialize {@link #dragSource}.
	*/
	public DragInfo(DragSource source)
	{
		// The source is stored as given; all other fields keep their defaults until the drag
		// manager fills them in.
		dragSource = source;
	}

} // EOF: DragInfo.java
