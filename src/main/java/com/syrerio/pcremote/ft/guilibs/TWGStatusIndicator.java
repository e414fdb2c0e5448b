/*
 * Configures an AnimationPanel as a status indicator. The constructor gives it a white background,
 * a lowered bevel border, a default delay, eight GIF frames loaded through UFImageLoader, a longer
 * delay for the first frame, and that first frame's image as the background.
 */
package com.syrerio.pcremote.ft.guilibs;

import java.awt.Color;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * The TWGStatusIndicator class provides an animated graphical indicator of the
 * status of an application or utility.
 */
public class TWGStatusIndicator extends AnimationPanel
{

	public TWGStatusIndicator()
	{
		setDefaultDelay(100);
		setBackground(Color.white);
		setClearFrame(true);

		setBorder(new BevelBorder(BevelBorder.LOWERED));
		setClearFrame(true);

		// animation frames
		Vector images = new Vector();
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm01.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm02.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm03.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm04.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm05.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm06.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm07.gif"));
		images.addElement(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm08.gif"));
		// Frames keep the order they were added in, so index 0 is tivanm01.
		setImageList(images);
		// Frame index 0 gets a delay of 700 instead of the default of 100 set above.
		setFrameDelay(0, 700);
		// Uses the same image as frame 0.
		setBackgroundImage(UFImageLoader.getImage(
			"/com/syrerio/pcremote/ft/images/tivanm01.gif"));
	}

} /* End of TWGStatusIndicator class */
