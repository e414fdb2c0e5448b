/*
 * Serves file-transfer requests on the target side of a protocol connection. Each incoming message
 * is parsed into a Command and dispatched by its command code. Handlers list directories, write or
 * read file chunks (optionally zlib-compressed through the shared Inflater and Deflater), report
 * attributes, create or remove directories, probe disk space, and answer session queries. Most
 * handlers read indexed input parameters, build a local path from drive, subdirectory and
 * file-name strings, and leave output parameters plus a return code on the same Command. The
 * common tail then sends that Command back and restarts the FtTarget timer. Status callbacks
 * update FtTarget's running flag and record the session result.
 */
package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.console.FileAttrs;
import com.syrerio.pcremote.ft.console.TWGFileTransferBase;
import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.FileSysFuncs;
import com.syrerio.pcremote.ft.libs.FtConstants;
import com.syrerio.pcremote.ft.libs.FtMsgCode;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.ft.libs.TWGEnvironment;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolExceptionEvent;
import com.syrerio.pcremote.protocol.ProtocolListener;
import com.syrerio.pcremote.protocol.ProtocolMessage;
import com.syrerio.pcremote.protocol.ProtocolMessageEvent;
import com.syrerio.pcremote.protocol.ProtocolStatusEvent;
import com.syrerio.pcremote.util.LogSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Implements the constant interfaces so that command codes, return codes and reply bytes can be
 * used unqualified in the switch below.
 */
public class FtProtocolListener implements ProtocolListener, FtConstants, FtMsgCode
{
    /**
     * Name of the scratch file created inside the requested directory by the disk-space check and
     * deleted again once the check is done.
     */
    private static final String TMP_FILENAME_FOR_CHECKDISKSPACE = "rctmpf.tmp";
    /**
     * Node that carries replies back (SendCommand) and that owns the connection closed by
     * statelessCloseConnect and hangup.
     */
    FtTargetServiceNode tServiceNode;
    /**
     * Shared across SEND_FILE messages and reset before each use, so no stream state carries over
     * from one chunk to the next.
     */
    Inflater ftInflate;
    /**
     * Shared across RECV_FILE messages; reset before each chunk is compressed.
     */
    Deflater ftDeflate;

	/**
	 * Only stores the service node and creates the compression engines; no connection work happens
	 * here.
	 */
	public FtProtocolListener(FtTargetServiceNode server)
	{
		ftInflate    = new Inflater();
		ftDeflate    = new Deflater();
		tServiceNode = server;
	}
	
	public void protocolStarted(ProtocolStatusEvent event)
	{
	}
	
	public void protocolStopped(ProtocolStatusEvent event)
	{
	}
	
	/**
	 * A normal protocol exit clears FtTarget.running and records the session as a success.
	 */
	public void protocolExit(ProtocolStatusEvent event)
	{
		FtTarget.running = false;
		LogSession.logSession(FtTarget.toolID, "File Transfer", "SUCCESS", FtTarget.Ctl_Label);
	}
	
	/**
	 * Only logs; it neither changes the running flag nor records the session.
	 */
	public void protocolAbend(ProtocolStatusEvent event)
	{
		Logger.message(Logger.ERROR, "ftpProtocolAbendError");
	}
	
	/**
	 * Classifies the exception by searching the event's string form. Only the socket-exception
	 * text and the DCAF-header read error end the session: each clears FtTarget.running, records
	 * FAILURE and closes the stateless connection. Any other exception is only logged.
	 */
	public void protocolException(ProtocolExceptionEvent event)
	{
		Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
		Logger.trace(Logger.DEBUG_MIN, "In protocolException()");
		// Depends on the event's toString output containing the exception class name; a
		// differently worded event falls through to the log-only path.
		if (event.toString().indexOf("SocketException") != -1)
		{
			Logger.trace(Logger.DEBUG_MIN, "Got a SocketException");
			Logger.message(Logger.ERROR, "ftpSocketExceptionError");
			FtTarget.running = false;
			LogSession.logSession(FtTarget.toolID, "File Transfer", "FAILURE", FtTarget.Ctl_Label);
			// the connection is gone: stop reading, so that the session is recorded once
			tServiceNode.statelessCloseConnect();
		}
        else if (event.toString().indexOf("FT i/o error reading DCAF header") != -1)
        {
            Logger.trace(Logger.DEBUG_MIN, "Got a FT i/o error reading DCAF header exception");
            Logger.message(Logger.ERROR, "ftpSocketExceptionError");
            FtTarget.running = false;
            LogSession.logSession(FtTarget.toolID, "File Transfer", "FAILURE", FtTarget.Ctl_Label);	
            tServiceNode.statelessCloseConnect();
        }
		Logger.trace(Logger.DEBUG_MIN, "Exiting protocolException()");
	}
	
