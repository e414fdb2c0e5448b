/*
 * Shows the target file system as a tree that loads a node's contents the first time it is
 * selected. On each selection it tells the registered select and menu listeners. refreshAll
 * rebuilds the root level against the file source's current root list: it removes vanished roots,
 * adds new ones and reloads the roots that were expanded.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.target.FSTObject;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TargetFileList extends TargetFileSystemTreeView 
{
	/**
	 * Created only when negotiation succeeded, so adding listeners and handling a selection both
	 * need a negotiated connection.
	 */
	public Vector listeners;
	public Vector menulisteners;
	
	public TargetFileList(String targetaddress, String targetname, int portNumber, int localPortNumber,
				String gatewayAddress, int gatewayPortNumber, boolean doCompression, FTProtocolParameters protocolParams)
	{
		super(targetaddress, targetname, portNumber, localPortNumber, gatewayAddress, 
				gatewayPortNumber, doCompression, protocolParams);

		if (this.negotiate)
		{	
			listeners = new Vector();
			menulisteners = new Vector();
		} 
	}

	/**
	 * Ignored while a command runs; otherwise it loads the node if needed, then notifies the
	 * select listeners, then the menu listeners, and finally forwards the event to the tree.
	 */
	public void valueChangedOnTree(TreeSelectionEvent e)
	{
		if (!FtranGUI.getDoCommand()) 
		{
			FSTObject n = (FSTObject)e.getPath().getLastPathComponent();
			// A node other than a FILE with no children is loaded on first selection;
			// isEmpty() stops a repeat query for a node known to be empty.
			if (n.getChildCount() == 0 && !n.isEmpty() && n.getType() != FSTObject.FILE)
				currentSource.getDirectoryTree(getFtTree(), n);
			for (int i=0; i<listeners.size(); i++)
			{
				((SelectListener)listeners.elementAt(i)).directorySelected(n);
			}
			for (int i=0; i<menulisteners.size(); i++)
			{
				((MenuChangeListener)menulisteners.elementAt(i)).changeEnabledMenuItems();
			}
			getFtTree().valueChangedOnTree(e);
		}
	}

	public void addMenuListener(MenuChangeListener l)
	{
		menulisteners.addElement(l);
	}

	public void addSelectedListener(SelectListener l)
	{
		listeners.addElement(l);
	}
	
	/**
	 * Merges the node's existing children with the target's current listing instead of rebuilding
	 * them.
	 */
	public void refresh(FSTObject parent)
	{
		currentSource.getDirectoryTree(getFtTree(), parent);
	}

	public void refreshAll()
	{
		boolean foundFile;

		currentSource.refresh(); 
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)fileSystem.getModel().getRoot();
		FSTObject[] storedNodes = this.getCurrentFileSource().getRootLevel();
 
		for (int i=0; i<rootNode.getChildCount(); i++) 
		{
			foundFile = false;
			FSTObject presentNode = (FSTObject)rootNode.getChildAt(i); 
			for (int j=0; j < storedNodes.length; j++)
			{
				FSTObject storedNode = storedNodes[j];
				// Names are compared exactly, as the add step below does.
				if (storedNode.getName().compareTo(presentNode.getName()) == 0)
				{
					foundFile = true;
					break;
				}
			}
			if (!foundFile) 
			{
				rootNode.remove((DefaultMutableTreeNode)presentNode);
				// Removal shifts the later children down, so the index steps back: with A, B, C
				// where B is gone, i returns to 1 and C is checked next.
				i--;
			}
		}

		Object rootChildren;
		java.util.Vector rcNames = new Vector();
	
		for (Enumeration e = rootNode.children() ; e.hasMoreElements() ;)
		{
			rootChildren = e.nextElement();	
			rcNames.addElement(((FSTObject)rootChildren).getName());
		} 

		for (int j=0; j< storedNodes.length; j++)
		{
			// Only names still absent after the removal pass are added, using the nodes from
			// getRootLevel.
			if (!rcNames.contains(storedNodes[j].getName()))
				rootNode.add(storedNodes[j]);
		}

		fileSystem.getModel().nodeStructureChanged((DefaultMutableTreeNode)fileSystem.getModel().getRoot());

		for (int i = 0; i < rootNode.getChildCount(); i++)
		{
			FSTObject node = (FSTObject)rootNode.getChildAt(i); 

			// Roots that were open are expanded again after the structure change, and their
			// children are reloaded.
			if (node.isExpanded() && node.getType() != FSTObject.FILE) 
			{
				fileSystem.getTree().expandPath(new TreePath(node.getPath()));
				this.getCurrentFileSource().getDirectoryTree(fileSystem, node);
			}												
		}
	}
	
}
