package com.syrerio.pcremote.ft.guilibs;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Class: UFTreeListViewObject
//     - UFTreeListView objects extend from here
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public class UFTreeListViewObject extends DefaultMutableTreeNode
{
// - - - - - - - - -
// properties
// - - - - - - - - -

// These are the items (icon and label) that are kept for each tree item

private transient String ivLabel;

/**
 * All view state is transient, so a serialized node comes back with no caption, icons, colours or
 * font, and with source and target both false.
 */
private transient ImageIcon ivIconImage = null;    // small icon for non-expanded item
private transient ImageIcon ivIconImage2 = null;   // large icon for non-expanded item
private transient ImageIcon ivIconImage3 = null;   // small icon for expanded item
private transient ImageIcon ivIconImage4 = null;   // large icon for expanded item

private transient Color ivFgndColor = null;
private transient Color ivBgndColor = null;
private transient Font ivFont = null;

private transient boolean ivTarget = false;
/**
 * Nodes can be dragged by default but accept drops only after setAsTarget(true).
 */
private transient boolean ivSource = true;
private transient boolean ivShowExpand = false;


// - - - - - - - - - - - - - - - - - - - - - - - -
// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Default constructor
// - - - - - - - - - - - - - - - - - - - - - - - -
protected UFTreeListViewObject() {
	super();
	pInit();
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor
//   @param: caption as a String
//   @param: image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTreeListViewObject(String caption, ImageIcon image) {
	// The large image is null until set.
	this(caption, image, null);
}

// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor
//   @param: caption as a String
//   @param: image as an ImageIcon
//   @param: largeImage as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTreeListViewObject(String caption, ImageIcon image, ImageIcon largeImage) {
	super();
	pInit();
	setCaption( caption );
	setImage( image );
	setLargeImage( largeImage );
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor
//   @param: caption as a String
//   @param: image as an ImageIcon
//   @param: largeImage as an ImageIcon
//   @param: expandedImage as an ImageIcon
//   @param: largeExpandedImage as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTreeListViewObject(String caption, ImageIcon image, ImageIcon largeImage, ImageIcon expandedImage, ImageIcon largeExpandedImage) {
	// Runs the three-argument constructor first, so caption and both non-expanded images are set
	// before the expanded ones.
	this(caption, image, largeImage);
	setExpandedImage(expandedImage);
	setLargeExpandedImage(largeExpandedImage);
}


// ----------------------------------------------
// ----------------------------------------------
// property access
// ----------------------------------------------
// ----------------------------------------------

// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the caption
//   @param: caption as a String
// - - - - - - - - - - - - - - - - - - - - - - - -
public void setCaption(String caption) {
	ivLabel = caption;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the caption
//    @return: the caption as a String
// - - - - - - - - - - - - - - - - - - - - - - - -
public String getCaption() {
	return ivLabel;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the image
//   @param: image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public void setImage(ImageIcon image) {
	ivIconImage = image;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the image
//   @return: the image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public ImageIcon getImage() {
	return ivIconImage;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the large image
//   @param: image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public void setLargeImage(ImageIcon image) {
	ivIconImage2 = image;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the large image
//   @return: the image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public ImageIcon getLargeImage() {
	return ivIconImage2;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the expanded image
//   @param: image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public void setExpandedImage(ImageIcon image) {
	ivIconImage3 = image;
	// Any call, even with null, makes the node show the expanded image from then on; no method
	// turns the flag back off.
	ivShowExpand = true;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the expanded image
//   @return: the image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public ImageIcon getExpandedImage() {
	return ivIconImage3;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the large expanded image
//   @param: image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public void setLargeExpandedImage(ImageIcon image) {
	ivIconImage4 = image;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the large expanded image
//   @return: the image as an ImageIcon
// - - - - - - - - - - - - - - - - - - - - - - - -
public ImageIcon getLargeExpandedImage() {
	return ivIconImage4;
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the current caption color
//   @return: the color
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public Color getCaptionForegroundColor() {
	return ivFgndColor;
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the current caption color
//   @param: the color
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void setCaptionForegroundColor( Color pColor ) {
  ivFgndColor = pColor;
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the current background color
//   @return: the color
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public Color getCaptionBackgroundColor() {
	return ivBgndColor;
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the current background color
//   @param: the color
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void setCaptionBackgroundColor( Color pColor ) {
  ivBgndColor = pColor;
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Reset view properties for future changes
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void resetViewProperties() {
	// Icons, caption and drag flags are kept; null here means the view's defaults apply.
	ivBgndColor = null;
	ivFgndColor = null;
	ivFont = null;
}

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Get the current font used by this object's caption
//    @return: the font
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public Font getCaptionFont() {
	return ivFont;
}


// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Set the current font used by this object's caption
//   @param: the font
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public void setCaptionFont(Font pFont) {
	ivFont = pFont;
}

//-------------------------------------------------------------------------
//Description: sets this treeobject to be a target or not determined by 
//   the input boolean.
//   @param: boolean determines if this object is a target or not.
//-------------------------------------------------------------------------
public void setAsTarget (boolean pFlag) {
	ivTarget = pFlag;
}

//-------------------------------------------------------------------------
//Description: determines if this treeobject is a target.
//   @return: if the object is a target.
//-------------------------------------------------------------------------
public boolean isATarget(){
	return ivTarget;
}


//-------------------------------------------------------------------------
//Description: determines if this item shows ivIconImage or ivIconImage3.
//   @return: showExpand 
//			True - does show ivIconImage3
//			False - shows ivIconImage
//-------------------------------------------------------------------------
public boolean useExpandImage(){
	// Stays false until setExpandedImage is called.
	return ivShowExpand;
}

	
//-------------------------------------------------------------------------
//Description: sets this treeobject to be a source or not determined by 
//   the input boolean.
//   @param: boolean determines if this object is a source or not.
//-------------------------------------------------------------------------
public void setAsSource (boolean pFlag) {
	ivSource = pFlag;
}

//-------------------------------------------------------------------------
//Description: determines if this treeobject is a Source.
//   @return: if the object is a Source.
//-------------------------------------------------------------------------
public boolean isASource(){
	return ivSource;
}


// ----------------------------------------------
// ----------------------------------------------
// Private utility methods
// ----------------------------------------------
// ----------------------------------------------

// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Private initialization 
// - - - - - - - - - - - - - - - - - - - - - - - -
private void pInit() {

}


}
