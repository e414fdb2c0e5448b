/*
 * Supplies the target side's file system to the tree views. After a successful negotiate it holds
 * the drive list, builds root nodes, checks path access, and fills or merges tree nodes from the
 * directory and file listings of filetransobj. A node's full path is split into a drive, the text
 * before the first ':', and a path that starts two characters after it. canAccessPath and
 * getDirectoryTree raise FtranGUI's command flag while they run and lower it on return, and each
 * listing copies filetransobj's negotiate state and filelist_rc back into this object.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.guilibs.UFTreeListView;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.target.FSTObject;
import com.syrerio.pcremote.ft.target.FileSource;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class TargetFileSource extends FileSource
{
  	private java.util.Vector targetDrives = null;
	/**
	 * True after a successful negotiate, and set false when a later listing reports that the
	 * negotiation is lost.
	 */
	public boolean negotiate = false;
	public long filelist_rc = 0;

	public TargetFileSource(String host, int port, int localPort, 
		String gateway, int gatewayPort, boolean doCompression, FTProtocolParameters protocolParams)
	{		
		super(host, port, localPort, gateway, 
				gatewayPort, doCompression, protocolParams);

		if (filetransobj != null)
		{
			// Drives are fetched only after a successful negotiate. Otherwise targetDrives stays
			// null and getRootLevel fails for a drive system.
			if (filetransobj.negotiate)
			{
				this.targetDrives = this.getDrivesVector();
				this.negotiate = true;
			}
		}
	}

	/**
	 * For a drive system this reads the drive list fetched in the constructor, so it needs that
	 * negotiate to have succeeded.
	 */
	public FSTObject[] getRootLevel()
	{
		// A drive system shows one root per drive; any other type shows a single "/" root.
		if (this.type == DRIVE_SYSTEM)
		{
			java.util.Vector vectorDrives;
			vectorDrives = this.getDrives();
			FSTObject[] nodes = new FSTObject[vectorDrives.size()];  
			FSTObject node;
		
			for (int i=0; i<vectorDrives.size(); i++) 
			{
				node = (FSTObject)vectorDrives.elementAt(i);
				nodes[i] = node;		
			}
				
			return(nodes); 
		}
		else 
		{
			FSTObject[] nodes = new FSTObject[1];  
			nodes[0] = new FSTObject("/", "/", FSTObject.DIRECTORY);
			return(nodes); 
		}
	}

	public java.util.Vector getDrives()
	{		
		// Return the list of drives
		return this.targetDrives;
	}

	public boolean canAccessPath(FSTObject n)
	{
		String drive = "";
		String path = "";
		String value = "";
		int position = -1;
		FtranGUI.setDoCommand(true);

		if (n.getType() != FSTObject.DRIVE)
		{
			value = n.getFileSystemPath() + "/" + n.getName();
			
			// For "C:/docs/a" the position is 1, the drive is "C" and the path is "docs/a"; with
			// no colon the position is -1, the drive is empty and the path drops only the first
			// character, so "/usr" gives "usr".
			position = value.indexOf(':'); 
			if (position != -1)
			{
    	 			drive = value.substring(0, position);
			}
			else drive = "";
			
			path = value.substring(position+2);
		}
		else
		{
			value = n.getName();

			position = value.indexOf(':'); 
			if (position != -1)
			{
    	 			drive = value.substring(0, position);
			}
			else drive = "";
			
			// DRIVE nodes are drive roots, so the path comes from the target's root rather than
			// from the node name.
			path = filetransobj.root();
		} 

		boolean canAccess = filetransobj.can_access(drive,path);	

		FtranGUI.setDoCommand(false);

		return(canAccess);
	
	}

	/**
	 * After this the transfer object is gone, so no method that uses it may be called again.
	 */
	public void cleanup()
	{	
		filetransobj.cleanUp();
		filetransobj = null;
		targetDrives  = null;
	}

	/**
	 * Always returns true; the outcome shows in the node's children and in filelist_rc and
	 * negotiate.
	 */
	public boolean getDirectoryTree(UFTreeListView dirTree, FSTObject parent)
	{
		boolean result = true;
		FSTObject lastPathComponent = null;
		Vector cNames = new Vector();
		String drive = null;
		String path = null;
		int position;
		String value = "";


		FtranGUI.setDoCommand(true);
		
		if (parent.getType() != FSTObject.DRIVE)
		{
			value = parent.getFileSystemPath() + "/" + parent.getName();
			
			position = value.indexOf(':'); 
			if (position != -1)
			{
    	 			drive = value.substring(0, position);
			}
			else drive = "";
			path = value.substring(position+2);

			filetransobj.search_string();
		}
		else
		{
			value = parent.getName();

			position = value.indexOf(':'); 
			if (position != -1)
			{
    	 			drive = value.substring(0, position);
			}
			else drive = "";
			
			filetransobj.search_string();
			path = filetransobj.root();
		} 

		String[] temp; 



		// With no children yet, every listed entry is added: directories first as DIRECTORY, then
		// files.
		if (parent.getChildCount() == 0)
		{
			temp = filetransobj.directory_list(drive, path);

			if (temp != null && filetransobj.negotiate)
			{
				if (temp.length > 0)
				{
					for (int j=0; j<temp.length; j++)
					{
						String dst = temp[j];
						FSTObject d = new FSTObject(dst,parent.toString(),FSTObject.DIRECTORY);
						parent.add(d);
					} 
				}
			}

			
			temp = filetransobj.file_list(drive, path);

			if (temp != null && filetransobj.negotiate)
			{
				if (temp.length > 0)
				{
					for (int i=0; i<temp.length; i++)
					{
						String dst = temp[i];
						FSTObject d = new FSTObject(dst,parent.toString());
						parent.add(d);
					} 
				}
			}

		
			// Copied after both listings, so callers see the last listing's code and any lost
			// negotiation.
			filelist_rc = filetransobj.filelist_rc;
			if (!filetransobj.negotiate) 
				this.negotiate = false; 

			dirTree.getModel().nodeStructureChanged(parent);
		}
		else
		{
			// names of everything the target currently reports
			Vector uNames = new Vector();

			/*********** Get directories **********/

			String[] dirTemp = filetransobj.directory_list(drive, path);
			// Directories reported by the target that are not yet among the children are added as
			// DIRECTORY nodes, but only while the negotiation still holds.
			if (dirTemp != null && filetransobj.negotiate)
			{
				for (int j=0; j<dirTemp.length; j++)
				{
					uNames.addElement(dirTemp[j]);
				}
				for (Enumeration e = parent.children(); e.hasMoreElements();)
				{
					cNames.addElement(((FSTObject)e.nextElement()).getName());
				}
				for (int j=0; j<dirTemp.length; j++)
				{
					String dst = dirTemp[j];
					// cNames holds the current child names, compared exactly, as deletion below
					// compares with uNames.
					if (!cNames.contains(dst))
						parent.add(new FSTObject(dst,parent.toString(), FSTObject.DIRECTORY));
				} 
			}

			/*********** Get files **********/
			
			temp = filetransobj.file_list(drive, path);
			if (temp != null && filetransobj.negotiate)
			{
				for (int i=0; i<temp.length; i++)
				{
					uNames.addElement(temp[i]);
				}
				// The children are listed again, now including the directories just added, so a
				// file with the same name as a new directory is not added a second time.
				for (Enumeration e = parent.children(); e.hasMoreElements();)
				{
					cNames.addElement(((FSTObject)e.nextElement()).getName());
				}
				for (int i=0; i<temp.length; i++)
				{
					String dst = temp[i];
					if (!cNames.contains(dst))
						parent.add(new FSTObject(dst,parent.toString()));
				} 
			}


			

			Object o = null;
			// Children are collected first and removed after the scan, so removal never shifts
			// indices during the scan; any child whose name is in neither listing is dropped.
			Vector nodesToDelete = new Vector();
			nodesToDelete.setSize(0);
		
			// collect children no longer present on the target
			for (int j = 0; j<parent.getChildCount(); j++)
			{
				o = parent.getChildAt(j);

				if (!uNames.contains(((FSTObject)o).getName()))
				{
					nodesToDelete.addElement(o);
				}
			}

			for (int k = 0; k<nodesToDelete.size(); k++)
			{
				parent.remove(( FSTObject)nodesToDelete.elementAt(k));
			}
			
			
			filelist_rc = filetransobj.filelist_rc;
			if (!filetransobj.negotiate) 
				this.negotiate = false; 

			// When both listings are empty, or both are missing, all children are removed.
			if ((dirTemp != null && temp != null && dirTemp.length == 0 && temp.length == 0) || (dirTemp == null && temp == null)) 
				parent.removeAllChildren();

			// After the structure change, expanded child directories are expanded again and
			// reloaded.
			dirTree.getModel().nodeStructureChanged(parent);
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				lastPathComponent = (FSTObject)parent.getChildAt(i); 

				if (lastPathComponent.isExpanded() && lastPathComponent.getType() != FSTObject.FILE) 
				{
					dirTree.getTree().expandPath(new TreePath(lastPathComponent.getPath()));
					// Reloads expanded child directories so the open parts of the tree stay
					// current; the nested call lowers the command flag, so it is raised again.
					getDirectoryTree(dirTree, lastPathComponent);
					FtranGUI.setDoCommand(true);
				}
			}

		}					

		// Lowered here once the listings and any nested reloads are done.
		FtranGUI.setDoCommand(false);

		return(result);		
	}
}
