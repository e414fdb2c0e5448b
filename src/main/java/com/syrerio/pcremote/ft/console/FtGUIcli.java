/*
 * Wraps a TargetFileList in a panel and tracks the node last selected in it; the list is built
 * from the given target, gateway, port and compression settings. The list is added and listened to
 * only when its negotiate flag is true after construction. That outcome is copied into this
 * class's negotiate field, which stays false, with the panel left empty, when the list did not
 * negotiate. Selection is read back as nodes or as names, and a selected file resolves to its
 * parent directory.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.target.FSTObject;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class FtGUIcli extends JPanel implements SelectListener {
    
    /**
     * True only after the TargetFileList reported a successful negotiate; otherwise the panel has
     * no children and registers no listener.
     */
    boolean negotiate = false;
    private TargetFileList        treeView = null;
    private JPanel        	  treePanel = null;
    private FSTObject             sourcePath;
    private FSTObject             targetSelectedDir;


    private String targetaddress;
    private String targetname;
    private int portNumber;
    private int localPortNumber;
    private String  gatewayAddress; 
    private int gatewayPortNumber;
    private boolean doCompression;


    public  FtGUIcli(String  addr, String  name, int port, int portLocal, 
		     String  gadd, int gport, boolean compr, FTProtocolParameters ftpParams) {

	targetaddress = addr;
	targetname = name;
	portNumber = port;
	localPortNumber = portLocal;
	gatewayAddress = gadd;
	gatewayPortNumber = gport;
	doCompression = compr;

	setPreferredSize(new Dimension(200, 200));
	setLayout(new BorderLayout());

	// ftpParams is passed straight to the list and is not kept here.
	treeView = new TargetFileList(targetaddress, targetname, portNumber, localPortNumber, gatewayAddress, gatewayPortNumber, doCompression, ftpParams);

	if (treeView.negotiate) {
	    treeView.addSelectedListener(this);
	    add("Center", treeView);
	    setVisible(true);
	    negotiate = true;
	}
    }


    public void directorySelected(FSTObject parent) {
    	targetSelectedDir = parent;

	// a selected file uses its parent directory as path
	if (parent.getType() == FSTObject.FILE) {
	    parent.getParent();
	    // When the file's parent is not an FSTObject, sourcePath keeps its previous value.
	    if (parent.getParent() instanceof FSTObject)
		sourcePath = (FSTObject)parent.getParent();
	} else
	    sourcePath = parent;
    }

    public FSTObject getSourcePath() {
	return sourcePath;
    }

    public FSTObject getSelectedDir() {
	return targetSelectedDir;
    }

    public String[] getFileName() {
	int i;
	String result[] = null;

	DefaultMutableTreeNode nodes[];
	// Returns null when nothing is selected; the names come from each selected node's toString.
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
	// Returns null when nothing is selected; every selected node must be an FSTObject.
	int len = treeView.getFtTree().getSelectionCount();
        if (len > 0) {
	   nodes = treeView.getFtTree().getSelectedNodes();
	   treeObj = new FSTObject[len];
	   for ( i=0; i<len; i++) 
		treeObj[i] = (FSTObject)nodes[i];
  	   return treeObj;
 	}
        return treeObj;
    }


    public TargetFileList getTreeView() {
	return treeView;
    }



    //
    // Cleanup - remove all nodes from the tree
    public void cleanup() {
 	treeView.getFtTree().removeAllNodes((DefaultMutableTreeNode)treeView.getFtTree().getModel().getRoot());
    }
    
}
