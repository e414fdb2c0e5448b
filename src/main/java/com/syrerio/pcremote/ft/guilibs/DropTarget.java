package com.syrerio.pcremote.ft.guilibs;

import java.awt.Point;

/** instances of this interface to receive and handle drag/drop operations. The operation
	consists primarily (in order of occurence) of the following methods: {@link #dropAccept},
	{@link #dropEnter}, {@link #dropOver}, {@link #drop}, then {@link #dropLeave} (which is also
	invoked for a cancelled drop operation), followed by {@link #dropCancel}.

*/
//==============================================================================
public interface DropTarget
{
//------------------------------------------------------------------------------
// Methods
//------------------------------------------------------------------------------
	/** Handles the drop operation.
		@param info Contains information about the drop operation.
		@param undoData A point for the drop operation.
	*/
	public void drop(DragInfo info, Point undoData);

	/** Handles the operation of the mouse cursor just entering this components bounds
		during a drop operation.
		@param info Contains information about the drop operation.
		@param undoData A point for the drop operation.
	*/
	public void dropEnter(DragInfo info, Point undoData);

	/** Handles the operation of the mouse cursor just exiting this components bounds
		during a drop operation.
		@param info Contains information about the drop operation.
		@param undoData A point for the drop operation.
	*/
	public void dropLeave(DragInfo info, Point undoData);

	/** This method is called to perform any cleanup when a drop operation is canceled.
		@param info Contains information about the drop operation.
		@param undoData A point for the drop operation.
	*/
	public void dropCancel(DragInfo info, Point undoData);

	/** This method is called as the mouse moves over the drop target during a drag/drop operation.
		@param info Contains information about the drop operation.
		@param undoData A point for the drop operation.
	*/
	public void dropOver(DragInfo info, Point undoData);

	/** This method is called to determine whether this drop target is willing to accept the drop.
		@param info Contains information about the drop operation.
		@param undoData A point for the drop operation.
	 */
	public boolean dropAccept(DragInfo info, Point undoData);

	/** Determines whether the given point lies within this drop target.
		@param p A point in the coodinate system of the the dropTarget's parent GUI component.
	 */
	boolean contained(Point p);

	/** This method converts the given point from the coordinate system of the the dropTarget's
		parent GUI component to this drop targets coordinate system.
	 */
	Point getRelativePosition(Point p);

} // EOF: DropTarget.java
