package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * The ChatWindowListener class implements the methods shall be called
 * when a specific event occurs on the chat WindowEvent. It also maps
 * each of these methods with an action (enabling/diabling of buttons
 * and menu items, visual appearence, statements, opening/closing files).
 */

public class ChatWindowListener implements WindowListener {

  /**
   * Shared GUI whose send area, buttons, menu items and status bar this listener switches between
   * the active and the suspended look.
   */
  private ChatGUI chat;

/**
 * Class constructor
 * @param chatGUI - the com.syrerio.pcremote.chat.ChatGUI
 * reference
 */

   ChatWindowListener(ChatGUI chatGUI)
   {
       chat = chatGUI;
   }

  /**
   * Invoked when the Window is set to be the active Window.
   * Enables the buttons and menu items for the ONLINE state; changes
   * appearance of the window; creates the lock file.
   * @param e WindowEvent
   */
  
  public void windowActivated(WindowEvent e)
  {
    ChatStatusMessage chatStatusMsg;

    // A minimized window does nothing on activation; the restore is reported by windowDeiconified,
    // so nothing here re-enables input while iconized.
    if ( !ChatGUI.isIconized )
    {
      ChatGUI.isSuspended = false;

      // Before the connection exists only the status bar changes, to ringing; input stays disabled
      // and no message goes out.
      if ( ChatProtocolListener.isConnected )
      {
        chat.sndArea.setEditable(true);
        chat.sndArea.requestFocus();
        chat.sndArea.setBackground(Color.white);
        chat.sndArea.repaint();

        // Hold-on and Active are kept mutually exclusive: while active only hold-on is enabled,
        // and windowDeactivated reverses both pairs.
        chat.bHoldon.setEnabled(true);
        chat.bActive.setEnabled(false);
        chat.mHoldon.setEnabled(true);
        chat.mActive.setEnabled(false);
        chat.statusBar.setStatusString(Declares.statusBarConnected);

        // if the context is the target and the application is not closing
        // creates a lock file; this file indicates the session is opened
        if ( ChatGUI.isTarget && !ChatGUI.isClosing )
        {
          // The lock file holds no data; only its existence marks the session as open, so it is
          // created empty and closed at once. It is recreated on every activation and removed on
          // every deactivation or confirmed close.
          ChatGUI.chatLockFile = new File(ChatGUI.lockFileNameFull);
          try
          {
            ChatGUI.chatLockFileOS = new FileOutputStream(ChatGUI.chatLockFile);
            ChatGUI.chatLockFileOS.close();
          }
          catch (IOException exc)
          {
            // A failed lock-file creation is only logged; the window still becomes active and the
            // ACTIVATED message is still sent.
            Logger.message(Logger.ERROR, "chtUnableToCreateLockFileError");
          }
        }
        // notify about application changed status
        // the window is active, connection started
        if ( !ChatGUI.isClosing )
        {
           // No status is sent once closing has begun, so the other side gets CLOSE as the last
           // window status and not a later ACTIVATED.
           try
           {
              chatStatusMsg = new ChatStatusMessage(Declares.MSG_TYPE_ACTIVATED);
              ChatGUI.chatImpl.writeMessage(ChatGUI.protocolChannel, chatStatusMsg);
           }
           catch (ProtocolException exc)
           {
              Logger.message(Logger.ERROR, "chtExceptionError", exc.toString());
           }
        }
      }
      else
        chat.statusBar.setStatusString(Declares.statusBarRinging);
    }
  }

  /**
   * Invoked when a window has been closed.
   * Not implemented.
   * @param e WindowEvent
   */

  public void windowClosed(WindowEvent e)
  {
    //intentionally empty
  }

  /**
   * Invoked when the user attempts to close the Window from the Window's
   * system menu. Asks the user for confirmation of the intentions; if it is
   * confirmed the method deletes the lock file, if it is permitted, closes the
   * log file and notifies the other context about the current
   * window status.
   * @param e WindowEvent
   */

  public void windowClosing(WindowEvent e)
  {
    ChatStatusMessage chatStatusMsg;

    // asks for confirmation
    int i = JOptionPane.showConfirmDialog(chat, Declares.ExitDialog, Declares.ApplicationName,
                                  JOptionPane.YES_NO_OPTION);

    // YES_NO_OPTION returns YES_OPTION, which equals OK_OPTION, so this branch runs on Yes; No or
    // closing the dialog leaves the window and session untouched.
    if ( i == JOptionPane.OK_OPTION )
    {
       // the context is the target, it deletes its lock file
       if (ChatGUI.isTarget) {
         File F = new File(ChatGUI.lockFileNameFull);

         if (F.exists()) {
             F.delete();
         }
       }

       // if permitted, closes the log file and updates the chat.isLoggingEnabled
       // value
       if ( chat.isLoggingEnabled )
          chat.stopLoggingIntoFile();

       // notify other context about current window status: the user decided to
       // close the window
       try
       {
          // CLOSE is sent even if deleting the lock file or stopping logging did nothing, so the
          // other context always learns of the confirmed close.
          chatStatusMsg = new ChatStatusMessage(Declares.MSG_TYPE_CLOSE);
          ChatGUI.chatImpl.writeMessage(ChatGUI.protocolChannel, chatStatusMsg);
       }
       catch (ProtocolException exc)
       {
          Logger.message(Logger.ERROR, "chtExceptionError", exc.toString());
       }

       // logs that the window is being closed
       Logger.message(Logger.INFO, "chtCloseWindowText");

       // updates the isClosing parameter to true
       ChatGUI.isClosing = true;
    }
  }

