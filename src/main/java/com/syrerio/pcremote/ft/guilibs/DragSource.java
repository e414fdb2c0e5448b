package com.syrerio.pcremote.ft.guilibs;

import java.awt.Point;

/**
 * This interface must be implemented by any component from which the user can drag. It is used to inform the drag source
 * of operations that affect the start, movement and completion of a drag/drop. Implementing this interface is not 
 * sufficient to enable a component as the origin for a drag/drop, you must also cause its {@link DragDropManager#startDrag} 
 * method to be invoked, for example, on a mouse down or shift mouse down.
 */
public interface DragSource
{
//------------------------------------------------------------------------------
// Methods
//------------------------------------------------------------------------------
	/**
	 * Tells the drag source that a drag operation begins.
	 *
	 * @param info is updated by the drag manager and then sent to the drop targets to inform them about the drag.
	 * @param offset is used to compute the location of the top-left corner of the feedback window. When {@link DragInfo#dragImage} is
	 * displayed, its top-left corner will be coincident with the point computed by adding {@link DragInfo#imageOffset} and offset.
	 */
	public void dragBegin(DragInfo info, Point offset);
	
	
	/**
	 * Tells the drag source about the movement of the cursor during a drag/drop.
	 *
	 * @param point defines the new location of the cursor in the coordinate system of the implementing component.
	 */
	public void dragOver(Point point);


	/**
	 * Tells the drag source that the drop target has completed the drop operation successfully. This
	 * allows the drag source to complete processing of the drop; an example could be the deletion
	 * of the source object after a move operation.
	 */
	public void dragEnd();
	
	
	/**
	 * Tells the drag source that the drop operation ended unsuccessfully (e.g. user pressed escape) or the drop target failed to process
	 * the drop.
	 */
	public void dragCancel();

} // EOF: DragSource.java
