package com.syrerio.pcremote.ft.guilibs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

/** This implements the default feedback window for the drag operation. The window shows a single image.

*/
//==============================================================================
public class DragWindow extends Window
{
//------------------------------------------------------------------------------
// Constants
//------------------------------------------------------------------------------
	private static final String COPYRIGHT =
				"Licensed Materials-Property of Northwind, 5697-B83, (C)Copyright Northwind 1997, (C)Copyright Lakeside Labs, a Northwind company 1997, All rights reserved," +
				" US Government Users Restricted Rights:  Use, duplication, or disclosure restricted by GSA ADP Schedule Contract with Northwind";

//------------------------------------------------------------------------------
// Data Members
//------------------------------------------------------------------------------
	private Image img = null;

//------------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------------
	/** Creates a default DragWindow.
	*/
	public DragWindow(Frame parent)
	{
		// A Window needs an owning Frame; the parent is passed on unchanged.
		super(parent);

	}

	/** Sets the image to be displayed in this window and sizes the window to it.
	*/
	public void setImage(Image image)
	{
		img = image;
		// The image must already be loaded; if it is not, getWidth and getHeight return -1 and the
		// window is not given a usable size.
		this.setSize(img.getWidth(this), img.getHeight(this));
		this.setBackground(Color.white);
	}

	// Paint directly without clearing the background first
	public void update(Graphics g)
	{
		// Skipping the usual clear before painting avoids a flash each time the feedback window is
		// redrawn while it moves.
		this.paint(g);
	}

	/** Paints this window.
		@param g		Graphics context to paint onto.
	*/
	public void paint(Graphics g)
	{
		if (img != null)
			g.drawImage(img, 0, 0, this);
	}

} // EOF: DragWindow.java
