/*
 * Supplies the English text and keyboard mnemonics for the file transfer window as a Java resource
 * bundle: menu labels, tooltips, dialog titles, status labels, and numbered informational, error
 * and warning messages. All data sits in one static key/value table, which the single method hands
 * to the ListResourceBundle machinery. ResourceBundle builds its lookup from that table and
 * answers getString or getObject calls by key. The class name has no locale suffix, so
 * ResourceBundle.getBundle treats it as the base bundle and falls back to it when no
 * locale-specific variant is found.
 */
package com.syrerio.pcremote.rcresources;

import java.util.ListResourceBundle;

/**
 * This class defines the set of resources for the RC File Transfer Application.
 */
public class FtpResources extends ListResourceBundle {

	/**
	 * Each row is a two-element pair: a String key first, then its value. Every row must have a
	 * non-null key and a non-null value, because ListResourceBundle throws NullPointerException
	 * while building its lookup. Keys must also be distinct, since a repeated key silently
	 * replaces the earlier value. Most values are Strings, but the mnemonic rows hold Character
	 * objects. Those must be read with getObject and cast, because getString on them would throw
	 * ClassCastException. Text with {0} or {1} is a template whose arguments a caller must fill
	 * in, or the braces show literally. Embedded \n characters split a dialog message onto several
	 * lines.
	 */
	static final Object[][] contents = {
		{ "ftpApplicationName", " - File Transfer" },
		{ "ftpHelpTitle", "Help Topics: File Transfer Help" },
		{"ftpYesOption", "Yes" },
		{"ftpYesToAllOption", "Yes to All"}, 
		{"ftpNoOption", "No"},
		{"ftpCancelOption", "Cancel"},
		{"ftpOKOption", "OK"},
		{"ftpCloseOption", "Close"},

		// menu items mnemonics
		{"ftpMenuFileMnemonic", new Character('F') },
		{"ftpMenuItemCopyMnemonic", new Character('C')}, 
		{"ftpMenuItemPasteMnemonic", new Character('P')},
		{"ftpMenuItemMakeDirMnemonic",  new Character('M')},
		{"ftpMenuItemDeleteMnemonic", new Character('D')},
		{"ftpMenuItemRefreshMnemonic", new Character('R')},
		{"ftpMenuItemExitMnemonic", new Character('E')},
		{"ftpMenuHelpMnemonic", new Character('H')},
		{"ftpMenuItemHelpTopicsMnemonic", new Character('p')},

		// dialog box title
		{"ftpMakeDirDialogTitle", "Create Directory"},
		{"ftpUnexpectedErrorDialogTitle", "Unexpected Error"},
		{"ftpMakeDirErrorDialogTitle", "Create Directory Error"},
		{"ftpOfflineErrorDialogTitle", "Timeout Error"},
		{"ftpFileNotFoundDialogTitle", "File Not Found"},
		{"ftpOpenFileDialogTitle", "Open File"},
		{"ftpFileTransferDialogTitle", "File Transfer"},
		{"ftpWarningDialogTitle", "Warning"},
		{"ftpDirNameDialogMessage", "Directory name"},
		
		// group box titles
		{"ftpLocalSystemGroupBoxTitle", "Local System"},
		{"ftpRemoteSystemGroupBoxTitle", "Remote System: "},
		
		// status labels
		{"ftpLabelStatusReady", "READY"},
		{"ftpLabelStatusRefresh", "REFRESH"},
		{"ftpLabelStatusDelete", "DELETE"},
		{"ftpLabelStatusPut", "TRANSFER TO REMOTE SYSTEM"},		
		{"ftpLabelStatusGet","TRANSFER FROM REMOTE SYSTEM"}, 				
		{"ftpLabelStatusEncrDisabled", "ENCRYPTION DISABLED"}, 
		{"ftpLabelStatusEncrEnabled", "ENCRYPTION ENABLED"},
						
		// main frame menu items
		{"ftpFileMenuItem", "File"},
		{"ftpCopyMenuItem", "Copy"},
		{"ftpPasteMenuItem", "Paste"},
		{"ftpMakeDirMenuItem", "Make Directory"},
		{"ftpDeleteMenuItem", "Delete"},
		{"ftpRefreshMenuItem", "Refresh"},
		{"ftpExitMenuItem", "Exit"},
		{"ftpHelpMenuItem", "Help"},
		{"ftpTopicsMenuItem", "Help Topics"},

		// popup menu items
		{"ftpCopyPopupMenuItem", "Copy"}, 
		{"ftpPastePopupMenuItem", "Paste"},
		{"ftpMakeDirPopupMenuItem", "Make Directory"}, 
		{"ftpDeletePopupMenuItem", "Delete"}, 
		{"ftpRefreshPopupMenuItem", "Refresh"},		

		// tool tips
		{"ftpCopyTooltipText", "Copy"},
		{"ftpPasteTooltipText", "Paste"},
		{"ftpMakeDirTooltipText", "Make Directory"},
		{"ftpDeleteTooltipText", "Delete"},
		{"ftpRefreshTooltipText", "Refresh"},
		{"ftpHelpTooltipText", "Help"},	

		// informational messages
		{"ftpStartInfo", "EQNFT0001I Session starting..."},
		{"ftpExitInfo", "EQNFT0002I Ending ..."},
		{"ftpRefreshInfo", "EQNFT0003I Refreshing ..."},
		{"ftpCopyInfo", "EQNFT0004I Copying {0} from local system to {1} on remote system."},
		{"ftpCopyInfo1", "EQNFT0005I Copying {0} from remote system to {1} on local system."},
		{"ftpCopyInfo2", "EQNFT0006I Copying {0} on local system."},
		{"ftpCopyInfo3", "EQNFT0007I Copying {0} from local system."},
		{"ftpDeleteInfoOnLocal", "EQNFT0008I Deleting {0} on local system."},
		{"ftpDeleteInfoFromRemote", "EQNFT0009I Deleting {0} from remote system."}, 
		{"ftpMakeDirInfoOnLocal", "EQNFT0010I Creating directory {0} on local system."},
		{"ftpMakeDirInfoOnRemote", "EQNFT0011I Creating directory {0} on remote system."},
		{"ftpMakeDir1Info", "EQNFT0012I Directory {0} has been created successfully."}, 
		{"ftpDelDirInfo", "EQNFT0013I {0} has been deleted successfully."}, 
		{"ftpWaitDialogMessage", "EQNFT0014I Loading information about the target file system..."},
		{"ftpEncryptionEnabled","EQNFT0015I Encryption enabled."}, 
		{"ftpEncryptionDisabled", "EQNFT0016I Encryption disabled."},

		// error messages
		{"ftpNoTargetError", "EQNFT0023E The controller cannot establish a file transfer session \nwith the target. The target is not \nstarted or might already be in session." },
		{"ftpMaxSessionError", "EQNFT0024E You have reached the maximum number of available sessions\non the Remote Control gateway. Retry later."},
		{"ftpUnexpectedErrorError", "EQNFT0025E An unexpected error occurred."},
		{"ftpMakeDirError", "EQNFT0026E An error occurred when trying to create directory {0}. Return code is {1}."},
		{"ftpMakeDirError1", "EQNFT0027E An error occurred when trying to create directory {0}."},
		{"ftpDelDirError", "EQNFT0028E An error occurred when trying to delete directory {0}. Return code is {1}."},
		{"ftpOfflineError", "EQNFT0029E A timeout error occurred."},
		{"ftpFileNotFoundError", "EQNFT0030E File {0} was not found."},
		{"ftpOpenFileError", "EQNFT0032E An error occurred when trying to open a file."},
		{"ftpRemoveDirError", "EQNFT0033E An error occurred when trying to remove a file or directory."},
		{"ftpWriteMessageError", "EQNFT0034E An IOException occurred when trying to write a message."},
		{"ftpReadMessageError", "EQNFT0035E An IOException occurred when trying to read a message."},
		{"ftpWindowClosedError", "EQNFT0036E An IOException occurred when trying to close a window."},
		{"ftpNoStorageError", "EQNFT0037E Insufficient storage space."},
		{"ftpConnectError", "EQNFT0038E IOException after connect."},
		{"ftpAcceptError", "EQNFT0039E IOException after accept."},
		{"ftpHangupError", "EQNFT0040E IOException after disconnect."},
		{"ftpDirListError", "EQNFT0041E An error occurred in directory_list. Return code is {0}"},
		{"ftpReadError", "EQNFT0042E An error occurred while the file was being read. Return code is {0}."},
		{"ftpReadError1", "EQNFT0043E An error occurred while the file was being read."},
		{"ftpGetError", "EQNFT0044E An error occurred when trying to get file {0}. Return code is {1}."},
		{"ftpGetError1", "EQNFT0045E An error occurred when trying to get the file. Return code is {0}."}, 
		{"ftpPutError", "EQNFT0046E An error occurred when trying to put file {0}. Return code is {1}."},
		{"ftpWriteError1", "EQNFT0047E An error occurred when trying to write the file. Return code is {0}."},
		{"ftpGetBufferError", "EQNFT0048E Unable to get file transfer message buffer."},
		{"ftpTransactError", "EQNFT0049E An error occurred when trying to send the file transfer message or read its answer."},
		{"ftpOutBufferError", "EQNFT0050E An error occurred when trying to create the file transfer message output buffer."},
		{"ftpServerChannelError", "EQNFT0051E IOException from TcpServerChannel."},
		{"ftpChannelError", "EQNFT0052E IOException from TcpChannel."},
		{"ftpStartReadingError", "EQNFT0053E IOException from startReading."},
		{"ftpProtocolAbendError", "EQNFT0054E Protocol ended abnormally."},
		{"ftpProtocolExceptionError", "EQNFT0055E Exception {0} occurred."},
		{"ftpSocketExceptionError", "EQNFT0056E A protocol error occurred. \nThe File Transfer window is closed"},
		{"ftpNotSerializableError", "EQNFT0057E A NotSerializable exception occurred."},
		{"ftpDataFormatError", "EQNFT0058E A DataFormat exception occurred."},
		{"ftpNoSendPermError", "EQNFT0059E The user does not have send permission."},
		{"ftpNoRecvPermError", "EQNFT0060E The user does not have receive permission."},
		{"ftpSWLimitation", "EQNFT0061E The session has been rejected due to file system \naccess restrictions on the target workstation."},
		{"ftpFileCloseError", "EQNFT0062E An IOException occurred after the file was closed."},
		{"ftpNoDiskSpaceDialogMessage", "EQNFT0063E The disk in destination drive {0} might be full. \nA problem occurred while transferring {1}."},
		{"ftpHelpSetNotFoundError", "EQNFT0064E Help set was not found."},
		{"ftpNoAccessDialogMessage", "EQNFT0065E Access is denied."},
		{"ftpCannotOverwrite", "EQNFT0066E The selected file cannot be overwritten."},
		{"ftpFailedError", "EQNFT0067E {0} failed."},
		{"ftpCompatibilityErrorText", "EQNFT0068E You have tried to start a session with a target whose version is incompatible with that of the controller."},
		
		// warning messages
		{"ftpSourceEmptyError", "EQNFT0090W The source name is empty."},
		{"ftpDelOneItemDialogMessage", "EQNFT0091W Are you sure you want to delete {0}?"},
		{"ftpDelMoreItemsDialogMessage", "EQNFT0092W Are you sure you want to delete these {0} items?"},
		{"ftpDirExistsDialogMessage", "EQNFT0093W Directory {0} already exists."},
		{"ftpCloseConfirmDialogMessage","EQNFT0094W A file transfer operation is running;\nif you end the session the operation will be interrupted.\nDo you really want to end file transfer?"},
		{"ftpOverwriteMessage", "EQNFT0095W File {0} already exists.\nDo you want to overwrite it?"},
		{"ftpCloseMessage", "EQNFT0096W Are you sure you want to end the session?"},
		{"ftpPortInUseErrorText", "EQNFT0097W Unable to contact the gateway or the target\nwith the port you specified. A system port will be used"},
		{"ftpBothGatewayAndProxyText", "EQNFT0098W You disabled the use of the Tivoli Remote Control gateway by setting rc_def_proxy to Yes."}

	};
	
	/**
	 * ListResourceBundle calls this to build its key table. It does so the first time a key is
	 * looked up, not on every lookup. Because the map is built once from whatever this returns at
	 * that moment, a row added to the array afterwards would not become visible through this
	 * bundle instance. A subclass overriding this method replaces the whole table rather than
	 * extending it.
	 */
	public Object[][] getContents() {
		// The shared static array itself is returned, with no copy made, so every bundle instance
		// reads the same rows. Code holding the result could change the table that later-loaded
		// instances see. Returning it directly keeps the cost of the first lookup down to a single
		// pass over the rows. For example, getObject("ftpMenuFileMnemonic") finds the Character F
		// this way, while getString("ftpCopyInfo") returns the two-placeholder copy template from
		// the same table.
		return contents;
	}
	
}
