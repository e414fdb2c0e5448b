/*
 * Client side of a remote file-transfer session: the constructor opens a TCP socket to the next
 * hop (a gateway, a proxy or the host itself), wraps it in a TcpChannel and a tunneled protocol
 * implementation, and connects an FtServiceNode. Each remote operation builds a Command addressed
 * to destination, encodes its arguments as separate input parameters, sends it through
 * service_node and reads the return code and output parameters. get and put move whole files as
 * blocks of at most maximum_buffer_size bytes through the private read and write, optionally
 * deflating each block with a Deflater or Inflater kept across calls. Callers must check negotiate
 * after construction, because every operation uses service_node, which exists only once the
 * connection steps succeed. canAccess links read to get, and filelist_rc records the outcome of
 * the latest file_list.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.libs.BaseFtProtocolImplementation;
import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.DateTime;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.libs.FileSysFuncs;
import com.syrerio.pcremote.ft.libs.FileTime;
import com.syrerio.pcremote.ft.libs.FtConstants;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolFormatException;
import com.syrerio.pcremote.protocol.TcpChannel;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.SocketConstructor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.Socket;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.swing.JOptionPane;

/**
 * Implements the constant interfaces so that return codes, command codes and delimiter defaults
 * are used here without qualification.
 */
public class TWGFileTransferBase implements FtConstants, FtMsgCode 
{

  String system_name = null;
  String system_path = null;
  /**
   * Address set on every outgoing Command; it comes from the host argument even when the socket
   * goes through a gateway or proxy.
   */
  String destination = null;
  /**
   * Delimiters start at the defaults; the accessors below fall back to the same defaults when a
   * field is null, but several commands call path_delimiter.charAt(0) directly.
   */
  String drive_delimiter = DEFAULT_DRIVE_DELIMITER;
  String path_delimiter = DEFAULT_PATH_DELIMITER;
  String name_delimiter = DEFAULT_NAME_DELIMITER;
  String root_delimiter = DEFAULT_ROOT;
  String search_string = DEFAULT_SEARCH_STRING;

  /**
   * Block size in bytes for get and put (48 * 1024 = 49,152); each read or write command carries
   * at most this much uncompressed data.
   */
  long maximum_buffer_size = 48*1024;
  int compression_support_level = 0;
  /**
   * When true, read asks the target for compressed blocks and write deflates outgoing blocks.
   */
  boolean doCompression = false;

  /**
   * Created on the first compressed block and reset before each later one, so one instance of each
   * is reused across blocks and transfers.
   */
  Deflater ftDeflate = null;
  Inflater ftInflate = null;
 
  private Socket ftSocket = null;
  private TcpChannel tcpCh = null;
  private BaseFtProtocolImplementation ftProtImpl = null;

  public FtServiceNode service_node = null;
  /**
   * Set true only after service_node.connect() returns without an exception; get_attributes clears
   * it when a reply is too short to parse.
   */
  public boolean negotiate = false;
  /**
   * With maxSessionReached, tells the caller why the constructor left negotiate false: an
   * incompatible protocol format or a connect error that reports the session limit.
   */
  public boolean isBadProtocolFormat = false;
  public boolean maxSessionReached = false;

  /**
   * Return code of the latest file_list, so callers can tell an empty listing from a failed one,
   * since both return null.
   */
  public long filelist_rc = 0;
  
  /**
   * Reset by each read and cleared when the target answers NOT_AUTHORIZED; get checks it to pick
   * the error code after a failed block.
   */
  private boolean canAccess = true;

  public static final int INFORMATION_MESSAGE = 2;

  /**
   * Scratch file created in the local destination directory by check_disk_space_on_source and
   * deleted afterwards.
   */
  private static final String TMP_FILENAME_FOR_CHECKDISKSPACE = "rctmpf.tmp";

  /**
   * Connects at once; on any failure it returns early with negotiate false plus the matching flag
   * or log entry, so nothing is thrown to the caller.
   */
  public TWGFileTransferBase(String host,
                             int port,
                             int local_port,
                             String gw,
                             int gw_port,
                             boolean do_compression,
                             FTProtocolParameters protocolParams
			     )
  {
		destination = host;
    doCompression = do_compression;

		if (service_node == null)
		{
            String host_name=host;
            int port_number=port;

            String gwProxyAddress = protocolParams.getGwProxyAddress();
            String rcProxyAddress = protocolParams.getRcProxyAddress();
            boolean epIsProxied = protocolParams.getEpIsProxied();
            int proxyPort = protocolParams.getProxyPort();

			// Next-hop choice: an explicit gateway wins and brings its own port; otherwise a
			// gateway proxy, then a remote-control proxy, replaces only the host name.
			if( gw != null )
			{
				Logger.trace(Logger.DEBUG_MIN, "gateway address " + gw);
				host_name = gw;
				port_number = gw_port;
			}
            else if(gwProxyAddress != null) {
                Logger.trace(Logger.DEBUG_MIN, "gw_proxy_address "+gwProxyAddress);
                host_name = gwProxyAddress;
            } else if(rcProxyAddress != null) {
            	Logger.trace(Logger.DEBUG_MIN, "rc_proxy_address "+rcProxyAddress);
            	host_name = rcProxyAddress;
            }

            // A non-zero proxyPort replaces whichever port was chosen above when any proxy is
            // involved; e.g. epIsProxied true with proxyPort 8080 connects to host:8080, and
            // proxyPort 0 keeps the earlier port.
            if ((gwProxyAddress != null || rcProxyAddress != null || epIsProxied) && proxyPort != 0) {
                port_number = proxyPort;
                Logger.trace(Logger.DEBUG_MIN, "Setting next hop port to "+port_number);
            }

                if (local_port != 0) 
                {
                    try {
                        ftSocket = SocketConstructor.constructSocketLocalPort(
                                                            host_name,
                                                            port_number,
                                                            local_port,
                                                            100,
                                                            2000);
                    }
                    catch (BindException be) 
                    {
                        // The requested local port is taken: the user is warned and the connection
                        // is retried with local port 0 so the system picks one; a second bind
                        // failure leaves ftSocket null.
                        JOptionPane.showMessageDialog(null, 
                            RcResourcesManager.getString("ftpPortInUseErrorText"), 
                            RcResourcesManager.getString("ftpWarningDialogTitle"),  
                            JOptionPane.PLAIN_MESSAGE);
                        try {
                            ftSocket = SocketConstructor.constructSocketLocalPort(
                                                                host_name,
                                                                port_number,
                                                                0,
                                                                100,
                                                                2000);
                        }
                        catch (BindException be2) 
                        {
                            Logger.trace(Logger.DEBUG_MIN, be2.toString());
                        }

                    }
                }

                else 
                {
                    ftSocket = SocketConstructor.constructSocket(
                                                        host_name,
                                                        port_number,
                                                        100,
                                                        2000);
                }

        // Null means no socket could be built; no channel or service node exists yet.
        if( ftSocket == null )
		{
			negotiate = false;
			return;
		}

	        try {
		        tcpCh = new TcpChannel(ftSocket);
			} catch (IOException e) {
				negotiate = false;
				Logger.message(Logger.ERROR, "ftpChannelError");
				return;
			}
		    
		    if (tcpCh != null) {
            // Create a protocol manager/parser
		        try {
                    // The protocol implementation must exist before the FtServiceNode, which pairs
                    // it with the channel; on failure service_node stays null.
                    ftProtImpl = new TunneledFtProtocolImplementation(protocolParams);
                }
                catch(ProtocolException pe) {
                    Logger.message(Logger.ERROR, "ftpProtocolExceptionError", pe.toString());
                    return;
                }
                service_node = new FtServiceNode(ftProtImpl, tcpCh);

				if (service_node != null) 
				{
					// Establish connection
                    try{
                        // Handshake; negotiate becomes true only if this returns without an
                        // exception.
                        service_node.connect();
    				}
                    catch(ProtocolFormatException pfe) {
                        isBadProtocolFormat = true;
                        Logger.message(Logger.ERROR, "ftpCompatibilityErrorText");
                        Logger.trace(Logger.DEBUG_MIN, "ProtoclFormatException " + pfe.toString());
                        return;
                    }
					catch (IOException e) {
                        // The session limit is recognised only from the exception message text, so
                        // maxSessionReached depends on that wording.
                        if(e.getMessage() != null && e.getMessage().indexOf("Max session reached") != -1) {
                            maxSessionReached = true;
                        }
						Logger.message(Logger.ERROR, "ftpConnectError");

						Logger.trace(Logger.DEBUG_MIN, "Exception " + e.toString());
                        return;
					}
					negotiate = true;
				}
			} else {
				negotiate = false;
			}
		}
  }

