/*
 * Drives one chat session from protocol events: protocolStarted starts a repeating 10-second
 * keep-alive timer, then either shows a ringing status or, on the target side, enables the
 * controls, sends OPEN and shows the window. protocolMessage dispatches each incoming message on
 * its type byte: the cases open and suspend the session, resume it, append received text and echo
 * it back, store peer names, and answer close and accept requests. protocolException either sends
 * HANGUP and exits, or tears the session down when the socket closes. State is shared through
 * static flags here (isConnected, isShowing) and in ChatGUI (isTarget, isIconized, isSuspended,
 * isClosing, isNewVersion). The closing paths stop the timer created in protocolStarted, remove
 * the lock and pid files, and end in System.exit(0).
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolExceptionEvent;
import com.syrerio.pcremote.protocol.ProtocolListener;
import com.syrerio.pcremote.protocol.ProtocolMessageEvent;
import com.syrerio.pcremote.protocol.ProtocolStatusEvent;
import com.syrerio.pcremote.util.LogSession;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Class used to implement ProtocolListener interface
 */
public class ChatProtocolListener implements ProtocolListener {

    /**
     * The window whose public buttons, menu items, send area and status bar every handler below
     * enables, disables or updates directly.
     */
    private ChatGUI chatGUI;
    /**
     * Static and package-visible. It is set to true on the target side in protocolStarted, or when
     * an OPEN message arrives. It decides whether the socket-closed path shows its alert, and
     * which status ACTIVATED restores.
     */
    static boolean isConnected = false;
    private ChatTimerListener timerListener;
    /**
     * Stays null until protocolStarted creates it. The null check there prevents a second
     * keep-alive timer if the protocol is started again.
     */
    Timer chatTimer = null;
    private ChatProtocolErrorTimerListener protocolErrorTimerListener;
    /**
     * A new timer is made for each alert dialog, in the socket-closed path and in the CLOSE case,
     * and is handed that dialog.
     */
    Timer chatProtocolErrorTimer = null;
    /**
     * Set once the window has been shown from protocolStarted or OPEN, so that a later INFO
     * message does not show it again.
     */
    private static boolean isShowing = false;
    public static final String[] button_message = {Declares.OKButton};

    /*
     * Constructs ChatProtocolListener
     */
    public ChatProtocolListener(ChatGUI chatGUI) {
        // Only the reference is kept; nothing is read from the window until an event arrives.
        this.chatGUI = chatGUI;
    }

    /**
     * The event itself is not read; the behaviour depends only on ChatGUI.isTarget and on whether
     * chatTimer already exists.
     */
    public void protocolStarted(ProtocolStatusEvent pse) {

        // if chatTimer is not already started
        if (chatTimer == null) {
           
            // create the timer listener
            timerListener = new ChatTimerListener(chatGUI);
      
            // start timer which will send a keep alive status message every 10 seconds
            chatTimer = new Timer(10000, timerListener);
            // A Swing Timer repeats by default, so every 10000 ms
            // ChatTimerListener.actionPerformed writes one prebuilt KEEP_ALIVE status message on
            // the same protocol channel.
            chatTimer.start();
        }
        
        // if its the LISTENER
        if (ChatGUI.isTarget == false) {

            // chat status ringing
            chatGUI.statusBar.setStatusString(Declares.statusBarRinging);

        // if its Active, show chat window
        } else {

            // the chat has now really started
            isConnected = true;

            // update chat status
            chatGUI.statusBar.setStatusString(Declares.statusBarConnected);

            // enable hangup function
            (chatGUI.bHangup).setEnabled(true);
            (chatGUI.bHoldon).setEnabled(true);
            (chatGUI.bLog).setEnabled(true);
           
            // The menu items mirror the three buttons above, so the same actions are available
            // from either place.
            chatGUI.mHangup.setEnabled(true);
            chatGUI.mHoldon.setEnabled(true);
            chatGUI.mLog.setEnabled(true);
    
    		chatGUI.sndArea.setEditable(true);
			// The send area is made editable and focused here, so the user can type at once
			// without clicking into it.
			chatGUI.sndArea.requestFocus();

            // send OPEN to communicate the connection has been set up
            ChatStatusMessage openMsg;
        	// OPEN is handled by the OPEN case in protocolMessage, which sets isConnected, enables
        	// the same controls and shows the window there.
        	try {
        		openMsg = new ChatStatusMessage(Declares.MSG_TYPE_OPEN);
        		chatGUI.chatImpl.writeMessage(chatGUI.protocolChannel, openMsg);
        	} catch (ProtocolException e) {
        		// A failed write is only logged, and the window is still shown below. The session
        		// then has no OPEN on record.
        		Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
        	}

            // show chat
            if (ChatGUI.sTargetName != null) {
                // The window is shown only once the target name is known. Otherwise the INFO case
                // shows it when the name arrives, because isShowing stays false.
                chatGUI.show();
                isShowing = true;
            }
        }
    }

