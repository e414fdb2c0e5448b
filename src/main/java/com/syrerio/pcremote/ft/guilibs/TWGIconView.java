package com.syrerio.pcremote.ft.guilibs;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Lays out the non-root nodes of a tree model as a grid of cells in preorder, read row by row;
 * cell index i sits at row i / columns, column i % columns.
 */
public class TWGIconView extends JPanel implements Scrollable, TreeSelectionListener, MouseListener, KeyListener {

	private CellRendererPane rendererPane;
	private IconViewCellRenderer ivIVCellRenderer;
	private TreeModel ivTreeModel;
	private TreeSelectionModel ivSelectionModel;


	private int ivIVCellWidth;
	private int ivIVCellHeight;
	private int ivColumnCount = 1;
	private int ivNodeCount = 0;
	private int ivMaxTextLength = 20;			// default value
	private int ivIconWidth = 16;
	private boolean ivUseLargeIcons = false;
	private boolean ivListView = false;
	private int anchorIdx = -1;
	public boolean ivKeySelect = false;

	/**
	 * Create a TWGIconView object
	 * @param model Data model for this tree
	 * @param selectModel Selection model for this tree; can be a single selection model or multiple model
	 *	
	 */
	public TWGIconView(TreeModel model, TreeSelectionModel selectModel) {
		super();
		setLayout(new BorderLayout());
		enableEvents(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
		ivTreeModel = model;
		ivSelectionModel = selectModel;
		rendererPane = createCellRendererPane(this); 
		if (rendererPane != null)
			add(rendererPane);

		this.addMouseListener(this);
		this.addKeyListener(this);
		ivSelectionModel.addTreeSelectionListener(this);
			
		addComponentListener(new ComponentAdapter(){
		
			public void componentResized(ComponentEvent e){
				int panelwidth;
				panelwidth = e.getComponent().getSize().width;
				recalcColumnCount(panelwidth);
			}
			
		});
			
	}
	
	protected CellRendererPane createCellRendererPane(JComponent uiParent) {
		return new CellRendererPane();
	}

	// return the cell renderer delegate
	protected IconViewCellRenderer getCellRenderer() {
		return ivIVCellRenderer;
	}

	/*
	 *	set the cell renderer delegate
	 */
	public void setCellRenderer(IconViewCellRenderer newIVCellRenderer) {
		ivIVCellRenderer = newIVCellRenderer;
	}

	public boolean isOpaque() {
		return true;
	}

	
	/*
	 *	Return a DefaultMutableTreeNode object for the given index 
	 */
	public DefaultMutableTreeNode getNodeForIndex(int row) {

		int i=0;
		boolean foundIt = false, first=false;
		DefaultMutableTreeNode currentNode=null;
		DefaultMutableTreeNode returnNode=null;

		if (row < 0) {
			 return null;
		}

		// Indices are positions in the preorder walk after the root, so cell 0 is the first node
		// below the root; assumes the model root is a DefaultMutableTreeNode.
		Enumeration nodes = ((DefaultMutableTreeNode)ivTreeModel.getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements() && !foundIt) {
			if (!first) {
				// first node is always a top-level of hierarchy so we ignore it
				nodes.nextElement();		
				first=true;
			}
			else {
				currentNode = (DefaultMutableTreeNode)nodes.nextElement();

				if (i == row) {
					foundIt = true;
				}
				i++;
	       	}
		}

   		if (foundIt)
			returnNode =  currentNode;
		
		return returnNode;
	}

	// counting starts at -1 so the root gets -1 and the first node after it gets index 0
	public int getIndexForNode(DefaultMutableTreeNode treenode) {

		// Root is counted as -1, so this returns the same index getNodeForIndex accepts, or -1 if
		// the node is not in the tree.
		int i=-1,row=-1;
		boolean foundIt = false;
		DefaultMutableTreeNode currentNode=null;

		Enumeration nodes = ((DefaultMutableTreeNode)ivTreeModel.getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements() && !foundIt) {
			currentNode = (DefaultMutableTreeNode)nodes.nextElement();

			if (currentNode == treenode) {
				row = i;
				foundIt = true;
			}
			i++;
		}

		return row;
	}

	public int getNodeCount(){
		return ivNodeCount;
	}

	/**
	 * Clears the shift-click anchor because old indices may no longer match the new contents.
	 */
	public void updateNodeCount(int itemCount){
		anchorIdx = -1;
		ivNodeCount = itemCount;
	}

	public int getMaxTextLength(){
		return ivMaxTextLength;
	}

	public void updateMaxTextLength(int length){
		ivMaxTextLength = length;
	}

	/**
	 * In list view the width comes from icon width, a 4 pixel gap and the maximum text length
	 * rather than the stored cell width.
	 */
	public int getCellWidth(){
		if (isListViewSet())
			return ivIconWidth + 4 +  ivMaxTextLength;
		else
			return ivIVCellWidth;
	}

	public int getCellHeight(){
		return ivIVCellHeight;
	}

	public void setCellWidth(int width) {
		ivIVCellWidth = width;
	}

	public void setCellHeight(int height) {
		ivIVCellHeight = height;
	}

	/**
	 * Maps a point to a cell index with no range check; the 4 subtracted matches the left margin
	 * added in getCellBounds. With cell height 40, width 80, 3 columns, point (170, 90) gives row
	 * 2, column 2, cell 8.
	 */
	public int getPaintCellIndexAt(Point p) {
		int row, column;
		int cell;

		row = (p.y) / getCellHeight();
		column = (p.x - 4) / getCellWidth();

		cell = (row * getColumnCount()) + column;
		
		return cell;
	}

	/**
	 * Returns -1 when the point falls in the cell slot but outside the caption area computed by
	 * getCellRectangle, or when no node exists there.
	 */
	public int getCellIndexAt(Point p) {

		int cell;

		cell = getPaintCellIndexAt(p);
		Rectangle rc = getCellRectangle(cell);
		if (rc.contains(p))
			return cell;
		else
			return -1;
	}

	/* return the  number of columns */
	public int getColumnCount() {
		return ivColumnCount;
	}

	/* return the number of rows */
	public int getRowCount() {

		int rows;
		// Rounds up so a partly filled last row still counts; 10 nodes in 3 columns give 4 rows.
		rows = getNodeCount() / getColumnCount();
		if (getNodeCount() % getColumnCount() > 0)
			rows = rows + 1;

		return rows;
	}

	/**
	 * Panel width 350 with cell width 80: (346 / 80) = 4 columns, remainder 26 is under half a
	 * cell so stays 4; at least one column is kept so later divisions by the column count never
	 * divide by zero.
	 */
	public void recalcColumnCount(int panelwidth) {
		int spareWidth;

		if (ivIVCellWidth > 0 && !isListViewSet()) {
			ivColumnCount = (panelwidth - 4) / ivIVCellWidth;
			spareWidth = ((panelwidth - 4) % ivIVCellWidth);
			if (2 * spareWidth >= ivIVCellWidth)
				// remaining space is at least half a cell, so add a column
				ivColumnCount ++;
			if (ivColumnCount == 0)
				ivColumnCount = 1;
		}
		else {
			ivColumnCount = 1;
		}
		
	}

	// return TRUE if the specified index is selected
	public boolean isSelectedIndex(int index) {
	
		if (ivSelectionModel.isRowSelected(index))
			return true;
		else
			return false;
	}

	// return the total number of selected indices
	public int getSelectionCount() {
		return ivSelectionModel.getSelectionCount();
	}

	// return the currently selected rows of the selection model
	public int[] getSelectionRows() {
		return ivSelectionModel.getSelectionRows();
	}

	// return the last selected node
	public DefaultMutableTreeNode getLastSelectedNode() {
		DefaultMutableTreeNode lastNode;
		if (getSelectionCount() > 0) {
			TreePath tp = ivSelectionModel.getLeadSelectionPath();  // returns the last node selected even if multiple selection is in effect
			lastNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
		}
		else
			lastNode = null;
		return lastNode;
	}

	public boolean areLargeIconsSet() {
		return ivUseLargeIcons;
	}

	public void setAsLargeIcons(boolean set) {
		ivUseLargeIcons = set;
		if (ivUseLargeIcons)
			ivIconWidth = 32;
		else
			ivIconWidth = 16;
		
	}

	public boolean isListViewSet() {
		return ivListView;
	}

	public void setListView(boolean set) {
		ivListView = set;
	}

	/**
	 * Narrows the cell slot to the caption width, centred in icon view and left aligned after the
	 * icon in list view, so hit-testing ignores empty space around the text.
	 */
	public Rectangle getCellRectangle(int index) {

		Rectangle cellRect;

		cellRect = getCellBounds(index);

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(this.getFont());

		DefaultMutableTreeNode node= getNodeForIndex(index);
		if (node != null) {
			if (node instanceof UFTreeListViewObject) {
				UFTreeListViewObject fileNode = (UFTreeListViewObject)node;

				int strwidth = fm.stringWidth(fileNode.getCaption());
				if (isListViewSet()) {
					int listRectWidth = ivIconWidth + 4 + strwidth;
					if (cellRect.width > listRectWidth)
						cellRect.width = listRectWidth;
				}
				else {
					if (cellRect.width > strwidth) {
						int offset = ((cellRect.width - strwidth)/2);
						cellRect.x = cellRect.x + offset;
						cellRect.width = strwidth;
					}
				}
			}
		}
		else
			cellRect = new Rectangle(0,0,0,0);

		return cellRect;
	}

	public Rectangle getCellBounds(int index) {

		Rectangle cellRect;
		int cellRow, cellColumn;

		cellRow = index / getColumnCount();
		cellColumn = index % getColumnCount();

		cellRect = new Rectangle(cellColumn * getCellWidth() + 4, cellRow * getCellHeight(), getCellWidth(), getCellHeight());
		return cellRect;
	}

	public void paint(Graphics g) {
        super.paint(g);                // UI fills in background

        Rectangle rect = g.getClipBounds();
        // Clip corners are turned into a range of indices; cells in that range outside the clip
        // are painted too, and indices past the last node are skipped by the null check.
        int firstIndex = getPaintCellIndexAt(new Point(rect.x, rect.y));  // upper-left cell
        int lastIndex = getPaintCellIndexAt(new Point(rect.x + rect.width, rect.y + rect.height)); // lower-right cell
		DefaultMutableTreeNode node;
		Rectangle cellBox;
		
        for(int i = firstIndex; i <= lastIndex; i++) {
			node = getNodeForIndex(i);
			if (node != null) {
				cellBox = getCellBounds(i);
				paintCell(g, node, i, cellBox.x, cellBox.y);
	        }
        }
    }

	protected void paintCell(Graphics g, DefaultMutableTreeNode node, int cellIndex, int cellx, int celly) {
		Component renderer;
		boolean isSelected;
	
		isSelected = isSelectedIndex(cellIndex);
		renderer = getCellRenderer().getIconViewCellRendererComponent(this,node,isSelected, cellIndex);
		// The renderer component is stamped through the CellRendererPane rather than added to this
		// panel.
		rendererPane.paintComponent(g, renderer, this, cellx, celly, getCellWidth(), getCellHeight());
	}

	// Ensures that the cell at index is completely visible.
	public void scrollCellToVisible(int index) {
		Rectangle cellBox;
		cellBox = getCellBounds(index);
		if (cellBox != null) {
			scrollRectToVisible(cellBox);
		}
	}

	 public Dimension getPreferredScrollableViewportSize() {
		int width, height, rows;
		width = getCellWidth();
		// Preferred viewport shows twelve rows of one cell width.
		rows = 12;	

		height = getCellHeight() * rows;
		return new Dimension(width, height);
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL)
			return visibleRect.height;
		else
		return visibleRect.width;
	}

