/*
 * Draws one cell of a TWGIconView. getIconViewCellRendererComponent copies the caption, icon, text
 * placement, colors, font and the selected and targeted flags from a UFTreeListViewObject into
 * this label, then returns the label itself. paint fills a background behind the caption before
 * JLabel draws the icon and text. Values of any other type change nothing, so the label keeps what
 * the previous call set.
 */
package com.syrerio.pcremote.ft.guilibs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class IconViewCellRenderer extends JLabel
{
	protected boolean		selected = false;
	protected boolean		targeted = false;
		
	static protected final Color unSelectedBgndColor = Color.white;
	static protected final Color selectedBgndColor = SystemColor.textHighlight;
	static protected final Color unSelectedFgndColor = SystemColor.textText;
	static protected final Color selectedFgndColor = SystemColor.textHighlightText;

	/**
	 * Only textColor and textBkgnd are recomputed for each value; the selection pair keeps the
	 * system highlight colors unless a subclass changes them.
	 */
	protected Color textColor = unSelectedFgndColor;
	protected Color textBkgnd = unSelectedBgndColor;
	protected Color selTextColor = selectedFgndColor;
	protected Color selTextBkgnd = selectedBgndColor;

	protected Font textFont = null;
	
	/////////////
	//	Methods
	/////////////

	public IconViewCellRenderer() 
	{
		super();
	}

	public Component getIconViewCellRendererComponent(TWGIconView	iconView,
														Object		value,
														boolean		isSelected,
														int			row)
	{
				
		if (value instanceof UFTreeListViewObject) {
			setText(((UFTreeListViewObject)value).getCaption());
			if(iconView.areLargeIconsSet())
			{
				// Both image getters are cast to Icon, so a non-Icon image throws
				// ClassCastException.
				setIcon((Icon)(((UFTreeListViewObject)value).getLargeImage()));
			}
			else
			{
				setIcon((Icon)(((UFTreeListViewObject)value).getImage()));
			}
			
			// In list view the caption sits to the right of the icon in a left-aligned row;
			// otherwise it sits under the icon, centered.
			if(iconView.isListViewSet())
			{
				setVerticalTextPosition(SwingConstants.CENTER);
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setHorizontalAlignment(SwingConstants.LEFT);
			}	
			else
			{
				setVerticalTextPosition(SwingConstants.BOTTOM);
				setHorizontalTextPosition(SwingConstants.CENTER);
				setHorizontalAlignment(SwingConstants.CENTER);
			}

			//
			// Get the icon text drawing colors
			//
			
			textColor = ((UFTreeListViewObject)value).getCaptionForegroundColor();
			// The fallback runs from the object's caption color to the view's foreground to the
			// system text color. For example, a null caption color with a blue view foreground
			// gives blue.
			if (textColor == null &&
				(textColor = iconView.getForeground()) == null)
			{
				textColor = unSelectedFgndColor;
			}
			// The background uses the same three-step fallback: the object's color, then the
			// view's background, then white.
			if ((textBkgnd = ((UFTreeListViewObject)value).getCaptionBackgroundColor()) == null &&
			   (textBkgnd = iconView.getBackground()) == null)
			{
				textBkgnd = unSelectedBgndColor;
			}
			
			textFont = ((UFTreeListViewObject)value).getCaptionFont();
			if (textFont == null) textFont = iconView.getFont();
			setFont(textFont);
			selected = isSelected;
			targeted = ((UFTreeListViewObject)value).isATarget();
		}
		
		return this;
	}

	public void paint(Graphics g)
	{
		Icon icon = getIcon();
		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		Rectangle viewR = new Rectangle(getSize());

		// The foreground is set here, not in the getter, so the text super.paint draws matches the
		// current selection state.
		if (selected)
		{
			setForeground(selTextColor);
			g.setColor(selTextBkgnd);
		}
		else
		{
			setForeground(textColor);
			g.setColor(textBkgnd);
		}

		if (icon != null && getText() != null)
		{
			FontMetrics fm = g.getFontMetrics();

			// Computes textR, the caption's bounds, so the fill covers only the text and not the
			// icon.
			SwingUtilities.layoutCompoundLabel(fm, getText(), getIcon(),
										getVerticalAlignment(), getHorizontalAlignment(),
										getVerticalTextPosition(), getHorizontalTextPosition(),
										viewR, iconR, textR, getIconTextGap());
			// Targeted items get a darker raised 3D box instead of a flat fill.
			if (targeted) {
				g.setColor(g.getColor().darker());
				g.fill3DRect(textR.x, textR.y, textR.width, textR.height, true);
			}
			else {
				g.fillRect(textR.x, textR.y, textR.width, textR.height);
			}
		}
		else
		{
			// Without both an icon and text, just paint a solid box
			// in the right selection color
			g.fillRect(0, 0, getWidth()-1, getHeight()-1);
		}
		// Called last, so the icon and text are drawn over the fill.
		super.paint(g);

	}
}