    /**
     * Left empty; stop and exit events need no action in this listener.
     */
    public void protocolStopped(ProtocolStatusEvent pse) {
    }

    public void protocolExit(ProtocolStatusEvent pse) {
    }

    /**
     * The two branches match the exception's text, so a wording change in the protocol layer would
     * silently skip both.
     */
    public void protocolException(ProtocolExceptionEvent pee) {

        // Every exception is traced first, including ones that match neither branch and are
        // otherwise ignored.
        Logger.trace(Logger.DEBUG_MIN, pee.toString());

        // close chat window
        if (pee.toString().equals("initialization failed")) {
        	
    		// This is an exact string match, while the socket case below only looks for a
    		// substring.
    		ChatStatusMessage initFailedMsg;
    		
    		// send Initialization Failed to Controller
       		try {
    			// HANGUP is sent to the peer, whose HANGUP case disables its controls, shows a
    			// dialog and exits.
    			initFailedMsg = new ChatStatusMessage(Declares.MSG_TYPE_HANGUP);
    			chatGUI.chatImpl.writeMessage(chatGUI.protocolChannel, initFailedMsg);
       		} catch (ProtocolException e) {
                Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
    		}
       		
   			// The process exits whether or not the HANGUP write succeeded. The timer, files and
   			// window are not cleaned up on this path.
   			System.exit(0);

        // communication problems or hangup
        } else if (pee.toString().indexOf("SocketClosed") != -1) {

        	// stop the keep alive timer
    		chatTimer.stop();
    		
        	// closing
        	ChatGUI.chatImpl.closing();
        	
           	// disconnect communication
        	try {
        		// closing() runs before hangup(), in the same order used in the CLOSE and
        		// ANSWER_TO_CLOSE cases.
        		chatGUI.chatManager.hangup();
        	} catch (ProtocolException e) {
                Logger.message(Logger.ERROR, "chtExceptionError", e.toString());    		
            }

            // disable hangup function
            (chatGUI.bHangup).setEnabled(false);

            // disable active function
            (chatGUI.bActive).setEnabled(false);

            // disable hold on function
            (chatGUI.bHoldon).setEnabled(false);

            // disable SEND button
            (chatGUI.bSend).setEnabled(false);

            // disable CLEAR button
            (chatGUI.bClear).setEnabled(false);

            // disable LOG function
            (chatGUI.bLog).setEnabled(false);

            // disable hangup menu
            chatGUI.mHangup.setEnabled(false);

            // disable hold on menu
            chatGUI.mHoldon.setEnabled(false);

            // disable active menu
            chatGUI.mActive.setEnabled(false);

            // disable SEND menu
            chatGUI.mSend.setEnabled(false);

            // disable CLEAR menu
            chatGUI.mClear.setEnabled(false);

            // disable LOG menu
            chatGUI.mLog.setEnabled(false);

            // disable NO LOG menu
            chatGUI.mNoLog.setEnabled(false);

            // disable Send Area
       		ChatGUI.isClosing = true;
            // isClosing is set just before the send area becomes read-only.
            chatGUI.sndArea.setEditable(false);

            // update chat status
            chatGUI.statusBar.setStatusString(Declares.statusBarClosing);

            // remove the LOCKFILE if we are ACTIVE
            if (ChatGUI.isTarget == true) {
                // Only the target side owns the lock file. ACTIVATED creates it, while HOLDON and
                // every closing path delete it if it exists.
                File lockFile = new File(ChatGUI.lockFileNameFull);
                if (lockFile.exists())
                    lockFile.delete();
            }

            // stop the logging function
            if (chatGUI.isLoggingEnabled == true) {
                // The log file is closed before any dialog appears, so its contents are complete
                // even if the process ends while the dialog is open.
                chatGUI.stopLoggingIntoFile();
            }

   			// show message if the chat was connected and the window is showing
        	if (isConnected == true && chatGUI.isShowing() == true) { 

        		// open alert box
                Logger.message(Logger.ERROR, "chtProtocolErrorText");

                // put up message box describing protocol error

                JOptionPane pane = new JOptionPane(Declares.ProtocolErrorText,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.DEFAULT_OPTION);

                // JOptionPane.createDialog returns a modal dialog. The 10000 ms timer below is
                // given this dialog so it can act on it while show() is blocking.
                JDialog dialog = pane.createDialog(chatGUI,
                        Declares.CloseWindowTitle);
                dialog.setResizable(false);
        		protocolErrorTimerListener = new ChatProtocolErrorTimerListener(dialog);
        		chatProtocolErrorTimer = new Timer(10000, protocolErrorTimerListener);
        		chatProtocolErrorTimer.start();

                // This call blocks until the modal dialog closes, so the pid file removal and the
                // exit below wait for it.
                dialog.show();

            }

            // if terminating, remove PID.CONTROLLER file
            File pidFile = new File(ChatGUI.pidFileNameFull);
            // The pid file is removed on both sides, not just the target. A missing file is simply
            // skipped.
            if (pidFile.exists())
            	pidFile.delete();

        	// log session info to file if target (ACTIVE)
	        if (ChatGUI.isTarget) 
	            LogSession.logSession(ChatGUI.toolID, "Chat", "FAILURE", ChatGUI.CtlLabel);
			
            // The window is disposed before System.exit(0), which ends the process including the
            // keep-alive and dialog timers.
            chatGUI.dispose();
			System.exit(0);
        }
    }

