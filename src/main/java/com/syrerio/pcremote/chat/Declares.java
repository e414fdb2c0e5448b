/*
 * Collects the chat's shared constants as package-private static fields: byte codes that tag each
 * ChatStatusMessage, fixed file basenames, and user-visible text and mnemonics fetched from
 * RcResourcesManager. The byte codes and literal file names are compile-time constants, so javac
 * copies their values into the classes that read them, and reading them does not initialize this
 * class. The first read of any resource-backed field runs every initializer below, in textual
 * order. ChatWindowListener reads these fields directly: it sends MSG_TYPE_ACTIVATED,
 * MSG_TYPE_HOLDON and MSG_TYPE_CLOSE as its window gains focus, loses it or is closed, and shows
 * ExitDialog under the ApplicationName title before closing.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.rcresources.RcResourcesManager;

/**
 * This class contains declarations for the Remote Chat.
 */

public class Declares {


   /**
    * The codes run from 1 to 16 with no gaps or repeats, and all fit in a signed byte (maximum
    * 127). The peer must map the same numbers to the same meanings, so a code can only change on
    * both ends. Because the values are inlined, every class that uses them must also be recompiled
    * after a change.
    */
   static final byte MSG_TYPE_OPEN               = 1;   // openComm with reg. ty applic. type
   /**
    * ChatWindowListener.windowClosing sends this only after the user answers the exit dialog with
    * OK, and before it sets ChatGUI.isClosing.
    */
   static final byte MSG_TYPE_CLOSE              = 2;   // closeComm
   static final byte MSG_TYPE_TOKEN              = 3;   // message with the data
   static final byte MSG_TYPE_ERROR              = 4;   // error occured
   static final byte MSG_TYPE_ACCEPT             = 5;   // incoming conn. accepted
   static final byte MSG_TYPE_HANGUP             = 6;   // connection shutdown
   /**
    * windowDeactivated sends this only while connected, not closing, and while none of the
    * log-directory chooser, confirm dialog or help frame is showing.
    */
   static final byte MSG_TYPE_HOLDON             = 7;   // connection suspended
   /**
    * windowActivated sends this only when the window is not iconized, the protocol is connected
    * and the application is not closing.
    */
   static final byte MSG_TYPE_ACTIVATED          = 8;   // connection re-activated
   /**
    * windowDeiconified sends this, and windowIconified sends ICON below, without checking the
    * connection or closing state.
    */
   static final byte MSG_TYPE_NOICON             = 9;   // target reopen the chat window
   static final byte MSG_TYPE_ICON               = 10;  // target minimize the chat window
   static final byte MSG_TYPE_INFO               = 11;  // additional information
   static final byte MSG_TYPE_KEEP_ALIVE     = 12;      // keep alive
   static final byte MSG_TYPE_ANSWER_TO_CLOSE          = 13;   // answer to closeComm
   static final byte MSG_TYPE_CONTROLLER_NAME = 14;  // the controller name
   static final byte MSG_TYPE_RCV_OK = 15;   // Message Received Successfully
   static final byte MSG_TYPE_ANSWER_TO_ACCEPT = 16;  // acknowledge to MSG_TYPE_ACCEPT message
   