  	// the view does not track the viewport width
   	public boolean getScrollableTracksViewportWidth() {
		return false;
  	}

    // the view does not track the viewport height
  	public boolean getScrollableTracksViewportHeight() {
		return false;
  	}

	public Dimension getPreferredSize() {
		int width, height, rows;
		
		width = getCellWidth() * getColumnCount();
		
		rows = getRowCount();
		height = getCellHeight() * rows;
		return new Dimension(width, height);
	}

	public Dimension getMaximumSize() {
		int width, height, rows;
		
		width = getCellWidth() * getColumnCount();
		
		rows = getRowCount();
		height = getCellHeight() * rows;
		return new Dimension(width, height);
	}

	/**
	 *	Method                      : processMouseEvent (overrides javax.swing.JComponent)
	 *	Summary                     : Marks the selection as not made by keyboard
	 */
    public void processMouseEvent(MouseEvent e)
	{
		// Marks whether the current selection change came from the mouse or the keyboard; set
		// before dispatch so listeners see the right value.
		ivKeySelect = false;
   		super.processMouseEvent(e);
	}

	/**
	 *	Method                      : processKeyEvent (overrides javax.swing.JComponent)
	 *	Summary                     : Marks the selection as made by keyboard
	 */
    public void processKeyEvent(KeyEvent e)
	{
		ivKeySelect = true;
   		super.processKeyEvent(e);
	}

