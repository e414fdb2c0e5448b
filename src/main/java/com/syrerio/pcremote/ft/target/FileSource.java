/*
 * Models one browsable file system, either the local machine or a remote target reached through
 * TWGFileTransferBase, and feeds FSTObject nodes to a UFTreeListView. Local sources list volumes
 * through FileSysFuncs; remote sources send Command objects through the transfer object's
 * service_node to detect a software limit, learn whether the target is a drive system and fetch
 * its drive names. The drives vector and the type field are shared state: the constructors and
 * refresh fill them, and getRootLevel reads them. The isFile, isDirectory, isAbsolute and canWrite
 * queries branch on isLocal, and remote queries go through queryRemoteFileSystem.
 */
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

    public String hostName;
    /**
     * Holds DRIVE_SYSTEM or DIRECTORY_SYSTEM; the remote constructor never assigns it before
     * asking, so its default of 0 makes a remote source count as a drive system until
     * IS_DRIVE_SYSTEM says otherwise.
     */
    public int type;
    /**
     * Only the remote constructor clears this flag, and it selects the local or remote branch in
     * refresh and in the path queries.
     */
    public boolean isLocal=true;
    public static final int DRIVE_SYSTEM = 0;
    public static final int DIRECTORY_SYSTEM = 1;
    /**
     * Stays null for local sources, so the remote branches of refresh and queryRemoteFileSystem
     * depend on the remote constructor having run.
     */
    protected TWGFileTransferBase filetransobj=null;
    /**
     * Stays null for a local directory system; it is read only while type is DRIVE_SYSTEM, when a
     * constructor has allocated it.
     */
    private Vector <FSTObject> drives = null;

    /**
     * Creates a local file source. For a drive system the local volumes
     * are listed as drives.
     */
    public FileSource (int type,String host) {
        hostName = host;
        this.type = type;

        if (type == DRIVE_SYSTEM) {
          drives = new Vector<> ();
          String[] darray = FileSysFuncs.GetVolumes();

          for( int i = 0; i < darray.length; i++ )
          {
             // Drives get an empty path and the DRIVE type, so toString shows just the volume name
             // and the node accepts children.
             drives.addElement(new FSTObject(darray[i], "", FSTObject.DRIVE));
          }
       }
    }

    /**
     * The connection settings pass straight to TWGFileTransferBase; drives is allocated up front
     * so it can stay empty when negotiation stops early.
     */
    public FileSource(String host, int port, int localPort, String gateway, int gatewayPort, boolean doCompression, FTProtocolParameters protocolParams) {
           Command command1,command2;
           isLocal = false;
           hostName = host;
           drives = new Vector <> ();

           filetransobj = new
               TWGFileTransferBase(hostName,port,localPort,gateway,gatewayPort,doCompression,protocolParams);

           // STATELESS_SW_LIMIT is checked first. A single output value of 1 ends negotiation and turns
           // on the software limit in the GUI.
           if (filetransobj.negotiate)
           {
               command1 = new Command(STATELESS_SW_LIMIT);
               command1.SetDestinationAddress(hostName);
               if (filetransobj.service_node.SendCommand(command1)) {
                   // Any other reply count or value leaves negotiate on, so the drive-system query
                   // below still runs.
                   if ((command1.NumOutputParms()==1) && (command1.OutputParm()[0]==1)) {
                       filetransobj.negotiate = false;
                       FtranGUI.setSwLimit(true);
                   }
               }
               else
               {
                   filetransobj.negotiate = false; // Request failed: stop negotiating
               }
           }

           // The command is built before the negotiate check but sent only while negotiation is
           // still on; when it is off, type stays 0 and no drives are requested.
           command1 = new Command(IS_DRIVE_SYSTEM);
           command1.SetDestinationAddress(hostName);
           if (filetransobj.negotiate)
           {
               Logger.message(Logger.INFO,"ftpStartInfo");
               // The wait panel appears before the blocking requests and is not hidden in this
               // constructor.
               FtranGUI.showWaitPanel();
               if ( filetransobj.service_node.SendCommand(command1)) {
                   if (command1.NumOutputParms()==1) {
                       // If IS_DRIVE_SYSTEM fails or returns an unexpected count, type stays 0 and is
                       // treated as a drive system.
                       type = command1.OutputParm()[0];
                   }
               } else {
                   Logger.message(Logger.ERROR,"ftpFailedError","RequestIsDrives");
               }

               if (type == DRIVE_SYSTEM) {
                   command2 = new Command(GET_DRIVES);
                   command2.SetDestinationAddress(hostName);
                   if ( filetransobj.service_node.SendCommand(command2)) {
                       try {
                           // Each output parameter is one serialized drive name; a stream or class
                           // error ends the loop, so drives added before it remain.
                           for (int i=0;i<command2.NumOutputParms();i++) {
                               String drive = (String)command2.GetObjectFromOutputParm(i);
                               drives.addElement(new FSTObject(drive,"",FSTObject.DRIVE));
                           }
                       } catch (ObjectStreamException ose) {
                               Logger.message(Logger.ERROR,"ftpProtocolExceptionError",ose.toString());

                       } catch (ClassNotFoundException cnfe) {
                               Logger.message(Logger.ERROR,"ftpProtocolExceptionError",cnfe.toString());
                       }
                   } else {
                       Logger.message(Logger.ERROR,"ftpFailedError","RequestDrivesFailed");
                   }
               }
           }
    }

    /**
     * Returns the field itself, the same vector getDrives returns, so callers see later refreshes.
     */
    public Vector getDrivesVector() {
        return drives;
    }

    public void refresh() {
       Command command1;
       if (isLocal) {
           if (type == DRIVE_SYSTEM) {
               // The local list is cleared and rebuilt from the current volumes on every refresh.
               drives.removeAllElements();
               String[] darray = FileSysFuncs.GetVolumes();

               for( int i = 0; i < darray.length; i++ )
               {
                   drives.addElement(new FSTObject(darray[i], "",
                                                   FSTObject.DRIVE));
               }
           }
       } else {
           // The remote type is asked again on each refresh; if it turns into a directory system,
           // drives keeps its old contents, and getRootLevel then ignores them.
           command1 = new Command(IS_DRIVE_SYSTEM);
           command1.SetDestinationAddress(hostName);
           if ( filetransobj.service_node.SendCommand(command1)) {
               if (command1.NumOutputParms()==1) {
                   type = command1.OutputParm()[0];
               }
            } else {
                Logger.message(Logger.ERROR,"ftpFailedError","RequestIsDrives");
            }

            if (type == DRIVE_SYSTEM) {
                command1 = new Command(GET_DRIVES);
                command1.SetDestinationAddress(hostName);
                if ( filetransobj.service_node.SendCommand(command1)) {
                    try {
                        // The old list is cleared only after GET_DRIVES succeeds, so a failed
                        // request keeps the previous drives.
                        drives.removeAllElements();
                        for (int i=0;i<command1.NumOutputParms();i++) {
                            String drive = (String)command1.GetObjectFromOutputParm(i);
                            drives.addElement(new FSTObject(drive,"",FSTObject.DRIVE));
                        }
                    } catch (ObjectStreamException ose) {
                        Logger.message(Logger.ERROR,"ftpProtocolExceptionError",ose.toString());

                    } catch (ClassNotFoundException cnfe) {
                        Logger.message(Logger.ERROR,"ftpProtocolExceptionError",cnfe.toString());
                    }
                } else {
                    Logger.message(Logger.ERROR,"ftpFailedError","RequestDrives");
                }
            }
        }
    }

    /**
     * Returns the host name that we talk to.
     * @return the host name that we talk to.
     */
    public String getDestinationAddress() {
       return(hostName);
    }
    /**
     * Adds the directory info to the TreeListView component.
     * @param dirTree The tree to display the file info.
     * @param dirObj The object to fill with a list of file names.
     * @return <b>true</b> if successful, <b>false</b> if failed.
     */
    public boolean getDirectoryTree(UFTreeListView dirTree,
                                    FSTObject dirObj) {
        FtranGUI.setDoCommand(true);
        boolean retCode=true;
        File dir=null;
        Vector presNodes = new Vector ();
        Vector nodesToDelete = new Vector ();
        // The value returned here is handed back to RestoreErrorHandling at the end, so error
        // handling is off only while the directory is probed.
        int errorNum=FileSysFuncs.DisableErrorHandling();
        // A drive named "C:\" is listed as "C:/."; a directory with path "/home" and name "docs"
        // is listed as "/home/docs/.".
        if (dirObj.getType() == FSTObject.DRIVE)
            dir = new File(new StringBuffer().append(dirObj.getName().replace('\\','/')).
            append(".").toString());
        else
            dir = new File(new StringBuffer().append(dirObj.getFileSystemPath()).append("/").append(dirObj.getName()).
            append("/").append(".").toString());

        String [] children = dir.list();
        // A null listing means the directory could not be read and makes the result false, while
        // an empty one still returns true; both clear the node's children.
        if ((children == null) || (children.length == 0)) {
            // Directory is empty or cannot be listed
            dirObj.setDirectoryEmpty(true);
            dirObj.removeAllChildren();
            dirTree.getModel().nodeStructureChanged(dirObj);
            if (children == null)
               retCode = false;
        } else {
            // New dir to fill
            if (dirObj.getChildCount() == 0) {
                for ( int i = 0; i < children.length; i++) {
                    File f = new File(dir, children[i]);
                    if (f.isDirectory()) {
                        // Each child's path is the parent's toString: the drive name for a drive,
                        // or path plus "/" plus name for a directory.
                        dirObj.add(new FSTObject(f.getName(), dirObj.toString(),
                                                 FSTObject.DIRECTORY));
                    } else {
                        dirObj.add(new FSTObject(f.getName(), dirObj.toString()));
                    }
                }
                dirTree.getModel().nodeStructureChanged(dirObj);
            } else { // Dir was expanded previously: drop vanished entries and add new ones
                // Names are matched exactly, as new entries are below, so an entry renamed only in
                // letter case is replaced.
                Vector tmpvec = new Vector ( children.length );
                for( int i = 0; i < children.length; i++ )
                    tmpvec.addElement( children[i] );
                // Stale nodes are collected first and removed afterwards, so the index loop over
                // the children never runs over a list that is shrinking.
                nodesToDelete.setSize(0);
                for (int i=0;i<dirObj.getChildCount();i++) {
                     FSTObject node = (FSTObject)dirObj.getChildAt(i);
                     if (!(tmpvec.contains(node.getName())))
                         nodesToDelete.addElement(node);
                }
                for (int i=0;i<nodesToDelete.size();i++) {
                     dirObj.remove((FSTObject)nodesToDelete.elementAt(i));
                }

                // Names are gathered after the removals, so only entries missing from the tree are
                // added in the next loop.
                for (Enumeration en = dirObj.children();en.hasMoreElements();) {
                    presNodes.addElement(((FSTObject)en.nextElement()).getName());
                }
                for( int i = 0; i < children.length; i++ )
                {
                    if (!presNodes.contains(children[i])) {
                        File f = new File(dir, children[i]);
                        if (f.isDirectory()) {
                            dirObj.add(new FSTObject(f.getName(), dirObj.toString(),
                                                     FSTObject.DIRECTORY));
                        } else {
                            dirObj.add(new FSTObject(f.getName(), dirObj.toString()));
                        }
                    }

                }
                dirTree.getModel().nodeStructureChanged(dirObj);
                // Children that were open before are expanded again and listed recursively, so
                // nested contents stay current; their return values are not checked.
                for (int i=0;i<dirObj.getChildCount();i++) {
                    FSTObject child = (FSTObject)dirObj.getChildAt(i);
                    if (child.isExpanded()) {
                        dirTree.getTree().expandPath(new TreePath(child.getPath()));
                        getDirectoryTree(dirTree,child);
                    }
                }
            }

         }
         FileSysFuncs.RestoreErrorHandling(errorNum);
         FtranGUI.setDoCommand(false);

         return retCode;
    }

    /**
     * For a drive system, return each drive as an FSTObject, otherwise,
     * return the root directory as the only object in the array.
     * @return A root-level <code>FSTObject</code> object.
     * @see FSTObject
     */
    public FSTObject [] getRootLevel() {
         FSTObject [] rootLevel;

         // For a drive system the array holds the same FSTObject instances as drives, so state
         // such as expansion carries over between calls.
         if (type == DRIVE_SYSTEM) {
             Vector drives = getDrives();
             rootLevel = new FSTObject[drives.size()];
             for( int i = 0; i < drives.size(); i++ )
                 rootLevel[i] = (FSTObject)drives.elementAt (i);
         } else {
             rootLevel = new FSTObject[1];
             // A directory system gets a fresh root node on each call.
             rootLevel[0] = new FSTObject("/", "/", FSTObject.DIRECTORY);
         }

         return rootLevel;
    }

    /**
    * Returns the stored Drives Vector.
    * @return The stored Drives Vector.
    */
    public Vector getDrives () {
         return drives;
    }


    /**
     * Returns whether the given path is a file, locally or on the target.
     *
     */
    public boolean isFile(String file){

        // A null path and every failure case leave the result false; the remote branch relies on
        // the target's answer.
        boolean isFile = false;

        if (file != null){
            if (isLocal){
                // As in getDirectoryTree, error handling is switched off only around the File
                // check.
                int errorNum=FileSysFuncs.DisableErrorHandling();
                File localFile = new File(file);
                isFile = localFile.isFile();
                FileSysFuncs.RestoreErrorHandling(errorNum);
            }
            else{
                // On the target, DOES_FILE_EXIST, IS_DIRECTORY, IS_ABSOLUTE and CAN_WRITE answer these queries.
                isFile = queryRemoteFileSystem(DOES_FILE_EXIST, file);
            }
        }

        return isFile;

    }
    /**
     * Returns whether the given path is a directory, locally or on the target.
     *
     */
    public boolean isDirectory(String file){

        boolean isDir = false;

        if (file != null){
            if (isLocal){
                int errorNum=FileSysFuncs.DisableErrorHandling();
                File localFile = new File(file);
                isDir = localFile.isDirectory();
                FileSysFuncs.RestoreErrorHandling(errorNum);
            }
            else{
                isDir = queryRemoteFileSystem(IS_DIRECTORY, file);
            }
        }

        return isDir;

    }

    /**
     * Returns whether the given path is absolute, locally or on the target.
     *
     */
    public boolean isAbsolute(String file){

        boolean isAbs = false;

        if (file != null){
            if (isLocal){
                int errorNum=FileSysFuncs.DisableErrorHandling();
                File localFile = new File(file);
                isAbs = localFile.isAbsolute();
                FileSysFuncs.RestoreErrorHandling(errorNum);
            }
            else{
                isAbs = queryRemoteFileSystem(IS_ABSOLUTE, file);
            }
        }

        return isAbs;

    }

    /**
     * Returns whether the given file can be written, locally or on the target.
     *
     */
    public boolean canWrite(String file){

        boolean isWrite = false;

        if (file != null){
            if (isLocal){
                int errorNum=FileSysFuncs.DisableErrorHandling();
                File localFile = new File(file);
                // An existing path counts as writable only if it can be written and is not a
                // directory.
                if (localFile.exists()){
                    isWrite = (localFile.canWrite() && !localFile.isDirectory());
                }
                else{
                    try {
                        // A missing file is probed by creating and deleting it: "/tmp/new.txt" is
                        // created, closed and removed, giving true; any exception, such as a
                        // missing parent directory, gives false.
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.close();
                        fos = null;
                        localFile.delete();
                        isWrite = true;
                    }
                    catch (Exception e){
                        isWrite = false;
                    }
                }
                FileSysFuncs.RestoreErrorHandling(errorNum);
            }
            else {
                // ask the target whether the file can be written
                isWrite = queryRemoteFileSystem(CAN_WRITE, file);
            }
        }

        return isWrite;

    }

    /**
     * Sends the path as the one input parameter and reads a Boolean from output parameter 0; the
     * result of SendCommand is not checked, and a stream or class error on the reply leaves the
     * result false.
     */
    protected boolean queryRemoteFileSystem(long commandID, String file){
        boolean bRC = false;
        Command command = new Command(commandID);
        command.SetDestinationAddress(hostName);
        try {
            command.AddObjectAsInputParm(file);
        } catch (NotSerializableException e){
            // Input param should be a serializable String
        }

        try {
            filetransobj.service_node.SendCommand(command);
            bRC = ((Boolean)command.GetObjectFromOutputParm(0)).booleanValue();
        } catch (ObjectStreamException ose) {
        } catch (ClassNotFoundException cnfe) {
        }

        return bRC;
    }

    /**
     * Returns null for local sources.
     */
    public TWGFileTransferBase getFileTransfer(){
      return filetransobj;
    }

}