  /**
   * Reads the flags, timestamp and size of a local file into a FileAttrs; if the time cannot be
   * read or converted, the date and time fields keep their defaults while flags and size are still
   * filled. Directories use the first FileTime slot of getFileTime and files the last, the same
   * slots local_set_attributes writes.
   */
  static public FileAttrs local_get_attributes(String filename) 
  {
    FileTime filetime = new FileTime();

    FileAttrs fileAttrs = new FileAttrs();
    boolean rc = false;
    int flags;
    
    flags = FileSysFuncs.getFileAttributes(filename);
    fileAttrs.flags = flags;
        
    if ((flags & MA_D) != 0) {
        rc = FileSysFuncs.getFileTime(filename, filetime, null, null);	
      } else {
          rc = FileSysFuncs.getFileTime(filename, null, null, filetime);
      }

    if (rc) {
      DateTime datetime = new DateTime();
  
      if ( FileSysFuncs.FileTimeToDosDateTime(filetime, datetime) ) {
        // DOS date layout: year minus 1980 in bits 9-15, month in bits 5-8, day in bits 0-4.
        // Example: 23151 gives (23151>>9)=45 → 2025, (23151>>5)&0xf=3, 23151&0x1f=15, i.e.
        // 2025-03-15.
        fileAttrs.year = ((datetime.date >> 9) & 0x007f) + 1980;
        fileAttrs.month = (byte) ((datetime.date >> 5) & 0x000f);
        fileAttrs.day = (byte) (datetime.date & 0x001f);
        // DOS time layout: hours in bits 11-15, minutes in bits 5-10, seconds/2 in bits 0-4.
        // Example: 28079 gives 13, 45 and 15*2=30, i.e. 13:45:30.
        fileAttrs.hours = (byte) ((datetime.time >> 11) & 0x001f);
        fileAttrs.minutes = (byte) ((datetime.time >> 5) & 0x003f);
        fileAttrs.seconds = (byte) ((datetime.time & 0x001f) * 2);
       }
    }

    // File.length yields 0 for a missing file, so size is 0 rather than an error.
    File f = new File(filename);
    fileAttrs.size = f.length();
    
    return fileAttrs;
  }

  /**
   * Reverse of local_get_attributes: packs the date and time into DOS form, converts it to a
   * FileTime, stamps the file, then applies the flags. The return code depends only on
   * setFileAttributes; a failed time update does not change it.
   */
  static public int local_set_attributes(String fileName, FileAttrs fa) 
  {
    int rc=0;
    boolean status;
    String name=null;
    FileTime filetime = new FileTime();
    DateTime datetime = new DateTime();
    int flags=0;
    
    if (File.separator.compareTo("/") == 0)
    {
    	// On a '/'-separator system every backslash becomes '/', e.g. dir\sub\f.txt becomes
    	// dir/sub/f.txt.
    	name = fileName.replace('\\', File.separatorChar);
    }
    else
    {
    	//For windows we must replace any instances of '/' with '\'
    	int index = fileName.indexOf("\\");
    	
    	// Only the text after the first backslash is converted, so a drive prefix keeps its form:
    	// C:\dir/sub/f.txt becomes C:\ plus dir\sub\f.txt. With no backslash the index is -1,
    	// firstPart is empty and the whole name is converted.
    	String firstPart = fileName.substring(0, index + 1);
    	System.out.println(firstPart);
    	
    	String secondPart = fileName.substring(index+1);
    	
    	String secondPart2 = secondPart.replace('/', '\\');
    	
    	name = firstPart + secondPart2;
    }
    
    System.out.println(name);

    flags = (int) fa.flags;

    // Example: 2025-03-15 packs to 45<<9 | 3<<5 | 15 = 23151. Years outside 1980-2107 do not fit
    // the 7-bit field and are masked.
    datetime.date |= ((fa.year - 1980) & 0x007f) << 9;
    datetime.date |= (fa.month & 0x000f) << 5;
    datetime.date |= fa.day & 0x001f;

    // Example: 13:45:31 packs to 13<<11 | 45<<5 | 15 = 28079. Seconds are halved, so an odd second
    // is stored one lower.
    datetime.time |= (fa.hours & 0x001f) << 11;
    datetime.time |= (fa.minutes & 0x003f) << 5;
    datetime.time |= (fa.seconds / 2) & 0x001f;

    if ( FileSysFuncs.DosDateTimeToFileTime(datetime, filetime) ) {
      if ((flags & MA_D) != 0) {
            status = FileSysFuncs.setFileTime(name, filetime, null, null);	
      } else {
	       status = FileSysFuncs.setFileTime(name, null, null, filetime);
      }
    }
 
	if (FileSysFuncs.setFileAttributes(fileName, flags) == true) { 
      rc = FILE_TRANSFER_BASE_SUCCESS;
    } else {
      rc = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
    }
    return rc;
  }

  /**
   * This accessor and the four below return the field, or its default when the field has been set
   * to null.
   */
  String drive_delimiter()
  {
    if( drive_delimiter != null )
      return drive_delimiter;

    else
      return DEFAULT_DRIVE_DELIMITER;
  }

  String path_delimiter()
  {
    if( path_delimiter != null )
      return path_delimiter;

    else
      return DEFAULT_PATH_DELIMITER;
  }

  String name_delimiter()
  {
    if( name_delimiter != null )
      return name_delimiter;

    else
      return DEFAULT_NAME_DELIMITER;
  }

  String root()
  {
    if( root_delimiter != null )
      return root_delimiter;

    else
      return DEFAULT_ROOT;
  }

  String search_string()
  {
    if( search_string != null )
      return search_string;

    else
      return DEFAULT_SEARCH_STRING;
  }

    long maximum_buffer_size()
    {
	return maximum_buffer_size;
    }

    int compression_support_level()
    {
	return compression_support_level;
    }

