package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.console.FtranGUI;
import com.syrerio.pcremote.ft.console.TWGFileTransferBase;
import com.syrerio.pcremote.ft.guilibs.UFTreeListView;
import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.libs.FileSysFuncs;
import com.syrerio.pcremote.ft.libs.FtConstants;
import com.syrerio.pcremote.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class FileSource implements FtConstants {

  public static final int DRIVE_SYSTEM     = 0;
  public static final int DIRECTORY_SYSTEM = 1;
  public String hostName;
  // type is the host system type for remote hosts
  public boolean isLocal = true;
  public int type;
  protected TWGFileTransferBase filetransobj = null;
  private Vector drives = null;

  public FileSource(int serversystemtype, String hostName) {
    // Local
    this.hostName = hostName;
    type = serversystemtype;
    if (type == DRIVE_SYSTEM) {
      drives = new Vector();
      String[] thesedrives = FileSysFuncs.GetVolumes();
      for (int i = 0; i < thesedrives.length; i++)
        drives.addElement(new FSTObject(thesedrives[i], "", FSTObject.DRIVE));
    }
  }

  public FileSource(String server_computername, int service_port, int timeout, 
                    String token, int authentication_mode, boolean use_encryption,
                    FTProtocolParameters protocol_parms) {
    // Remote
     
    this.hostName = server_computername;
    this.isLocal = false;
    drives = new Vector();
    filetransobj = new TWGFileTransferBase(hostName, service_port, timeout, token,
          authentication_mode, use_encryption, protocol_parms);
    if (filetransobj.negotiate == true) {
      // Ask the server for its software limits
      Command sw = new Command(275L);
      sw.SetDestinationAddress(hostName);
      if (!filetransobj.service_node.SendCommand(sw)) {
        filetransobj.negotiate = false;
      } else {
        if (sw.NumOutputParms() == 1 && sw.OutputParm()[0] == 1) {
          filetransobj.negotiate = false;
          FtranGUI.setSwLimit(true);
        }
      }
    }

    // Ask whether the remote system uses drives
    Command command = new Command(529L);
    command.SetDestinationAddress(hostName);
    if (filetransobj.negotiate == true) {
        Logger.message(Logger.INFO, "ftpStartInfo");
        FtranGUI.showWaitPanel();
        if (filetransobj.service_node.SendCommand(command)) {
          if (command.NumOutputParms() == 1) { // it is a drive
            type = command.OutputParm()[0];
          }   
        } else {
          Logger.message(Logger.ERROR, "ftpFailedError", "RequestIsDrives");
        }

        if (type == DRIVE_SYSTEM) {
      // Request the list of drives
      Command command2 = new Command(530L);
      command2.SetDestinationAddress(hostName);
          if (filetransobj.service_node.SendCommand(command2)) {
            try {
        for (int i = 0; i < command2.NumOutputParms(); i++) {
          String thisdrive = (String)command2.GetObjectFromOutputParm(i);
          drives.addElement(new FSTObject(thisdrive, "", FSTObject.DRIVE));
        }
      } catch (java.io.InvalidClassException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
      } catch (java.io.StreamCorruptedException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
      } catch (java.io.OptionalDataException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
          } catch (java.io.IOException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
      } catch (ClassNotFoundException e2) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e2.toString());
          }
           } else {
          Logger.message(Logger.ERROR, "ftpFailedError", "RequestDrivesFailed");
          }
        }
      } // filetransobj.negotiate == true
  }

  public Vector getDrivesVector() {
    return drives;
  }

  public void refresh() {
    int i;
    if (isLocal) {
      if (type == DRIVE_SYSTEM) {
        drives.removeAllElements();
        String[] thesedrives = FileSysFuncs.GetVolumes();
        for (i = 0; i < thesedrives.length; i++) {
          drives.addElement(new FSTObject(thesedrives[i], "", FSTObject.DRIVE));
        }
      }
    } else { // It is not local
      // Ask whether the remote system uses drives
      Command command = new Command(529L);
      command.SetDestinationAddress(hostName);
        if (filetransobj.service_node.SendCommand(command)) {
          if (command.NumOutputParms() == 1) { // it is a drive
            type = command.OutputParm()[0];
          }   
        } else {
          Logger.message(Logger.ERROR, "ftpFailedError", "RequestIsDrives");
        }

        if (type == DRIVE_SYSTEM) {
      // Request the list of drives
      Command command2 = new Command(530L);
      command2.SetDestinationAddress(hostName);
          if (filetransobj.service_node.SendCommand(command2)) {
            try {
        drives.removeAllElements();
        for (i = 0; i < command2.NumOutputParms(); i++) {
          String thisdrive = (String)command2.GetObjectFromOutputParm(i);
          drives.addElement(new FSTObject(thisdrive, "", FSTObject.DRIVE));
        }
      } catch (java.io.InvalidClassException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
      } catch (java.io.StreamCorruptedException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
      } catch (java.io.OptionalDataException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
          } catch (java.io.IOException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
      } catch (ClassNotFoundException e2) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e2.toString());
          }
           } else {
          Logger.message(Logger.ERROR, "ftpFailedError", "RequestDrives");
          }
        }
    }
  }

  public String getDestinationAddress() { return hostName; }

  /**
   * Fills the given node (a FSTObject) with the files under its local path,
   * refreshing existing children. Returns false if the directory could not be listed.
   */
  public boolean getDirectoryTree(UFTreeListView tree, FSTObject dirobj) {
    int errMode;
    boolean commandOK = true;

    FtranGUI.setDoCommand(true);
    Vector currtab1 = new Vector();
    Vector currtab = new Vector();

    errMode = FileSysFuncs.DisableErrorHandling();
    File parentdirectory = null;
    if (dirobj.getType() != FSTObject.DRIVE) { // Directory
      parentdirectory = new File(dirobj.getFileSystemPath() + "/" + dirobj.getName() + "/" + ".");
    }
    else { // Windows drive
      Object linux = dirobj.getName().replace('\\', '/') + ".";
      parentdirectory = new File(dirobj.getName().replace('\\', '/') + ".");
    }
    File child = null;
    String[] dirls = null;
    dirls = parentdirectory.list();

    if (dirls != null && dirls.length != 0) {
    if (dirobj.getChildCount() == 0) {
      for (int i = 0; i < dirls.length; i++) {
        child = new File(parentdirectory, dirls[i]);
        if (child.isDirectory()) {
          dirobj.add(new FSTObject(child.getName(), dirobj.toString(), FSTObject.DIRECTORY));
        } else {
          dirobj.add(new FSTObject(child.getName(), dirobj.toString()));
        }
      }
      tree.getModel().nodeStructureChanged(dirobj);
    } else { 
      // Refresh
      currtab1 = new Vector(dirls.length);
      for (int i = 0; i < dirls.length; i++) {
        currtab1.addElement(dirls[i].toUpperCase());
      }

      // Remove the objects if they aren't in new list
      currtab.setSize(0);
      for (int i = 0; i < dirobj.getChildCount(); i++) {
        FSTObject childobj = (FSTObject) dirobj.getChildAt(i);
        if (!currtab1.contains(childobj.getName().toUpperCase())) {
          currtab.addElement(childobj);
        }
      }
      for (int i = 0; i < currtab.size(); i++) {
        dirobj.remove((FSTObject) currtab.elementAt(i));
      }

      // Add the new objects
      for (Enumeration e = dirobj.children(); e.hasMoreElements(); ) {
        currtab.addElement(((FSTObject)e.nextElement()).getName());
      }
      
      for (int i = 0; i < dirls.length; i++) {
        if (!currtab.contains(dirls[i])) {
          child = new File(parentdirectory, dirls[i]);
          if (child.isDirectory()) {
            dirobj.add(new FSTObject(child.getName(), dirobj.toString(), FSTObject.DIRECTORY));
          } else {
            dirobj.add(new FSTObject(child.getName(), dirobj.toString()));
          }
        }
      }
      tree.getModel().nodeStructureChanged(dirobj);  
      for (int i = 0; i < dirobj.getChildCount(); i++) {
        FSTObject childobj = (FSTObject) dirobj.getChildAt(i);
        if (childobj.isExpanded()) {
          tree.getTree().expandPath(new TreePath(childobj.getPath()));
          getDirectoryTree(tree, childobj);
        }
      }
    }
    } else { // dirs is empty
      dirobj.setDirectoryEmpty(true);
      dirobj.removeAllChildren();
      tree.getModel().nodeStructureChanged(dirobj);
      if (dirls == null)
        commandOK = false;
    }

    FileSysFuncs.RestoreErrorHandling(errMode);
    FtranGUI.setDoCommand(false);
    return commandOK;
  }

  /**
   * Returns a list of files in the root level.
   */
  public FSTObject[] getRootLevel() {
    int i;
    FSTObject[] listOfLevel;
    
    if (type == DRIVE_SYSTEM) {
      Vector thesedrives = getDrives();
      listOfLevel = new FSTObject[thesedrives.size()];
      for (i = 0; i < thesedrives.size(); i++) {
        listOfLevel[i] = (FSTObject) thesedrives.elementAt(i);
      }
    } else {
      listOfLevel = new FSTObject[1];
      listOfLevel[0] = new FSTObject("/", "/", FSTObject.DIRECTORY);
    }
    return listOfLevel;

  }

  public Vector getDrives() {
    return drives;
  }

  /**
   * If Local, it will call file handling lib, otherwise it asks the remote host
   */
  public boolean isFile(String path) {
    boolean rc = false;
    if (path == null) {
      return false;
    }
    if (isLocal) {
      int err = FileSysFuncs.DisableErrorHandling();
      File file = new File(path);
      rc = file.isFile();
      FileSysFuncs.RestoreErrorHandling(err);
      return rc;
    }
    else
      rc = queryRemoveFileSystem(519L, path); 
    return rc;
  }

  /**
   * If Local, it will call file handling lib, otherwise it asks the remote host
   */
  public boolean isDirectory(String path) {
    boolean rc = false;
    if (path == null) {
      return false;
    }
    if (isLocal) {
      int err = FileSysFuncs.DisableErrorHandling();
      File file = new File(path);
      rc = file.isDirectory();
      FileSysFuncs.RestoreErrorHandling(err);
    } else {
      rc = queryRemoveFileSystem(520L, path); 
    }
    return rc;
  }

  /**
   * If Local, it will call file handling lib
   */
  public boolean isAbsolute(String path) {
    boolean rc = false;
    if (path == null) {
      return false;
    }
    if (isLocal) {
      int err = FileSysFuncs.DisableErrorHandling();
      File file = new File(path);
      rc = file.isAbsolute();
      FileSysFuncs.RestoreErrorHandling(err);
    } else {
      rc = queryRemoveFileSystem(521L, path); 
    }
    return rc;
  }

  /**
   * If Local, it will call file handling lib
   */
  public boolean canWrite(String path) {
    boolean rc = false;
    if (path == null) {
      return false;
    }
    if (isLocal) {
      int err = FileSysFuncs.DisableErrorHandling();
      File file = new File(path);
      if (file.exists())
        // Directory can't be true
        rc = file.canWrite() && !file.isDirectory();
      else { // Test by creating the file
        try {
          FileOutputStream fos = new FileOutputStream(path);
          fos.close();
          fos = null;
          file.delete();
          rc = true;
        } catch(Exception e) {
          rc = false;
        }
      }
      FileSysFuncs.RestoreErrorHandling(err);
    } else {
      rc = queryRemoveFileSystem(528L, path); 
    }
    return rc;
  }

  protected boolean queryRemoveFileSystem(long cmd, String path) {
    boolean rc = false;
    Command command = new Command(cmd);
    command.SetDestinationAddress(hostName);
    try {
      command.AddObjectAsInputParm(path);
    } catch(NotSerializableException e) {
    }
    try {
      filetransobj.service_node.SendCommand(command);
      rc = ((Boolean)command.GetObjectFromOutputParm(0)).booleanValue();
    } catch(ClassNotFoundException cnfe) {
    } catch(ObjectStreamException ose) {
    }
    return rc;
  }

  public TWGFileTransferBase getFileTransfer() {
    return filetransobj;
  }
}