	/**
	 * Decodes one request, runs the handler chosen by its command code, and replies on the same
	 * Command object. Every case except STATELESS_CLOSE_CONNECTION reaches the shared tail after
	 * the switch, which sends the reply and restarts the timer where needed. A handler's early
	 * break therefore still sends whatever return code it set.
	 */
	public void protocolMessage(ProtocolMessageEvent event)
	{
		Logger.trace(Logger.DEBUG_MIN, "In Protocol Message");
		ProtocolMessage msg = event.getMessage();

		// Parses the flat message bytes from offset 0. Input parameters are then read by index,
		// and outputs are appended in the order the controller expects them.
		Command cmd = new Command(0);
		cmd.UseFlatInputBuffer(msg.getByteArray(), 0);
		// Starts every reply as success; handlers overwrite this only on failure. Commands that
		// set nothing, including unknown codes, therefore answer with success.
		cmd.SetReturnCode(FILE_TRANSFER_BASE_SUCCESS);
		// The command code is narrowed to int for the switch; the tail compares the unnarrowed
		// value.
		switch ((int)cmd.CommandCode())
		{
			case STATELESS_DIR_LIST:
			{
				System.out.println("STATELESS_DIR_LIST");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_DIR_LIST received");
				// The FtTarget timer, if one exists, is stopped for the length of the operation.
				// The common tail restarts it after the reply.
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				File dir = null;
				// The flags returned here must be passed back to RestoreErrorHandling before
				// leaving the case, which happens just before the break.
				int errorsFlags = FileSysFuncs.DisableErrorHandling();
				
				int i = 0;
				// rc is only a marker: it stays nonzero for a non-empty listing and becomes 0 when
				// the listing is missing or empty, which skips the name loop.
				int rc = 4;
				
				// Parameter 0 holds the drive and parameter 1 the subdirectory, both as compact
				// Unicode strings.
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();
				
				String fullPath, FileSeparator;
	                   
				FileSeparator = File.separator;
	            
				// on a Unix-style target the drive letter is ignored
				if (FileSeparator.compareTo("/") == 0)
					fullPath = new String(fileSpec.replace('\\', '/') + "/."); 
				else
				   fullPath = new String(targetDrive + ":" + fileSpec + ".");
				// Example: on Windows, drive "C" and spec "\temp\" give "C:\temp\.". On a "/"
				// system, spec "\tmp" becomes "/tmp/." and the drive is dropped.
				dir = new File(fullPath);
				System.out.println(dir);
				String FsList[];
				// File.list returns null when the path is not a readable directory. In this case
				// that is treated like an empty directory and still answered with success and no
				// names.
				FsList = dir.list();
				if(( FsList == null) || (FsList.length == 0))
				   rc = 0;			
	            
	            if(rc != 0)
				{
					// Only subdirectories are reported. Each name is a separate output parameter
					// encoded in its own 512-byte compact-Unicode buffer.
					for(i=0; i<FsList.length; i++)
					{
						File dirFile = new File(dir, FsList[i]);
						if(dirFile.isDirectory())
						   {
							IntelByteBuffer nameBuffer = new IntelByteBuffer(512);
							nameBuffer.WriteCompUnicode(FsList[i]);
							cmd.AddOutputParm(nameBuffer.getBuffer());
						   }
					} // end for
				} // end if rc
				FileSysFuncs.RestoreErrorHandling(errorsFlags);					
				break;
			}
	
			// Mirrors the directory listing but returns plain files only. Here a null listing sets
			// NOT_AUTHORIZED, while an existing empty directory still succeeds with no outputs.
			case STATELESS_FILE_LIST:
			{
				System.out.println("STATELESS_FILE_LIST");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_FILE_LIST received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				File dir;
				int errorsFlags = FileSysFuncs.DisableErrorHandling();
				String fullPath, FileSeparator;
				
				int i = 0;
				int rc = 4;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();
				
				FileSeparator = File.separator;
				// In this branch File.separator is "/", so "\data" becomes "/data/.".
				if (FileSeparator.compareTo("/") == 0)
					fullPath = new String(fileSpec.replace('\\', '/')  + File.separator + ".");
					else
					fullPath = new String(targetDrive + ":" + fileSpec + ".");
				dir = new File(fullPath);
				System.out.println(dir);
				String FsList[];
				FsList = dir.list();
				if(( FsList == null) || (FsList.length == 0))
					rc = 0;
				else for(i=0; i<FsList.length; i++)
					{
						File dirFile = new File(dir, FsList[i]);
						if(dirFile.isFile())
						   {
							IntelByteBuffer nameBuffer = new IntelByteBuffer(512);
							nameBuffer.WriteCompUnicode(FsList[i]);
							cmd.AddOutputParm(nameBuffer.getBuffer());
						   }		
					} // end else for	
				if (FsList == null)
				   cmd.SetReturnCode(FILE_TRANSFER_BASE_NOT_AUTHORIZED);
				FileSysFuncs.RestoreErrorHandling(errorsFlags);					
				break;
			}
	
			// Writes one chunk sent by the controller into a local file. Input parameters: 0
			// drive, 1 subdirectory, 2 file name, 3 data, 4 data length, 5 expanded length, 6
			// compressed flag, 7 time/date block, 8 size, 9 flags, 10 attribute request bits, 11
			// file offset, 12 replace flag. The chunk is validated for size before anything
			// touches the disk.
			case STATELESS_SEND_FILE:
			{
				System.out.println("STATELESS_SEND_FILE");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_SEND_FILE received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				FileAttrs attribs = new FileAttrs();
                                String fullPath, FileSeparator;
                                byte dataSrc[] = null;
                                byte inflateBuffer[] = null;
				// Running count of bytes produced by the Inflater; it is compared against the
				// expected expanded length.
				int createdBytes = 0;
				long lBufSizeOfExpandedBuffer;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();

				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(2));
				String   targetFileName = inFileName.ReadCompUnicode();
				FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                	fullPath = new String(fileSpec + targetFileName).replace('\\', File.separatorChar);
                else
                   fullPath = new String(targetDrive + ":" + fileSpec + targetFileName);
                
                System.out.println(fullPath);
				
                IntelByteBuffer inReplaceFlag = new IntelByteBuffer(cmd.InputParm(12));
                // A replace flag of 1 refuses any existing file. A read-only file reports
                // CANNOT_OVERWRITE, and a writable one reports ALREADY_EXISTS. Either break skips
                // the write, but the tail still sends the code.
                if (IntelByteBuffer.ReadUSHORT(inReplaceFlag.getBuffer(),0) == 1) { //Overwrite is not allowed
                	File destFile = new File(fullPath);    
                	if (destFile.exists()) {
                		if(!destFile.canWrite()){
                			cmd.SetReturnCode(FILE_TRANSFER_BASE_CANNOT_OVERWRITE);
                			break;
                		} else { 
                			cmd.SetReturnCode(FILE_TRANSFER_BASE_ALREADY_EXISTS);
                			break;
                		}
                	}
                }
                Logger.message(Logger.INFO, "ftpCopyInfo2", fullPath);
				
				IntelByteBuffer IbbImageSize = new IntelByteBuffer(cmd.InputParm(4));
				long lImageSize = IntelByteBuffer.ReadULONG(IbbImageSize.getBuffer(),0);

				IntelByteBuffer InputBuffer = new IntelByteBuffer(cmd.InputParm(3));
				// Copies exactly lImageSize bytes out of parameter 3, so parameter 4 must match
				// the length of the data actually carried.
				byte[] diskBuffer = IntelByteBuffer.ReadCHARArray(InputBuffer.getBuffer(),0,(int)lImageSize);

				IntelByteBuffer IbbLSize = new IntelByteBuffer(cmd.InputParm(5));
				// Length the chunk must have after expansion; for an uncompressed chunk it must
				// equal the received length.
				long lSize = IntelByteBuffer.ReadULONG(IbbLSize.getBuffer(),0);
				lBufSizeOfExpandedBuffer = lSize;
		        
				IntelByteBuffer IbbCompressed = new IntelByteBuffer(cmd.InputParm(6));
				long lCompressed = IntelByteBuffer.ReadUSHORT(IbbCompressed.getBuffer(),0);

				// The unsigned 32-bit value is held in a long. It is range-checked here before it
				// is compared with int byte counts and array lengths.
				if (lBufSizeOfExpandedBuffer < 0 || lBufSizeOfExpandedBuffer > Integer.MAX_VALUE) {
					cmd.SetReturnCode(FILE_TRANSFER_SIZE_MISMATCH);
					Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
					break;
				}

				// data arrives compressed only if its size differs from the expanded size
				if (lCompressed == 1 && (lSize != lImageSize)) {
					int inflatedBytes;
					ByteArrayOutputStream expanded = new ByteArrayOutputStream();
					// The Inflater writes 16 KB at a time into this scratch buffer; each piece is
					// appended to the expanded stream.
					inflateBuffer = new byte[16384];
					
					createdBytes = 0;
					// Reset is required because the Inflater is a field reused by every SEND_FILE
					// message.
					ftInflate.reset();
					ftInflate.setInput(diskBuffer, 0, diskBuffer.length );		
			        inflating:
					while( !ftInflate.finished() ) {
						 try {
						    inflatedBytes = ftInflate.inflate(inflateBuffer);
						    if (inflatedBytes == 0 && (ftInflate.needsInput() || ftInflate.needsDictionary()))
						    	break inflating;
						    createdBytes += inflatedBytes;
						    // The negative test catches int wrap-around of the running count.
						    if (createdBytes > lBufSizeOfExpandedBuffer || createdBytes < 0)
						    	break inflating;
						    expanded.write(inflateBuffer, 0, inflatedBytes);
						 } catch (DataFormatException e) {
							 Logger.message(Logger.ERROR, "ftpDataFormatError");
							 cmd.SetReturnCode(FILE_TRANSFER_BASE_UNEXPECTED_ERROR);
							 break inflating;
						 }
					 }	
					// Catches truncated, stalled or oversized output. After a DataFormatException
					// the count usually differs too, so UNEXPECTED_ERROR is replaced here by
					// SIZE_MISMATCH.
					if( lBufSizeOfExpandedBuffer != createdBytes) {
						cmd.SetReturnCode(FILE_TRANSFER_SIZE_MISMATCH);
						Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
						break;
					}
					dataSrc = expanded.toByteArray();
				} else {
					// Reached both for uncompressed chunks and for chunks flagged compressed whose
					// size equals the expanded size; the bytes are then taken as-is.
					if (lBufSizeOfExpandedBuffer != diskBuffer.length) {
						cmd.SetReturnCode(FILE_TRANSFER_SIZE_MISMATCH);
						Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
						break;
					}
					dataSrc = new byte[diskBuffer.length];
					System.arraycopy(diskBuffer, 0, dataSrc , 0 ,diskBuffer.length );
				}
	            IntelByteBuffer IbbGet_attribs = new IntelByteBuffer(cmd.InputParm(10));
	            // Bit value 2 of this word asks for the attributes in parameters 7 to 9 to be
	            // applied once the file has been written.
	            int fSetAttribs = IntelByteBuffer.ReadUSHORT(IbbGet_attribs.getBuffer(),0);
	            
				IntelByteBuffer IbbuSeekPtr = new IntelByteBuffer(cmd.InputParm(11));
				// Byte offset in the target file where this chunk starts; 0 marks the first chunk.
				long uSeekPtr = IntelByteBuffer.ReadULONG(IbbuSeekPtr.getBuffer(),0);
	            
				// The 11-byte block in parameter 7 holds one byte each for hours, minutes,
				// seconds, hundredths, day and month, then a little-endian year at offset 6, a
				// signed timezone at 8 and the weekday at 10. This matches the first 11 bytes that
				// GET_ATTRIBS sends.
				if ((fSetAttribs & 2) != 0) {
					IntelByteBuffer IbbFileAttrs   = new IntelByteBuffer(cmd.InputParm(7));
					
					attribs.hours      = IbbFileAttrs.getBuffer()[0];
					attribs.minutes    = IbbFileAttrs.getBuffer()[1];
					attribs.seconds    = IbbFileAttrs.getBuffer()[2];
					attribs.hundredths = IbbFileAttrs.getBuffer()[3];
					attribs.day        = IbbFileAttrs.getBuffer()[4];
					attribs.month      = IbbFileAttrs.getBuffer()[5];
					attribs.year       = IntelByteBuffer.ReadUSHORT(IbbFileAttrs.getBuffer(),6);
					attribs.timezone   = IntelByteBuffer.ReadSHORT (IbbFileAttrs.getBuffer(),8);
					attribs.weekday    = IbbFileAttrs.getBuffer()[10];
	                
					IntelByteBuffer IbbSize    = new IntelByteBuffer(cmd.InputParm(8));
					attribs.size       = IntelByteBuffer.ReadULONG(IbbSize.getBuffer(),0);
					
					IntelByteBuffer IbbFlags    = new IntelByteBuffer(cmd.InputParm(9));
					// Bit 0x20 is always added to the flags sent by the controller.
					attribs.flags      = IntelByteBuffer.ReadULONG(IbbFlags.getBuffer(),0)|0x20L;
				}
				RandomAccessFile rsp = null;
				
				try {
				   // if we are starting at offset zero, delete the file first.
					if (uSeekPtr == 0) {
						File tempFile = new File(fullPath);
						// Deleting first means a shorter new file cannot keep trailing bytes from
						// an older, longer file at the same path. The delete result is not
						// checked.
						tempFile.delete();
					}
					// Mode "rw" creates the file if it is absent. Failing to open it raises an
					// IOException, which the outer catch turns into a return code and a break.
					rsp = new RandomAccessFile(fullPath, "rw");     
					try {
						// Seeking past the current end is allowed; the write then extends the
						// file. This lets chunks arrive at increasing offsets without a separate
						// append mode.
						rsp.seek((long)uSeekPtr);
						rsp.write(dataSrc);
					} catch (IOException e) {
						Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
						cmd.SetReturnCode(FILE_TRANSFER_BASE_UNEXPECTED_ERROR);
					}
				} catch (IOException e) {
					// else, generate file creation error
					// if TFC is enabled, return 53 instead
					if(FtTarget.get_tfc_enabled())
					   cmd.SetReturnCode(FILE_TRANSFER_BASE_CANNOT_OVERWRITE);
					else
					{
						Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
						cmd.SetReturnCode(FILE_TRANSFER_BASE_NOT_AUTHORIZED);
					}
					break;	
				}
	        
			// rsp is non-null here because the only path that leaves it null breaks in the catch
			// above.
			try {
				rsp.close();
			} catch (IOException e) {
				Logger.message(Logger.ERROR, "ftpFileCloseError");
				//do not break - to set attributes, if any
			}
			
			// ----------------------------------------------
			// Set attributes, if requested
			// ----------------------------------------------
			if ((fSetAttribs & 2) != 0) {
			    // Attributes are set only after the file is closed, so no further write from this
			    // handler follows them.
			    TWGFileTransferBase.local_set_attributes(fullPath, attribs);
			}
			break;
			}
	
			// Reads one chunk of a local file for the controller. Input parameters: 3 requested
			// length, 4 resume offset, 5 compression flag. Outputs, in order: the data bytes, the
			// number of meaningful bytes, and the uncompressed length.
			case STATELESS_RECV_FILE:
			{
				System.out.println("STATELESS_RECV_FILE");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_RECV_FILE received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				FileAttrs attribs  = new FileAttrs();
	        
                String fullPath, FileSeparator;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();
	        
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(2));
				String   targetFileName2 = inFileName.ReadCompUnicode();
				FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                	fullPath = new String(fileSpec + targetFileName2).replace('\\', File.separatorChar);
                else
                   fullPath = new String(targetDrive + ":" + fileSpec + targetFileName2);	
                System.out.println(fullPath);
				Logger.message(Logger.INFO, "ftpCopyInfo3", fullPath);
				IntelByteBuffer InputBuffer = new IntelByteBuffer(cmd.InputParm(3));
				long lBufferIn = IntelByteBuffer.ReadULONG(InputBuffer.getBuffer(),0);

				IntelByteBuffer IbbResumeNo = new IntelByteBuffer(cmd.InputParm(4));
				long lResumeNo = IntelByteBuffer.ReadULONG(IbbResumeNo.getBuffer(),0);

				IntelByteBuffer IbbCompressed = new IntelByteBuffer(cmd.InputParm(5));
				long lCompressed = IntelByteBuffer.ReadUSHORT(IbbCompressed.getBuffer(),0);
				int numRead = 0;
				
				// Try to open It
				try{ 
					// Opening read-only fails for a missing or unreadable file. That IOException
					// reaches the outer catch and answers NOT_AUTHORIZED.
					RandomAccessFile rsp = new RandomAccessFile(fullPath, "r"); 

					// Example: a 100-byte file with offset 80 and request 50 is trimmed to 20
					// bytes. An offset of 120 gives max(-20, 0) = 0, so an empty chunk is
					// returned.
					if (lResumeNo + lBufferIn > rsp.length()) {
						// file is shorter than requested?  Adjust request size downwards to what
						// remains after the resume offset
						lBufferIn = Math.max(rsp.length() - lResumeNo, 0);
					}

					// The buffer is exactly the trimmed request size, so a read that fills it
					// proves the whole chunk was available.
					byte[] diskBuffer = new byte[(int) lBufferIn];
					// output buffer; the compressed result is used only if it is smaller than the original
					byte[] dataDst = new byte[diskBuffer.length];

					if ((diskBuffer == null) || (dataDst == null)) {
						Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
						cmd.SetReturnCode(MEMORY_CONSTRAINED);
						break;
					}

					// Counts compressed output bytes; it stays 0 when no compression is requested.
					int uNumBytes = 0;
					// do the reads
					try {
						rsp.seek(lResumeNo);

						// A single read call is used. Getting fewer bytes than requested is
						// reported as a size mismatch rather than retried.
						numRead = rsp.read(diskBuffer);

						if (numRead == lBufferIn)
						{ 
							// compress if needed
							if (lCompressed == 1)  
							{
								long inflatedBytes;

								// Reset is required because the Deflater is shared by every
								// RECV_FILE message.
								ftDeflate.reset();
								ftDeflate.setInput(diskBuffer, 0, diskBuffer.length );
								// Each deflate call may fill up to the input length. Copies into
								// dataDst happen only while the running total stays within the
								// uncompressed size, so compressed output never overruns the
								// buffer.
								byte chunkOut[] = new byte[diskBuffer.length];
									// First drains output produced while consuming the input. The
									// loop also stops as soon as the compressed size reaches the
									// input size, since compressing would no longer pay.
									while( !ftDeflate.needsInput() && uNumBytes < lBufferIn )
									{
										inflatedBytes = uNumBytes;
										uNumBytes += ftDeflate.deflate(chunkOut);
		    						   if (uNumBytes <= lBufferIn)
									       System.arraycopy( chunkOut, 0, dataDst, (int) inflatedBytes, (int) (uNumBytes-inflatedBytes));
									}
								// finish() flushes the remaining compressed data; the loop after
								// it collects that data under the same size limit.
								ftDeflate.finish();  

								while( !ftDeflate.finished() && uNumBytes < lBufferIn )
								{
									inflatedBytes = uNumBytes;
									uNumBytes += ftDeflate.deflate(chunkOut);
									if (uNumBytes <= lBufferIn)
									System.arraycopy( chunkOut, 0, dataDst, (int) inflatedBytes, (int) (uNumBytes-inflatedBytes));
								}
							}

							// if no compression was requested, or if we were unable to compress, send the
							// data back uncompressed
							if  (lCompressed != 1 || uNumBytes >= lBufferIn )
							{
								// Example: 100 bytes that compress to 30 are sent with count 30
								// and uncompressed length 100. If they compress to 100 or more,
								// the raw bytes are sent with count 100, and the equal counts tell
								// the receiver no expansion is needed, matching the check in
								// SEND_FILE.
								uNumBytes = (int) lBufferIn;
								System.arraycopy(diskBuffer, 0, dataDst, 0, uNumBytes);
							}

							// pass actual file data bytes

							cmd.AddOutputParm(dataDst);

							// pass returned file data bytes
							IntelByteBuffer ibbOut = new IntelByteBuffer(4);

							ibbOut.WriteULONG(uNumBytes);
							cmd.AddOutputParm(ibbOut.getBuffer());

							// pass the uncompressed size
							ibbOut = new IntelByteBuffer(4);
							ibbOut.WriteULONG(lBufferIn);
							cmd.AddOutputParm(ibbOut.getBuffer());

						}
						else
						{
							Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
							cmd.SetReturnCode(FILE_TRANSFER_SIZE_MISMATCH);
						}
						// Closing is inside the inner try, so a close failure is also answered
						// through the inner catch.
						rsp.close();  
						break;
					}
					catch (IOException e) // end try
					{
						// Covers seek, read and close failures after a successful open; each is
						// answered with NOT_AUTHORIZED.
						Logger.message(Logger.ERROR, "ftpReadError1");
						cmd.SetReturnCode(FILE_TRANSFER_BASE_NOT_AUTHORIZED);
						rsp.close();
						break;
					}

				}catch (IOException e) 
				{
					Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
					cmd.SetReturnCode(FILE_TRANSFER_BASE_NOT_AUTHORIZED);
					break;
				}    			
			}
	