  /**
   * Asks the target whether the file can be opened. Only FILE_TRANSFER_BASE_OPEN_FAILED yields
   * false, so any other code, including other errors, counts as accessible; the boolean from
   * SendCommand is not consulted.
   */
  boolean
  can_access( String drive, String filename ) 
  {
    boolean ret_val = false;
    
    Command fteCmd = new Command(STATELESS_CAN_ACCESS);
    if(fteCmd != null) {
   	
      fteCmd.SetDestinationAddress(destination);
      IntelByteBuffer IBB_drive = new IntelByteBuffer(512);  
      IBB_drive.WriteCompUnicode(drive);
      fteCmd.AddInputParm(IBB_drive.getBuffer());
      
	  // Only a '/'-separator client converts backslashes; elsewhere the name goes out unchanged.
	  if (File.separator.compareTo("/") == 0)
	  	filename = filename.replace('\\', File.separatorChar);
	  
      IntelByteBuffer IBB_filename = new IntelByteBuffer(512);  
      IBB_filename.WriteCompUnicode(filename);
      fteCmd.AddInputParm(IBB_filename.getBuffer());
      	
      service_node.SendCommand(fteCmd);
      
        if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_OPEN_FAILED)
        {
          ret_val = false;
        }
        else
        {
          ret_val = true;
        }
    }
    
