package com.syrerio.pcremote.ft.guilibs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class AnimationPanel extends JPanel
	implements Runnable
{
	/**
		Default time, in milliseconds, to wait between frames.
	*/
	protected int defaultDelay = 300;

	/**
		Table of delays between frames.
	*/
	protected Hashtable delays = null;

	/**
		Number of animation loops.
	*/
	protected int numLoops = 1;

	/**
		Whether to repeat the animation forever.
	*/
	protected boolean forever = true;

	/**
		Vector of images to be displayed with this panel during
		animation.
	*/
	protected Vector images = new Vector();

	/**
		Image shown while no animation thread is running.
	*/
	protected Image backgroundImage;

	/**
		Current image being displayed.
	*/
	protected transient Image currentImage = null;

	/**
		Thread responsible for animating the panel.
	*/
	protected transient Thread displayThread;

	/**
		The width of the largest image.
	*/
	protected int maxWidth;

	/**
		The height of the largest image.
	*/
	protected int maxHeight;


	/**
		Full background clear frame each refresh
	*/
	protected boolean clearFrame = false;


	/**
		Preview mode for Visual Builder
	*/
	protected boolean previewMode = false;

	/**
		Boolean animationRunning turns True when the startAnimation()
		method is invoked and False when stopAnimation() is 
		invoked.
	*/
	protected boolean animationRunning = false;


	/**
		Creates a default AnimationPanel.
	*/
	public AnimationPanel()
	{
		// Passing false turns off Swing double buffering for this panel.
		super(false);

		maxWidth = 0;
		maxHeight = 0;
	}

	/**
	 * Stops a still-running animation thread when the panel is collected, so a thread holding this
	 * panel does not keep going.
	 */
	protected void finalize()
	{
		if (displayThread != null)
		{
			displayThread.stop();
			displayThread = null;
		}
		animationRunning = false;
	}

	/**
		Sets the default time, in milliseconds, to wait between
		frames of this animation.

		@param delay	The default time, in milliseconds.
	*/
	public void setDefaultDelay(int delay)
	{
		if (defaultDelay != delay)
			defaultDelay = delay;
	}

	/**
		Returns the default time, in milliseconds, to wait between
		frames of this animation.

		@return The default time, in milliseconds.
	*/
	public int getDefaultDelay()
	{
		return defaultDelay;
	}

	/**
		Sets the time, in milliseconds, to wait between the given
		frame and the next one in the animation.

		@param frame	The frame number, where zero is the first frame.
		@param delay	The time, in milliseconds, to wait.
	*/
	public void setFrameDelay(int frame, int delay)
	{
		if (delays == null)
			delays = new Hashtable();

		// Delays are keyed by frame number; a later call for the same frame replaces the earlier
		// delay.
		delays.put(new Integer(frame), new Integer(delay));
	}


	/**
		Returns the time, in milliseconds, to wait between the given
		frame of this animation and the next one.

		@param frame	The frame number, where zero is the first frame.
		@return The time, in milliseconds.
	*/
	public int getFrameDelay(int frame)
	{
		if (delays != null)
		{
			Integer delay = (Integer) delays.get(new Integer(frame));

			if (delay != null)
				return delay.intValue();
		}

		// Frames with no entry of their own, and all frames after resetFrameDelaysToDefault, use
		// defaultDelay.
		return defaultDelay;
	}


	/**
		Resets all frame delays to the default delay.
	*/
	public void resetFrameDelaysToDefault()
	{
		delays = null;
	}


	/**
		Sets the number of times to loop through this animation's
		list of frames.

		@param loops	The number of animation loops.
	*/
	public void setNumLoops(int loops)
	{
		if (numLoops != loops)
			numLoops = loops;
	}

	/**
		Returns the number of times to loop through this animation's
		list of frames.

		@return The number of animation loops.
	*/
	public int getNumLoops()
	{
		return numLoops;
	}

	/**
		Sets whether this animation is only shown once, or forever.

		@param repeatForever	Whether to repeat forever.
	*/
	public void setRepeatMode(boolean repeatForever)
	{
		if (forever != repeatForever)
			forever = repeatForever;
	}


	/**
		Returns whether this animation is set to display forever.

		@return Whether to repeat forever.
	*/
	public boolean isRepeatMode()
	{
		return forever;
	}


	/**
		Sets the image shown while the animation is not running.

		@param image	The background image.
	*/
	public void setBackgroundImage(Image image) 
	{
		backgroundImage = image;
		// Blocks until the image is loaded and widens maxWidth and maxHeight if it is larger.
		if (backgroundImage != null)
			imageLoadWait(backgroundImage);
	}

	/**
		Returns the image shown while the animation is not running.

		@return The background image.
	*/
	public Image getBackgroundImage()
	{
		return backgroundImage;
	}

	/**
		Sets the list of images to be displayed with this panel
		during animation.

		@param newImages	The new vector of images.
	*/
	public synchronized void setImageList(Vector newImages)
	{
		// The list is kept by reference, not copied; each image is loaded in turn so the size of
		// the largest image is known before the repaint.
		images = newImages;

		// Determine the size of the largest image.
		for(int i=0; i<images.size(); i++)
			imageLoadWait((Image) images.elementAt(i));

		repaint();
	}

	/**
		Specifies that the entire window be blinked to the
		background color before an image is drawn. This is
		useful if the number of frames are large.

		@param fullFrame		True or False
	*/
	public void setClearFrame(boolean fullFrame)
	{
		if (clearFrame != fullFrame)
			clearFrame = fullFrame;
	}

	/**
		Returns whether the entire frame is cleared before the
		next image is drawn.

		@return	Whether to do a full frame blink for the image.
	*/
	public boolean isClearFrame()
	{
		return clearFrame;
	}



	/**
		Set the PreviewMode property. This causes the VisualBuilder to
		begin/stop animation as set through this property.

		@param mode	The new value of previewMode.
	*/
	public void setPreviewMode(boolean mode)
	{
		// Only acts at design time and only when the mode really changes; at run time the call is
		// ignored.
		if (previewMode == mode || !Beans.isDesignTime())
			return;
			previewMode = mode;
			if (previewMode && images.size() > 0)
				startAnimation();
			else
				stopAnimation();
	}

	/**
		Returns the PreviewMode property. This is only applicable
		in design time.

		@return The value of previewMode.
	*/
	public boolean isPreviewMode()
	{
		return previewMode;
	}



	/**
		Begin the animation process if not alread started

	*/
	public void startAnimation()
	{

		if (displayThread == null)
		{
			displayThread = new Thread(this);
			displayThread.start();
		}
		else if (!animationRunning)
		{
			// A thread that exists while animationRunning is false is joined before a new one is
			// started, so two loops never run at once.
			try { displayThread.join(); } catch (InterruptedException e) { }
			displayThread = new Thread(this);
			displayThread.start();
		}

		animationRunning = true;
	}


	/**
		end the animation process if not alread stopped
		You can mimic a short pause with setting frameDelay value

	*/
	public void stopAnimation()
	{
		if (displayThread != null)
		{
			// Thread.stop ends the loop wherever it is; displayThread is cleared so paint falls
			// back to the background image.
			displayThread.stop();
			displayThread = null;
		}
		animationRunning = false;
		repaint();
	}

	/**
		Main loop run in a separate thread.  This method should not
		be called directly.
	*/
	public synchronized void run()
	{
		// With forever set the loop never ends, and numLoops is then ignored.
		for (int i = 0; i < numLoops || forever; i++)
			if (images.size() != 0)
				for (int j = -1; j < images.size( ) - 1; j++)
				{
					// wait releases the monitor, which lets paint, also synchronized, run between
					// frames.
					try { wait(getFrameDelay(j)); } catch (InterruptedException e) { }
					currentImage = (Image) images.elementAt(j + 1);
					repaint();
				}
			else
				try { wait(defaultDelay); } catch (InterruptedException e) { }
		// a finished run lets startAnimation start another
		animationRunning = false;
	}


	/**
		Paints the currently displayed image onto the screen.
		This method should not be called directly.

		@param g		The graphics object to paint onto.
	*/

	public synchronized void paint(Graphics g)
	{
		Insets insets = this.getInsets();
		// Centres the tallest image vertically; for a height of 50 and maxHeight 30 the offset is
		// 10. Insets are applied only horizontally.
		int yOffset = (int)(this.getSize().height - maxHeight)/2;

		if (displayThread == null)
		{
			super.paint(g);
			if (backgroundImage != null)
				g.drawImage(backgroundImage, insets.left, yOffset, this);
		}
		else if (currentImage != null)
		{
			if (clearFrame)
				super.paint(g);

			g.drawImage(currentImage, insets.left, yOffset, this);
		}

	}

	/**
		Returns the preferred size of this panel, which is the
		size of the largest image, plus the insets.
	*/
	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();

		// With no images the panel asks for a 10 by 10 area plus insets.
		if (images == null || images.size() == 0)
			return new Dimension(10+insets.left+insets.right,
						10+insets.top+insets.bottom);

		return new Dimension(maxWidth+insets.left+insets.right,
					maxHeight+insets.top+insets.bottom);
	}

	/**
		Returns the minimum size of this panel, which is the
		size of the largest image, plus the insets.
	*/
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}


	/**
		Returns the maximum size of this panel, with its width
		limited to the preferred width.
	*/
	public Dimension getMaximumSize()
	{
		Dimension d = super.getMaximumSize();

		// Only the width is limited to the preferred width; the height keeps the superclass
		// maximum.
		d.width = getPreferredSize().width;

		return d;
	}

	
	void imageLoadWait(Image eachImage)
	{
		int iWidth, iHeight;

		// Interruption is ignored; width and height are then read even if loading did not finish,
		// and unknown sizes come back as -1 so they never raise the maximum.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(eachImage, 0);  // Add this image to tracker 0.
		try { tracker.waitForAll(); }	// MUST wait for image to fully load.
		catch (InterruptedException e) { }

		if ((iWidth=eachImage.getWidth(this)) > maxWidth)
			maxWidth = iWidth;

		if ((iHeight=eachImage.getHeight(this)) > maxHeight)
			maxHeight = iHeight;
	}

}
