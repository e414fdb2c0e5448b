/*
 * Shows a remote target's file system as a lazily filled tree inside a titled panel. The
 * constructor stores the connection settings and calls targetPackView, which opens a
 * TargetFileSource. If negotiation fails, the panel gets no border, layout or tree, and fileSystem
 * stays null. Otherwise the top-level entries go under a hidden root. The panel listens to its own
 * tree. The first expansion of a non-empty directory fetches its children from the source, and
 * later expansions recheck access, collapsing the node with an error dialog when access is denied.
 * Each FSTObject records whether it is expanded.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.target.FSTObject;
import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TargetFileSystemTreeView extends JPanel implements TreeExpansionListener
{
	private Image directoryClosedImage;
	private Image directoryOpenImage;
	private Image fileImage;
	private DefaultMutableTreeNode theRootNode;
	private String targetaddress;
	private String targetname;
	private int portNumber;
	private int localPortNumber;
	private String gatewayAddress;
	private int gatewayPortNumber;
	private boolean doCompression;
	private FTProtocolParameters ftParms_;
	/**
	 * Public, so callers can reach the source that every directory fetch and access check in this
	 * panel goes through.
	 */
	public TargetFileSource currentSource;
	private TreeModel theTreeModel;
	protected FtFileSystemTree fileSystem;
	private JPanel listBar;
	/**
	 * Holds the root-level entries that were added to the tree; it stays null until negotiation
	 * succeeds.
	 */
	public FSTObject[] toAdd = null;
	public boolean negotiate = false;

	public TargetFileSystemTreeView(String targetaddress, String targetname, int portNumber, 
									int localPortNumber, String gatewayAddress, 
									int gatewayPortNumber, boolean doCompression, FTProtocolParameters ftParms_) {
		this.targetaddress = targetaddress;
		this.targetname = targetname;
		this.portNumber = portNumber;
		this.localPortNumber = localPortNumber;
		this.gatewayAddress = gatewayAddress;
		this.gatewayPortNumber = gatewayPortNumber;
		this.doCompression = doCompression;
		this.ftParms_ = ftParms_;
		
		targetPackView();	
	}

	private boolean targetPackView(){
		currentSource = new TargetFileSource(targetaddress, portNumber, localPortNumber, gatewayAddress, gatewayPortNumber, doCompression, ftParms_);
		// Copies the source's negotiation result; on false, the method returns before building any
		// part of the view.
		negotiate = currentSource.negotiate;
  		if (!negotiate)
			return false;
		
		TitledBorder border = new TitledBorder(RcResourcesManager.getString("ftpRemoteSystemGroupBoxTitle")+targetname);
		// The title keeps the panel's font face and size but is drawn bold.
		border.setTitleFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		setBorder(border);
		setLayout(new BorderLayout());

		fileSystem = new FtFileSystemTree();
		// Registered before the tree is filled and expanded, so this panel sees every expansion of
		// its own tree.
		fileSystem.getTree().addTreeExpansionListener(this);
		       add(BorderLayout.CENTER, fileSystem);
		
				// Each entry is appended under the model's root, and then one notification reports
				// the indices 0..n-1. For example, three entries report {0,1,2}, which match their
				// positions only if the root started with no children.
				toAdd = currentSource.getRootLevel();
				int[] indices = new int[toAdd.length];
		  		for (int i = 0; i < toAdd.length; i++) {
					indices[i] = i;
					((DefaultMutableTreeNode) fileSystem.getModel().getRoot()).add(toAdd[i]);
		  		}
		  		fileSystem.getModel().nodesWereInserted((TreeNode) fileSystem.getModel().getRoot(), indices);			

				// Expands the root before hiding it, so the top-level entries appear as the first
				// visible rows.
				fileSystem.getTree().expandRow(0);
				fileSystem.getTree().setRootVisible(false);
									 			
		return true;
	}


	public FtFileSystemTree getFtTree()
	{
		return fileSystem;
	}
	

	
	public FSTObject[] getFSTObject()
	{
 		return toAdd;
	}
	

	public void treeExpanded(TreeExpansionEvent tee) 
	{
		
		TreePath path = tee.getPath();
		DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode)path.getLastPathComponent();
		long accessError = 0;
		
		// While FtranGUI.getDoCommand() is true, expansions neither load children nor update the
		// expanded flag.
		if((lastPath instanceof FSTObject) && !FtranGUI.getDoCommand())
		{	
			FSTObject obj = (FSTObject)lastPath;
 			obj.setAsExpanded(true);

			// Children are loaded lazily the first time a non-empty directory is expanded.
			if ((obj.getChildCount() == 0) && (!obj.isEmpty())) 
			{
				 // Fills obj's children from the remote side; filelist_rc is read afterwards as
				 // the result of that listing.
				 currentSource.getDirectoryTree(fileSystem, obj);
                 accessError = currentSource.filelist_rc;
                 int[] indices = new int[obj.getChildCount()];
		  		 for (int i = 0; i < obj.getChildCount(); i++) {
					indices[i] = i;
		  		 }
		  		 // A return code of 18 shows the no-access dialog, but the node stays expanded.
		  		 if(accessError == (long)18) 
		  			FtOptionPane.showMessageDialog(FtranGUI.getConsole(), 
											 		RcResourcesManager.getString("ftpNoAccessDialogMessage"), 
													RcResourcesManager.getString("ftpFileTransferDialogTitle"), 
													JOptionPane.ERROR_MESSAGE);
   
			} else if (!currentSource.canAccessPath(obj))

			{
				// This branch covers a directory that is already loaded or empty, rechecked on
				// every expansion. Dropping the children means the next expansion of a non-empty
				// directory fetches them again.
				obj.removeAllChildren();
				fileSystem.getModel().nodeStructureChanged((TreeNode) obj);
				FtOptionPane.showMessageDialog(FtranGUI.getConsole(), 
											RcResourcesManager.getString("ftpNoAccessDialogMessage"), 
											RcResourcesManager.getString("ftpFileTransferDialogTitle"), 
											JOptionPane.ERROR_MESSAGE);
				this.fileSystem.getTree().collapsePath(tee.getPath());
				
			}


		}		

	}
	/**
	 * Records collapses even while a command is running, unlike treeExpanded.
	 */
	public void treeCollapsed(TreeExpansionEvent tee)
	{
		TreePath path = tee.getPath();
		DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode)path.getLastPathComponent();
		if(lastPath instanceof FSTObject)
		{
			FSTObject obj = (FSTObject)lastPath;
			obj.setAsExpanded(false);
		}		
	}



	public TargetFileSource getCurrentFileSource() 
	{
		return  currentSource;
	}


}