    return ret_val;
  }
  

  /**
   * Sends drive, parent and new directory name as three Unicode parameters. The target's code is
   * returned unchanged, and only a failed send maps to UNEXPECTED_ERROR.
   */
  public int add_directory(String drive,
                           String parent, 
                           String dir_name)
  {
    int rv = FILE_TRANSFER_BASE_SUCCESS;
    
    boolean fteResp=false;
    long fteCmdRC = 0;
    
	IntelByteBuffer IBB_drive = null;
	IntelByteBuffer IBB_parent = null;
	IntelByteBuffer IBB_dir_name = null;
 	
  
    Command fteCmd = new Command(STATELESS_MAKE_DIR);
	if (fteCmd != null) {
		fteCmd.SetDestinationAddress(destination);

		//drive
        IBB_drive = new IntelByteBuffer(512);  
		IBB_drive.WriteCompUnicode(drive);
	    fteCmd.AddInputParm(IBB_drive.getBuffer());

		//parent
		String parentFormatted = parent.replace('\\', path_delimiter.charAt(0));
        // The parent path has its backslashes swapped for the first path_delimiter character; the
        // new directory name is sent as given.
        IBB_parent = new IntelByteBuffer(512);  
		IBB_parent.WriteCompUnicode(parentFormatted);
	    fteCmd.AddInputParm(IBB_parent.getBuffer());

		//dir name 
        IBB_dir_name = new IntelByteBuffer(512);  
		IBB_dir_name.WriteCompUnicode(dir_name);
	    fteCmd.AddInputParm(IBB_dir_name.getBuffer());

		fteResp = service_node.SendCommand(fteCmd);

	   if (fteResp == true)
	   {   	
		   fteCmdRC = fteCmd.ReturnCode();
		   // 0, 50 (0x32, not made), 20 (0x14, there already) or any other code the target gives
		   rv = (int) fteCmdRC;
	  }
	  else
	  {
		 rv = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
	  }
	}
	else
	{
	  rv = FILE_TRANSFER_BASE_INSUFFICIENT_STORAGE;
	}
    
    return rv;
    
  }
  
  /**
   * One-parameter notification; the reply and any send failure are ignored.
   */
  public void send_controller_name(String controller_name) {

	  IntelByteBuffer IBB_name = null;
	  
	  Command fteCmd = new Command(CONTROLLER_NAME);
	  if(fteCmd != null){
		  
			fteCmd.SetDestinationAddress(destination);
	  	    IBB_name = new IntelByteBuffer(512);  
			IBB_name.WriteCompUnicode(controller_name);
		    fteCmd.AddInputParm(IBB_name.getBuffer());
		    service_node.SendCommand(fteCmd);
	  }
  }
  
  /**
   * Same pattern as send_controller_name, with the TARGET_NAME command.
   */
  public void send_target_name(String target_name) {

	  IntelByteBuffer IBB_target_name = null;
	  
	  Command fteCmd = new Command(TARGET_NAME);
	  if(fteCmd != null){
		  
			fteCmd.SetDestinationAddress(destination);
	  	    IBB_target_name = new IntelByteBuffer(512);  
			IBB_target_name.WriteCompUnicode(target_name);
		    fteCmd.AddInputParm(IBB_target_name.getBuffer());
		    service_node.SendCommand(fteCmd);
	  }
  }

  /**
   * Unlike add_directory, any non-success code from the target becomes RMDIR_FAILED. The path is
   * sent without delimiter conversion.
   */
  public int delete_directory(String drive,
		  					  String pathname,
                              String filename)
  {
	  int rv = FILE_TRANSFER_BASE_SUCCESS;
	  boolean fteResp=false;
	  
		IntelByteBuffer IBB_drive = null;
		IntelByteBuffer IBB_pathname = null;
		IntelByteBuffer IBB_filename = null;
		
		Command fteCmd = new Command(STATELESS_REMOVE_DIR);
	
	   	if(fteCmd != null){
	   	   
	   		fteCmd.SetDestinationAddress(destination);

			//drive
            IBB_drive = new IntelByteBuffer(512);  
			IBB_drive.WriteCompUnicode(drive);
	    	fteCmd.AddInputParm(IBB_drive.getBuffer());

			//pathname       
            IBB_pathname = new IntelByteBuffer(512);  
			IBB_pathname.WriteCompUnicode(pathname);
	    	fteCmd.AddInputParm(IBB_pathname.getBuffer());
	    
			//filename
            IBB_filename = new IntelByteBuffer(512);  
			IBB_filename.WriteCompUnicode(filename);
	    	fteCmd.AddInputParm(IBB_filename.getBuffer());

			fteResp = service_node.SendCommand(fteCmd);
		    if (fteResp == true)
		    {

		        if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS)
		        {
		         	rv = FILE_TRANSFER_BASE_SUCCESS;
		  	    }
		        else
		        	rv = FILE_TRANSFER_BASE_RMDIR_FAILED;			        
		    }
		    else
		    {
			     rv = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
		    }	     		      
	   
	  }
	  else
	  {
		  rv = FILE_TRANSFER_BASE_INSUFFICIENT_STORAGE;
	  }  
	  
	  return rv;	  
  }
  
  /**
   * Returns only the names of subdirectories, without . and ..; returns null when the send or
   * command fails, when the target returns nothing, or when only those two entries come back.
   */
  public String[] directory_list(String drive, String path) {

	boolean fteResp;
	
    String[] directory_list = null;
	
	IntelByteBuffer IBB_drive = null;
	IntelByteBuffer IBB_path = null;
	
	String dirName = null;
	
	int okToAdd = 0;
	
	// Both inputs are first reduced to single backslashes, then converted below to the client
	// separator or to path_delimiter.
	path = removeDuplicateFileSeparators(path);
    drive = removeDuplicateFileSeparators(drive);

	Command fteCmd = new Command(STATELESS_DIR_LIST);
	  fteCmd.SetDestinationAddress(destination);
      fteCmd.SetTimeOut(1 * 60 * 1000);   // set timeout to 60 sec.
	
		//drive
        IBB_drive = new IntelByteBuffer(512);  
	    IBB_drive.WriteCompUnicode(drive);
        fteCmd.AddInputParm(IBB_drive.getBuffer());
	
		//path
		if (File.separator.compareTo("/") == 0)
			path = path.replace('\\', File.separatorChar);
		else
			path = path.replace('\\', path_delimiter.charAt(0));
		System.out.println(path);
		
        IBB_path = new IntelByteBuffer(512);  
        IBB_path.WriteCompUnicode(path);
	    fteCmd.AddInputParm(IBB_path.getBuffer());
	
		fteResp = service_node.SendCommand(fteCmd);
	
    if (fteResp == true )
    {
      if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS)
      {
          int numOutputParms = 0;

          // Names are collected in a full-size temporary array, then trimmed to okToAdd entries.
          // Example: replies ., .., docs, src give okToAdd 2 and the result [docs, src].
          if ((numOutputParms = fteCmd.NumOutputParms()) > 0) {
        	  
        	String tmp_directory_list[] = new String[fteCmd.NumOutputParms()];

               for (int i=0; i < fteCmd.NumOutputParms(); ++i) {
                     
            	 byte[] ret = fteCmd.OutputParm(i);
                 IntelByteBuffer IBB = new IntelByteBuffer(ret);
                 dirName = IBB.ReadCompUnicode();
              
                 // Skip the "." and ".." entries
                 if (dirName.compareTo(".") != 0 && dirName.compareTo("..") != 0) {
                	 tmp_directory_list[okToAdd] = dirName;
                	 okToAdd++;
                 }
               }
                   
               if (okToAdd > 0) {
            	   directory_list = new String[okToAdd];
            	   for (int j = 0; j<okToAdd; ++j)
            		   directory_list[j] = tmp_directory_list[j];
               }

          }     
          else{
              if( fteCmd.NumOutputParms() == 0 && okToAdd == 0 ) {
                   return null;
              }

          }
      }
      else
      {
        // Failures are logged with the code and also yield null.
        Logger.message(Logger.ERROR, "ftpDirListError", 
                        String.valueOf(fteCmd.ReturnCode()));
      }

    }
    else
    {
      Logger.message(Logger.ERROR, "ftpDirListError", 
                String.valueOf(fteResp));
    }

	return directory_list;
  }


    /**
     * Returns every name the target sends for the search string, without filtering; returns null
     * both when there are none and on failure, and filelist_rc tells those cases apart.
     */
    public String[] file_list(String drive, String search_string) {
         String ret_val[] = null; 
         String dirName = null;
	 IntelByteBuffer IBB_drive = null;
	 IntelByteBuffer IBB_file_search_string = null;

	 int numParms = 0;

	 // Inputs are normalized the same way as in directory_list before separator conversion.
	 search_string = removeDuplicateFileSeparators(search_string);
	 drive = removeDuplicateFileSeparators(drive);

         Command fteCmd = new Command(STATELESS_FILE_LIST);
         fteCmd.SetTimeOut(1*60*1000);   // set timeout to 60 sec.
         fteCmd.SetDestinationAddress(destination);

	 //drive
	 IBB_drive = new IntelByteBuffer(512);  
         IBB_drive.WriteCompUnicode(drive);
	 fteCmd.AddInputParm(IBB_drive.getBuffer());

	 //search string
	 if (File.separator.compareTo("/") == 0)
		 search_string = search_string.replace('\\', File.separatorChar);
	 else
		 search_string = search_string.replace('\\', path_delimiter.charAt(0));

	 IBB_file_search_string = new IntelByteBuffer(512);  
	 IBB_file_search_string.WriteCompUnicode(search_string);
	 fteCmd.AddInputParm(IBB_file_search_string.getBuffer());
							    
         boolean fteResp = service_node.SendCommand(fteCmd);
	 // filelist_rc is stored on both the success path and the failure path.
	 if (fteResp == true && fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS) {
           numParms = fteCmd.NumOutputParms();
           if (numParms > 0) {
             String tmp_ret_val[] = new String[fteCmd.NumOutputParms()];
             for (int i=0; i<fteCmd.NumOutputParms(); ++i) {
                byte[] fn = fteCmd.OutputParm(i);
                IntelByteBuffer IBB = new IntelByteBuffer(fn);
                dirName = IBB.ReadCompUnicode();
                tmp_ret_val[i] = dirName;
             }
             ret_val = tmp_ret_val;
           }

	   filelist_rc = fteCmd.ReturnCode();
	   return ret_val;
	 }

         filelist_rc = fteCmd.ReturnCode();
  
	 return ret_val;
    }

  /**
   * Fetches remote attributes and parses the first output parameter as a packed record read with
   * IntelByteBuffer. Returns null when the send or command fails, when no parameter comes back, or
   * when the record is 4 bytes or shorter.
   */
  public FileAttrs get_attributes(String drive,
                                  String pathname,
                                  String filename,
                                  boolean requireArchiveBit) 
  {    
	FileAttrs ret_val = null; 
	byte[] fteCmdRaw = null;
	IntelByteBuffer IBB_drive = null;
	IntelByteBuffer IBB_filename = null;
	IntelByteBuffer IBB_pathname = null;

	Command fteCmd = new Command(STATELESS_GET_ATTRIBS);
           
    if(fteCmd != null)
    {   
 	    fteCmd.SetDestinationAddress(destination);
 	    
		//drive
        IBB_drive = new IntelByteBuffer(512);  
	    IBB_drive.WriteCompUnicode(drive);
        fteCmd.AddInputParm(IBB_drive.getBuffer());
	    
		//pathname
		String pathnameFormatted = pathname.replace('\\', path_delimiter.charAt(0));

        // Only the path gets delimiter conversion; drive and filename are sent as given.
        IBB_pathname = new IntelByteBuffer(512);  
		IBB_pathname.WriteCompUnicode(pathnameFormatted);
        fteCmd.AddInputParm(IBB_pathname.getBuffer());
	    
		//filename
        IBB_filename = new IntelByteBuffer(512);  
        IBB_filename.WriteCompUnicode(filename);
	    fteCmd.AddInputParm(IBB_filename.getBuffer());
	    
	    boolean fteResp = service_node.SendCommand(fteCmd);
	    if (fteResp == true )
	    {
	    	int numOutputParms = 0;

	    	if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS) {
      
	    		if ((numOutputParms = fteCmd.NumOutputParms()) > 0) {
	    			// An empty record, or one of 4 bytes or fewer, clears negotiate as well as
	    			// returning null.
	    			if (fteCmd.OutputParmLength(0) != 0) {
	    				if (fteCmd.OutputParmLength(0) > 4) {
    
	    					fteCmdRaw = fteCmd.OutputParm( 0 );
	    					IntelByteBuffer IBB = new IntelByteBuffer(fteCmdRaw);
	    					ret_val  = new FileAttrs();
            				      
	    					// Layout: bytes 0-5 are hours, minutes, seconds, hundredths, day and
	    					// month; bytes 6-7 hold the year, 8-9 the timezone and byte 10 the
	    					// weekday. write sends the same first eleven bytes.
	    					ret_val.hours       = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 0);
	    					ret_val.minutes     = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 1);
	    					ret_val.seconds     = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 2);
	    					ret_val.hundredths  = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 3);
	    					ret_val.day         = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 4);
	    					ret_val.month       = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 5);
	    					ret_val.year        =        IntelByteBuffer.ReadUSHORT (fteCmdRaw, 6);
	    					ret_val.timezone    =        IntelByteBuffer.ReadSHORT  (fteCmdRaw, 8);
	    					ret_val.weekday     = (byte) IntelByteBuffer.ReadUCHAR  (fteCmdRaw, 10);
	    					// Records longer than 19 bytes hold size and flags at 12 and 16, after
	    					// a pad byte; shorter ones pack them at 11 and 15. A 20-byte record
	    					// reads size from bytes 12-15 and flags from bytes 16-19.
	    					if (fteCmd.OutputParmLength(0) > 19)
	    						ret_val.size        =        IntelByteBuffer.ReadULONG  (fteCmdRaw, 12);
	    					else
	    						ret_val.size        =        IntelByteBuffer.ReadULONG  (fteCmdRaw, 11);
	    					if (fteCmd.OutputParmLength(0) > 19)
	    						ret_val.flags       =        IntelByteBuffer.ReadULONG  (fteCmdRaw, 16);
	    					else
	    						ret_val.flags       =        IntelByteBuffer.ReadULONG  (fteCmdRaw, 15);
           	                
	    				} else {
	    					IBB_drive.ReadULONG();
	    					negotiate = false;
	    				}
	    			} else {
	    				negotiate = false;
	    				return ret_val;
	    			}
	    		}
	    	}
	    }
	}

    return ret_val;
  }

  /**
   * Downloads a remote file to the local path dest in this order: disk space check, attributes
   * (fetched unless given), block-by-block copy, then local timestamp and flags. dest must contain
   * File.separator, since the text before its last occurrence names the local directory used for
   * the space check.
   */
  public int get (String drive,
                  String pathname,
                  String filename,
                  String dest,
                  FileAttrs dest_attrs)
  {
        int ret_val = FILE_TRANSFER_BASE_SUCCESS;
	int buffer_size = (int)maximum_buffer_size;
	int file_size = 0;
	int offset;
        File f = null;
	byte this_buffer[]; 
        FileOutputStream output_stream = null;  
	FileAttrs attrs;
			
	ret_val = check_disk_space_on_source(drive, pathname, filename,
	                                     dest.substring(0, dest.lastIndexOf(File.separator)));
	if (ret_val != FILE_TRANSFER_BASE_SUCCESS)
	  return ret_val;

	  if (dest_attrs == null) {
            attrs = get_attributes(drive,
			  		         pathname,
					         filename,
                         		false);
          }
          else {
            attrs = dest_attrs;
	  }

	  if (attrs != null) {
             // 0x2 marks a restricted file
             if((attrs.flags & 0x2) != 0)
             {
                return FILE_TRANSFER_BASE_FILE_NOT_FOUND;
             }

             file_size = (int)(attrs.size);

	  	offset = 0;
      
	  	if ( attrs.size >= 0 ) 
                    f = new File(dest);

	  	if( f != null ) 
		{
                    try {
                     do
		     {
		       // att bit 1 asks the target to open the file on the first block, and bit 2 to close
		       // it on the last. With 100,000 bytes and the default block: offset 0 size 49,152
		       // att 1; offset 49,152 att 0; offset 98,304 size 1,696 att 2. A file that fits one
		       // block gets att 3.
		       boolean force_open = offset == 0;
		       boolean force_close = true;
                       file_size = (int)(attrs.size);
                       int chunk_size = file_size - offset;

		       if(chunk_size > buffer_size)
		       {     
		       	 chunk_size = buffer_size;
		       	 force_close = false;
		       }
                  
		       this_buffer = null;
					
		       this_buffer = read(drive, 
	 		                  pathname, 
                                          filename,
                                          offset,
                                          (long)chunk_size,
                                          ((force_open)?1:0) + 
					  ((force_close)?2:0));
					
                       if (this_buffer != null) { 
			 // The local file is created only once the first block arrives, so a failed first read
			 // leaves no file behind.
			 if (output_stream == null) 	
                           output_stream = new FileOutputStream(f);
		       try {
			 output_stream.write(this_buffer);
			 // offset advances by the requested block size, not by the length of the returned
			 // buffer.
			 offset += chunk_size;
                       }                     
                       catch (IOException e) {
			 ret_val = FILE_TRANSFER_BASE_NOT_AUTHORIZED;
		       }
		    }
                    else if( canAccess == false) { 
		    	ret_val = FILE_TRANSFER_BASE_NOT_AUTHORIZED;
                    }
                    else { 
			ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
		    }
	          } while((ret_val == FILE_TRANSFER_BASE_SUCCESS) && (offset < file_size));
            
		  try {
		    if (output_stream != null)
		      output_stream.close ();
		  }
                  catch(IOException io) {
		    ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
		  }
             
                  if (canAccess == false && f.isDirectory() == true) {
            	    f.delete();
		  }

		}
                catch(IOException io) {
                  ret_val = FILE_TRANSFER_BASE_NOT_AUTHORIZED;
		}

	        // Timestamp and flags are applied only after a fully successful copy, and their result
	        // becomes the method's result.
	        if(ret_val == FILE_TRANSFER_BASE_SUCCESS)
		  ret_val = local_set_attributes(dest, attrs);        
		} 
		else
                  ret_val = FILE_TRANSFER_BASE_OPEN_FAILED;
	       }
               else
		 ret_val = FILE_TRANSFER_BASE_INSUFFICIENT_STORAGE;

	     if (ret_val != FILE_TRANSFER_BASE_SUCCESS) {
		Logger.message(Logger.ERROR, "ftpGetError", dest, String.valueOf(ret_val));
	     }
	
	return(ret_val);
	}

  /**
   * Fetches one block of a remote file. It sends drive, path, name, block size, offset and a
   * 2-byte compression request (1 when doCompression is set). The reply's first three parameters
   * are the data, its sent size and its uncompressed size; equal sizes mean the data is raw.
   * Returns null after logging on any failure.
   */
  private byte[] read(String        drive,
                      String 	  pathname,
	              String        filename,
		      long          position,
	              long          buffer_size,
                      int           att) 
  {
    canAccess = true;
    int numOutParm=0;
    int unCompAtt = 0;
    byte this_buffer[] = null; 
    int rc = FILE_TRANSFER_BASE_SUCCESS;
	
    Command fteCmd = new Command(STATELESS_RECV_FILE);
    if(fteCmd != null)
    {
      fteCmd.SetDestinationAddress(destination);
      fteCmd.SetTimeOut(2*60*1000);   // set timeout to 2 mins
      
      //drive
      IntelByteBuffer IBB_drive = new IntelByteBuffer(512);  

      IBB_drive.WriteCompUnicode(drive);
      fteCmd.AddInputParm(IBB_drive.getBuffer());

      //pathname
	  String edit_pathname = pathname;
	  if (File.separator.compareTo("/") == 0)
	  	edit_pathname = pathname.replace('\\', File.separatorChar);
	  else
      	edit_pathname = pathname.replace('\\', path_delimiter.charAt(0));

	  IntelByteBuffer fn_pathname = new IntelByteBuffer(512);  
      fn_pathname.WriteCompUnicode(edit_pathname);
      fteCmd.AddInputParm(fn_pathname.getBuffer());
	    
      //filename
      IntelByteBuffer IBB_filename = new IntelByteBuffer(512);  
      IBB_filename.WriteCompUnicode(filename);
      fteCmd.AddInputParm(IBB_filename.getBuffer());

      IntelByteBuffer bufsize = new IntelByteBuffer(4);  
      bufsize.WriteULONG(buffer_size);
      fteCmd.AddInputParm(bufsize.getBuffer());
	    
      IntelByteBuffer offset = new IntelByteBuffer(4);  
      offset.WriteULONG(position);
      fteCmd.AddInputParm(offset.getBuffer());

      if (doCompression == true) {
        unCompAtt = 1;
      }
      IntelByteBuffer unCompatt = new IntelByteBuffer(2);  
      unCompatt.WriteUSHORT(unCompAtt);
      fteCmd.AddInputParm(unCompatt.getBuffer());
	    
      service_node.SendCommand(fteCmd);
        if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS) {
          if ( (numOutParm =(int)fteCmd.NumOutputParms() ) > 0)
	  { 
	    int bufferSize = fteCmd.OutputParmLength(0);
	    int cmdIndex = 0;
	    this_buffer = new byte[bufferSize];
            byte[] compBuff = fteCmd.OutputParm(cmdIndex++);
	    byte[] compSize = fteCmd.OutputParm(cmdIndex++);
	    IntelByteBuffer compIBB = new IntelByteBuffer(compSize);
	    long sizeOfComp = compIBB.ReadULONG();
	    byte[] unCompSize = fteCmd.OutputParm(cmdIndex++);
	    IntelByteBuffer unCompIBB = new IntelByteBuffer(unCompSize);
	    long sizeofunComp = unCompIBB.ReadULONG();
	    // A compressed reply that claims more uncompressed bytes than were requested is refused
	    // before any buffer is allocated.
	    if (doCompression && (sizeOfComp != sizeofunComp)
	        && sizeofunComp > buffer_size) {
	      this_buffer = null;
	      rc = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
	    } else if (doCompression && (sizeOfComp != sizeofunComp) ) {
              // The Inflater is kept across blocks; reset clears the previous block's state.
              if (ftInflate == null) {
	        ftInflate = new Inflater(); 
              } else {
	        ftInflate.reset();
              }
	      ftInflate.setInput(compBuff, 0, compBuff.length);
	      int inflate_rc, total_inflate_rc = 0;
	      // Each inflate call writes from the start of decomp_buffer, and the new bytes are
	      // appended to this_buffer at the running total. Example: 49,152 bytes inflated by two
	      // calls of 32,768 and 16,384 bytes land at offsets 0 and 32,768.
	      byte[] decomp_buffer = new byte[(int)sizeofunComp];
	      this_buffer = new byte[(int)sizeofunComp];
	      while (!ftInflate.finished()) {
	        try {
 		  int last_total_inflate_rc = total_inflate_rc;
		  inflate_rc = ftInflate.inflate(decomp_buffer);
	          total_inflate_rc = total_inflate_rc + inflate_rc;
	          // Output beyond the announced size ends with SIZE_MISMATCH before the copy can
	          // overrun this_buffer.
	          if (total_inflate_rc > sizeofunComp) {
	            this_buffer = null;
	            rc = FILE_TRANSFER_SIZE_MISMATCH;
	            break;
	          }
	          // Stops when no progress is possible: no output while the inflater needs more input
	          // or a dictionary, which would otherwise repeat forever.
	          if (inflate_rc == 0 && (decomp_buffer.length == 0
	                                  || ftInflate.needsInput()
	                                  || ftInflate.needsDictionary())) {
	            break;
	          }
	          System.arraycopy(decomp_buffer, 0, this_buffer, 
                                   last_total_inflate_rc, 
                                   total_inflate_rc - last_total_inflate_rc);
	        } catch (DataFormatException df) {
		  rc = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
		  break;
	        }
	      }
	      // A stream that yields fewer bytes than announced is also a size mismatch.
	      if ( (rc == FILE_TRANSFER_BASE_SUCCESS) 
                   && total_inflate_rc != sizeofunComp ) {
		this_buffer = null;
		rc = FILE_TRANSFER_SIZE_MISMATCH;
	      }
            } else {
	      // Raw path: the first output parameter is copied whole, its length taken from
	      // OutputParmLength(0).
	      this_buffer = new byte[bufferSize];
	      System.arraycopy(compBuff, 0, this_buffer, 0, bufferSize);
	    }
	    } else {
	      rc = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
	    }
          } else if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_NOT_AUTHORIZED) {
	    // Only this code clears canAccess, which get then reports as NOT_AUTHORIZED.
	    canAccess = false;
	    rc = FILE_TRANSFER_BASE_NOT_AUTHORIZED;
         } else {
	   rc = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
         }
              
    } else rc = FILE_TRANSFER_BASE_INSUFFICIENT_STORAGE;
    
    if (rc != FILE_TRANSFER_BASE_SUCCESS) {
      Logger.message(Logger.ERROR, "ftpReadError", String.valueOf(rc));
      return null;
    } else return this_buffer;
  }

  /**
   * Uploads the local file src through write, one block of at most maximum_buffer_size bytes at a
   * time, after asking the target for space. file_mode goes with the first block only and is
   * replaced by 0 afterwards; the attributes, from src_attrs or read locally, go with every block.
   */
  public int put(String src, String drive, String pathname, String filename,
	         int                                     file_mode,
	         FileAttrs                               src_attrs ) 
  {
    long written = 0;
    int total_bytes_read = 0;
    int bytes_read = 0;
    int buffer_size = (int)(maximum_buffer_size);
    byte buffer[] = null;
    int file_length = 0;
    int ret_val = FILE_TRANSFER_BASE_SUCCESS;
    FileAttrs attrs;
    File f;
    FileInputStream input_file = null;
    
    if(src_attrs != null)
      attrs = src_attrs;
    else
    {
      attrs = local_get_attributes(src);
    }

    f = new File(src);
    file_length = (int)(f.length());
    
    if (file_length != -1) {
    
	// Only NO_DISK_SPACE returns at once. Any other non-success code from the check stays in
	// ret_val, so the loop reads once, skips writing and ends with that code.
	ret_val = check_disk_space_on_target(drive,pathname,file_length);
	if (ret_val == FILE_TRANSFER_BASE_NO_DISK_SPACE) {
          return ret_val;
	}
     
	try {
    	  input_file = new FileInputStream (f);
            do {
              try {
                buffer = null;
		// Block sizes for 100,000 bytes are 49,152, 49,152, then 1,696. A zero-length file sends
		// one empty block, marked both first and last by write.
		if ((file_length - written) > maximum_buffer_size)
		  buffer_size = (int)maximum_buffer_size;
                else
		  buffer_size = file_length - (int)written;          	 
		  buffer = new byte[buffer_size];
                  bytes_read = input_file.read(buffer, 
				               0,
					       buffer_size);
                }  
              catch (IOException e) {
		ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
              }
         
              if (ret_val == FILE_TRANSFER_BASE_SUCCESS) {
                total_bytes_read += bytes_read; 
		// A read result of -1 (end of stream) becomes UNEXPECTED_ERROR.
		if (bytes_read >=0) { 
                  ret_val = write(drive, pathname, filename,
			          file_mode, attrs, written,
				  buffer, bytes_read);
                  if (ret_val == FILE_TRANSFER_BASE_SUCCESS) {
		    file_mode = 0;
                    // written is the offset of the next block and advances only after a successful
                    // write.
                    written += bytes_read;
		  }
                  else if (ret_val != FILE_TRANSFER_BASE_ALREADY_EXISTS &&
                           ret_val != FILE_TRANSFER_BASE_CANNOT_OVERWRITE &&
                           ret_val != FILE_TRANSFER_BASE_NOT_AUTHORIZED &&
                           ret_val != FILE_TRANSFER_BASE_SEND_FAILED) {
                    ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
                  }
                 } 
                 else {
		   ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
                 }
                }
            } while ((ret_val == FILE_TRANSFER_BASE_SUCCESS) && (total_bytes_read < file_length));
          try {
            input_file.close();
          }
          catch(IOException e)
          {
            ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
          }
        }
        catch (FileNotFoundException e) {
	  ret_val = FILE_TRANSFER_BASE_FILE_NOT_FOUND;
        }
     }
     else 
       ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;

     // ALREADY_EXISTS and CANNOT_OVERWRITE are returned without an error log entry.
     if(ret_val != FILE_TRANSFER_BASE_SUCCESS &&
	ret_val != FILE_TRANSFER_BASE_ALREADY_EXISTS &&
	ret_val != FILE_TRANSFER_BASE_CANNOT_OVERWRITE)
     {
       Logger.message(Logger.ERROR, "ftpPutError", src, String.valueOf(ret_val));
     }
     
     return (ret_val);
    }

  /**
   * Asks the target for the size of the remote file, then tests local space by writing zero blocks
   * of 16 KB to a scratch file in remote_dir and deleting it. A write failure gives NO_DISK_SPACE
   * and a failure to open the file gives UNEXPECTED_ERROR; if the size request fails, no local
   * test runs and SUCCESS is returned.
   */
  private int check_disk_space_on_source(String drive,
                                         String       pathname,
	                                 String       filename,
                                         String       remote_dir) 
  {
    int ret_val = FILE_TRANSFER_BASE_SUCCESS;
    long numBytesNeeded = 0;

    Command fteCmd = new Command(STATELESS_GET_FILE_SIZE);
    if(fteCmd != null) 
    {
      fteCmd.SetDestinationAddress(destination);
      fteCmd.SetTimeOut(2*60*1000);   // set timeout to 2 min.
      
      //drive
      IntelByteBuffer IBB_drive = new IntelByteBuffer(512);  

      IBB_drive.WriteCompUnicode(drive);
      fteCmd.AddInputParm(IBB_drive.getBuffer());
	      
      //pathname
      String edit_pathname = pathname.replace('\\', path_delimiter.charAt(0));
      
      IntelByteBuffer fn_pathname = new IntelByteBuffer(512);  
      fn_pathname.WriteCompUnicode(edit_pathname);
      fteCmd.AddInputParm(fn_pathname.getBuffer());
      
      //filename
      IntelByteBuffer fn_filename = new IntelByteBuffer(512);  
      fn_filename.WriteCompUnicode(filename);
      fteCmd.AddInputParm(fn_filename.getBuffer());
    	    	    
      service_node.SendCommand(fteCmd);
        if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS) 
	{
          byte[] fteCmdRaw = fteCmd.OutputParm(0);
          IntelByteBuffer IBB = new IntelByteBuffer(fteCmdRaw);
          numBytesNeeded =  IBB.ReadULONG();
   
          // Fill a temporary local file to make sure the needed space is available
          File tmpF = null;
	  RandomAccessFile rf = null;
	  byte tmp_b [] = new byte[16384];
          try {
            tmpF = new File(remote_dir + File.separator + 
                            TMP_FILENAME_FOR_CHECKDISKSPACE);
            rf = new RandomAccessFile (tmpF,"rw");
	    try {
              int x=0;
              // Whole blocks are written while x plus one block stays below numBytesNeeded; for
              // 40,000 bytes that is two blocks, 32,768 bytes.
              while (x+16384 < numBytesNeeded) {
                rf.write(tmp_b);
                x+=tmp_b.length;
              }
            }
            catch (IOException e) {
              ret_val = FILE_TRANSFER_BASE_NO_DISK_SPACE;
            }    
	  }
          catch(IOException io) {
            ret_val = FILE_TRANSFER_BASE_UNEXPECTED_ERROR;
	  }
    
          // The scratch file is closed and removed whatever the write loop did; errors here are
          // ignored.
          try {
            if (rf != null)
              rf.close ();
            if (tmpF.exists())
              tmpF.delete();
          }
          catch(IOException io) {
          } 
        }
    }
       
    return ret_val;    
  } 

  /**
   * Sends drive, converted path and the needed byte count as a 4-byte value; any non-success code
   * from the target is returned unchanged.
   */
  private int check_disk_space_on_target(String  drive,
                                         String       pathname,
	                                 long         numBytesReq) 
  {
    int ret_val = FILE_TRANSFER_BASE_SUCCESS;

    Command fteCmd = new Command(STATELESS_CHECK_DISK_SPACE);
    if(fteCmd != null) {
      fteCmd.SetDestinationAddress(destination);
      fteCmd.SetTimeOut(2*60*1000);   // set timeout to 2 min.
	        
      IntelByteBuffer IBB_drive = new IntelByteBuffer(512);  
      IBB_drive.WriteCompUnicode(drive);
      fteCmd.AddInputParm(IBB_drive.getBuffer());
	      
      String edit_pathname = pathname.replace('\\', path_delimiter.charAt(0));
      
      IntelByteBuffer fn_pathname = new IntelByteBuffer(512);  
      fn_pathname.WriteCompUnicode(edit_pathname);
      fteCmd.AddInputParm(fn_pathname.getBuffer());
      
      IntelByteBuffer numBytes = new IntelByteBuffer(4);  
      numBytes.WriteULONG(numBytesReq);
      fteCmd.AddInputParm(numBytes.getBuffer());
      service_node.SendCommand(fteCmd);
      if (fteCmd.ReturnCode() != FILE_TRANSFER_BASE_SUCCESS)
	ret_val = (int) fteCmd.ReturnCode();
    }

    return ret_val;
  }

  /**
   * Sends one upload block. The parameters go in this order: data, sent size, original size,
   * compression flag, timestamp record, whole-file size, file flags, first/last bits, offset and
   * the caller's file_mode.
   */
  private int write(String drive,
                    String pathname,
                    String filename,
		    int                                     file_mode,
                    FileAttrs               src_attrs,  
                    long        position,
		    byte buffer[],
		    long buffer_size)
  {
    int rc = FILE_TRANSFER_BASE_SUCCESS;

    Command fteCmd = new Command(STATELESS_SEND_FILE);
    if(fteCmd != null)
    {
      fteCmd.SetDestinationAddress(destination);
      fteCmd.SetTimeOut(2*60*1000);   // set timeout to 2 min.
      
      //drive
      IntelByteBuffer IBB_drive = new IntelByteBuffer(512);  
      IBB_drive.WriteCompUnicode(drive);
      fteCmd.AddInputParm(IBB_drive.getBuffer());
      
      //pathname
      String edit_pathname = pathname.replace('\\', path_delimiter.charAt(0));
      
      IntelByteBuffer fn_pathname = new IntelByteBuffer(512);  
      fn_pathname.WriteCompUnicode(edit_pathname);
      fteCmd.AddInputParm(fn_pathname.getBuffer());
	    
      //file name
      IntelByteBuffer IBB_filename = new IntelByteBuffer(512);  
      IBB_filename.WriteCompUnicode(filename);
      fteCmd.AddInputParm(IBB_filename.getBuffer());

      //byte buffer
      long buffer_sizeComp = buffer_size;
      int unCompAtt = 0;
      byte[] compBuff = buffer;
      // With compression on, the block is deflated with the shared Deflater; if the compressed
      // length reaches the original size, the raw bytes are sent, so the sent size equals the
      // original size.
      if (doCompression == true) {
        unCompAtt = 1;
        if (ftDeflate == null) {
	  ftDeflate = new Deflater(); 
        } else {
	  ftDeflate.reset();
        }
        ftDeflate.setInput(buffer, 0, buffer.length);
	long looper=0;
        byte[] deflate_buffer = new byte[(int)buffer_size]; 
        compBuff = new byte[(int)buffer_size];
	// The first loop drains output while input remains. looper is the running compressed length,
	// and a piece is copied only while it still fits in compBuff, which has the original block's
	// size.
	while (!ftDeflate.needsInput() && looper < buffer_size) {
	  long last_looper=looper;
	  looper += ftDeflate.deflate(deflate_buffer); 
	  if (looper <= buffer_size) 
	    System.arraycopy(deflate_buffer, 0, compBuff, (int)last_looper, (int)(looper-last_looper));
	}
	// finish lets the second loop flush the remaining compressed bytes and the stream trailer.
	ftDeflate.finish();
        while (!ftDeflate.finished() && looper < buffer_size) {
           long last_looper=looper;
	   looper += ftDeflate.deflate(deflate_buffer); 
	   if (looper <= buffer_size) 
	     System.arraycopy(deflate_buffer, 0, compBuff, (int)last_looper, (int)(looper-last_looper));
        }
        // Compression did not pay off, send the data as it is
        if (looper >= buffer_size) {
	  buffer_sizeComp = buffer_size;
          compBuff = new byte[(int)buffer_sizeComp];
	  System.arraycopy(buffer, 0, compBuff, 0, (int)buffer_sizeComp);
        } else 
          buffer_sizeComp = looper; 
      } else {
        // Without compression the data is copied into an array of exactly buffer_size bytes, so a
        // larger source array is trimmed to the bytes actually read.
        compBuff = new byte[(int)buffer_sizeComp];
        System.arraycopy(buffer, 0, compBuff, 0, (int)buffer_sizeComp);
      }
	      
      IntelByteBuffer fn_buffer = new IntelByteBuffer((int)buffer_sizeComp);  
      fn_buffer.WriteCHARArray(compBuff);
      fteCmd.AddInputParm(fn_buffer.getBuffer());
	  
      IntelByteBuffer IBB_bufsize = new IntelByteBuffer(4);  
      IBB_bufsize.WriteULONG(buffer_sizeComp); 
      fteCmd.AddInputParm(IBB_bufsize.getBuffer());

      IntelByteBuffer IBB_actsize = new IntelByteBuffer(4);  
      IBB_actsize.WriteULONG(buffer_size); 
      fteCmd.AddInputParm(IBB_actsize.getBuffer());
      
      IntelByteBuffer unCompatt = new IntelByteBuffer(2);  
      unCompatt.WriteUSHORT(unCompAtt);
      fteCmd.AddInputParm(unCompatt.getBuffer());
	    
      // The record mirrors the first eleven bytes that get_attributes parses; timezone and weekday
      // are sent as 0.
      IntelByteBuffer fn_src_attrs = new IntelByteBuffer(13);  
      
      fn_src_attrs.WriteUCHAR(src_attrs.hours);

      fn_src_attrs.WriteUCHAR(src_attrs.minutes);

      fn_src_attrs.WriteUCHAR(src_attrs.seconds);

      fn_src_attrs.WriteUCHAR(src_attrs.hundredths);

      fn_src_attrs.WriteUCHAR(src_attrs.day);

      fn_src_attrs.WriteUCHAR(src_attrs.month);

      fn_src_attrs.WriteUSHORT(src_attrs.year);

      fn_src_attrs.WriteSHORT(0);
      
      fn_src_attrs.WriteUCHAR(0);
      
      fteCmd.AddInputParm(fn_src_attrs.getBuffer());

      IntelByteBuffer IBB_filesize = new IntelByteBuffer(4);  
      // Size and flags of the whole file go with every block, and the last-block test below
      // compares against that size.
      IBB_filesize.WriteULONG(src_attrs.size);
      fteCmd.AddInputParm(IBB_filesize.getBuffer());
      
      IntelByteBuffer IBB_fileflags = new IntelByteBuffer(4);  
      IBB_fileflags.WriteULONG(src_attrs.flags);
      fteCmd.AddInputParm(IBB_fileflags.getBuffer());

      // 0x1: first block, 0x2: last block
      int filemode = 0x0;
      if (position == 0) {
        filemode |= 0x1;
      }
      // Example with size 100,000: the block at offset 98,304 holding 1,696 bytes reaches 100,000
      // and is marked last; a single block covering the whole file gets 0x3.
      if (position + buffer_size >= src_attrs.size) {
        filemode |= 0x2;
      }

      IntelByteBuffer IBB_filemode = new IntelByteBuffer(2);  
      IBB_filemode.WriteUSHORT(filemode);
      fteCmd.AddInputParm(IBB_filemode.getBuffer());
    
      IntelByteBuffer fn_offset = new IntelByteBuffer(4);  
      fn_offset.WriteULONG(position);
      fteCmd.AddInputParm(fn_offset.getBuffer());
    
      IntelByteBuffer fn_filemode = new IntelByteBuffer(2);  
      fn_filemode.WriteUSHORT(file_mode);
      fteCmd.AddInputParm(fn_filemode.getBuffer());
	    
      service_node.SendCommand(fteCmd);
	if (fteCmd.ReturnCode() == FILE_TRANSFER_BASE_SUCCESS)
        {
          rc = FILE_TRANSFER_BASE_SUCCESS;
        }
        else if (fteCmd.ReturnCode() == 0xffff0004L ) {
	  rc = FILE_TRANSFER_BASE_SEND_FAILED;
        }
        else {
          rc = (int) fteCmd.ReturnCode();
        }
              
    } else rc = FILE_TRANSFER_BASE_INSUFFICIENT_STORAGE;
    
    if (rc == FILE_TRANSFER_BASE_SEND_FAILED) {
      Logger.message(Logger.ERROR, "ftpWriteError1", String.valueOf(rc));
    }

    return rc;
  }
  
  /**
   * Ends the session and ignores hangup errors; service_node must exist, so the constructor must
   * have passed protocol setup.
   */
  public void cleanUp() {
    try{service_node.hangup();}catch(IOException ie){}
  }
  
  public static String removeDuplicateFileSeparators(String path) {
      path = path.replace('/', '\\');
      int fileSepIndex = path.indexOf("\\\\",0);
      while (fileSepIndex != -1) {
      	path = path.substring(0,fileSepIndex)+path.substring(fileSepIndex+1);
      	fileSepIndex = path.indexOf("\\\\",fileSepIndex);
      }
      return path;
  }
  
  /**
   * Delegates to the protocol implementation, which exists only if the constructor got past socket
   * and channel creation.
   */
  public boolean isEncryptionEnabled() {
      return ftProtImpl.isEncryptionEnabled();
  }

}
