package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.guilibs.UFTreeListView;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.target.FSTObject;
import com.syrerio.pcremote.ft.target.FileSource;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * File source for the remote target. It fetches listings through filetransobj and keeps the
 * do-command flag set while it works.
 */
public class TargetFileSource extends FileSource
{
  	private java.util.Vector targetDrives = null;
	public boolean negotiate = false;
	public long filelist_rc = 0;

	public TargetFileSource(String pcName, int port, int listenport, 
		String authToken, int option, boolean initialize, FTProtocolParameters ftpp)
	{		
		super(pcName, port, listenport, authToken, 
				option, initialize, ftpp);

		if (filetransobj != null)
		{
			// Drives are fetched only after a successful negotiate. Otherwise targetDrives stays
			// null and getRootLevel fails when the type is 0.
			if (filetransobj.negotiate)
			{
				this.targetDrives = this.getDrivesVector();
				this.negotiate = true;
			}
		}
	}

	public FSTObject[] getRootLevel()
	{
		// Type 0 shows one root per drive; any other type shows a single "/" root.
		if (this.type == 0)
		{
			java.util.Vector vectorDrives;
			vectorDrives = this.getDrives();
			FSTObject[] nodes = new FSTObject[vectorDrives.size()];  
			FSTObject node;
		
			for (int kk=0; kk<vectorDrives.size(); kk++) 
			{
				node = (FSTObject)vectorDrives.elementAt(kk);
				nodes[kk] = node;		
			}
				
			return(nodes); 
		}
		else 
		{
			FSTObject[] nodes = new FSTObject[1];  
			nodes[0] = new FSTObject("/", "/", 1);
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
		String drive = new String("");
		String path = new String("");
		String value = new String("");
		int position = -1;
		// Setting the flag blocks GUI commands during the remote call. It is not cleared if
		// can_access throws.
		FtranGUI.setDoCommand(true);

		if (n.getType() != 2)
		{
			value = n.getFileSystemPath() + "/" + n.getName();
			
			position = value.indexOf(':'); 
			if (position != -1)
			{
    	 			drive = value.substring(0, position);
			}
			else drive = new String("");
			
			// Skips the ':' and the character after it. For "C:/dir/x" this gives drive "C" and
			// path "dir/x". With no ':', position is -1, so the first character is dropped.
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
			else drive = new String("");
			
			// Type 2 nodes are drive roots, so the path comes from the target's root rather than
			// from the node name.
			path = filetransobj.root();
		} 

		boolean ca = filetransobj.can_access(drive,path);	

		FtranGUI.setDoCommand(false);

		return(ca);
	
	}

	/**
	 * After cleanup, filetransobj is null, so any later call on this source throws.
	 */
	public void cleanup()
	{	
		filetransobj.cleanUp();
		filetransobj = null;
		targetDrives  = null;
	}

	/**
	 * Fills parent's children on the first call. Later calls merge in new entries, remove those
	 * gone from the target, and reload expanded child directories recursively. Always returns
	 * true.
	 */
	public boolean getDirectoryTree(UFTreeListView tl, FSTObject parent)
	{
		boolean result = true;
		FSTObject lastPathComponent = null;
		Vector cNames = new Vector();
		String drive = null;
		String path = null;
		int position;
		String value = new String("");


		FtranGUI.setDoCommand(true);
		
		if (parent.getType() != 2)
		{
			value = parent.getFileSystemPath() + "/" + parent.getName();
			
			position = value.indexOf(':'); 
			if (position != -1)
			{
    	 			drive = value.substring(0, position);
			}
			else drive = new String("");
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
			else drive = new String("");
			
			filetransobj.search_string();
			path = filetransobj.root();
		} 

		String[] temp; 



		// With no children yet, every listed entry is added: directories first as type 1, then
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
						FSTObject d = new FSTObject(dst,parent.toString(),1);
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

		
			filelist_rc = filetransobj.filelist_rc;
			// Once the connection reports it is no longer negotiated, this flag stays false.
			if (!filetransobj.negotiate) 
				this.negotiate = false; 

			tl.getModel().nodeStructureChanged(parent);
		}
		else
		{
			// names of everything the target currently reports
			Vector uNames = new Vector();

			/*********** Get directories **********/

			String[] dirTemp = filetransobj.directory_list(drive, path);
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
						parent.add(new FSTObject(dst,parent.toString(), 1));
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
			Vector num = new Vector();
			num.setSize(0);
		
			// collect children no longer present on the target
			for (int j = 0; j<parent.getChildCount(); j++)
			{
				o = parent.getChildAt(j);

				// A child is kept only if the target listed it in this pass. If only one listing
				// failed, every child of that kind is removed.
				if (!uNames.contains(((FSTObject)o).getName()))
				{
					num.addElement(o);
				}
			}

			for (int k = 0; k<num.size(); k++)
			{
				parent.remove(( FSTObject)num.elementAt(k));
			}
			
			
			filelist_rc = filetransobj.filelist_rc;
			if (!filetransobj.negotiate) 
				this.negotiate = false; 

			// Both listings empty, or both failed: the node is cleared completely.
			if ((dirTemp != null && temp != null && dirTemp.length == 0 && temp.length == 0) || (dirTemp == null && temp == null)) 
				parent.removeAllChildren();

			tl.getModel().nodeStructureChanged(parent);
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				lastPathComponent = (FSTObject)parent.getChildAt(i); 

				if (lastPathComponent.isExpanded() && lastPathComponent.getType() != 0) 
				{
					tl.getTree().expandPath(new TreePath(lastPathComponent.getPath()));
					// Reloads expanded child directories so the open parts of the tree stay
					// current; the nested call lowers the command flag, so it is raised again.
					getDirectoryTree(tl, lastPathComponent);
					FtranGUI.setDoCommand(true);
				}
			}

		}					

		FtranGUI.setDoCommand(false);

		return(result);		
	}
}
