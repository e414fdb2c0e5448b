package com.syrerio.pcremote.ft.guilibs;

import java.awt.Point;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Class: UFTreeListViewEvent
//     - An event object for UFTreeListViews
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public class UFTreeListViewEvent extends UFEvent
{
// - - - - - - - - -
// constants
// - - - - - - - - -

public final static int	TLVE_SELECT_ITEM		=  1;	// selection change
public final static int	TLVE_POPUP_ITEM			=  2;	// popup request
public final static int	TLVE_OPEN_ITEM			=  3;	// open tree node
public final static int	TLVE_DELETE_ITEM		=  4;	// delete request
public final static int	TLVE_ITEM_COLLAPSED		=  5;	// tree node collapsed
public final static int	TLVE_ITEM_EXPANDED		=  6;	// tree node expanded
public final static int	TLVE_DRAG_STARTED		=  7;	// drag start
public final static int	TLVE_DROP_OCCURRED		=  8;	// drop on a tree node
/**
 * No init method sets this id in this class; a caller has to pass it to setInfo itself.
 */
public final static int	TLVE_ALLOW_DROP			=  9;	// query whether a drop is allowed
/**
 * Values 1 to 10 are the event ids passed to setInfo; listeners match on them, so existing values
 * must not change.
 */
public final static int	TLVE_NO_ITEMS_SELECTED  = 10;	// all nodes now deselected when this event hits

// - - - - - - - - -
// properties
// - - - - - - - - -

private Point ivMousePos = new Point(0,0);				// trigger position
/**
 * Kept apart from the trigger point because it is measured from the viewport's left and top, not
 * the component.
 */
private Point ivMouseViewportPos = new Point(0,0);		// location within viewport w/r/t left and top
/**
 * Holds the modifier bits of the input event; stays 0 unless a caller sets it.
 */
private int	  treeEventModifiers = 0;					// modifier flags of the triggering input event

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public UFTreeListViewEvent(Object ivSource) {
	super(ivSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node selected event
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initSelectItem( Object fSource ) {
	// Each init method reuses the event: the id, text and object from setInfo replace any earlier
	// values, while points and modifiers are kept.
	setInfo(TLVE_SELECT_ITEM, "Tree node selected", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node popup request event
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initPopupItem( Object fSource ) {
	setInfo(TLVE_POPUP_ITEM, "Node popup request", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node open request event
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initOpenItem( Object fSource ) {
	setInfo(TLVE_OPEN_ITEM, "Node open request", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node delete request event
//   @param: fSource
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initDeleteItem( Object fSource ) {
	setInfo(TLVE_DELETE_ITEM, "Node delete request", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node dragged event
//   @param: fSource
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initDragStarted( Object fSource ) {
	setInfo(TLVE_DRAG_STARTED, "Tree node dragged", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a drop occurred event
//   @param: fSource
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initDropOccurred( Object fSource ) {
	setInfo(TLVE_DROP_OCCURRED, "Dropped on tree node", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node collapsed event
//   @param: fSource
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initItemCollapsed( Object fSource ) {
	setInfo(TLVE_ITEM_COLLAPSED, "Tree node collapsed", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as a node expanded event
//   @param: fSource
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initItemExpanded( Object fSource ) {
	setInfo(TLVE_ITEM_EXPANDED, "Tree node expanded", fSource);
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Initialize as an all nodes deselected event
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void initNoSelectionItem( Object fSource ) {
	setInfo(TLVE_NO_ITEMS_SELECTED, "All nodes deselected", fSource);
}	


//-------------------------------------------------------------------------
//Description: This is an access method to set the Point.
//   @param: The Point var that corresponds with x, y coordinates.
//-------------------------------------------------------------------------
public void setPoint(Point pMousePos) {
	// Stores the caller's Point itself, so later changes to it show through this event.
	ivMousePos = pMousePos;
}

//-------------------------------------------------------------------------
//Description: This is an access method to get the Point.
//   @return: The Point var that corresponds with x, y coordinates.
//-------------------------------------------------------------------------
public Point getPoint(){
	return this.ivMousePos;
}

//-------------------------------------------------------------------------
//Description: This is an access method to set the ViewportPoint.
//   @param: The Point var that corresponds with x, y coordinates.
//-------------------------------------------------------------------------
public void setViewportPoint(Point pMousePos) {
	ivMouseViewportPos = pMousePos;
}

//-------------------------------------------------------------------------
//Description: This is an access method to get the ViewportPoint.
//   @return: The Point var that corresponds with x, y coordinates.
//-------------------------------------------------------------------------
public Point getViewportPoint(){
	return this.ivMouseViewportPos;
}

//-------------------------------------------------------------------------
//Description: This is an access method to set the treeEventModifiers.
//   @param: integer containing mouse qualifiers
//-------------------------------------------------------------------------
public void setTreeEventModifiers( int eventModifiers ) {
	treeEventModifiers = eventModifiers;
}

//-------------------------------------------------------------------------
//Description: This is an access method to get the treeEventModifiers.
//   @return: integer containing mouse qualifiers
//-------------------------------------------------------------------------
public int getTreeEventModifiers(){
	return this.treeEventModifiers;
}

//-------------------------------------------------------------------------
//Description: This method forwards the event to a listener.
//   @param l  - object to get the event
//-------------------------------------------------------------------------
public void deliver (UFEventListener l) {
	((UFTreeListViewListener)l).ufTreeListViewEvent(this);
}

} // end of class UFTreeListViewEvent