    /**
     * Each case handles one message type. The cases for CLOSE, HANGUP and ANSWER_TO_CLOSE never
     * return, because they end in System.exit(0).
     */
    public void protocolMessage(ProtocolMessageEvent pme) {

        // initialize message type buffer
        int bufType = 0;

        // get chat message type
        try {
            // If reading the type fails, bufType keeps its initial 0 and the switch below
            // dispatches on that value.
            bufType = ((ChatMessage) pme.getMessage()).getType();
        } catch (IOException e) {
        	Logger.trace(Logger.DEBUG_MIN, "Couldn't get message type");
            Logger.message(Logger.ERROR, "chtUnableToGetMessageTypeError");
            Logger.trace(Logger.DEBUG_MIN, e.toString());
        }

        // take appropriate action according to chat message type
        switch (bufType) {

                // ------------------------------------
                case Declares.MSG_TYPE_OPEN :
                    // ------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is OPEN");

                    // the chat has now really started
                    isConnected = true;

					// set is connected in chat GUI
                    chatGUI.setConnected(true);

                    // enable hangup function
                    (chatGUI.bHangup).setEnabled(true);
                    (chatGUI.bHoldon).setEnabled(true);
                    (chatGUI.bLog).setEnabled(true);
                    // The menu items are enabled together with the matching buttons so the two
                    // stay in step.
                    chatGUI.mHangup.setEnabled(true);
                    chatGUI.mHoldon.setEnabled(true);
                    chatGUI.mLog.setEnabled(true);

                    // making the send area editable
					chatGUI.sndArea.setEditable(true);
					// The send area only becomes editable once OPEN arrives, so text cannot be
					// typed before the peer has confirmed the connection.
					chatGUI.sndArea.requestFocus();
       
                    // update chat status
                    chatGUI.statusBar.setStatusString(Declares.statusBarConnected);

                    // show chat
                    chatGUI.show();
                    // Recorded so that a later INFO message does not call show() a second time.
                    isShowing = true;
                    break;

                // ------------------------------------
                case Declares.MSG_TYPE_CLOSE : {
                    // ------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is CLOSE");

                    // stop the keep alive timer
            		chatTimer.stop();

            		// answer the close request
                    try {
                    	// The reply lets the requesting side run its ANSWER_TO_CLOSE case, which
                    	// hangs up, disposes its window and exits.
                    	ChatStatusMessage closeAnswerMsg = new ChatStatusMessage(Declares.MSG_TYPE_ANSWER_TO_CLOSE);
                    	ChatGUI.chatImpl.writeMessage(chatGUI.protocolChannel, closeAnswerMsg);
                    } catch (ProtocolException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }

                    // closing
                    ChatGUI.chatImpl.closing();

                    // disconnect communication
                    try {
                        // A failed hangup is only logged, and teardown continues.
                        chatGUI.chatManager.hangup();
                    } catch (ProtocolException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }

                    // disable all functions
                    (chatGUI.bHangup).setEnabled(false);
                    (chatGUI.bActive).setEnabled(false);
                    (chatGUI.bHoldon).setEnabled(false);
                    (chatGUI.bSend).setEnabled(false);
                    (chatGUI.bClear).setEnabled(false);
                    (chatGUI.bLog).setEnabled(false);
                    // The menu items are disabled as well, so no action can be started while the
                    // session closes.
                    chatGUI.mHangup.setEnabled(false);
                    chatGUI.mHoldon.setEnabled(false);
                    chatGUI.mActive.setEnabled(false);
                    chatGUI.mSend.setEnabled(false);
                    chatGUI.mClear.setEnabled(false);
                    chatGUI.mLog.setEnabled(false);
                    chatGUI.mNoLog.setEnabled(false);

                    // disable send area
               		ChatGUI.isClosing = true;
                    // isClosing is set before the send area is locked, the same order used in the
                    // socket-closed path.
                    chatGUI.sndArea.setEditable(false);

                    // update chat status
                    chatGUI.statusBar.setStatusString(Declares.statusBarClosing);

                    // if its Active, remove lockfile
                    if (ChatGUI.isTarget == true) {
                        // Only the target side owns the lock file, so only the target deletes it.
                        File lockFile = new File(ChatGUI.lockFileNameFull);
                        if (lockFile.exists())
                            lockFile.delete();
                    }

                    // close logging to file, if necessary
                    if (chatGUI.isLoggingEnabled == true) {
                        // The log file is closed before the modal dialog below, so it is complete
                        // even if the process ends while the dialog is showing.
                        chatGUI.stopLoggingIntoFile();
                    }

                    // open alert box
                    Logger.message(Logger.INFO, "chtCloseWindowText");

                    String[] buttons = {Declares.OKButton};

                    // put up message box, closed automatically by a timer
                    JOptionPane pane = new JOptionPane(Declares.CloseWindowText,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.DEFAULT_OPTION);

                    // The dialog is modal and owned by the chat window. The timer started next
                    // receives it and fires after 10000 ms.
                    JDialog dialog = pane.createDialog(chatGUI,
                            Declares.CloseWindowTitle);
                    dialog.setResizable(false);
            		protocolErrorTimerListener = new ChatProtocolErrorTimerListener(dialog);
            		chatProtocolErrorTimer = new Timer(10000, protocolErrorTimerListener);
            		chatProtocolErrorTimer.start();

                    // This call blocks until the dialog closes, whether the user dismisses it or
                    // the timer listener acts on it.
                    dialog.show();

        			// if terminating, remove PID.CONTROLLER file
                    File pidFile = new File(ChatGUI.pidFileNameFull);
                    // The pid file is removed on both sides before the session is logged and the
                    // process exits.
                    if (pidFile.exists())
                        pidFile.delete();

        			// log session info to file if target
        			if (ChatGUI.isTarget) 
        				LogSession.logSession(ChatGUI.toolID, "Chat", "SUCCESS", ChatGUI.CtlLabel);

                    // close menu window
                    chatGUI.dispose();

                    // exit process
                    System.exit(0);

                    break;
                }

                // ----------------------------------------------------------
                case Declares.MSG_TYPE_TOKEN :
                    // ----------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is TOKEN");

                    // show the new message dialog when iconized
                    if (ChatGUI.isIconized == true && chatGUI.newMessageDialog.isShowing() == false) {
                    	// The notice is shown only while the window is iconized and the notice is
                    	// not already visible, so a burst of tokens opens it just once.
                    	chatGUI.newMessageDialog.show();
                    }

                    // update chat status bar
                    chatGUI.statusBar.setStatusString(Declares.statusBarReceiving);

                	// These locals are declared in the switch scope and reused by the RCV_OK case
                	// below.
                	String token = null;
                	int tokenLen = 0;
                	String line = null;

                	// send OK if version new
                	ChatTokenMessage okMsg;

                    try {
                    	// getTokenLen reads the int stored at byte 1 of the message, and getToken
                    	// decodes that many bytes from byte 3 as UTF-8. For example, "hi" arrives
                    	// with tokenLen 2.
                    	tokenLen = ((ChatTokenMessage) pme.getMessage()).getTokenLen();
                    	token = ((ChatTokenMessage) pme.getMessage()).getToken();

                        // OK (RCV)
                        if (ChatGUI.isNewVersion == true) {
                        	// The echo is sent only after an ANSWER_TO_ACCEPT has set
                        	// isNewVersion. The sender's RCV_OK case then appends the echoed text
                        	// to its own receive area.
                        	okMsg = new ChatTokenMessage(Declares.MSG_TYPE_RCV_OK);
                        	try {
								byte[] tokenBytes = token.getBytes("UTF8");
								// The length is capped at the re-encoded byte count. If tokenLen
								// says 10 but getToken stopped after 2 bytes of "hi", only 2 bytes
								// are copied, keeping the write inside the array.
								okMsg.setToken(tokenBytes, Math.min(tokenLen, tokenBytes.length));
							} catch (UnsupportedEncodingException e) {
							}
                        	// The reply is written even when encoding failed, in which case it
                        	// carries no token.
                        	ChatGUI.chatImpl.writeMessage(chatGUI.protocolChannel, okMsg);
                        }
                    } catch (ProtocolException e) {
               			// A ProtocolException from reading or replying is only traced. If the
               			// token was already read, it is still displayed below.
               			Logger.trace(Logger.DEBUG_MIN, e.toString());
              		} catch (IOException e) {
                		Logger.message(Logger.ERROR, "chtUnableToGetChatTokenMessageError");
                		Logger.trace(Logger.DEBUG_MIN, e.toString());
                	}
                    // The token is null when reading or decoding failed; the line is then neither
                    // shown nor logged.
                    if (token == null)
                        break;

                    // add new line ending
                	line = token.concat("\n");
 
                    // concatenate the buffer at the end of the rcvArea window
                    // and move the cursor to the end of the window
                    chatGUI.appendRcvArea(line);

                    // if logging to file is ON
                    if (chatGUI.isLoggingEnabled == true) {
                    	// Received lines reach the log file only here. RCV_OK echoes of the user's
                    	// own text are shown but never logged.
                    	chatGUI.appendToLogFile(line);
					}

                    // update chat status bar
                    chatGUI.statusBar.setStatusString(Declares.statusBarConnected);

                    // The status returns to connected after the line is appended, ending the
                    // receiving state set above.
                    break;

                // -----------------------------------------------------------
                case Declares.MSG_TYPE_HANGUP :
                    // -----------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is HANGUP");

                    // stop the keep alive timer
            		chatTimer.stop();

                    // disable hangup function
                    (chatGUI.bHangup).setEnabled(false);
                    (chatGUI.bHoldon).setEnabled(false);
                    (chatGUI.bSend).setEnabled(false);
                    (chatGUI.bClear).setEnabled(false);
                    (chatGUI.bLog).setEnabled(false);
                    // The menu items follow the buttons into the disabled state.
                    chatGUI.mHangup.setEnabled(false);
                    chatGUI.mHoldon.setEnabled(false);
                    chatGUI.mActive.setEnabled(false);
                    chatGUI.mSend.setEnabled(false);
                    chatGUI.mClear.setEnabled(false);
                    chatGUI.mLog.setEnabled(false);
                    chatGUI.mNoLog.setEnabled(false);

                    // mark chat as closing
               		ChatGUI.isClosing = true;

                    // update chat status
                    chatGUI.statusBar.setStatusString(Declares.statusBarClosing);

                    // if its Active, remove lockfile
                    if (ChatGUI.isTarget == true) {
                        File lockFile = new File(ChatGUI.lockFileNameFull);
                        if (lockFile.exists())
                            lockFile.delete();
                    }

                    // close logging to file, if necessary
                    if (chatGUI.isLoggingEnabled == true) {
                        chatGUI.stopLoggingIntoFile();
                    }

                    // open alert box
                    Logger.message(Logger.INFO, "chtHangupWindowText");

                    // put up message box

                    JOptionPane pane;
                    // Unlike the CLOSE case, no auto-close timer is attached to this dialog.
                    JDialog dialog;

                    pane = new JOptionPane(Declares.HangupWindowText,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.DEFAULT_OPTION);

                    dialog = pane.createDialog(chatGUI,
                            Declares.HangupWindowTitle);
                    // The modal dialog blocks until the user dismisses it, and only then does the
                    // process exit.
                    dialog.show();

                    // The process exits as soon as the dialog is dismissed.
                    System.exit(0);

                    break;

                // --------------------------------------------------------
                case Declares.MSG_TYPE_HOLDON :
                    // --------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is HOLDON");

                    // chat is suspended
                    ChatGUI.isSuspended = true;

                    // disable send area
                    chatGUI.sndArea.setEditable(false);
                    // The gray background marks the send area as suspended; ACTIVATED restores it
                    // to white.
                    chatGUI.sndArea.setBackground(Color.lightGray);
                    chatGUI.sndArea.repaint();

                    // disable holdon function
                    (chatGUI.bHoldon).setEnabled(false);
                    // Hold-on is disabled and Active enabled, so only one of the two actions is
                    // offered at a time.
                    chatGUI.mHoldon.setEnabled(false);

                    // enable active function
                    (chatGUI.bActive).setEnabled(true);
                    // The Active menu item is enabled together with its button.
                    chatGUI.mActive.setEnabled(true);

                    // update chat status
                    chatGUI.statusBar.setStatusString(Declares.statusBarSuspended);

                    // put window to background
                    chatGUI.toBack();

                    // If its ACTIVE remove lock file
                    if (ChatGUI.isTarget == true) {
                        // The lock file is removed while the session is on hold, and ACTIVATED
                        // recreates it on the target side.
                        File lockFile = new File(ChatGUI.lockFileNameFull);
                        if (lockFile.exists())
                            lockFile.delete();
                    }
                    // The session stays open; only the input and the hold controls change.
                    break;

                // ----------------------------------------------------------
                case Declares.MSG_TYPE_ACTIVATED :
                    // ----------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is ACTIVATED");

                	// ACTIVATED is ignored completely while the window is iconized, which depends
                	// on the ICON and NOICON messages having kept isIconized current.
                	if (ChatGUI.isIconized == false) {

                    	// chat is NOT suspended
                    	ChatGUI.isSuspended = false;

                    	// enable send area
                    	chatGUI.sndArea.setEditable(true);
                    	// Focus goes back to the send area so typing can resume at once.
                    	chatGUI.sndArea.requestFocus();
                    	chatGUI.sndArea.setBackground(Color.white);
                    	chatGUI.sndArea.repaint();

	                    // enable holdon function
    	                (chatGUI.bHoldon).setEnabled(true);
        	            (chatGUI.bActive).setEnabled(false);
            	        chatGUI.mHoldon.setEnabled(true);
                		chatGUI.mActive.setEnabled(false);

                    	// put this dialog on top of all other windows 
                    	// and get focus
                    	chatGUI.toFront();

                		// The caret is made visible again after the window regains focus.
                		chatGUI.sndArea.getCaret().setVisible(true);
                    
                    	// update chat status
                    	if (isConnected == true) {
                        	// This restores connected only if OPEN was seen earlier; otherwise the
                        	// session still shows ringing.
                        	chatGUI.statusBar.setStatusString(Declares.statusBarConnected);
                    	} else {
                        	chatGUI.statusBar.setStatusString(Declares.statusBarRinging);
                    	}

                    	// if its ACTIVE create lockfile
                    	if (ChatGUI.isTarget == true) {
                        	// Opening and closing a FileOutputStream creates an empty lock file,
                        	// or truncates one that already exists.
                        	ChatGUI.chatLockFile = new File(ChatGUI.lockFileNameFull);
                        	try {
                            	ChatGUI.chatLockFileOS = new FileOutputStream(ChatGUI.chatLockFile);
                            	ChatGUI.chatLockFileOS.close();
                        	} catch (IOException e) {
		                        // Failing to create the lock file is logged, but the session still
		                        // resumes.
		                        Logger.message(Logger.ERROR, "chtUnableToCreateLockFileError");
                		        Logger.trace(Logger.DEBUG_MIN, e.toString());
                        	}
                    	}
                	}
                    break;

                // -----------------------------------------------
                case Declares.MSG_TYPE_NOICON :
                    // -----------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is NO_ICON");

		            // Cleared here so that ACTIVATED messages take effect again.
		            ChatGUI.isIconized = false;

                    break;

                // ---------------------------------------------
                case Declares.MSG_TYPE_ICON :
                    // ---------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is ICON");

		            // While this flag is set, ACTIVATED is ignored and incoming tokens show the
		            // new-message notice.
		            ChatGUI.isIconized = true;

                    break;

                // ------------------------------------------------------
                case Declares.MSG_TYPE_INFO :
                    // ------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is INFO");

		            // This buffer is declared in the switch scope and reused by the
		            // CONTROLLER_NAME case.
		            byte[] buffer = null;

                    try {
                    	// The message is cast to ChatInfoMessage; its raw bytes carry the target
                    	// name.
                    	buffer = ((ChatInfoMessage) pme.getMessage()).getByteInfo();
                    } catch (IOException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }

                    // store the name of the target
                    ChatGUI.sTargetName = new String(buffer);
                    // The name is decoded with the platform default charset and passed to the
                    // Logger as the client for later log messages.
                    Logger.setClient(ChatGUI.sTargetName);

                    // show chat
                    if (isShowing == false) {
                        // This shows a window that protocolStarted held back because sTargetName
                        // was still null at that point.
                        chatGUI.show();
                    }

                    break;

                // -----------------------------------------------------------
                case Declares.MSG_TYPE_ANSWER_TO_CLOSE :
                    // -----------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is ANSWER_TO_CLOSE");

                    // stop the keep alive timer
            		chatTimer.stop();

		            // everything has closed
                    ChatGUI.chatImpl.closing();

                    // disconnect communication
                    try {
                        // This is the requesting side's end of a CLOSE exchange: it stops the
                        // timer, closes and hangs up without showing a dialog.
                        chatGUI.chatManager.hangup();
                    } catch (ProtocolException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }
                    
        			// if terminating, remove PID.CONTROLLER file
                    File pidFile = new File(ChatGUI.pidFileNameFull);

                    // The pid file is removed before the session is logged, the window disposed
                    // and the process ended.
                    if (pidFile.exists())
                        pidFile.delete();

        			// log session info to file if target
        			if (ChatGUI.isTarget) 
        				LogSession.logSession(ChatGUI.toolID, "Chat", "SUCCESS", ChatGUI.CtlLabel);
                    					
                    // close menu window
                    chatGUI.dispose();

                    // exit process
                    System.exit(0);

                    break;

                // ------------------------------------------------------------
                case Declares.MSG_TYPE_CONTROLLER_NAME :
                    // ------------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is CONTROLLER_NAME");

	                // This reuses the buffer declared in the INFO case, so it is reset to null
	                // before the read.
	                buffer = null;

                    try {
                    	buffer = ((ChatInfoMessage) pme.getMessage()).getByteInfo();
                    } catch (IOException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }

                    // store the name of the controller
                    ChatGUI.sControllerName = new String(buffer);
                    // The controller name is decoded with the platform default charset and passed
                    // to the Logger as the server.
                    Logger.setServer(ChatGUI.sControllerName);
                    // The starting-information message is logged only after the server name is
                    // set, so it can include that name.
                    Logger.message(Logger.INFO, "chtServerStartingInformation"); 

                    break;

                // -------------------------------------------------------
                case Declares.MSG_TYPE_RCV_OK :
                    // -------------------------------------------------------

		            Logger.trace(Logger.DEBUG_MID, "Message type is RCV_OK");

                	// These reuse the locals declared in the TOKEN case and reset them so nothing
                	// from an earlier case is carried over.
                	token = null;
                	line = null;

                    try {
                    	// The echoed text is shown in the receive area, but no reply is sent and
                    	// nothing is written to the log file.
                    	token = ((ChatTokenMessage) pme.getMessage()).getToken();
                    } catch (ProtocolException e) {
               			Logger.trace(Logger.DEBUG_MIN, e.toString());
              		} catch (IOException e) {
                		Logger.message(Logger.ERROR, "chtUnableToGetChatTokenMessageError");
                		Logger.trace(Logger.DEBUG_MIN, e.toString());
                	}
                    if (token == null)
                        break;

                    // add new line ending
                	line = token.concat("\n");
 
                    // concatenate the buffer at the end of the rcvArea window
                    // and move the cursor to the end of the window
                    chatGUI.appendRcvArea(line);

                    break;

                // ----------------------------------------------
                case Declares.MSG_TYPE_ACCEPT :
                    // ----------------------------------------------

                    // accept message 
		            Logger.trace(Logger.DEBUG_MID, "Message type is ACCEPT");

                    // Every ACCEPT is answered with ANSWER_TO_ACCEPT. On the requesting side that
                    // reply turns on isNewVersion and sends the controller name.
                    try {
                    	ChatStatusMessage acceptAnswerMsg = new ChatStatusMessage(Declares.MSG_TYPE_ANSWER_TO_ACCEPT);
                    	ChatGUI.chatImpl.writeMessage(chatGUI.protocolChannel, acceptAnswerMsg);
                    } catch (ProtocolException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }

                    break;

                // ----------------------------------------------
                case Declares.MSG_TYPE_ANSWER_TO_ACCEPT :
                    // ----------------------------------------------

                    // accept answer message 
		            Logger.trace(Logger.DEBUG_MID, "Message type is ANSWER_TO_ACCEPT");

             		// set version
                 	ChatGUI.isNewVersion = true;

                    try {
                    	// This sends the prebuilt controllerNameMessage from ChatGUI; the peer's
                    	// CONTROLLER_NAME case stores the name and passes it to the Logger.
                    	ChatGUI.chatImpl.writeMessage(chatGUI.protocolChannel, ChatGUI.controllerNameMessage);
                    } catch (ProtocolException e) {
                        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
                    }
                    // After this point incoming tokens on this side are echoed back with RCV_OK,
                    // because isNewVersion is now true.
                    break;

                // -------------------------------
                default :
                    // -------------------------------
                    break;

        }
    }
}