	/**
	 *	Implementation method    	: Implements java.awt.event.MouseListener.mouseClicked
	 *	Summary                     : Invoked when the mouse button has been clicked (pressed and released) on a component.
	 *	Parameters                  :
	 *	MouseEvent    e 		: mouse event that caused the message
	 */
	public void mouseClicked(MouseEvent e){
	}
	
	/**
	 *	Implementation method    	: Implements java.awt.event.MouseListener.mousePressed
	 *	Summary                     : Invoked when a mouse button has been pressed on a component.
	 *	Parameters                  :
	 *	MouseEvent    e 		: mouse event that caused the message
	 */
	public void mousePressed(MouseEvent e) {
		int i = -1;
		DefaultMutableTreeNode clickNode= null;


		int modifs = e.getModifiers();
		// Only the left button changes selection.
		if (((modifs & InputEvent.BUTTON1_MASK) > 0)) {
			i = getCellIndexAt(e.getPoint());
        	clickNode = getNodeForIndex(i);	
			if (clickNode != null) {
				ivSelectionModel.getSelectionRows();  // result is not used

				if (e.isControlDown()) {
					if (isSelectedIndex(i))
						ivSelectionModel.removeSelectionPath(new TreePath(clickNode.getPath()));
					else
						ivSelectionModel.addSelectionPath(new TreePath(clickNode.getPath()));
					// Control-click toggles one cell and moves the anchor to it.
					anchorIdx = i;
				}

				else if (e.isShiftDown()) {
					// make sure there are things to shift-select 
					if (anchorIdx != -1) {
						if (anchorIdx > i)
							selectRange(i, anchorIdx, true);
						else
							selectRange(anchorIdx, i, true);
					}
				}
				else {
					// A plain click replaces the selection and becomes the new anchor.
					ivSelectionModel.setSelectionPath(new TreePath(clickNode.getPath()));
					anchorIdx = i;
				}
			}			
		}
	}

