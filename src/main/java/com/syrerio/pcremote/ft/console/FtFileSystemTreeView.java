/*
 * Builds the titled panel for the local file system and fills its tree with the top-level entries
 * from a FileSource, loading directory contents only when a directory is expanded. The first time
 * a non-empty directory opens, treeExpanded asks the FileSource for its children. On later
 * expansions it checks that the directory is still readable, and clears and collapses the
 * directory when it is not. getPathFromDrive turns a node into a TreePath of detached copies of
 * its ancestor directories.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.target.FSTObject;
import com.syrerio.pcremote.ft.target.FileSource;
import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FtFileSystemTreeView extends JPanel implements TreeExpansionListener {

    protected FtFileSystemTree      fileSystem;
    private DefaultMutableTreeNode  theRootNode;
    private TreeModel				theTreeModel;
    private Image 					fileImage;
    private Image 					directoryClosedImage;
    private Image 					directoryOpenImage;
    private JPanel                  listBar;    
    private FileSource              currentSource;
    /**
     * Holds the root-level entries added in packView; getFSTObject hands out this same array.
     */
    public  FSTObject[]             toAdd = null;


    public FtFileSystemTreeView() {
        super();
        packView();
    }

    private void packView() {
        TitledBorder titledBorder = new TitledBorder(RcResourcesManager.getString("ftpLocalSystemGroupBoxTitle"));
	titledBorder.setTitleFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
	setBorder(titledBorder);
        setLayout(new BorderLayout());
        fileSystem = new FtFileSystemTree();
	fileSystem.getTree().addTreeExpansionListener(this);
        add("Center", fileSystem);	// insert file system view
        currentSource = new FileSource(0,
                                       RcResourcesManager.getString("ftpLocalSystemGroupBoxTitle"));
        toAdd = currentSource.getRootLevel();  // top-level entries of the local file system
        // The indices 0 to n-1 assume the root has no children before this loop.
        int[] toInsert = new int[toAdd.length];
        for (int i=0 ;i< toAdd.length;i++)
        {
            toInsert[i]=i;
            ((DefaultMutableTreeNode)fileSystem.getModel().getRoot()).add(toAdd[i]);
        }
        fileSystem.getModel().nodesWereInserted((TreeNode)
                                                fileSystem.getModel().getRoot(), toInsert);
        // Row 0 is the root; it is expanded before being hidden so that its children stay visible
        // as the top level.
        fileSystem.getTree().expandRow(0);
        fileSystem.getTree().setRootVisible(false);
    }

    public FtFileSystemTree getFtTree() {
        return fileSystem;
    }

    public FSTObject[] getFSTObject() {
        return toAdd;
    }


    public TreePath getPathFromDrive(FSTObject node) {

        // The path runs from the tree root down to node, both included.
        TreeNode[] path = node.getPath();

	// skip the root, the node itself and any drive entries
	Vector v = new Vector();
	// Starting at 1 and stopping before the last entry drops the root and the node itself, and
	// drive entries are dropped too: for root, drive, a, b, x the result holds a and b.
	for (int  i =1; i < path.length-1; i++ ) {
	    if (((FSTObject)path[i]).getType() != FSTObject.DRIVE) { 
	    	v.addElement(path[i]);
	    }
	}
	
      Object[] result = new Object[v.size()];
      for(int  j = 0; j <  result.length; j++) {
	FSTObject  fsto = (FSTObject ) v.elementAt(j);
	// Each kept node is replaced by a clone stripped of its children, so the returned path carries
	// no subtrees.
	FSTObject  clone = (FSTObject) fsto.clone();
	clone.removeAllChildren();
	result[j] = clone;
      }

      return new TreePath(result);
    }


    public FileSource getCurrentFileSource(){
        return currentSource;
    }

    public void treeExpanded(TreeExpansionEvent event) {
        DefaultMutableTreeNode expanded = 
            (DefaultMutableTreeNode)(event.getPath().getLastPathComponent());

        if ( expanded instanceof FSTObject ) {
            ((FSTObject)expanded).setAsExpanded( true );

            FSTObject parentDir = (FSTObject)expanded;
	    // Children are fetched only for a directory that is not yet loaded and not flagged empty;
	    // a loaded or empty directory goes to the readability check below instead.
	    if ( parentDir.getChildCount() == 0 && !parentDir.isEmpty()) { 
            	if (  currentSource.getDirectoryTree(
                                    fileSystem,
                                    parentDir) ) {

                    int[] toInsert=new int[parentDir.getChildCount()];
	    	    for (int  i =0;i < parentDir.getChildCount();i++ ) {
			toInsert[i]=i;
	    	    }
		} else {

        		// This is reached when the FileSource reports failure, which leaves the node
        		// without children.
        		FtOptionPane.showMessageDialog( FtranGUI.getConsole(), 
                                                    RcResourcesManager.getString("ftpNoAccessDialogMessage"),
                                                    RcResourcesManager.getString("ftpFileTransferDialogTitle"),
						    0);

                }
	    } else {
		File aFile;
		// Appending "/." makes canRead test the directory itself; a drive named "/" becomes "/."
		// once backslashes are turned into slashes.
		if ( parentDir.getType() != FSTObject.DRIVE )
		    aFile = new File( parentDir.getFileSystemPath()+"/"+parentDir.getName()+"/."); 
		else
		    aFile = new File( parentDir.getName().replace('\\','/')+".") ; // ." is needed to test the "/" directory.
		// An unreadable directory loses its cached children and is collapsed again after the
		// message, so its next expansion goes back through getDirectoryTree unless it is flagged
		// empty.
		if ( ! aFile.canRead() ) {
			parentDir.removeAllChildren();
			fileSystem.getModel().nodeStructureChanged(parentDir);
        		FtOptionPane.showMessageDialog( FtranGUI.getConsole(), 
                                                    RcResourcesManager.getString("ftpNoAccessDialogMessage"),
                                                    RcResourcesManager.getString("ftpFileTransferDialogTitle"),
						    0);
			fileSystem.getTree().collapsePath(event.getPath());
		}
	    }
        }
    }

    public void treeCollapsed(TreeExpansionEvent event){
        DefaultMutableTreeNode expanded = 
            (DefaultMutableTreeNode)(event.getPath().getLastPathComponent());

        if ( expanded instanceof FSTObject )
            ((FSTObject)expanded).setAsExpanded( false );
    }
}