			// Returns a file's attributes as one packed 19-byte output parameter.
			case STATELESS_GET_ATTRIBS:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_GET_ATTRIBS received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				FileAttrs      attribsDst = new FileAttrs();
				
                String fullPath, FileSeparator;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();
				
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(2));
				String   targetFileName2 = inFileName.ReadCompUnicode();
                FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                 fullPath = new String(fileSpec + targetFileName2).replace('\\','/');
                else 
                fullPath = new String(targetDrive + ":" + fileSpec + targetFileName2);
				System.out.println(fullPath);
				
				// The attributes come from the shared helper in TWGFileTransferBase; this handler
				// only serialises them.
				attribsDst =  TWGFileTransferBase.local_get_attributes(fullPath);
				// Layout: bytes 0 to 10 hold the time and date fields as in SEND_FILE, 11 to 14
				// the size and 15 to 18 the flags, all little-endian. The array has no connection
				// to the Inflater.
				byte inflateBuffer[] = new byte[19];
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.hours, 0);
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.minutes, 1);
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.seconds, 2);
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.hundredths, 3);
				
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.day, 4);
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.month, 5);
				IntelByteBuffer.WriteUSHORT(inflateBuffer, attribsDst.year, 6);
	            
				IntelByteBuffer.WriteUSHORT(inflateBuffer, attribsDst.timezone, 8);
				IntelByteBuffer.WriteUCHAR (inflateBuffer, attribsDst.weekday, 10);
	            
				IntelByteBuffer.WriteULONG (inflateBuffer, attribsDst.size, 11);
				IntelByteBuffer.WriteULONG (inflateBuffer, attribsDst.flags, 15);
	            
				cmd.AddOutputParm(inflateBuffer);
	            
				break;
			}
	
			// Creates a directory, including any missing parents. Unlike the transfer handlers,
			// separators are inserted between the parts. Example: "C", "temp", "new" become
			// "C:\temp\new".
			case STATELESS_MAKE_DIR:
			{
				System.out.println("STATELESS_MAKE_DIR");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_MAKE_DIR received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				int errorsFlags = FileSysFuncs.DisableErrorHandling();
                String fullPath, FileSeparator;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();
				
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(2));
				String   targetFileName2 = inFileName.ReadCompUnicode();
                FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                 fullPath = new StringBuffer().append(File.separator).append(fileSpec).append(File.separator).append(targetFileName2).toString().replace('\\', File.separatorChar);
                else
            	 fullPath = new StringBuffer().append(targetDrive).append(":").append('\\').append(fileSpec).append('\\').append(targetFileName2).toString();
		    
				System.out.println(fullPath);
				// Doubled separators are removed only from the logged text; the path used below
				// keeps them.
				Logger.message(Logger.INFO, "ftpMakeDirInfoOnLocal", TWGFileTransferBase.removeDuplicateFileSeparators(fullPath));
			
				File f = new File(fullPath);
				// Any existing entry, whether a file or a directory, is answered with
				// DIRECTORY_ALREADY_EXISTS and nothing is created.
				if (!f.exists()) 
				{ 
				   if (f.mkdirs() == false)
				         {     
				        cmd.SetReturnCode(FILE_TRANSFER_BASE_MKDIR_FAILED);
					}
				          else
					Logger.message(Logger.INFO, "ftpMakeDir1Info", TWGFileTransferBase.removeDuplicateFileSeparators(fullPath));
				}
				else {
				   cmd.SetReturnCode(FILE_TRANSFER_BASE_DIRECTORY_ALREADY_EXISTS);
				}
				
				FileSysFuncs.RestoreErrorHandling(errorsFlags);					
				break;
			}
	
			// Deletes a directory tree or a single file at the given path. Any failure, whether
			// for a directory or a file, answers RMDIR_FAILED, and a missing path answers
			// FILE_NOT_FOUND.
			case STATELESS_REMOVE_DIR:
			{
				System.out.println("STATELESS_REMOVE_DIR");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_REMOVE_DIR received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				int errorsFlags = FileSysFuncs.DisableErrorHandling(); 
                String fullPath, FileSeparator;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				String   targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   fileSpec = inSubdir.ReadCompUnicode();
				
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(2));
				String   targetFileName2 = inFileName.ReadCompUnicode();
                FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                 fullPath = new String(File.separator + fileSpec + File.separator + targetFileName2).replace('\\', File.separatorChar);
                else
                 fullPath = new String(targetDrive + ":" + File.separator + fileSpec + File.separator + targetFileName2);
				
				System.out.println(fullPath);
				Logger.message(Logger.INFO, "ftpDeleteInfoOnLocal", TWGFileTransferBase.removeDuplicateFileSeparators(fullPath));
				File f = new File(fullPath);
				if (f.exists())
				   {
					   if (f.isDirectory())
					   {
					      // Goes through removeDirectory because File.delete removes only empty
					      // directories.
					      if (removeDirectory(fullPath) != true)
					    	 cmd.SetReturnCode(FILE_TRANSFER_BASE_RMDIR_FAILED);
					      else
							 Logger.message(Logger.INFO, "ftpDelDirInfo", TWGFileTransferBase.removeDuplicateFileSeparators(fullPath));
					   }
					   else
					   if (f.delete() == false)
						   cmd.SetReturnCode(FILE_TRANSFER_BASE_RMDIR_FAILED);
		    		   else
						   Logger.message(Logger.INFO, "ftpDelDirInfo", TWGFileTransferBase.removeDuplicateFileSeparators(fullPath));						
				  }	                     	 
             	  else 
				      cmd.SetReturnCode(FILE_TRANSFER_BASE_FILE_NOT_FOUND);
				
	                  FileSysFuncs.RestoreErrorHandling(errorsFlags);					
				break;
			}
	
			// Replies, then closes the stateless connection and hangs up. The tail neither sends
			// again nor restarts the timer for this code, so the timer stays stopped.
			case STATELESS_CLOSE_CONNECTION:
			{
				Logger.message(Logger.INFO, "ftpExitInfo");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_CLOSE_CONNECTION received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				// the reply is sent here because the connection is closed afterwards
				tServiceNode.SendCommand(cmd);
		
					tServiceNode.statelessCloseConnect();
	                
				try{
					tServiceNode.hangup();
				}catch (IOException e) {
					Logger.message(Logger.ERROR, "ftpHangupError");
				}
				break;
			} 
	
			// Only marks the target as alive. The timer is neither stopped nor restarted, but the
			// tail still sends the reply.
			case STATELESS_KEEP_ALIVE:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_KEEP_ALIVE received");
				FtTarget.setIsAlive(true);
				break;
			}
			// Also records that the first message arrived, and answers with a single byte giving
			// the software-limit state.
			case STATELESS_SW_LIMIT:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_SW_LIMIT received");
				
				FtTarget.setFirstMessageReceived(true);
	   			byte sw_limitation[] = new byte[1]; 
	   			if (FtTarget.get_sw_limitation() == true)
					sw_limitation[0] = SW_LIMIT;
	            else
				sw_limitation[0] = NO_SW_LIMIT;
				
	            cmd.AddOutputParm(sw_limitation);
				break;
			}
			// Stores the controller's name. The timer is not stopped here, yet the tail still
			// calls start on it.
			case CONTROLLER_NAME:
	        {
				Logger.trace(Logger.DEBUG_MAX, "Message CONTROLLER_NAME received");
				
	            IntelByteBuffer inCtlName = new IntelByteBuffer(cmd.InputParm(0));
	            FtTarget.controllerName = inCtlName.ReadCompUnicode();
	            break;
	        }
			// Parameter 1 is a path relative to the drive or root. The reply carries only a return
			// code, set from File.canRead, which is false for a missing file.
			case STATELESS_CAN_ACCESS:
	        {
				System.out.println("STATELESS_CAN_ACCESS");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_CAN_ACCESS received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				int errorsFlags = FileSysFuncs.DisableErrorHandling();
				String   targetFileName;
                String fullPath, FileSeparator, targetDrive;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(1));
				targetFileName = inFileName.ReadCompUnicode();
				FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                 fullPath = new StringBuffer().append(File.separator).append(targetFileName).toString().replace('\\','/');
                else 
                fullPath = new StringBuffer().append(targetDrive).append(":").append(File.separator).append(targetFileName).toString();
					
				System.out.println(fullPath);
				
				File f = new File(fullPath);
				
				if (!f.canRead())
				   cmd.SetReturnCode(FILE_TRANSFER_BASE_OPEN_FAILED); //ACCESS NOT GRANTED
				else
				   cmd.SetReturnCode(FILE_TRANSFER_BASE_SUCCESS); //ACCESS GRANTED
	            
				FileSysFuncs.RestoreErrorHandling(errorsFlags);					
				break;
			}
			// Tests free space by writing zeros to a scratch file in the directory given by
			// parameter 1, then deleting it. Parameter 2 is the byte count to test.
			case STATELESS_CHECK_DISK_SPACE:
	        {
				System.out.println("STATELESS_CHECK_DISK_SPACE");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_CHECK_DISK_SPACE received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				String   targetFileName;
                String fullPath, FileSeparator, targetDrive;
				File fDestCheckSize = null;
				RandomAccessFile fDest = null;
				
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(1));
				targetFileName = inFileName.ReadCompUnicode();
				FileSeparator = File.separator;
                if (FileSeparator.compareTo("/") == 0)
                 fullPath = new StringBuffer().append(targetFileName).append(TMP_FILENAME_FOR_CHECKDISKSPACE).toString().replace('\\', File.separatorChar);
                else 
                fullPath = new StringBuffer().append(targetDrive).append(":").append(targetFileName).append(TMP_FILENAME_FOR_CHECKDISKSPACE).toString();
				System.out.println(fullPath);
		        
				IntelByteBuffer IbbSize = new IntelByteBuffer(cmd.InputParm(2));
				long size = IntelByteBuffer.ReadULONG(IbbSize.getBuffer(),0);
				
			   try{
				  fDestCheckSize = new File(fullPath);
				  // A failure to create the scratch file lands in the outer catch as
				  // UNEXPECTED_ERROR; fDest stays null, so nothing is closed or deleted.
				  fDest = new RandomAccessFile(fDestCheckSize, "rw");   
				  try
				  {    
				     // write zero-filled chunks to a temporary file until "size" bytes
				     // (less any remainder) are written; the file is deleted afterwards
				     byte[] diskBuffer = null;
					 long chunksize = 16384;
				     diskBuffer = new byte[(int) chunksize];  
				     
					 // Example: size 40000 writes at i = 0 and i = 16384, then stops because 32768
					 // + 16384 is not below 40000. That writes 32768 bytes and leaves 7232
					 // untested. Any size up to 16384 writes nothing.
					 for (long i = 0; (i + chunksize) < size; i+=chunksize)
				     {	// write chunk to the fDest.	
					    fDest.write(diskBuffer);
				     }
				  } catch (IOException e) {
					  // a write error is taken as "not enough disk space"
					  cmd.SetReturnCode(FILE_TRANSFER_BASE_NO_DISK_SPACE);
				  }
			   }catch (IOException e) {
                               Logger.message(Logger.ERROR, "ftpUnexpectedErrorError");
				  cmd.SetReturnCode(FILE_TRANSFER_BASE_UNEXPECTED_ERROR);
			   }
			   
			   try {
			      // The scratch file is closed and removed even after a write error, so a failed
			      // check leaves no file behind.
			      if (fDest != null) {
			         fDest.close();
				     fDestCheckSize.delete();
			      }
	        } catch (IOException e) {
	            Logger.message(Logger.ERROR, "ftpFileCloseError");
	        }			
			break;
	        }
			// Returns the file length as a 4-byte little-endian value. File.length returns 0 for a
			// missing file, so that case answers success with size 0.
			case STATELESS_GET_FILE_SIZE:
	        {
				System.out.println("STATELESS_GET_FILE_SIZE");
				Logger.trace(Logger.DEBUG_MAX, "Message STATELESS_GET_FILE_SIZE received");
				if (FtTarget.getFtTargetTimer() != null)
					FtTarget.getFtTargetTimer().stop();
				
				String   targetFileName;
                String fullPath, FileSeparator, targetDrive;
	            
				IntelByteBuffer inPath = new IntelByteBuffer(cmd.InputParm(0));
				targetDrive = inPath.ReadCompUnicode();
				
				IntelByteBuffer inSubdir = new IntelByteBuffer(cmd.InputParm(1));
				String   targetSubdir = inSubdir.ReadCompUnicode();
				
				IntelByteBuffer inFileName = new IntelByteBuffer(cmd.InputParm(2));
				targetFileName = inFileName.ReadCompUnicode();
				FileSeparator = File.separator;
				if (FileSeparator.compareTo("/") == 0)
				 fullPath = new StringBuffer().append(targetSubdir).append(targetFileName).toString().replace('\\', File.separatorChar);
				else 			   
				fullPath = new StringBuffer().append(targetDrive).append(":").append(targetSubdir).append(targetFileName).toString();
				System.out.println(fullPath);
				
				File f = new File(fullPath);
				
				IntelByteBuffer outParmL = new IntelByteBuffer(4);
				outParmL.WriteULONG((long)f.length());
				cmd.AddOutputParm(outParmL.getBuffer());
			
				break;	
	        }
	
			// Also tags subsequent log output with the received target name.
			case TARGET_NAME:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message TARGET_NAME received");
				IntelByteBuffer inTargetName = new IntelByteBuffer(cmd.InputParm(0));
				FtTarget.targetName = inTargetName.ReadCompUnicode();
				Logger.setClient(FtTarget.targetName);
				break;
			}
	
			// Answers with one byte; the tail neither stops nor restarts the timer for this code.
			case (int) IS_DRIVE_SYSTEM:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message IS_DRIVE_SYSTEM received");
				byte systemDrive[] = new byte[1]; 
				if (TWGEnvironment.IsDriveSystem() == true)
					systemDrive[0] = SOURCE_IS_DRIVE_SYSTEM;
				else
					systemDrive[0] = SOURCE_NOT_DRIVE_SYSTEM;
				cmd.AddOutputParm(systemDrive);
	            
				break;
			}
			
			// Each volume is added as its own serialised output parameter. If serialisation fails
			// partway, the parameters already added are still sent.
			case (int) GET_DRIVES:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message GET_DRIVES received");
				try 
				{
					String[] drives;
					drives = FileSysFuncs.GetVolumes();
					for (int i=0; i<drives.length; i++ ) 
						cmd.AddObjectAsOutputParm(drives[i]);
					
				}catch (NotSerializableException e) {
					Logger.message(Logger.ERROR, "ftpNotSerializableError");
				}
				break;
			}
		
			// Unknown codes get the default success code and no outputs, yet the tail still
			// replies to them.
			default:
			{
				Logger.trace(Logger.DEBUG_MAX, "Message default received");
				break;
			}
		} // end switch
	
		// STATELESS_CLOSE_CONNECTION has already sent its reply
		if (cmd.CommandCode() != STATELESS_CLOSE_CONNECTION)
		{
			// Handlers that broke early on an error reach this point too, so every non-close
			// request gets exactly one reply.
			tServiceNode.SendCommand(cmd);
		}
	
		// The excluded codes never stopped the timer: keep-alive, the software-limit query and the
		// system-drive query leave it alone, and close keeps it stopped. Every other code calls
		// start here, including those that did not stop it.
		if (cmd.CommandCode() != STATELESS_KEEP_ALIVE && 
			cmd.CommandCode() != STATELESS_SW_LIMIT && 
			cmd.CommandCode() != IS_DRIVE_SYSTEM && 
			cmd.CommandCode() != STATELESS_CLOSE_CONNECTION)
		{
			if (FtTarget.getFtTargetTimer() != null)
			{
	                            FtTarget.getFtTargetTimer().start();
			}
		}
		Logger.trace(Logger.DEBUG_MIN, "Exiting Protocol Message");
	} 
	
	/**
	 * Deletes a directory tree depth-first: plain files first, subdirectories by recursion, and
	 * the directory itself last. It returns false when the directory cannot be listed, and stops
	 * at the first entry that cannot be deleted, leaving the remaining entries in place.
	 */
	static boolean removeDirectory(String dirName)
	{
		File f = new File(dirName);
    	String subfiles[] = f.list();
		boolean success = true;
		if (subfiles == null)
			return false;
		for(int arraySize = 0; arraySize < subfiles.length; arraySize++)
		{
			// Child paths are built with the platform separator, so the recursive call receives a
			// path it can list.
			String subFileName = new String(dirName + File.separatorChar + subfiles[arraySize]);
			File f1 = new File(subFileName);
		    /*
		    **	recurse into subdirectories, delete plain files
		    */
			if (f1.isDirectory())
		    {
		    	success = FtProtocolListener.removeDirectory(subFileName);
		    }
		    else
		    {
		    	success = f1.delete();
		    }
	        
		    // On the first failure the loop returns at once; later entries and the parent
		    // directory are left untouched.
		    if (success != true)
		    {
		    	return success;
		    }
		}
	    
	    // Succeeds only when every child was removed, since File.delete refuses a non-empty
	    // directory.
	    return f.delete();
	}
	
}
