package com.syrerio.pcremote.ft.guilibs;

import com.syrerio.pcremote.ft.console.FtranGUI;
import com.syrerio.pcremote.ft.libs.IntValueSet;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * An extension of JScrollPane it allows different views, such as Tree, List, IconLarge,
 * IconSmall, to utilized the same model.  Currently, Tree view is the default.
 *
 * @see UFTreeListViewObject
 */

public class UFTreeListView extends JScrollPane
	implements TreeModelListener, TreeExpansionListener, MouseListener, MouseMotionListener, UFEventSource, DragSource, DropTarget
{
	/**
	 * holds int constants for the different modes of the list. Below is a
	 * list of all valid types
	 * <ul>
	 *	<li> TREE_VIEW</li>
	 *	<li> LIST_VIEW</li>
	 *	<li> SMALLICON_VIEW</li>
	 *	<li> LARGEICON_VIEW</li>
	 * </ul>
	 */
	public static final int TREE_VIEW	= 1;
	public static final int LIST_VIEW	= 2;
	public static final int SMALLICON_VIEW	= 3;
	public static final int LARGEICON_VIEW	= 4;
	public static final int	LAST_VIEW	= LARGEICON_VIEW;

	public static final int NO_EVENT	= 0x00;
	public static final int MOUSE1_PRESS	= 0x01;
	public static final int MOUSE2_PRESS	= 0x02;
	public static final int MOUSE_PRESS	= 0x03;
	public static final int MOUSE1_DRAG	= 0x04;
	public static final int MOUSE2_DRAG	= 0x08;
	public static final int MOUSE_DRAG	= 0x0C;

	public static final int NO_SORT		= 0;
	public static final int	SORT_ASCENDING	= 1;
	public static final int SORT_DESCENDING = 2;
	public static final int SORT_SPECIAL	= 3;
	public static final int	LAST_SORT	= SORT_SPECIAL;

	public UFTreeListView()
	{
		this(TREE_VIEW);
	} // UFTreeListView

	public UFTreeListView(int pView)
	{
		super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// An out-of-range view value falls back to TREE_VIEW instead of failing.
		if (pView > 0 && pView <= LAST_VIEW)
			ivCurrentView = pView;
		else
			ivCurrentView = TREE_VIEW;

		initialize();
	} // UFTreeListView

	public void addTreeListViewListener(UFTreeListViewListener pTreeListViewListener)
	{
		getEventTracker().register(pTreeListViewListener, "com.syrerio.pcremote.ft.guilibs.UFTreeListViewEvent");
	} // addTreeListViewListener

	public void removeTreeListViewListener(UFTreeListViewListener pTreeListViewListener)
	{
		getEventTracker().unregister(pTreeListViewListener, "com.syrerio.pcremote.ft.guilibs.UFTreeListViewEvent");
	} // removeTreeListViewListener

	public UFEventTracker getEventTracker()
	{
		return (ivTracker);
	} // getEventTracker

	/**
	 * Initializes the GUI window.
	 */

	protected void initialize()
	{
		ivRootNode = new DefaultMutableTreeNode("Root");
		ivTreeModel = new DefaultTreeModel(ivRootNode);
		ivTreeModel.addTreeModelListener(this);

		initializeTree();

		if (ivCurrentView == TREE_VIEW)
			;
		else
			setView(ivCurrentView);
	} // initialize

	public JTree getTree()
	{
		return (ivTree);
	} // getTree

	/**
	 * Specifies a type of view to display for the list.  This type must one of
	 * the constant values provided.
	 * <p>
	 * @param pView  the type of view the list is to display
	 * @see   UFTreeListView
	 */

	public void setView(int pView)
	{
		if (pView == TREE_VIEW)
		{
			if (ivTree == null)
				initializeTree();
			else
				getViewport().setView(ivTree);

			ivCurrentView = TREE_VIEW;

			if (ivPanelBackground != null)
				ivTree.setBackground(ivPanelBackground);

			if (ivPanelForeground != null)
				ivTree.setForeground(ivPanelForeground);

			ivTree.validate();
			ivTree.repaint(ivTree.getBounds());
		} // if
		else if (pView == LIST_VIEW || pView == SMALLICON_VIEW || pView == LARGEICON_VIEW)
		{
			if (ivIconPane == null)
			{
				// The icon pane is built lazily and shares the tree's model and selection model,
				// so the selection survives switching between views.
				ivIconPane = new TWGIconView(ivTreeModel, ivTree.getSelectionModel());
				ivIconPane.addMouseListener(this);
				ivIconPane.addMouseMotionListener(this);

				if (iconRenderer != null)
					ivIconPane.setCellRenderer(iconRenderer);

				// This applies the stored width to the new pane. It also triggers a refresh when
				// the current view is not the tree.
				setIconCellWidth(ivIconCellWidth);
			}

			if (pView == LIST_VIEW)
			{
				ivIconPane.setCellHeight(20);
				ivIconPane.setAsLargeIcons(false);
				ivIconPane.setListView(true);
			} // if
			else if (pView == LARGEICON_VIEW)
			{
				ivIconPane.setCellHeight(60);
				ivIconPane.setAsLargeIcons(true);
				ivIconPane.setListView(false);
			} // else
			else
			{
				ivIconPane.setCellHeight(44);
				ivIconPane.setAsLargeIcons(false);
				ivIconPane.setListView(false);
			} // else

			ivIconPane.updateNodeCount(getNodeCount());
			ivIconPane.updateMaxTextLength(getMaxTextLength());
			// Columns are computed from the viewport's visible width before the pane becomes the
			// view, so the layout fits the current scroll pane.
			ivIconPane.recalcColumnCount(getViewport().getExtentSize().width);

			getViewport().setView(ivIconPane);
			ivCurrentView = pView;

			if (ivPanelBackground != null)
				ivIconPane.setBackground(ivPanelBackground);

			if (ivPanelForeground != null)
				ivIconPane.setForeground(ivPanelForeground);

			ivIconPane.validate();
			ivIconPane.repaint(ivIconPane.getBounds());
		} // else if

		this.invalidate();
		this.validate();
	} // setView
	
	/**
	 * returns the view this TreeListView is being displayed as.  View can be TREE_VIEW,
	 * LIST_VIEW, SMALLICON_VIEW, or LARGEICON_VIEW
	 */
	
	public int getView()
	{
		return(ivCurrentView);
	} // getView
	
	/**
	 *  Returns the current model for the TreeListView.
	 *
	 * @return returns the tree model for the TreeListView
	 */
	
	public DefaultTreeModel getModel()
	{
		return((DefaultTreeModel)ivTreeModel);
	}

	/**
	 *  Returns the root node of the TreeListView
	 *
	 * @return returns the root node of the TreeListView tree
	 */
	
	public DefaultMutableTreeNode getRoot()
	{
		return((DefaultMutableTreeNode)ivRootNode);
	}

	/**
	 * Handles the clicks events generated when the user selects an object in the list.
	 *
	 * Only handles double clicks and filters out all the rest.
	 *
	 * @see  MouseListener
	 */
	
	public void mouseClicked(MouseEvent pME)
	{
		if (pME.getClickCount() == 2 && (pME.getModifiers() & MouseEvent.BUTTON1_MASK) > 0 &&
			!FtranGUI.getDoCommand())
		{
			DefaultMutableTreeNode node = overNode( pME.getPoint(), false );
			UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
			myEvt.initOpenItem(node);

			getEventTracker().broadcast(myEvt);
		} // if
	} // mouseClicked

	/**
	 * Records the press position and starts tracking a possible drag.
	 */
	
	public void mousePressed(MouseEvent pME)
	{
		// A drag is tracked only from an idle state, and only for button 1 or button 3. A second
		// press during a drag is ignored.
		if (ivDragStatus == NO_EVENT && (pME.getModifiers() & (MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON3_MASK)) > 0)
		{
			Window parent = UFFrame.getTopLevelParent(this);

			if (parent instanceof UFFrame)
				ivFrame = (UFFrame)parent;
			else
				ivFrame = null;
			
			Component comp = pME.getComponent();
			Point topLeft = comp.getLocationOnScreen();
			ivDragPosition = pME.getPoint();
			// The press point is stored in screen coordinates, so it can be compared with later
			// drag points whichever component reported them.
			ivDragPosition.translate(topLeft.x, topLeft.y);

			if ((pME.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
			{
				if ((pME.getModifiers() & (MouseEvent.CTRL_MASK | MouseEvent.SHIFT_MASK)) <= 0)
				{
					// On a plain button-1 press inside an existing multi-selection, the remembered
					// rows are added back, so pressing to start a drag does not collapse the
					// selection to one row.
					boolean pathIncludesInput = false;
					if (rowsSelected != null){
						for (int i = 0; i < rowsSelected.length; i++) 
						{
							if (!pathIncludesInput && rowsSelected[i] == ivTree.getRowForLocation(pME.getX(), pME.getY()))
								pathIncludesInput = true;
						}

						if (!pathIncludesInput)
							rowsSelected = ivTree.getSelectionRows();
						else if (rowsSelected.length > 1)
							ivTree.addSelectionRows(rowsSelected);

					}
				}
				else
					rowsSelected = ivTree.getSelectionRows();
				
				ivDragStatus = MOUSE1_PRESS;
			}
			else if ((pME.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
				ivDragStatus = MOUSE2_PRESS;
		} // if
	} // mousePressed

	/**
	 * Event generated when the user selects and object in the list and releases it.
	 *
	 * If the user is to select an object, it must be released after being pressed.
	 *
	 * @see  MouseListener
	 */
	
	public void mouseReleased(MouseEvent pME)
	{
		// The selection is recorded at every release, so the next press can tell whether it lands
		// inside the current selection.
		rowsSelected = ivTree.getSelectionRows();
		if (getView() == TREE_VIEW)
			ivTree.requestFocus();
		else
			ivIconPane.requestFocus();

		// Releasing after a real drag only ends the drag. The release is not treated as a click,
		// so it neither opens a popup nor changes the selection.
		if ((ivDragStatus & MOUSE_DRAG) > 0)
		{
			ivDragStatus = NO_EVENT;
			dragEnd();
		} // if
		else
		{
			if ((ivDragStatus & MOUSE_PRESS) > 0)
			{
				DefaultMutableTreeNode node = overNode( pME.getPoint(), false );
				UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
				myEvt.setTreeEventModifiers(pME.getModifiers());

				if ((pME.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
				{
					myEvt.initPopupItem(node);
					Point topLeftViewport = getViewport().getViewPosition();

					Point clickPoint = pME.getPoint();
					// The popup point is shifted by the viewport's scroll offset. For a click at
					// (50, 300) with the view scrolled to (0, 200), listeners get (50, 100).
					clickPoint.y = clickPoint.y - topLeftViewport.y;
					clickPoint.x = clickPoint.x - topLeftViewport.x;
					myEvt.setPoint(clickPoint);
					myEvt.setViewportPoint(topLeftViewport);
					getEventTracker().broadcast(myEvt);
				}
				ivDragStatus = NO_EVENT;
			} // if

			// A plain button-1 release in the tree view selects the single row under the mouse; the
			// icon view selects on its own.
			if (ivCurrentView == TREE_VIEW && (pME.getModifiers() & (MouseEvent.CTRL_MASK | MouseEvent.SHIFT_MASK)) <= 0 && (pME.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
			{
				int row = ivTree.getRowForLocation(pME.getX(), pME.getY());

				ivTree.setSelectionRow(row);
				rowsSelected = ivTree.getSelectionRows();
			}
		} // else

	} // mouseReleased

	public void mouseEntered(MouseEvent pME)
	{
	} // mouseEntered

	public void mouseExited(MouseEvent pME)
	{
	} // mouseExited

	/**
	 * Sets the mouse location on the panel for tooltip management.
	 *
	 */
	
	public void mouseMoved(MouseEvent pME)
	{
		Component comp = pME.getComponent();
		Point topLeft = comp.getLocationOnScreen();
		Point over = pME.getPoint();

		over.translate(topLeft.x, topLeft.y);
		over = getRelativePosition(over);

		String	toolTip = null;

		JViewport vp = getViewport();

		if (vp != null)
		{
			DefaultMutableTreeNode dmtn = overNode(over, true);

			if (dmtn != null  &&  dmtn instanceof UFTreeListViewObject)
			{
				Rectangle	cellBounds = new Rectangle(0, 0, 0, 0);

				if (ivCurrentView == TREE_VIEW)
				{
					Point	point = vp.getViewPosition();
					point.translate(over.x, over.y);
					TreePath	tp = ivTree.getPathForLocation(point.x, point.y);

					cellBounds = ivTree.getPathBounds(tp);
				}
				else
				{
					int cellIndex = ivIconPane.getIndexForNode(dmtn);
					cellBounds = ivIconPane.getCellRectangle(cellIndex);
				}

				// if there's a valid cell bounding rectangle and the bounding
				// rectangle doesn't fall entirely within the viewable area
				// display a tool tip

				if (	cellBounds != null
					&&	cellBounds.intersection(vp.getViewRect()).equals(cellBounds) == false  )
				{
					toolTip	= ((UFTreeListViewObject) dmtn).getCaption();
				}
			}

			Component	view = getViewport().getView();

			if (	view							!= null
				&&	view instanceof JComponent								)
			{
				JComponent	jComponent = (JComponent) view;

				// Identity comparison is enough here, because it only skips setToolTipText when
				// the same string, or null, is already set.
				if (jComponent.getToolTipText() != toolTip)
					jComponent.setToolTipText(toolTip);
			}
		}

		if (ivTree != null)
		{
			TreeCellRenderer treeCellRenderer = ivTree.getCellRenderer();

			if (	treeCellRenderer				!= null
				&&	treeCellRenderer instanceof JComponent					)
			{
				JComponent	jComponent = (JComponent) treeCellRenderer;

				if (jComponent.getToolTipText() != toolTip)
					jComponent.setToolTipText(toolTip);
			}
		}

		if (ivIconPane != null)
		{
			JComponent jComponent = ivIconPane.getCellRenderer();

			if (	jComponent						!= null
				&&	jComponent instanceof JComponent						)
			{
				if (jComponent.getToolTipText() != toolTip)
					jComponent.setToolTipText(toolTip);
			}
		}
	}

	/**
	 * If a object in the tree is selected and than dragged to another object, a drag
	 * and drop started is generated.
	 *
	 */
	
	public void mouseDragged(MouseEvent pME)
	{
		Component comp = pME.getComponent();
		Point topLeft = comp.getLocationOnScreen();
		Point dragCur = pME.getPoint();

		// Re-adding the remembered rows keeps a multi-selection intact while the mouse moves
		// during a drag.
		if (rowsSelected != null && rowsSelected.length > 1){
				ivTree.addSelectionRows(rowsSelected);
		}
		
		if (FtranGUI.getDoCommand()){
		}else {
			dragCur.translate(topLeft.x, topLeft.y);

			if ((ivDragStatus & MOUSE_PRESS) > 0)
			{
				int dragX = Math.abs(dragCur.x - ivDragPosition.x);
				int dragY = Math.abs(dragCur.y - ivDragPosition.y);

				// A drag starts only after the mouse moves more than a few pixels from the press
				// point, for example 3 pixels on one axis, or 2 and 2, so small jitter during a
				// click is not a drag.
				if (dragX > 2 || dragY > 2 || (dragX + dragY) > 3)
				{
					DefaultMutableTreeNode node = overNode(getRelativePosition(ivDragPosition), true);
					boolean isASource = true;

					if (node instanceof UFTreeListViewObject)
						isASource = ((UFTreeListViewObject)node).isASource();

					if (node != null && isASource)
					{
						UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
						myEvt.setPoint(getRelativePosition(ivDragPosition));
						DragInfo dInfo = new DragInfo(this);

						if (ivCurrentView == TREE_VIEW)
							dInfo.cursorComp = ivTree;
						else
							dInfo.cursorComp = ivIconPane;

						myEvt.initDragStarted(dInfo);
						getEventTracker().broadcast(myEvt);

						if ((ivDragStatus & MOUSE1_PRESS) > 0)
							ivDragStatus = MOUSE1_DRAG;
						else if ((ivDragStatus & MOUSE2_PRESS) > 0)
							ivDragStatus = MOUSE2_DRAG;

						// A drag continues only if some listener filled dataObject while handling
						// the drag-started event. Otherwise tracking stops.
						if (dInfo.dataObject != null)
							dragBegin(dInfo, dragCur);
						else
							ivDragStatus = NO_EVENT;
					} // if
					else
						ivDragStatus = NO_EVENT;
				} // if
			} // if
			else if ((ivDragStatus & MOUSE_DRAG) > 0)
				dragOver(dragCur);
		}
	} // mouseDragged

	/**
	 *  Looks for and returns the UFTreeListViewObject that resides at the specified location.
	 *
	 * @param pOver the current location on the panel, adjusted in place for the insets
	 * @param pHasInsets whether the view position of the viewport is to be added to the location
	 * @return returns the UFTreeListViewObject which resides at the specified location
	 */
	
	public DefaultMutableTreeNode overNode(Point pOver, boolean pHasInsets)
	{
		// The point passed in is modified in place by the inset shift, so callers that need their
		// point unchanged must pass a copy.
		Insets insets = getInsets();

		pOver.translate(-insets.left, -insets.top);
		Point off = pOver;

		// With pHasInsets, the viewport's scroll position is added, which turns a point in the
		// scroll pane into a point in the view's coordinates.
		if (pHasInsets)
		{
			off = getViewport().getViewPosition();
			off.translate(pOver.x, pOver.y);
		} // if

		DefaultMutableTreeNode dragNode = null;

		if (ivCurrentView == TREE_VIEW)
		{
			// getClosestRowForLocation returns a row even for points beyond the last row, so the
			// bounds check below makes sure the point really lies on that row.
			int row = ivTree.getClosestRowForLocation(off.x, off.y);

			if (row != -1)
			{
				Rectangle r = ivTree.getRowBounds(row);

				if (r != null && r.contains(off.x, off.y))
					dragNode = (DefaultMutableTreeNode)ivTree.getPathForRow(row).getLastPathComponent();
			} // if
		} // if
		else
		{
			int index = ivIconPane.getCellIndexAt( off );

			dragNode = ivIconPane.getNodeForIndex( index );
		} // else

		return (dragNode);
	} // overNode

	/**
	 * Event generated when an object in the tree is collapsed.
	 *
	 */
	
	public void treeCollapsed(TreeExpansionEvent pTEE)
	{
		UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);

		myEvt.initItemCollapsed(pTEE.getPath().getLastPathComponent());
		getEventTracker().broadcast(myEvt);
	} // treeCollapsed

	/**
	 * Event generated when an object in the tree is expanded. 
	 *
	 */
	
	public void treeExpanded(TreeExpansionEvent pTEE)
	{
		UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
		
		myEvt.initItemExpanded(pTEE.getPath().getLastPathComponent());
		getEventTracker().broadcast(myEvt);
	} // treeExpanded

	/**
	 * Event generated when an object in the tree is selected. 
	 *
	 */
	
	public void valueChangedOnTree(TreeSelectionEvent pTSE)
	{
		// Keyboard-driven selection is debounced. Each key-driven change restarts a 500 ms
		// one-shot timer, so only the last change in a quick run of key presses is reported.
		// Mouse-driven changes are reported at once.
		if ((ivCurrentView == TREE_VIEW && ivKeySelect) || (ivCurrentView != TREE_VIEW && ivIconPane.ivKeySelect))
		{
			if (ivDelayKeySelectTimer != null && ivDelayKeySelectTimer.isRunning())
				ivDelayKeySelectTimer.stop();

			rowsSelected = ivTree.getSelectionRows();
			ivDelayKeySelectListener = new DelayedKeySelectListener(pTSE);
			// A fresh listener captures this event, so when the timer fires it reports the newest
			// selection, not the first one in the run.
			ivDelayKeySelectTimer = new Timer(500, ivDelayKeySelectListener);
			ivDelayKeySelectTimer.setRepeats(false);
			ivDelayKeySelectTimer.start();
		} // if
		else
			processValueChanged(pTSE);
	} // valueChangedOnTree

	class DelayedKeySelectListener implements ActionListener
	{
		private TreeSelectionEvent ivTSEvt;

		public DelayedKeySelectListener(TreeSelectionEvent pTSEvt)
		{
			ivTSEvt = pTSEvt;
		} // DelayedKeySelectListener

		public void actionPerformed(ActionEvent ae)
		{
			processValueChanged(ivTSEvt);
			resetTimer();
		} // actionPerformed
	} // DelayedKeySelectListener

	/**
	 * Event generated when an object in the tree is selected. 
	 *
	 */
	
	public void processValueChanged(TreeSelectionEvent pTSE)
	{
		// While notification is disabled, selection changes are dropped, not queued. They are not
		// replayed after it is turned back on.
		if (!ivNotifySelectListeners)
			return;

		TreePath paths [] = pTSE.getPaths();

		for (int i = 0; i < paths.length; i++)
		{
			if (pTSE.isAddedPath(paths[i]))
			{
				UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
				myEvt.initSelectItem(paths[i].getLastPathComponent());
				getEventTracker().broadcast(myEvt);
			} // if
		} // for

		// A null new lead path means the selection became empty, so listeners get one no-selection
		// event after any select events.
		if (pTSE.getNewLeadSelectionPath() == null)
		{
			UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
			myEvt.initNoSelectionItem(null);
			getEventTracker().broadcast(myEvt);
		} // if
	} // processValueChanged

	public void resetTimer()
	{
		ivDelayKeySelectTimer = null;
	} // resetTimer

	/**
	 * Event generated when an object in the tree is changed. 
	 *
	 */
	
	public void treeNodesChanged(TreeModelEvent pTME)
	{
		if (ivCurrentView != TREE_VIEW)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)(pTME.getTreePath().getLastPathComponent());
			int [] changedChildren = pTME.getChildIndices();

			for (int i = 0; i < changedChildren.length; i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(changedChildren[i]);
				ivIconPane.repaint(ivIconPane.getCellBounds(ivIconPane.getIndexForNode(child)));
			} // for
		} // if
	} // TreeNodesChanged

	/**
	 * Event generated when an object in the tree is inserted. 
	 *
	 */
	
	public void treeNodesInserted(TreeModelEvent pTME)
	{
		if (ivCurrentView != TREE_VIEW)
		{
			ivIconPane.updateNodeCount(getNodeCount());
			ivIconPane.updateMaxTextLength(getMaxTextLength());
		} // if
	} // treeNodesInserted

	/**
	 * Event generated when an object in the tree is removed.
	 *
	 */
	
	public void treeNodesRemoved(TreeModelEvent pTME)
	{
		if (ivCurrentView != TREE_VIEW)
		{
			ivIconPane.updateNodeCount(getNodeCount());
			ivIconPane.updateMaxTextLength(getMaxTextLength());
		}
	} // treeNodesRemoved 

	/**
	 * Event generated when an object in the tree is changed. 
	 *
	 */
	
	public void treeStructureChanged(TreeModelEvent tse)
	{
		if (ivCurrentView != TREE_VIEW)
		{
			ivIconPane.updateNodeCount(getNodeCount());
			ivIconPane.updateMaxTextLength(getMaxTextLength());
		}
	} // treeStructureChanged

	/**
	 * Returns a the number of UFTreeListViewObjects currently present in the list.
	 *
	 *
	 * @return  the number of UFTreeListViewObjects present in the list
	 */
	
	public int getNodeCount()
	{
		int			count = 0;
		boolean		firstNode = false;
		FontMetrics	fontMetrics =
			Toolkit.getDefaultToolkit().getFontMetrics(getFont());

		Enumeration enumeration = null;
		// As a side effect, this resets and recomputes ivMaxTextLength, so getMaxTextLength is
		// current only after getNodeCount has run. Callers call the two in that order.
		ivMaxTextLength = 0;
		// The preorder walk skips its first element, the root, so the count and the widest caption
		// cover only the nodes under the root.
		enumeration = ((DefaultMutableTreeNode) ivTreeModel.getRoot()).preorderEnumeration();

		while ((enumeration.hasMoreElements()) == true)
		{
			if (firstNode == false)
			{
				enumeration.nextElement();
				firstNode = true;
				continue;
			}

			DefaultMutableTreeNode treeObject = (DefaultMutableTreeNode) enumeration.nextElement();

			if (treeObject instanceof UFTreeListViewObject)
			{
				int	width = fontMetrics.stringWidth(((UFTreeListViewObject) treeObject).getCaption());

				if (width > ivMaxTextLength)
					ivMaxTextLength = width;
			}
			count++;
		} 

		return(count);
	} 

	/**
	 * Returns the maximum string length of all the UFTreeListViewObject names in the list.
	 *
	 * @return maximum length of all the UFTreeListViewObject names in the list
	 */
	
	public int getMaxTextLength()
	{
		return( ivMaxTextLength );
	} 

	/**
	 *  Adds a new UFTreeListViewObject to the list at the end of the list of childen nodes.
	 *
	 * @param parentNode  the parent UFTreeListViewObject
	 * @param tnode       the new UFTreeListViewObject node
	 */
	
	public void addEndNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode tnode)
	{
		// The scan stops at the first leaf, so tnode lands after the leading non-leaf children.
		// For children [dir, dir, file], index becomes 2. With no leaves, index equals the child
		// count and the node is appended.
		int index = 0;

		while (index < parentNode.getChildCount())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parentNode.getChildAt(index);

			if (node.isLeaf())
				break;
			else
				index++;
		} // while

		this.addNode(parentNode, tnode, index);
	} // addEndNode

	/**
	 *  Adds a new UFTreeListViewObject to the list.
	 *
	 * @param parentNode  the parent UFTreeListViewObject
	 * @param tnode       the new UFTreeListViewObject node
	 */
	
	public void addNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode tnode)
	{
		addNode(parentNode, tnode, 0);
	} // addNode

	/**
	 *  Adds a new UFTreeListViewObject to the list at a specific location in the list of child nodes.
	 *
	 * @param parentNode  the parent UFTreeListViewObject
	 * @param tnode       the new UFTreeListViewObject node
	 */
	   
	public void addNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode tnode, int index)
	{
		if ((parentNode == null) || (tnode == null))
			return;

		// When sorting, the binary search starts at the caller's index, so children before that
		// index are never compared or displaced. addEndNode relies on this to keep leaves after
		// the non-leaf children.
		if (ivSortNodes != NO_SORT)
		{
			int startIndex = index;
			// endIndex starts at the last child, and insertPostition starts at the child count, so
			// an empty parent or a node that sorts after every compared child is appended at the
			// end.
			int endIndex = parentNode.getChildCount() - 1;
			int insertPostition = parentNode.getChildCount();

			// binary search for the insert position, starting at the given index
			while (endIndex >= startIndex)
			{
				index = (startIndex + endIndex)/2;

				// Sorting assumes every child and the new node are UFTreeListViewObjects; any
				// other DefaultMutableTreeNode here throws ClassCastException.
				UFTreeListViewObject tlvNode = (UFTreeListViewObject)parentNode.getChildAt(index);
				String stlvNode = ((UFTreeListViewObject)tnode).getCaption().toLowerCase();
				int compare = tlvNode.getCaption().toLowerCase().compareTo(stlvNode);

				// With SORT_DESCENDING, a compare result of 0 moves the search right, so a caption
				// equal to an existing one (ignoring case) goes after its equals. With
				// SORT_ASCENDING, equal captions go before them.
				if (ivSortNodes == SORT_ASCENDING && compare < 0 ||
					ivSortNodes == SORT_DESCENDING && compare >= 0 ||
					ivSortNodes == SORT_SPECIAL && compareNodes(tnode, tlvNode))
				{
					startIndex = index + 1;
				} // if
				else
				{
					insertPostition = index;
					endIndex = index - 1;
				} // else
			} // while

			parentNode.insert(tnode, insertPostition);
		} // if
		else
		{
			parentNode.add(tnode);
		} // else

		// Once a full refresh is pending, per-node tracking is skipped, because refresh() will
		// rebuild the whole structure anyway.
		if (ivNeedsFullRefresh == false)
		{
			// This is the first add under a different parent since the last refresh. The batch
			// cannot describe two parents, so it is dropped in favour of a full refresh.
			if (parentNode != ivBaseAddedTo && ivBaseAddedTo != null)
			{
				ivNeedsFullRefresh = true;
				ivBaseAddedTo = null;
				ivNodesAdded.removeAllElements();
			} // if
			else
			{
				ivBaseAddedTo = parentNode;

				// The contains check keeps the same node from being listed twice, which would put
				// a duplicate index into the later nodesWereInserted event.
				if (ivNodesAdded.contains(tnode) == false)
					ivNodesAdded.addElement(tnode);
			} // else
		} // if
	} // addNode

	/**
	 * Given two UFTreeListViewObjects, the method compares the two objects and determine if
	 * one is greater than the other.
	 *
	 * <p>
	 * @param value1   the first tree object
	 * @param value2   the second tree object
	 * @return true if object1 is greater object2
	 * @see   UFTreeListViewObject
	 */
	
	public boolean compareNodes(
		DefaultMutableTreeNode	value1,
		DefaultMutableTreeNode	value2
		)
	{
		return true;
	} // compareNodes

	/**
	 *  Removes the UFTreeListViewObject from the list.
	 *
	 * @param parentNode  the parent UFTreeListViewObject, if any
	 * @param node        the UFTreeListViewObject to remove
	 */
	
	public void removeNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode node)
	{
		if (parentNode != null && node != null)
		{
			parentNode.remove(parentNode.getIndex(node));
			ivNeedsFullRefresh = true;
			ivBaseAddedTo = null;
			ivNodesAdded.removeAllElements();
		} // if
	} // removeNode

	/**
	 *  Removes the specified UFTreeListViewObject from the list.
	 *   If updateTree is false, the list is marked for a full refresh instead.
	 *
	 * @param parentNode  the parent UFTreeListViewObject, if any
	 * @param node        the UFTreeListViewObject to remove
	 * @param updateTree  whether or not to notify the model of the removal right away
	 */
	
	public void removeNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode node, boolean updateTree)
	{
		if (parentNode != null && node != null)
		{
			if (updateTree)
			{
				int removeIndex = parentNode.getIndex(node);
				parentNode.remove(removeIndex);

				// When the last child goes, a structure change is sent and the parent path is
				// collapsed, so the tree is not left expanded on a childless node.
				if (parentNode.getChildCount() == 0)
				{
					getModel().nodeStructureChanged(parentNode);

					if (ivTree != null)
						ivTree.collapsePath( new TreePath(parentNode.getPath()) );
				} // if
				else
				{
	            	// The removed index must be read before remove() runs, because after removal
	            	// getIndex would return -1.
	            	int[] stateRemoval = { removeIndex };
					Object[] override = { node };
					getModel().nodesWereRemoved(parentNode, stateRemoval, override);
				} // else
			}
			else
				removeNode(parentNode, node);
		}
	} // removeNode

	/**
	 * Removes the array of UFTreeListViewObjects from the list.
	 * <p>
	 * @param parentNode the parent UFTreeListViewObject, if any
	 * @param nodes      the UFTreeListViewObjects to remove
	 */
	
	public void removeNodes(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode [] nodes)
	{
		if( parentNode == null 	)
			return;
		if (nodes == null)
			return;
		
		IntValueSet indexes=new IntValueSet();
		for (int i=0; i<nodes.length;i++){
				// A node that is still in the pending insert batch was never announced to the
				// model, so it is dropped from the batch instead of being reported as removed.
				if (ivNodesAdded.contains(nodes[i]))
				{ // a node added but not yet refreshed is being removed
					ivNodesAdded.removeElement(nodes[i]);
				}
				else{
					// Indexes are taken before any removal, so every index refers to the child
					// positions as the model last saw them, as nodesWereRemoved expects.
					int removeIndex = parentNode.getIndex(nodes[i]);
					indexes.InsertValue(removeIndex);
				}
		}
		// the announced nodes, in the ascending order of their indexes
		int[] removed = indexes.GetValues();
		Object[] announced = new Object[removed.length];
		for (int i=0; i<removed.length; i++)
			announced[i] = parentNode.getChildAt(removed[i]);
		for (int i=0; i<nodes.length;i++){
			parentNode.remove(nodes[i]);
		}
		//fire only 1 event
		ivTreeModel.nodesWereRemoved(parentNode,removed,announced);
	}

	/**
	 * Removes the all the UFTreeListViewObjects contained in the list.
	 *
	 * @param parentNode the parent UFTreeListViewObject, if any
	 */
	
	public void removeAllNodes(DefaultMutableTreeNode parentNode)
	{
		if (parentNode != null)
		{
			// Descendants are emptied first so the whole subtree is cleared. The model is only
			// told later, through the full refresh this sets.
			for (int i = 0; i < parentNode.getChildCount(); i++)
				removeAllNodes((DefaultMutableTreeNode) parentNode.getChildAt(i));

			ivNeedsFullRefresh = true;
			parentNode.removeAllChildren();
			ivBaseAddedTo = null;
			ivNodesAdded.removeAllElements();
		} // if
	} // removeAllNodes

	/**
	 *  Selects the specified node.
	 *
	 * @param node        the UFTreeListViewObject to select
	 */
	
	public void selectNode(DefaultMutableTreeNode node)
	{
		ivTree.setSelectionPath( new TreePath(node.getPath()) );
		ivTreeModel.nodeChanged(node);
	}

	/**
	 *
	 * Clears all the current selected objects in the list.
	 */
	
	public void clearSelection()
	{
		if (ivTree != null){
			ivTree.clearSelection();
		}
	} // clearSelection

	public boolean isNodeSelected(DefaultMutableTreeNode pNode)
	{
		return ivTree.isPathSelected( new TreePath(pNode.getPath()) );
	} // isNodeSelected

	public void enableSelectNotification(boolean pFlag)
	{
		ivNotifySelectListeners = pFlag;
	} // enableSelectNotification

	public void enableAlphabeticSelection(boolean pFlag)
	{
		ivAlphaSelect = pFlag;
	} // enableAlphabeticSelection

	/**
	 * set the row height on a tree
	 * @param: pHeight height in default units
	 */
	
	public void setRowHeight(int pHeight)
	{
		ivTree.setRowHeight(pHeight);
	} // setRowHeight

	public void setModel(DefaultTreeModel pModel)
	{
		ivTreeModel.removeTreeModelListener(this);
		ivTreeModel = pModel;
		ivTreeModel.addTreeModelListener(this);
		ivRootNode = (DefaultMutableTreeNode)ivTreeModel.getRoot();

		if(null != ivTree)
			ivTree.setModel(ivTreeModel);
	} // setModel

	public void setLargeModel(boolean pLargeModel)
	{
		// Large-model mode needs a fixed positive row height. A negative height (variable rows, as
		// setTreeCellRenderer sets) is replaced by 20 first.
		if (pLargeModel && ivTree.getRowHeight() < 0)
			ivTree.setRowHeight(20);

		ivTree.setLargeModel(pLargeModel);
	} // setLargeModel

	/**
	 * set the cell renderer type for this view
	 * @param pTreeRenderer -- renderer for this view
	 */
	
	public void setTreeCellRenderer(TreeCellRenderer pTreeRenderer)
	{
		treeRenderer = pTreeRenderer;

		if (ivTree != null)
		{
			ivTree.setCellRenderer(treeRenderer);
			// -1 makes the JTree ask the new renderer for each row's height instead of using a
			// fixed value.
			ivTree.setRowHeight(-1);
		}
	} // setTreeCellRenderer

	/**
	 * set the cell renderer type for this view
	 * @param pIconRenderer -- renderer for this view
	 */
	
	public void setIconCellRenderer(IconViewCellRenderer pIconRenderer)
	{
		iconRenderer = pIconRenderer;

		if (ivIconPane != null)
			ivIconPane.setCellRenderer(iconRenderer);
	} // setIconCellRenderer

	public boolean isRefreshEnabled()
	{
		return ivAllowRefresh;
	} // isRefreshEnabled

	public void enableRefresh(boolean pRefresh)
	{
		ivAllowRefresh = pRefresh;
	} // enableRefresh

	/**
	 * update this tree view, if it is enabled
	 */
	
	public void refresh()
	{
		if (isRefreshEnabled())
		{
			if (ivNeedsFullRefresh)
			{
				// A full refresh announces the whole tree from the root, which makes any pending
				// insert batch unnecessary.
				ivTreeModel.nodeStructureChanged(ivRootNode);
				ivNeedsFullRefresh = false;
			} // if
			else if (ivBaseAddedTo != null)
			{
				IntValueSet indexes=new IntValueSet();
				Enumeration enumeration = ivNodesAdded.elements();

				while ((enumeration.hasMoreElements()) == true)
					indexes.InsertValue(ivBaseAddedTo.getIndex((DefaultMutableTreeNode) enumeration.nextElement()));

				ivTreeModel.nodesWereInserted(ivBaseAddedTo, indexes.GetValues());
				ivBaseAddedTo = null;
				ivNodesAdded.removeAllElements();
			} // else if

			if (ivCurrentView == TREE_VIEW)
			{
				// The root is re-expanded because nodeStructureChanged on the root leaves it
				// collapsed.
				if (ivTree.isCollapsed( new TreePath(ivRootNode.getPath()) ) )
					ivTree.expandPath( new TreePath(ivRootNode.getPath()) );
			} // if
			else
			{
				ivIconPane.invalidate();
				ivIconPane.validate();
				ivIconPane.repaint();
			}
		} // if
	} // refresh

	/**
	 * set the icon cell width
	 *
	 * @param pIconCellWidth
	 */
	
	public void setIconCellWidth(int pIconCellWidth)
	{
		ivIconCellWidth = pIconCellWidth;

		if (ivIconPane != null)
		{
			ivIconPane.setCellWidth(ivIconCellWidth);

			if (ivCurrentView != TREE_VIEW)
				refresh();
		} // if
	} // setIconCellWidth

	public void setPanelBackground(Color pColor)
	{
		ivPanelBackground = pColor;

		if (ivTree != null)
			ivTree.setBackground(ivPanelBackground);

		if (ivIconPane != null)
			ivIconPane.setBackground(ivPanelBackground);
	} // setPanelBackground

	public void setPanelForeground(Color pColor)
	{
		ivPanelForeground = pColor;

		if (ivTree != null)
			ivTree.setForeground(ivPanelForeground);

		if (ivIconPane != null)
			ivIconPane.setForeground(ivPanelForeground);
	} // setPanelForeground

	public void scrollRowToVisible(int pRow)
	{
		if (ivCurrentView == TREE_VIEW)
			ivTree.scrollRowToVisible(pRow);
	} // scrollRowToVisible

	public void scrollNodeToVisible(DefaultMutableTreeNode pNode)
	{
		if (ivCurrentView == TREE_VIEW)
			ivTree.scrollPathToVisible( new TreePath(pNode.getPath()) );
		else
			ivIconPane.scrollCellToVisible(ivIconPane.getIndexForNode(pNode));
	} // scrollNodeToVisible

	public void setAsSingleSelect()
	{
		ivTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	} // setAsSingleSelect

	public void setAsSorted(int pSortNodes)
	{
		ivSortNodes = pSortNodes;
	} // setAsSorted

	public int getSortedAs()
	{
		return (ivSortNodes);	
	} // getSortedAs

	public DefaultMutableTreeNode getLastSelectedNode()
	{
		DefaultMutableTreeNode selectedNode = null;

		if (ivCurrentView == TREE_VIEW){
			selectedNode = (DefaultMutableTreeNode)ivTree.getLastSelectedPathComponent();
		}
		else
			selectedNode = ivIconPane.getLastSelectedNode();

		return selectedNode;
	} // getLastSelectedNode

	/**
	 * returns an array of DefaultMutableTreeNode objects of all nodes currently selected.
	 */
	
	public DefaultMutableTreeNode [] getSelectedNodes()
	{
		DefaultMutableTreeNode [] nodes = null;

		if (ivCurrentView == TREE_VIEW)
		{
			int selCount = ivTree.getSelectionCount();

			if (selCount > 0)
			{
				nodes = new DefaultMutableTreeNode[selCount];
				int selected[] = ivTree.getSelectionRows();

				for (int i = 0; i < selCount; i++)	{
					nodes[i] = (DefaultMutableTreeNode)ivTree.getPathForRow(selected[i]).getLastPathComponent();
				}
			} // if
		} // if
		else
		{
			int selCount = ivIconPane.getSelectionCount();

			if (selCount > 0)
			{
				nodes = new DefaultMutableTreeNode[selCount];
				int selected[] = ivIconPane.getSelectionRows();

				for (int i = 0; i < selCount; i++)	
					nodes[i] = (DefaultMutableTreeNode)ivIconPane.getNodeForIndex( selected[i] );
			} // if
		} // else

		return nodes;
	} // getSelectedNodes

	/**
	 * a count of all nodes currently selected.
	 */
	
	public int getSelectionCount()
	{
		int selCount = 0;

		if (ivCurrentView == TREE_VIEW)
			selCount = ivTree.getSelectionCount();
		else
			selCount = ivIconPane.getSelectionCount();

		return selCount;
	} // getSelectionCount

	/*----------------------- drag and drop methods -----------------------*/

	public void dragBegin(DragInfo pDraginfo, Point pPoint)
	{
		if (ivFrame != null)
			ivFrame.dragBegin(pDraginfo, pPoint);
	} // dragBegin

	public void dragOver(Point pPoint)
	{
		if (ivFrame != null)
			ivFrame.dragOver(pPoint);
	} // dragOver

	public void dragEnd()
	{
		if (ivFrame != null)
			ivFrame.dragEnd();
	} // dragEnd

	public void dragCancel()
	{
		if (ivFrame != null)
			ivFrame.dragCancel();
	} // dragCancel

	public void drop(DragInfo pDraginfo, Point pPoint)
	{
		if (ivOldTarget != null)
		{
			ivOldTarget.setAsTarget(false);
			ivTreeModel.nodeChanged(ivOldTarget);
			ivOldTarget = null;
		} // if

		UFTreeListViewEvent myEvt = new UFTreeListViewEvent(this);
		myEvt.setPoint(pPoint);
		myEvt.initDropOccurred(pDraginfo);
		getEventTracker().broadcast(myEvt);
	} // drop

	public void dropEnter(DragInfo pDraginfo, Point pPoint)
	{
	} // dropEnter

	public void dropLeave(DragInfo pDraginfo, Point pPoint)
	{
		if (ivOldTarget != null)
		{
			ivOldTarget.setAsTarget(false);
			ivTreeModel.nodeChanged(ivOldTarget);
			ivOldTarget = null;
		} // if
	} // dropLeave

	public void dropCancel(DragInfo pDraginfo, Point pPoint)
	{
	} // dropCancel

	public void dropOver(DragInfo pDraginfo, Point pPoint)
	{
		// Only a UFTreeListViewObject under the pointer can be a target; a plain
		// DefaultMutableTreeNode there (the root row) counts as none.
		DefaultMutableTreeNode over = overNode(pPoint, true);
		UFTreeListViewObject newTarget = over instanceof UFTreeListViewObject ? (UFTreeListViewObject)over : null;

		// Only one node is highlighted as a drop target at a time. The old one is cleared and
		// repainted before the new one is marked.
		if (ivOldTarget != null && ivOldTarget != newTarget)
		{
			ivOldTarget.setAsTarget(false);
			ivTreeModel.nodeChanged(ivOldTarget);
		}

		ivOldTarget = newTarget;

		if (newTarget != null)
		{
			newTarget.setAsTarget(true);
			ivTreeModel.nodeChanged(newTarget);
		} // if
	} // dropOver

	public boolean dropAccept(DragInfo pDraginfo, Point pPoint)
	{
		return (true);
	} // dropAccept

	public boolean contained(Point pPoint)
	{
		boolean contained = false;

		if (this.isShowing())
		{
			Rectangle r = getBounds();
			r.setLocation(this.getLocationOnScreen());
			contained = r.contains(pPoint.x, pPoint.y);
		} // if

		return (contained);
	} // contained

	public Point getRelativePosition(Point pPoint)
	{
		Point locationOnScreen = this.getLocationOnScreen();

		return (new Point(pPoint.x-locationOnScreen.x, pPoint.y-locationOnScreen.y));
	} // getRelativePosition

	/**
	 * Setsup the list to begin to receive events for list manipulation.
	 *
	 */

	private void initializeTree()
	{
		ivTree = new TWGTree(this, ivTreeModel);
		ivTree.addMouseListener(this);
		ivTree.addMouseMotionListener(this);
		ivTree.addTreeExpansionListener(this);
		setViewportView(ivTree);
		// Row 0 is the root, so the root starts out expanded.
		ivTree.expandRow(0);
		ivTree.setRootVisible(true);
		ivTree.setShowsRootHandles(true);
		ToolTipManager.sharedInstance().registerComponent(ivTree);
	} // initializeTree

	static class TWGTree extends JTree
	{
		private final UFTreeListView listView;

		public TWGTree(UFTreeListView pListView, TreeModel pTreeModel)
		{
			super(pTreeModel);
			listView = pListView;
			enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		} // TWGTree

		public void processMouseEvent(MouseEvent pME)
		{
			// The flag records whether the last input was mouse or keyboard, and
			// valueChangedOnTree reads it to choose between reporting at once or after a delay.
			listView.ivKeySelect = false;
			super.processMouseEvent(pME);
		} // processMouseEvent

		public void processKeyEvent(KeyEvent pKE)
		{
			listView.ivKeySelect = true;
			super.processKeyEvent(pKE);
		} // processKeyEvent
	} // TWGTree

	// variables
	private JTree					ivTree = null;
	private DefaultTreeModel		ivTreeModel = null;
	private TreeCellRenderer		treeRenderer = null;
	private TWGIconView    			ivIconPane = null;
	private IconViewCellRenderer	iconRenderer = null;
	private Color					ivPanelBackground = null;
	private Color					ivPanelForeground = null;
	private int						ivCurrentView = TREE_VIEW;
	private DefaultMutableTreeNode	ivRootNode = null;
	private UFEventTracker			ivTracker = new UFEventTracker(this);
	private int						ivDragStatus = NO_EVENT;
	private Point					ivDragPosition = null;
	private UFFrame					ivFrame = null;
	private UFTreeListViewObject	ivOldTarget = null;
	public boolean					ivKeySelect = false;
	private DelayedKeySelectListener	ivDelayKeySelectListener = null;
	private Timer					ivDelayKeySelectTimer = null;
	private int						ivSortNodes = NO_SORT;
	private boolean					ivAlphaSelect = true;
	private boolean					ivNeedsFullRefresh = false;
	private boolean					ivAllowRefresh = true;
	private boolean					ivNotifySelectListeners = true;
	private DefaultMutableTreeNode	ivBaseAddedTo = null;
	/**
	 * ivNodesAdded and ivBaseAddedTo batch insertions under one parent so refresh() can fire a
	 * single nodesWereInserted; adding under a second parent abandons the batch and forces a full
	 * nodeStructureChanged instead.
	 */
	private Vector					ivNodesAdded = new Vector();
	private int						ivMaxTextLength = 0;
	private int						ivIconCellWidth = 180;
	int[]							rowsSelected;
} // UFTreeListView