  /**
   * Invoked when the Window is no longer the active Window.<br>
   * Disable the buttons and menu items for the suspended state; changes
   * appearance of the window; notify other context about current
   * window status; deletes the lock file if it is permitted.
   * @param e WindowEvent
   */

  public void windowDeactivated(WindowEvent e)
  {
    ChatStatusMessage chatStatusMsg;

    /*
    * Since in Java the windows are unfocussed when other windows request focus,
    * this method checks if other windows are been showed. Then it also checks
    * if this window is been showed; so, it is ensured that only the events
    * triggered by this window are managed, on the contrary no action is taken;
    * or windowActivated is called when the confirmDialog receives a
    * focus request, also the log file directory - causing error on openining
    * of the helpFrame, thus it is necessary controlling that windows are
    * showed and not contextually de/activated
   */

    if ( ChatProtocolListener.isConnected &&
        (chat.isShowing()) &&
        (!(chat.inputLogFileDirectory !=
        null && chat.inputLogFileDirectory.isShowing())) &&
        (!(chat.confirmDialog != null && chat.confirmDialog.isShowing())) &&
        (!ChatGUI.helpFrame.isShowing()) )
    {
      // Suspended state: input read-only and greyed, hold-on off, Active available, the mirror
      // image of windowActivated.
      ChatGUI.isSuspended = true;
      chat.sndArea.setEditable(false);
      chat.sndArea.setBackground(Color.lightGray);
      chat.sndArea.repaint();

      chat.bHoldon.setEnabled(false);

      // since during the closing of the application the suspending/deactivation
      // mechanism is performed again another time, it shall not enable again that button
      if ( !ChatGUI.isClosing)
      {
        chat.bActive.setEnabled(true);
      }

      chat.mHoldon.setEnabled(false);
      chat.mActive.setEnabled(true);

      // updates the status bar
      if ( ChatGUI.isClosing )
        chat.statusBar.setStatusString(Declares.statusBarClosing);
      else
        chat.statusBar.setStatusString(Declares.statusBarSuspended);

      // if the context is the target deletes the lock file;
      // this file indicates the session is opened
      if ( ChatGUI.isTarget )
      {
        // Deleting the lock file while suspended marks the session as not open until the next
        // activation recreates it. A missing file is simply skipped.
        File F = new File(ChatGUI.lockFileNameFull);

        if ( ChatGUI.isTarget )
        {
          if ( F.exists() )
          {
            F.delete();
          }
        }
      }

      // During closing the deactivation still updates the look and removes the lock file, but
      // sends no HOLDON after CLOSE.
      if ( !ChatGUI.isClosing )
      {
         // notify about application changed status
         // the window is deactivated, connection holded on
         try
         {
	         chatStatusMsg = new ChatStatusMessage(Declares.MSG_TYPE_HOLDON);
	         ChatGUI.chatImpl.writeMessage(ChatGUI.protocolChannel, chatStatusMsg);
         }
         catch (ProtocolException exc)
         {
	         Logger.message(Logger.ERROR, "chtExceptionError", exc.toString());
	      }
      }
    }
  }

  /**
   * Invoked when a window is changed from a minimized to a normal state
   * Updates the isIconized parameter and the visual apearence of the window;
   * notify other context about current window status.
   * @param e WindowEvent
   */

  public void windowDeiconified(WindowEvent e) {

    ChatStatusMessage chatStatusMsg;
    // Cleared before the message is sent so that the next windowActivated is no longer skipped.
    ChatGUI.isIconized = false;

    // shows the caret
    chat.sndArea.getCaret().setVisible( true );

    // notify about application status changing : the window has been unhidden
    try
    {
       chatStatusMsg = new ChatStatusMessage(Declares.MSG_TYPE_NOICON);
       ChatGUI.chatImpl.writeMessage(ChatGUI.protocolChannel, chatStatusMsg);
    }
    catch (ProtocolException exc)
    {
       Logger.message(Logger.ERROR, "chtExceptionError", exc.toString());
    }
  }

  /**
   * Invoked when a window is changed from a normal to a minimized state.<br>
   * Updates the isIconized parameter;
   * notify other context about current window status.
   * @param e WindowEvent
   */

  public void windowIconified(WindowEvent e)
  {
    ChatStatusMessage chatStatusMsg;
    // Set before notifying so that windowActivated events during minimizing leave the session
    // state alone.
    ChatGUI.isIconized = true;

    // notify about application status changing : the window has been hidden
    try
    {
       // Failure to send is only logged; the iconized flag stays set either way.
       chatStatusMsg = new ChatStatusMessage(Declares.MSG_TYPE_ICON);
       ChatGUI.chatImpl.writeMessage(ChatGUI.protocolChannel, chatStatusMsg);
    }
    catch (ProtocolException exc)
    {
       Logger.message(Logger.ERROR, "chtExceptionError", exc.toString());
    }
  }

  /**
   * Invoked the first time a Window is made visible.<br>
   * Not implemented.
   * @param e WindowEvent
   */

  public void windowOpened(WindowEvent e)
  {
    //intentionally empty
  }
}
