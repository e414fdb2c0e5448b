/*
 * Wraps a SourceFileList in a panel and tracks the node the user last selected in it, exposing the
 * selection as nodes or as names. directorySelected is the callback the list fires; it stores the
 * selected node and the directory that holds it.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.target.FSTObject;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class FtGUI extends JPanel implements SelectListener {
    
    private SourceFileList        treeView = null;
    private JPanel        	  treePanel = null;
    private FSTObject             sourcePath;
    private FSTObject             sourceSelectedDir;
    /**
     * The field is static, so a single side flag is shared by every FtGUI and read through
     * getSideSelected.
     */
    public static  boolean      leftSelected;

    public FtGUI() {

	setPreferredSize(new Dimension(200, 200));
	setLayout(new BorderLayout());

	treeView = new SourceFileList();
	treeView.addSelectedListener(this);
	add("Center", treeView);

	setVisible(true);
    }

    public void directorySelected(FSTObject parent) {
    	sourceSelectedDir = parent;

	// a selected file uses its parent directory as path
	if (parent.getType() == FSTObject.FILE) {
	    parent.getParent();
	    if (parent.getParent() instanceof FSTObject)
		sourcePath = (FSTObject)parent.getParent();
	} else
	    sourcePath = parent;
    }

    public static void setSideSelected( boolean isLeft ) {
	leftSelected = isLeft;
    }

    public static boolean getSideSelected() {
	return leftSelected;
    }

    public FSTObject getSourcePath() {
	return sourcePath;
    }

    public FSTObject getSelectedDir() {
	return sourceSelectedDir;
    }

    public String[] getFileName() {
	int i;
	String result[] = null;

	DefaultMutableTreeNode nodes[];
	// Returns null when nothing is selected; otherwise the array is sized by the selection count,
	// so getSelectedNodes must return at least that many nodes.
	int len = treeView.getFtTree().getSelectionCount();
        if (len > 0) {
	   result = new String[len];
	   nodes = treeView.getFtTree().getSelectedNodes();
           if (nodes != null) {
	      for ( i=0; i<len; i++) 
		result[i] = ((FSTObject)nodes[i]).toString();
  	      return result;
 	   }
	}
        return result;
    }

    public FSTObject[] getSelectedNodes() {
	int i;
	FSTObject treeObj[] = null;

	DefaultMutableTreeNode nodes[];
	int len = treeView.getFtTree().getSelectionCount();
        if (len > 0) {
	   nodes = treeView.getFtTree().getSelectedNodes();
	   treeObj = new FSTObject[len];
	   // Each selected node must be an FSTObject, or this cast fails.
	   for ( i=0; i<len; i++) 
		treeObj[i] = (FSTObject)nodes[i];
  	   return treeObj;
 	}
        return treeObj;
    }


    public SourceFileList getTreeView() {
	return treeView;
    }

    //
    // Cleanup - remove all nodes from the tree
    public void cleanup() {
 	treeView.getFtTree().removeAllNodes((DefaultMutableTreeNode)treeView.getFtTree().getModel().getRoot());
    }
    
}
