/*
 * Displays a file-system tree whose nodes are FSTObject entries, drawing each with a drive, folder
 * or file icon and highlighting nodes marked as drop targets. The view installs FSTCellRenderer,
 * which reads each node's caption colours and font and falls back to the tree's own. The renderer
 * reads the dragStarted flag, which is set from outside, at paint time, so target highlighting is
 * suppressed while the flag is true.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.guilibs.UFImageLoader;
import com.syrerio.pcremote.ft.guilibs.UFTreeListView;
import com.syrerio.pcremote.ft.guilibs.UFTreeListViewObject;
import com.syrerio.pcremote.ft.target.FSTObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.TreeCellRenderer;

public class FtFileSystemTree extends UFTreeListView {


    /**
     * These icons are shared by all renderers, and each FSTCellRenderer constructor reloads all
     * four into these fields.
     */
    private static ImageIcon driveImage;
    private static ImageIcon folderImage;
    private static ImageIcon openFolderImage;
    private static ImageIcon fileImage;

    /**
     * FSTCellRenderer.paint reads this field directly; while it is true, targeted nodes are
     * painted like ordinary ones.
     */
    private boolean dragStarted;
    
    public FtFileSystemTree( ) {
	super();
        dragStarted = false;
	// Leaf status then follows each node's allowsChildren flag instead of its child count.
	this.getModel().setAsksAllowsChildren(true);
        this.setTreeCellRenderer(new FSTCellRenderer(this));
	this.setAsSorted(1);
    }

    public void setDragStarted(boolean value) {
	dragStarted = value;
    }

    /**
     * One JLabel is reused for every cell: getTreeCellRendererComponent records each cell's state
     * in fields, and paint draws from them.
     */
    static class FSTCellRenderer extends JLabel
    implements TreeCellRenderer
    {
        protected boolean	focus;
        protected boolean	selected;
        protected boolean	targeted;
        protected final Color   unSelectedBgndColor;
        protected final Color   selectedBgndColor;
        protected final Color   unSelectedFgndColor;
        protected final Color   selectedFgndColor;
        protected Color textColor;	// Fg color for unselected cells
        protected Color textBkgnd;	// Bk color for unselected cells
        protected Color selTextColor;	// Fg color for selected cells
        protected Color selTextBkgnd;	// Bk color for selected cells
        protected Font textFont;
	private final FtFileSystemTree  fileSystemTree;

        public FSTCellRenderer(FtFileSystemTree atree)
        {
            super();
            fileSystemTree = atree;
	    unSelectedBgndColor =  Color.white;
	    selectedBgndColor 	=  SystemColor.textHighlight;
	    unSelectedFgndColor =  SystemColor.textText;
	    selectedFgndColor 	=  SystemColor.textHighlightText;
	    textColor = unSelectedFgndColor;
	    textBkgnd = unSelectedBgndColor;
	    selTextColor = selectedFgndColor;
	    selTextBkgnd = selectedBgndColor;
	    textFont = null;
	    setHorizontalTextPosition(JLabel.RIGHT);
            driveImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/drive.gif"));
            folderImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/fldrc16.gif"));
            openFolderImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/fldro16.gif"));
            fileImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/file16.gif"));
       }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // A value that is not an FSTObject gets the label back unchanged, so it shows whatever
            // the previous cell set.
            if ( value instanceof FSTObject )
            {
                ((UFTreeListViewObject)(value)).setAsSource( true );
                // Each colour falls back in order: the node's caption colour, then the tree's,
                // then the fixed default; the font falls back only as far as the tree's font.
                if ((textColor = ((UFTreeListViewObject)(value)).getCaptionForegroundColor()) == null )
                    if ((textColor = tree.getForeground()) == null )
                        textColor = unSelectedFgndColor;
                if ((textBkgnd = ((UFTreeListViewObject)(value)).getCaptionBackgroundColor()) == null )
                    if ((textBkgnd = tree.getBackground()) == null )
                        textBkgnd = unSelectedBgndColor;
                if ((textFont = ((UFTreeListViewObject)(value)).getCaptionFont()) == null )
                    textFont = tree.getFont();

                focus = hasFocus;
                selected = isSelected;
                // Files are never highlighted as drop targets; only non-file types consult
                // isATarget.
                if ( ((FSTObject)value).getType() != FSTObject.FILE )
                    targeted = ((UFTreeListViewObject)(value)).isATarget();
                else
                    targeted = false;

                // Types other than FILE, DIRECTORY and DRIVE keep whatever icon the previous cell left.
                if ( ((FSTObject)value).getType() == FSTObject.FILE )
                    this.setIcon( fileImage );
                else if ( ((FSTObject)value).getType() == FSTObject.DIRECTORY ) 
                    if ( expanded )
                        this.setIcon( openFolderImage );
                    else
                        this.setIcon( folderImage );
                else if ( ((FSTObject)value).getType() == FSTObject.DRIVE )
                    this.setIcon( driveImage );
                this.setText(FSTObject.toDisplay(((FSTObject)value).getName()));
		// The height is forced to 20 pixels whatever font is in use.
		this.setSize( this.getSize().width, 20 );
            }
            return this;
        }

        public void paint(Graphics g) {
	    Icon icon = this.getIcon();
	    Rectangle r;
	    if (selected) {
		this.setForeground(selTextColor);
		g.setColor(selTextBkgnd);
	    } else {
		this.setForeground(textColor);
		g.setColor(textBkgnd);
	    }
	    // With no icon or no text, the whole cell is filled with the background colour.
	    if (icon == null || this.getText() == null) {
		g.fillRect(0, 0, getWidth()-1, getHeight()-1);
	    }
	    else {
		// The highlight starts after the icon and the gap: a 16-pixel icon with a 4-pixel gap
		// gives textOrigin 20 and a rectangle of width getWidth()-21.
		int textOrigin = icon.getIconWidth()+getIconTextGap();
		r = new Rectangle(textOrigin, 0, getWidth()-1-textOrigin, getHeight()-1);
            	if ( targeted && !fileSystemTree.dragStarted )
		{
	    		// A dark background, with all three components below 80, is brightened twice; any
	    		// other background is darkened once, so the raised target cell differs from its
	    		// neighbours.
	    		if ( g.getColor().getRed() < 80 && g.getColor().getGreen() < 80 && g.getColor().getBlue() < 80 ) 
                		g.setColor( g.getColor().brighter().brighter() );
	    		else
                		g.setColor( g.getColor().darker() );
                	g.fill3DRect(r.x, r.y, r.width, r.height, true );
		}
            	else
                	g.fillRect(r.x, r.y, r.width, r.height);
	    	// The focus outline is a yellow dashed rectangle over the same text area.
	    	if (focus) {
		    g.setColor(Color.yellow);
		    BasicGraphicsUtils.drawDashedRect(g, r.x, r.y, r.width, r.height);
		}
	    }
	    // Painting the label last draws the icon and text on top of the background just filled.
	    super.paint(g);
	}
    }

}