   static final String pidFileName ="CHPID";                      // PID file name
   static final String lockFileName ="RC_Chat.lck";               // Lock file basename
   static final String logFileName ="RC_Chat.log";                // Log file basmename
   static final String clientLogFileName ="RCCTL_CH";             // Controller log file basename
   static final String serverLogFileName ="RCTGT_CH";             // Target log file basename
   static final String clientLogCfgFileName ="ch_ctl.cfg";        // Controller file basename
   static final String serverLogCfgFileName ="ch_tgt.cfg";        // Target file basename
   /**
    * From here on, each value is looked up once while Declares is initialized. A lookup that
    * throws aborts the whole initialization: the first use then fails with
    * ExceptionInInitializerError, and every later use fails with NoClassDefFoundError.
    */
   static final String LocalHost = RcResourcesManager.getString("chtLocalHost");
   static final String RemoteHost = RcResourcesManager.getString("chtRemoteHost");
   static final String CloseWindowTitle = RcResourcesManager.getString("chtCloseWindowTitle");
   static final String CloseWindowText = RcResourcesManager.getString("chtCloseWindowText");
   static final String ProtocolErrorText = RcResourcesManager.getString("chtProtocolErrorText");
   static final String HangupWindowText = RcResourcesManager.getString("chtHangupWindowText");
   static final String HangupWindowTitle = RcResourcesManager.getString("chtHangupWindowTitle");
   static final String WindowTitle = RcResourcesManager.getString("chtWindowTitle");
   static final String WarningWindowTitle = RcResourcesManager.getString("chtWarningWindowTitle");
   static final String WarningWindowTitleText = RcResourcesManager.getString("chtWarningWindowTitleText");
   static final String MakedirWindowText = RcResourcesManager.getString("chtMakedirWindowText");
   static final String MakedirWindowTitle = RcResourcesManager.getString("chtMakedirWindowTitle");
   static final String HelpWindowTitle = RcResourcesManager.getString("chtHelpWindowTitle");
   static final String CallingUserLogFileLabel = RcResourcesManager.getString("chtCallingUserLogFileLabel");
   static final String CalledNodeLogFileLabel = RcResourcesManager.getString("chtCalledNodeLogFileLabel");
   static final String StartingTimeLogFileLabel = RcResourcesManager.getString("chtStartingTimeLogFileLabel");
   static final String EndingTimeLogFileLabel = RcResourcesManager.getString("chtEndingTimeLogFileLabel");
   static final String MenuItemActionsHoldon = RcResourcesManager.getString("chtMenuItemActionsHoldon");
   static final String MenuItemActionsHangup = RcResourcesManager.getString("chtMenuItemActionsHangup");
   static final String MenuItemActionsActive = RcResourcesManager.getString("chtMenuItemActionsActive");
   static final String MenuItemActionsLog = RcResourcesManager.getString("chtMenuItemActionsLog"); //Enable logging
   static final String MenuItemActionsNoLog = RcResourcesManager.getString("chtMenuItemActionsNoLog"); //Disable logging
   static final String MenuItemEditSend = RcResourcesManager.getString("chtMenuItemEditSend");
   static final String MenuItemEditClear = RcResourcesManager.getString("chtMenuItemEditClear");
   static final String MenuItemHelpHelpTopics = RcResourcesManager.getString("chtMenuItemHelpHelpTopics"); //Help on Remote Chat
   static final String PopupMenuItemCopy = RcResourcesManager.getString("chtPopupMenuItemCopy");
   static final String PopupMenuItemPaste = RcResourcesManager.getString("chtPopupMenuItemPaste");
   /**
    * Each mnemonic resource must hold a Character, because getObject's result is cast to Character
    * and unboxed. A resource of any other type throws ClassCastException during class
    * initialization and takes every other field down with it.
    */
   static final char MenuItemActionsHoldonMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemActionsHoldonMnemonic")).charValue();
   static final char MenuItemActionsActiveMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemActionsActiveMnemonic")).charValue();
   static final char MenuItemActionsHangupMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemActionsHangupMnemonic")).charValue();
   static final char MenuItemActionsLogMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemActionsLogMnemonic")).charValue();
   static final char MenuItemActionsNoLogMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemActionsNoLogMnemonic")).charValue();
   static final char MenuItemEditSendMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemEditSendMnemonic")).charValue();
   static final char MenuItemEditClearMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemEditClearMnemonic")).charValue();
   static final char MenuItemHelpHelpTopicsMnemonic = ((Character)RcResourcesManager.getObject("chtMenuItemHelpHelpTopicsMnemonic")).charValue();
   static final String MenuHeaderActions = RcResourcesManager.getString("chtMenuHeaderActions");
   static final String MenuHeaderEdit = RcResourcesManager.getString("chtMenuHeaderEdit");
   static final String MenuHeaderHelp = RcResourcesManager.getString("chtMenuHeaderHelp");
   static final char MenuHeaderActionsMnemonic = ((Character)RcResourcesManager.getObject("chtMenuHeaderActionsMnemonic")).charValue();
   static final char MenuHeaderEditMnemonic = ((Character)RcResourcesManager.getObject("chtMenuHeaderEditMnemonic")).charValue();
   static final char MenuHeaderHelpMnemonic = ((Character)RcResourcesManager.getObject("chtMenuHeaderHelpMnemonic")).charValue();
   static final String HangupTooltip = RcResourcesManager.getString("chtHangupTooltip");
   static final String HoldonTooltip = RcResourcesManager.getString("chtHoldonTooltip");
   static final String ClearTooltip = RcResourcesManager.getString("chtClearTooltip");
   static final String SendTooltip = RcResourcesManager.getString("chtSendTooltip");
   static final String LogTooltip = RcResourcesManager.getString("chtLogTooltip"); //RC Log
   static final String NoLogTooltip = RcResourcesManager.getString("chtNoLogTooltip"); //RC No Log
   static final String ActiveTooltip = RcResourcesManager.getString("chtActiveTooltip");
   static final String HelpTooltip = RcResourcesManager.getString("chtHelpTooltip"); //RC Help on Window
   /**
    * windowActivated shows statusBarConnected once the protocol is connected and statusBarRinging
    * before that. windowDeactivated shows statusBarClosing when ChatGUI.isClosing is set and
    * statusBarSuspended otherwise.
    */
   static final String statusBarClear = RcResourcesManager.getString("chtStatusBarClear");
   static final String statusBarHoldon = RcResourcesManager.getString("chtStatusBarHoldon");
   static final String statusBarActive = RcResourcesManager.getString("chtStatusBarActive");
   static final String statusBarHangup = RcResourcesManager.getString("chtStatusBarHangup");
   static final String statusBarLog = RcResourcesManager.getString("chtStatusBarLog"); //RC Log on file
   static final String statusBarNoLog = RcResourcesManager.getString("chtStatusBarNoLog"); //RC Log off file
   static final String statusBarSend = RcResourcesManager.getString("chtStatusBarSend"); //RC Send text
   static final String statusBarConnecting = RcResourcesManager.getString("chtStatusBarConnecting"); //RC Connecting
   static final String statusBarConnected = RcResourcesManager.getString("chtStatusBarConnected"); //RC Connected
   static final String statusBarClosing = RcResourcesManager.getString("chtStatusBarClosing"); //RC Closing
   static final String statusBarRinging = RcResourcesManager.getString("chtStatusBarRinging"); //RC Ringing
   static final String statusBarReceiving = RcResourcesManager.getString("chtStatusBarReceiving"); //RC Accept or Hangup
   static final String statusBarSuspended = RcResourcesManager.getString("chtStatusBarSuspended"); //RC Suspended
   static final String statusBarActivated = RcResourcesManager.getString("chtStatusBarActivated"); // RC activate
   static final String statusBarHelp = RcResourcesManager.getString("chtStatusBarHelp"); //RC Open Window Help
   static final String NoGatewayPortNumberError = RcResourcesManager.getString("chtNoGatewayPortNumberError");
   static final String GatewayMaxSessionError = RcResourcesManager.getString("chtGatewayMaxSessionError");
   static final String NoTargetError = RcResourcesManager.getString("chtNoTargetError");
   static final String UnexpectedErrorError = RcResourcesManager.getString("chtUnexpectedErrorError");
   static final String UnableToLogIntoFileError = RcResourcesManager.getString("chtUnableToLogIntoFileError");
   static final String UnableToCreateFileError = RcResourcesManager.getString("chtUnableToCreateFileError");
   static final String HangupErrorTitle = RcResourcesManager.getString("chtHangupErrorTitle");
   static final String LogFileText = RcResourcesManager.getString("chtLogFileText");
   static final String LogFileTextTitle = RcResourcesManager.getString("chtLogFileTextTitle");
   static final String statusAreaString = statusBarConnecting;
   static final String HangupButton = RcResourcesManager.getString("chtHangupButton");
   static final String AcceptButton = RcResourcesManager.getString("chtAcceptButton");
   static final String CancelButton = RcResourcesManager.getString("chtCancelButton");
   static final String YESButton = RcResourcesManager.getString("chtYESButton");
   static final String NOButton = RcResourcesManager.getString("chtNOButton");
   static final char HangupButtonMnemonic = ((Character)RcResourcesManager.getObject("chtHangupButtonMnemonic")).charValue();
   static final char AcceptButtonMnemonic = ((Character)RcResourcesManager.getObject("chtAcceptButtonMnemonic")).charValue();
   static final String SendWindowTitleText = RcResourcesManager.getString("chtSendWindowTitleText");
   static final String OKButton = RcResourcesManager.getString("chtOKButton");
   static final char OKButtonMnemonic = ((Character)RcResourcesManager.getObject("chtOKButtonMnemonic")).charValue();
   /**
    * windowClosing also uses this as the title of its yes/no exit confirmation, with ExitDialog as
    * the message. It checks the answer against OK_OPTION, which has the same value as YES_OPTION.
    */
   static final String ApplicationName = RcResourcesManager.getString("chtApplicationName"); //Remote Chat

   // Declares for the Exit Window
   static final String ExitDialog = RcResourcesManager.getString("chtExitDialog");

   // parameter for tracing
   static final String SuccessTextString = RcResourcesManager.getString("rctSuccessTextString");
   /**
    * The success and failure labels use keys with the rct prefix instead of the chat-specific cht
    * prefix, but they are still resolved through the same RcResourcesManager in the same
    * initialization pass.
    */
   static final String FailedTextString = RcResourcesManager.getString("rctFailedTextString");

   /**
    * Like every other resource-backed field, this text is fixed at class initialization, so later
    * changes to the resources go unseen while the class stays loaded.
    */
   static final String PortInUseErrorText = RcResourcesManager.getString("chtPortInUseErrorText");

   // Trace specification parameters for log file
   static final String SetTraceLevel = RcResourcesManager.getString("rctSetTraceLevel");
   /**
    * SetTraceLevel and SetLogLevel are read like the other rct-keyed strings. Because they are
    * static finals, any caller sees the value captured on first initialization, never one fetched
    * at call time.
    */
   static final String SetLogLevel = RcResourcesManager.getString("rctSetLogLevel");
}