	/**
	 *	Implementation method    	: Implements java.awt.event.MouseListener.mouseReleased
	 *	Summary                     : Invoked when a mouse button has been released on a component.
	 *	Parameters                  :
	 *	MouseEvent    e 		: mouse event that caused the message
	 */
	public void mouseReleased(MouseEvent e){
	}

	public void mouseEntered(MouseEvent e){
	}

	/**
	 *	Implementation method    	: Implements java.awt.event.MouseListener.mouseExited
	 *	Summary                     : Invoked when the mouse exits a component.
	 *	Parameters                  :
	 *	MouseEvent    e 		: mouse event that caused the message
	 */
	public void mouseExited(MouseEvent e){
	}
	
	/**
	 *	Implementation method    	: Implements javax.swing.event.TreeSelectionListener.valueChanged
	 *	Summary                     : Called whenever the value of the selection changes.
	 *	Parameters                  :
	 * 	e						: the event that characterizes the change.
	 */	
	public void valueChanged(TreeSelectionEvent e) {

		DefaultMutableTreeNode dmtn;
		int cell[];
		TreePath paths[];


		paths = e.getPaths();

		// repaint cells whose selection changed
		for (int i=0; i < paths.length; i++) {
			dmtn = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
			cell = new int[1];
			cell[0] = getIndexForNode(dmtn);
			repaint(getCellBounds(cell[0]));
		}

	}

	// called in response to pressing and holding the shift key
	private void selectRange(int start, int end, boolean extend) {
   	    // Ignores negative or reversed ranges; the first cell replaces the selection and the rest
   	    // are added, so the result is exactly start..end.
   	    if (start < 0 || end < start) {
   	        return;
   	    }
   	    DefaultMutableTreeNode node;
   	    for (int i = start; i <= end; i++) {
   	        node = getNodeForIndex(i);
			if (extend) {
				if (i == start)
					ivSelectionModel.setSelectionPath(new TreePath(node.getPath()));
				else
					ivSelectionModel.addSelectionPath(new TreePath(node.getPath()));
			}
   		}
	}

/**
	 * Implementation method    : Implements java.awt.event.KeyListener.keyPressed
	 * Summary                  : Moves the selection with the arrow keys
	 * Parameters               :
	 * KeyEvent e       : key event that caused the message
	 */
	public void keyPressed(KeyEvent e) {
		DefaultMutableTreeNode nextNode;
		int i;
		int keycode = e.getKeyCode();

		if (getSelectionCount() > 0) {
			// Moves from the lead selection; left and right step one cell, up and down one row of
			// columns, and the result is clamped to 0..nodeCount-1.
			i = getIndexForNode(getLastSelectedNode());

			if (keycode == KeyEvent.VK_RIGHT)
				i++;
			else if (keycode == KeyEvent.VK_LEFT)
				i--;
			else if (keycode == KeyEvent.VK_UP)
				i = i - getColumnCount();
			else if (keycode == KeyEvent.VK_DOWN)
				i = i + getColumnCount();
			else
				return;
			
			if (i > getNodeCount() - 1)
				i = getNodeCount() - 1;
			if (i < 0)
				i = 0;
			nextNode = getNodeForIndex(i);
			
			ivSelectionModel.setSelectionPath(new TreePath(nextNode.getPath()));
			scrollCellToVisible(i);
		}
	}

	/**
	 * Implementation method    : Implements java.awt.event.KeyListener.keyReleased
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Implementation method    : Implements java.awt.event.KeyListener.keyTyped
	 */
	public void keyTyped(KeyEvent e) {
	}
}
