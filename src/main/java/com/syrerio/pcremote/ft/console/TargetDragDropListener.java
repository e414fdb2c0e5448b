/*
 * Drives the user interaction on the target file tree. It builds a context menu for each node type
 * and permission, and turns the chosen menu commands into calls on the FtranGUI object. When a
 * drag starts in this tree it attaches drag data. When a drop arrives that began elsewhere, it
 * starts a PutDropThread that sends the source selection into the node under the drop. The drop
 * node is stored in dropFSTO before the thread starts, and the thread reads it back through its
 * outer reference, while FtranGUI's command flag keeps menus and commands from overlapping a
 * running command.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.guilibs.DragInfo;
import com.syrerio.pcremote.ft.guilibs.UFImageLoader;
import com.syrerio.pcremote.ft.guilibs.UFTreeListView;
import com.syrerio.pcremote.ft.guilibs.UFTreeListViewEvent;
import com.syrerio.pcremote.ft.guilibs.UFTreeListViewListener;
import com.syrerio.pcremote.ft.libs.FtConstants;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.target.FSTObject;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.Utils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TargetDragDropListener implements UFTreeListViewListener, ActionListener, FtConstants, FtMsgCode
{
	private FtGUI	mySource;
	private FtGUIcli	myTarget;
	private FtranGUI	myTranGUI;
	/**
	 * Most recent drop thread, null until the first drop; getDropThread hands it out.
	 */
	private PutDropThread pdt = null;
	/**
	 * Static, so all instances share it: it is set when a drag starts in this tree and read on
	 * drop, so a drop whose drag began here starts no send.
	 */
	private static boolean TargetDragStarted = false; 
    private ImageIcon folderImage; 
	private ImageIcon fileImage; 
	private MenuChangeListener handler;
	public static ImageIcon image;
	/**
	 * Node under the last drop point, written before PutDropThread starts and read by its run
	 * method, which sends nothing when it is null.
	 */
	public FSTObject dropFSTO;
    public static final int PLAIN_MESSAGE = 1;
    public static final int INFORMATION_MESSAGE = 2;
	/**
	 * Node the last popup was opened on; the menu code casts it to FSTObject.
	 */
	public Object popupSelection;

	/**
	 * Both icons are loaded once here and reused as drag images by the drag-start handler, which
	 * stores the chosen one in the static image field.
	 */
	public TargetDragDropListener(FtGUIcli myTarget, FtGUI mySource, MenuChangeListener handler, FtranGUI myTranGUI)
	{

		this.handler = handler;
		this.mySource = mySource;
		this.myTarget = myTarget;
		this.myTranGUI = myTranGUI;
		this.folderImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/fldrc16.gif")); 
		this.fileImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/file16.gif")); 
	}
	public static void setTargetDragStarted(boolean TargetDragStarted)
	{
		TargetDragDropListener.TargetDragStarted = TargetDragStarted;
	}
	
	public static boolean getTargetDragStarted()
	{
		return(TargetDragStarted);
	}

	public Thread getDropThread()
	{
		return(pdt);
	} 

	/**
	 * Each branch compares the action command set on the popup items, so one menu choice runs one
	 * branch.
	 */
	public void actionPerformed(ActionEvent event)
	{
		int rc = 0;
		/* get menu command */
		String command = event.getActionCommand();
				
		if (command.equals("copy"))
		{
			// Copy only records both trees' selections and which side was last selected; paste
			// later uses that stored side to choose between a put and a get.
			myTranGUI.source_copied = mySource.getFileName();
			myTranGUI.target_copied = myTarget.getFileName();
			myTranGUI.sideSelected = FtGUI.getSideSelected();
			myTranGUI.setCopyDone(true);
		}

		if (command.equals("paste"))
		{
			// A copy taken with the source side selected is pasted with a put, otherwise with a
			// get.
			if (myTranGUI.sideSelected)
			{
				myTranGUI.startPutThread();
			}
			else
			{
				myTranGUI.startGetThread();
			}
		}

		if (command.equals("makedirectory"))
		{
			mySource.getFileName();
			String[] full_target = myTarget.getFileName();
			// The command flag stops a second command from starting while one runs; it is raised
			// here and lowered at the end of this block whatever rc is.
			if (!FtranGUI.getDoCommand())
			{
				boolean sideSelected = FtGUI.getSideSelected();
				FtranGUI.setDoCommand(true);
				// A directory is created only when the target side is selected, which the select
				// handler records as false, and a target name exists; otherwise rc stays 0 and the
				// view is only refreshed.
				if (!sideSelected)
				{
					if (full_target != null)
					{
						rc = myTranGUI.remoteDirectoryAdd(full_target);
					}
				}
				
				// rc 0 refreshes the view, 42 shows the offline dialog, and 2 or 3 the
				// unexpected-error dialog; any other code shows nothing.
				if (rc == 0)
				{
					myTranGUI.refreshGUI();
				}
			
				if (rc == 42) 
					myTranGUI.showOfflineErrorDialog();

				if (rc == 2 || rc == 3) 
					myTranGUI.showUnexpectedErrorDialog();

				
				FtranGUI.setDoCommand(false);	
			}
		}

		if (command.equals("delete"))
		{
			myTranGUI.startDeleteThread();
		}

		if (command.equals("refresh"))
		{
			// Unlike delete, refresh is dropped rather than started while another command runs.
			if (!FtranGUI.getDoCommand())
			{
				myTranGUI.startRefreshThread();
			}
		}
	}
	
	/**
	 * Event types handled: a selection, the popup menu, the start of a drag and a drop. Other types
	 * are ignored.
	 */
	public void ufTreeListViewEvent(UFTreeListViewEvent event)
	{
		int index = 0;
		Object topic = event.getTopic();
		switch ((int)event.getType())
		{
			case UFTreeListViewEvent.TLVE_SELECT_ITEM:
			{
				// Selecting in this tree marks the target side as selected (false), which copy and
				// make directory read later.
				FtGUI.setSideSelected(false); 

				handler.changeEnabledMenuItems();

				break;
			}

			case UFTreeListViewEvent.TLVE_POPUP_ITEM:
			{

				popupSelection = topic;


				if (popupSelection != null)
				{
					// No menu is built while a command runs, but the row selection below still
					// happens.
					if (!FtranGUI.getDoCommand())
					{
						JPopupMenu popup = new JPopupMenu();
						// A DIRECTORY gets the full menu, a FILE gets copy and delete only, and
						// a DRIVE gets paste, make directory and refresh.
						if ((((FSTObject)popupSelection).getType() == FSTObject.DIRECTORY))
						{	
							// Permission "S" hides copy; permission "R" hides paste, make
							// directory and delete in each menu below.
							if (myTranGUI.getFtPerm().compareTo("S") != 0)
							{					
								JMenuItem copyItem = new JMenuItem(RcResourcesManager.getString("ftpCopyPopupMenuItem"));
								popup.add(copyItem);
								copyItem.setActionCommand("copy");
								copyItem.addActionListener(this);							
							}
							// Paste appears only after a copy that was made with the source side
							// selected.
							if (myTranGUI.copyDone)   
							{
								if (myTranGUI.sideSelected) 
								{
									if (myTranGUI.getFtPerm().compareTo("R") != 0)
									{
										JMenuItem pasteItem = new JMenuItem(RcResourcesManager.getString("ftpPastePopupMenuItem"));
										popup.add(pasteItem);
										pasteItem.setActionCommand("paste");
										pasteItem.addActionListener(this);
									}
								}
							}
							popup.addSeparator();
							if (myTranGUI.getFtPerm().compareTo("R") != 0)
							{
								// Make directory needs exactly one selected node in the target
								// tree, so the new directory has a single parent.
								if (myTarget.getTreeView().getFtTree().getTree().getSelectionCount() == 1)
								{		
									JMenuItem makeDirItem = new JMenuItem(RcResourcesManager.getString("ftpMakeDirPopupMenuItem"));
									popup.add(makeDirItem);
									makeDirItem.setActionCommand("makedirectory");
									makeDirItem.addActionListener(this);
								}
								JMenuItem deleteItem = new JMenuItem(RcResourcesManager.getString("ftpDeletePopupMenuItem"));
								popup.add(deleteItem);
								deleteItem.setActionCommand("delete");
								deleteItem.addActionListener(this);
							}
							popup.addSeparator();
							JMenuItem refreshItem = new JMenuItem(RcResourcesManager.getString("ftpRefreshPopupMenuItem"));
							popup.add(refreshItem);
							refreshItem.setActionCommand("refresh");
							refreshItem.addActionListener(this);
							
							popup.show((Component)event.getSource(), event.getPoint().x, event.getPoint().y);
						}
						// A FILE menu holds only copy and delete, each still subject to the
						// permission checks.
						if ((((FSTObject)popupSelection).getType() == FSTObject.FILE))
						{	
							if (myTranGUI.getFtPerm().compareTo("S") != 0)
							{					
								JMenuItem copyItem = new JMenuItem(RcResourcesManager.getString("ftpCopyPopupMenuItem"));
								popup.add(copyItem);
								copyItem.setActionCommand("copy");
								copyItem.addActionListener(this);							
							}								
							popup.addSeparator();
							if (myTranGUI.getFtPerm().compareTo("R") != 0)
							{
								JMenuItem deleteItem = new JMenuItem(RcResourcesManager.getString("ftpDeletePopupMenuItem"));
								popup.add(deleteItem);
								deleteItem.setActionCommand("delete");
								deleteItem.addActionListener(this);
							}
							popup.show((Component)event.getSource(), event.getPoint().x, event.getPoint().y);
						}
						
						// A DRIVE menu has no copy or delete, only paste, make directory and
						// refresh.
						if ((((FSTObject)popupSelection).getType() == FSTObject.DRIVE))
						{
							if (myTranGUI.copyDone)   
							{
								if (myTranGUI.sideSelected) 
								{
									if (myTranGUI.getFtPerm().compareTo("R") != 0)
									{
										JMenuItem pasteItem = new JMenuItem(RcResourcesManager.getString("ftpPastePopupMenuItem"));
										popup.add(pasteItem);
										pasteItem.setActionCommand("paste");
										pasteItem.addActionListener(this);

										popup.addSeparator();

									}
								}
							}
							if (myTranGUI.getFtPerm().compareTo("R") != 0)
							{
								if (myTarget.getTreeView().getFtTree().getTree().getSelectionCount() == 1)
								{		
									JMenuItem makeDirItem = new JMenuItem(RcResourcesManager.getString("ftpMakeDirPopupMenuItem"));
									popup.add(makeDirItem);
									makeDirItem.setActionCommand("makedirectory");
									makeDirItem.addActionListener(this);
									popup.addSeparator();
								}
							}
							JMenuItem refreshItem = new JMenuItem(RcResourcesManager.getString("ftpRefreshPopupMenuItem"));
							popup.add(refreshItem);
							refreshItem.setActionCommand("refresh");
							refreshItem.addActionListener(this);
							popup.show((Component)event.getSource(), event.getPoint().x, event.getPoint().y);
						}
						
					}
				}
				// When modifier bit value 2 is clear, a right click on an unselected row replaces
				// the selection with that row, while a click inside an existing multi-selection
				// keeps it; the event point is offset by the viewport point before the row lookup,
				// and -1 means no row is there.
				if ((event.getTreeEventModifiers() & 2) == 0)
				{
					int r = myTarget.getTreeView().getFtTree().getTree().getRowForLocation(event.getPoint().x + event.getViewportPoint().x, event.getPoint().y + event.getViewportPoint().y);
					if (r != -1 && !myTarget.getTreeView().getFtTree().getTree().isRowSelected(r))
						myTarget.getTreeView().getFtTree().getTree().setSelectionRow(r);
				}

				break;
			}

			
			
			case UFTreeListViewEvent.TLVE_DRAG_STARTED:
			{
				// Marks this tree as the drag origin and clears the source tree's flags, so the
				// drop handler below ignores a drop whose drag began here.
				setTargetDragStarted(true);	
				myTarget.getTreeView().getFtTree().setDragStarted(true);
				SourceDragDropListener.setSourceDragStarted(false);
				mySource.getTreeView().getFtTree().setDragStarted(false);	
				SourceDragDropListener.setSourceDragStarted(false);

				if (topic != null) 
				{
					FSTObject firstNode = (FSTObject)myTarget.getTreeView().getFtTree().overNode(event.getPoint(), true);
						
					// Drive nodes cannot be dragged, since no drag data is set for them; a
					// directory gets the folder icon and anything else gets the file icon.
					if (firstNode != null && firstNode.getType() != FSTObject.DRIVE)
					{

						if (firstNode.getType() == FSTObject.DIRECTORY)
						{	
							image = folderImage;
						}
						else
						{
							image = fileImage;
						}	
						((DragInfo)topic).dragImage = image;
						((DragInfo)topic).dataFormatID = 4120L;
						((DragInfo)topic).dataObject = firstNode;
						((DragInfo)topic).imageOffset = new Point(16,16);
					}
				}	
				break;
			}
	
			case UFTreeListViewEvent.TLVE_DROP_OCCURRED:
			{		
				// Only a drop whose drag began outside this tree, with a UFTreeListView as its
				// drag source, starts a send.
				if (!getTargetDragStarted())
				{
					mySource.getTreeView().getFtTree().setDragStarted(false);	
				
					if (((DragInfo)topic).dragSource instanceof UFTreeListView) 
					{
						UFTreeListView v = (UFTreeListView)((DragInfo)topic).dragSource;
						if (topic != null) 
						{
							// dropFSTO must be set before start, because the thread reads it
							// instead of receiving it as an argument.
							dropFSTO = (FSTObject)myTarget.getTreeView().getFtTree().overNode(event.getPoint(), true);					
							pdt = new PutDropThread(this);
							pdt.start();
						}
					}
				}
				break;
			} 
		}
	}

	/**
	 * Reloads the drop node's children from the target and clears both trees' selections; a null
	 * node changes nothing.
	 */
	public void refreshGUIDrop(FSTObject dropFSTO)
	{

		if (dropFSTO != null)
		{
			myTarget.getTreeView().refresh(dropFSTO);
			mySource.getTreeView().getFtTree().getTree().clearSelection();
			myTarget.getTreeView().getFtTree().getTree().clearSelection();
		}	
	}

	/**
	 * Sends the source selection into the drop node on its own thread, reaching the listener's
	 * state through the outer reference.
	 */
	public static class PutDropThread extends Thread 
	{  
		/**
		 * Result code of the last put, 0 before any put.
		 */
		int rc;
		private final TargetDragDropListener outer;
		public PutDropThread(TargetDragDropListener outer)
		{
			this.outer = outer;
			rc = 0; 
		
		}
	
		public void run()
		{
			int overwrite = 0;
			// Sending needs a drop node and a permission other than "R"; with "R" the
			// no-permission dialog is shown, and with a null node and any other permission nothing
			// happens.
			if (outer.dropFSTO != null && outer.myTranGUI.getFtPerm().compareTo("R") != 0 )
			{
				outer.myTranGUI.setStatusText(RcResourcesManager.getString("ftpLabelStatusPut"));
				outer.myTranGUI.startStatusIndicator();
				FSTObject firstNode = (FSTObject)outer.dropFSTO;
			
				// Dropping onto a FILE node sends nothing, but the view is still refreshed.
				if (firstNode.getType() != FSTObject.FILE)
				{
					// The drop node's string form is the destination, and each selected source
					// name is put in turn; b_multi is true whenever more than one name is
					// selected, so three files give three puts, each with b_multi true.
					String target_put = (String)firstNode.toString();
					String [] source_put = outer.mySource.getFileName();
					boolean confirmed = true;
					for (int ii=0; ii<source_put.length; ii++)
					{
						boolean b_multi = source_put.length > 1 ? true : false;
						rc = outer.myTranGUI.put(source_put[ii],target_put,b_multi, confirmed);
						// The overwrite answer is read after each put: 2 stops the loop and skips
						// the error dialogs for that put, and 3 sets confirmed false for all later
						// puts.
						overwrite = outer.myTranGUI.getOverwriteConfirmation();
						if (overwrite == 2) break;
						else if (overwrite == 3) confirmed = false;

						// Each known rc gets its own dialog, naming the file where that dialog
						// takes one.
						if (rc == 21) 
							outer.myTranGUI.showFileNotFoundErrorDialog(source_put[ii]);

						if (rc == 54) 
						{
							String mess = Utils.getFormattedString("ftpNoDiskSpaceDialogMessage",
											new Object[] { target_put, source_put[ii] });

							FtOptionPane.showMessageDialog(outer.myTranGUI, 
									mess, 
									RcResourcesManager.getString("ftpFileTransferDialogTitle"),
									0);							
						} 

						if (rc == 49) 
							outer.myTranGUI.showFileOpenErrorDialog();

						if (rc == 50) 
							outer.myTranGUI.showMakeDirErrorDialog(source_put[ii]);

						if (rc == 18)
							FtOptionPane.showMessageDialog(null, 
											RcResourcesManager.getString("ftpNoAccessDialogMessage"), 
											RcResourcesManager.getString("ftpFileTransferDialogTitle"),	
											0);		
																				
						// Any other nonzero code gets the unexpected-error dialog; 42 gets no
						// dialog here.
						if (rc != 0  && rc != 21 && 
							rc != 49 && rc != 50 &&
							rc != 18 && rc != 54 && rc != 42)
							outer.myTranGUI.showUnexpectedErrorDialog();						
					
					}
				}
				// The indicator is stopped and the drop node refreshed whether or not anything was
				// sent.
				outer.myTranGUI.stopStatusIndicator();
				outer.refreshGUIDrop(outer.dropFSTO);										

			} 
			else
			{
				if (outer.myTranGUI.getFtPerm().compareTo("R") == 0 )

					FtOptionPane.showMessageDialog(outer.myTranGUI, 
						RcResourcesManager.getString("ftpNoSendPermError"), 
						RcResourcesManager.getString("ftpFileTransferDialogTitle"),
						0);

			}

		}	

	}


}
