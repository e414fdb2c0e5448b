/*
 * Drives the source tree's right-click menu, its drag and drop, and the menu commands that follow.
 * ufTreeListViewEvent builds a popup whose items depend on the node type, the copy state held on
 * FtranGUI and the permission string from getFtPerm. Each item's action command comes back to
 * actionPerformed, which records a copy or starts put, get, delete or refresh threads on FtranGUI.
 * A drag begun here sets this class's static flag and clears TargetDragDropListener's. A drop from
 * elsewhere starts a GetDropThread that fetches the dragged files into the dropped-on directory.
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
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.Utils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class SourceDragDropListener implements UFTreeListViewListener,
    ActionListener, FtConstants, FtMsgCode
{
    /**
     * Static, so the icon chosen for the latest drag is shared by every instance; it is reassigned
     * at each drag start.
     */
    public static ImageIcon image;

    /**
     * Node under the pointer at the last popup request, stored even when no menu is shown.
     */
    public Object popupSelection;

    private FtGUI mySource;
    private FtGUIcli myTarget;
    private FtranGUI myTranGUI;
    /**
     * Stays null until the first drop from outside the source tree starts a thread.
     */
    private GetDropThread gdt = null;

    /**
     * Static, and set true when a drag begins in this tree; drops are handled as a get only while
     * it is false.
     */
    private static boolean SourceDragStarted = false;

    private ImageIcon folderImage;

    private ImageIcon fileImage;


    public static final int PLAIN_MESSAGE           = 1;
    public static final int INFORMATION_MESSAGE     = 2;

    private MenuChangeListener handler;

    /**
     * Node under the pointer at the last handled drop, which GetDropThread reads as the
     * destination.
     */
    public FSTObject dropFSTO;

    public static void setSourceDragStarted(boolean dragStarted)
    {
        SourceDragStarted = dragStarted;
    }

    public static boolean getSourceDragStarted()
    {
        return SourceDragStarted;
    }

    public SourceDragDropListener(FtGUIcli target, FtGUI source,
            MenuChangeListener h, FtranGUI tranGUI)
    {
        handler = h;
        mySource = source;
        myTarget = target;
        myTranGUI = tranGUI;
        // Icons are loaded once per listener and copied into the static image field when a drag
        // starts.
        folderImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/fldrc16.gif"));
        fileImage = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/file16.gif"));
    }

    /**
     * Returns null before any drop has started a thread.
     */
    public Thread getDropThread()
    {
        return gdt;
    }

    /**
     * Dispatches on the action command set on the popup items, checking each command in turn.
     */
    public void actionPerformed(ActionEvent event)
    {
        int rc = 0;
        //Get the command string from the action event
        String command = event.getActionCommand();

        //perform a test on the command
        if (command.equals("copy"))
        {
            // A copy records the selected names of both trees and which side was active, so a
            // later paste knows the direction.
            myTranGUI.source_copied = mySource.getFileName();
            myTranGUI.target_copied = myTarget.getFileName();
            myTranGUI.sideSelected = FtGUI.getSideSelected();
            myTranGUI.setCopyDone(true);
        } //end if

        //perform a test on the command
        if (command.equals("paste"))
        {
            // sideSelected, stored at copy time, picks the direction: true starts a put thread and
            // false a get thread.
            if (myTranGUI.sideSelected)
            {
                myTranGUI.startPutThread();
            } //endif
            else
            {
                myTranGUI.startGetThread();
            } //endelse
        } //end if

        if (command.equals("delete"))
        {
            myTranGUI.startDeleteThread();
        } //end if

        if (command.equals("makedirectory"))
        {
            // The selected source names go to localDirectoryAdd only when the source side is
            // active and something is selected; otherwise rc stays 0 and the view is just
            // refreshed.
            String[] targetFileNames = mySource.getFileName();
            myTarget.getFileName();
            // Nothing happens while FtranGUI reports a command in progress.
            if (!FtranGUI.getDoCommand())
            {
                if (FtGUI.getSideSelected() && targetFileNames != null)
                {
                    rc = myTranGUI.localDirectoryAdd(targetFileNames);
                }
                if (rc == 0)
                {
                    myTranGUI.refreshGUI();
                } //end if
                // rc 42 shows the offline dialog and rc 2 or 3 the unexpected-error dialog; other
                // non-zero codes show nothing.
                if (rc == 42)
                {
                    myTranGUI.showOfflineErrorDialog();
                } //end if
                if ((rc == 2) || (rc == 3))
                {
                    myTranGUI.showUnexpectedErrorDialog();
                } //end if rc
            } //end if disabled
        } //end if

        if (command.equals("refresh"))
        {
            if (!FtranGUI.getDoCommand())
                myTranGUI.startRefreshThread();
        }
    } //end actionPerformed

    public void ufTreeListViewEvent(UFTreeListViewEvent event)
    {
        long type = 0;
        JPopupMenu menu;
        Object menuObject;
        JMenuItem menuItem;
        //Switch based on the type of tree list view event occured
        type = event.getType();
        Object treeObject = event.getTopic();

        switch ((int) type)
        {
        case UFTreeListViewEvent.TLVE_SELECT_ITEM:
            // A selection in this tree marks the source side active and lets the menu handler
            // update which items are enabled.
            FtGUI.setSideSelected(true);
            handler.changeEnabledMenuItems();
            break;

        case UFTreeListViewEvent.TLVE_POPUP_ITEM:
            popupSelection = treeObject;

            //If there is an enabled popup menu then lets create one
            if ((treeObject != null) && !FtranGUI.getDoCommand())
            {

                //Instantiate the menu items
                menu = new JPopupMenu();

                // Directory menu: Copy unless the permission is "R"; Paste only after a copy made
                // with sideSelected false and a permission other than "S". Then, unless the
                // permission is "S", Make directory when at most one row is selected, and Delete.
                // Refresh is always added.
                if (((FSTObject) popupSelection).getType() == FSTObject.DIRECTORY)
                {
                    if (myTranGUI.getFtPerm().compareTo("R") != 0)
                    {
                        menuItem = new JMenuItem(RcResourcesManager.getString("ftpCopyPopupMenuItem"));
                        menu.add(menuItem);
                        menuItem.setActionCommand("copy");
                        menuItem.addActionListener(this);
                    } //end if perm
                    if ((myTranGUI.copyDone == true)
                            && (myTranGUI.sideSelected == false) && (myTranGUI.getFtPerm().compareTo("S") != 0))
                    {
                        menuItem = new JMenuItem(RcResourcesManager.getString("ftpPastePopupMenuItem"));
                        menu.add(menuItem);
                        menuItem.setActionCommand("paste");
                        menuItem.addActionListener(this);
                    } //end if perm
                    menu.addSeparator();
                    JTree tree;
                    if (myTranGUI.getFtPerm().compareTo("S") != 0)
                    {
                        tree = mySource.getTreeView().getFtTree().getTree();
                        int NumSelected = tree.getSelectionCount();
                        if (NumSelected <= 1)
                        {
                            menuItem = new JMenuItem(RcResourcesManager.getString("ftpMakeDirPopupMenuItem"));
                            menu.add(menuItem);
                            menuItem.setActionCommand("makedirectory");
                            menuItem.addActionListener(this);
                        } //end if directory selected
                        menuItem = new JMenuItem(RcResourcesManager.getString("ftpDeletePopupMenuItem"));
                        menu.add(menuItem);
                        menuItem.setActionCommand("delete");
                        menuItem.addActionListener(this);

                    } //end if perm
                    menu.addSeparator();
                    menuItem = new JMenuItem(RcResourcesManager.getString("ftpRefreshPopupMenuItem"));
                    menu.add(menuItem);
                    menuItem.setActionCommand("refresh");
                    menuItem.addActionListener(this);

                    // The menu is shown at the event point, relative to the component that fired
                    // the event.
                    Component source = (Component) event.getSource();
                    menu
                            .show(source, event.getPoint().x, event.getPoint().y);

                } //end if popupselection == dir
                // File menu: Copy unless the permission is "R", then Delete unless it is "S".
                // Files get no Paste, Make directory or Refresh.
                if (((FSTObject) popupSelection).getType() == FSTObject.FILE)
                {
                    if (myTranGUI.getFtPerm().compareTo("R") != 0)
                    {
                        menuItem = new JMenuItem(RcResourcesManager.getString("ftpCopyPopupMenuItem"));
                        menu.add(menuItem);
                        menuItem.setActionCommand("copy");
                        menuItem.addActionListener(this);
                    } //end if perm

                    menu.addSeparator();

                    if (myTranGUI.getFtPerm().compareTo("S") != 0)
                    {
                        menuItem = new JMenuItem(RcResourcesManager.getString("ftpDeletePopupMenuItem"));
                        menu.add(menuItem);
                        menuItem.setActionCommand("delete");
                        menuItem.addActionListener(this);
                    } //end if perm

                    Component source = (Component) event.getSource();
                    menu
                            .show(source, event.getPoint().x, event.getPoint().y);

                } //end if popupselection == file

                // Drive menu: no Copy or Delete. Paste and Make directory follow the same rules as
                // for directories, and Refresh is always last.
                if (((FSTObject) popupSelection).getType() == FSTObject.DRIVE)
                {
                    if ((myTranGUI.copyDone == true)
                            && (myTranGUI.sideSelected == false) && (myTranGUI.getFtPerm().compareTo("S") != 0))
                    {
                        menuItem = new JMenuItem(RcResourcesManager.getString("ftpPastePopupMenuItem"));
                        menu.add(menuItem);
                        menuItem.setActionCommand("paste");
                        menuItem.addActionListener(this);
                        menu.addSeparator();
                    } //end if perm
                    JTree tree;
                    if (myTranGUI.getFtPerm().compareTo("S") != 0)
                    {
                        tree = mySource.getTreeView().getFtTree().getTree();
                        int NumSelected = tree.getSelectionCount();
                        if (NumSelected <= 1)
                        {
                            menuItem = new JMenuItem(RcResourcesManager.getString("ftpMakeDirPopupMenuItem"));
                            menu.add(menuItem);
                            menuItem.setActionCommand("makedirectory");
                            menuItem.addActionListener(this);
                            menu.addSeparator();
                        } //end if directory selected
                    } //end if perm
                    menuItem = new JMenuItem(RcResourcesManager.getString("ftpRefreshPopupMenuItem"));
                    menu.add(menuItem);
                    menuItem.setActionCommand("refresh");
                    menuItem.addActionListener(this);

                    Component source = (Component) event.getSource();
                    menu
                            .show(source, event.getPoint().x, event.getPoint().y);

                } //end if popupselection DRIVE
            }

            //Select the row under the pointer unless modifier bit 2 is set
            if ((event.getTreeEventModifiers() & 2) == 0)
            {
                // The event point is offset by the viewport point to get tree coordinates. A row
                // that is already selected is left alone, so a multi-row selection survives the
                // right-click.
                int r = mySource
                        .getTreeView()
                        .getFtTree()
                        .getTree()
                        .getRowForLocation(
                            event.getPoint().x + event.getViewportPoint().x,
                            event.getPoint().y + event.getViewportPoint().y);
                // A result of -1 means no row lies under the pointer, and the selection is kept.
                if (r != -1)
                {
                    if (!mySource.getTreeView().getFtTree().getTree()
                            .isRowSelected(r))
                    {
                        mySource.getTreeView().getFtTree().getTree()
                                .setSelectionRow(r);
                    }
                }
            }

            break;
        case UFTreeListViewEvent.TLVE_DRAG_STARTED:
            // Marks this tree as the drag origin and clears the target tree's drag flags.
            SourceDragStarted = true;
            mySource.getTreeView().getFtTree().setDragStarted(true);
            TargetDragDropListener.setTargetDragStarted(false);
            myTarget.getTreeView().getFtTree().setDragStarted(false);
            if (treeObject != null)
            {
                // The dragged node is found from the event point, not from the event's topic. For
                // a drive, no drag data is filled in.
                FSTObject tempObj = (FSTObject) mySource.getTreeView()
                        .getFtTree().overNode(event.getPoint(), true);
                if (tempObj != null)
                {
                    if (tempObj.getType() != FSTObject.DRIVE)
                    {
                        if (tempObj.getType() == FSTObject.DIRECTORY)
                            image = folderImage;
                        else
                            image = fileImage;
                        ((DragInfo) treeObject).dragImage = image;
                        ((DragInfo) treeObject).dataFormatID = 0x1018;
                        ((DragInfo) treeObject).dataObject = tempObj;
                        ((DragInfo) treeObject).imageOffset = new Point(16, 16);
                    }
                }
            }
            break;

        case UFTreeListViewEvent.TLVE_DROP_OCCURRED:
            // Handled only when the drag did not start in this tree, and only if the dragged item
            // came from a UFTreeListView.
            if (!SourceDragStarted)
            {
                myTarget.getTreeView().getFtTree().setDragStarted(false);
                if ((((DragInfo) treeObject).dragSource instanceof UFTreeListView))
                {
                    UFTreeListView fromTarget = (UFTreeListView) ((DragInfo) treeObject).dragSource;
                    if (treeObject != null)
                    {
                        // The node under the drop point becomes the destination; a null result
                        // makes the thread skip the transfer.
                        dropFSTO = (FSTObject) mySource.getTreeView().getFtTree().overNode(event.getPoint(), true);
                        // The transfer runs on its own thread, so the event thread is not held up
                        // by the gets and their dialogs.
                        gdt = new GetDropThread(this);
                        gdt.start();
                    } //end treeoject != null
                } //end if
            } //end if
            break;
        } //end switch
    } //end of ufTreeListViewEvent

    /**
    * Method to refresh the source list after a drop
    */
    public void refreshGUIDrop(FSTObject dropFSTO)
    {
        // Reloads the dropped-on node's children in the source view and clears the selections in
        // both trees; a null node changes nothing.
        if (dropFSTO != null)
        {
            mySource.getTreeView().refresh(dropFSTO);
            mySource.getTreeView().getFtTree().getTree().clearSelection();
            myTarget.getTreeView().getFtTree().getTree().clearSelection();
        } //end if dropFSTO
    } //end refresh gui

    /**
     * Copies the target tree's selected names into listener.dropFSTO one get at a time, using
     * FtranGUI for status, transfers and overwrite prompts.
     */
    public static class GetDropThread extends Thread
    {
        /**
         * Return code of the latest get; 0 is success and any other value is logged and may choose
         * an error dialog.
         */
        int rc = 0;

        private final SourceDragDropListener listener;

        public GetDropThread(SourceDragDropListener sddl)
        {
            listener = sddl;
        }

        @Override
		public void run()
        {
            // Permission "S" blocks the transfer and shows ftpNoRecvPermError instead. A null drop
            // node with any other permission does nothing.
            if ((listener.dropFSTO != null)
                    && (listener.myTranGUI.getFtPerm().compareTo("S") != 0))
            {
                listener.myTranGUI.setStatusText(RcResourcesManager.getString("ftpLabelStatusGet"));
                listener.myTranGUI.startStatusIndicator();

                FSTObject dest = (FSTObject) listener.dropFSTO;
                // Dropping onto a file transfers nothing, yet the status indicator still starts
                // and stops and the node is refreshed.
                if (dest.getType() != FSTObject.FILE)
                {
                    String targetPathAsString = dest.toString();
                    // The source names are the target tree's selection when the thread runs, not
                    // at drop time.
                    String[] sourceFiles = listener.myTarget.getFileName();
                    int i;
                    boolean overwrite = true;
                    for (i = 0; i < sourceFiles.length; i++)
                    {
                        // The third argument is true when more than one file is being fetched, and
                        // the fourth passes the overwrite flag.
                        rc = listener.myTranGUI.get(sourceFiles[i], targetPathAsString,
                            sourceFiles.length > 1, overwrite);
                        
                        // The confirmation is read before rc is checked, so Cancel ends the loop
                        // without the error handling for that file's get.
                        int optionSelected = listener.myTranGUI.getOverwriteConfirmation(); 
                        
                        if (optionSelected == javax.swing.JOptionPane.CANCEL_OPTION)
                        {
                            break;
                        }
                        else if (optionSelected == FtOptionPane.YES_TO_ALL_OPTION)
                        {
                            // After Yes to all, every later get is passed false as the overwrite
                            // argument.
                            overwrite = false;
                        }
                             
                        if (rc != 0)
                        {
                            Logger.message(Logger.ERROR, "ftpGetError1",String.valueOf(rc));
                            // rc 21 shows file-not-found for that name, 54 a disk-space message
                            // with the destination and the name, and 18 a no-access message; each
                            // failure is logged first.
                            if (rc == 21)
                            {
                                listener.myTranGUI.showFileNotFoundErrorDialog(sourceFiles[i]);
                            }
                            if( rc == 54 )
                                FtOptionPane.showMessageDialog(listener.myTranGUI, 
                                                Utils.getFormattedString("ftpNoDiskSpaceDialogMessage",
                                                        new Object[] { targetPathAsString, sourceFiles[i] }),
                                                RcResourcesManager.getString("ftpFileTransferDialogTitle"),
                                                javax.swing.JOptionPane.ERROR_MESSAGE );

                            if( rc == 18 )
                                FtOptionPane.showMessageDialog(null, 
                                                RcResourcesManager.getString("ftpNoAccessDialogMessage"),
                                                RcResourcesManager.getString("ftpFileTransferDialogTitle"),
                                                javax.swing.JOptionPane.ERROR_MESSAGE );

                        }
                    }
                }
                // Runs once the loop ends or is cancelled.
                listener.myTranGUI.stopStatusIndicator();
                listener.refreshGUIDrop(listener.dropFSTO);
            }
            else if (listener.myTranGUI.getFtPerm().compareTo("S") == 0)
            {
                FtOptionPane.showMessageDialog(listener.myTranGUI, 
                                                RcResourcesManager.getString("ftpNoRecvPermError"),
                                                RcResourcesManager.getString("ftpFileTransferDialogTitle"),
                                                javax.swing.JOptionPane.ERROR_MESSAGE );
            } //end if perm
        } //end run
    } //end thread

} //end SourceDragDropListener
