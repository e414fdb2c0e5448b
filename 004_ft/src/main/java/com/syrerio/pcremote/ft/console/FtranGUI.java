package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.guilibs.UFFrame;
import com.syrerio.pcremote.rcresources.RcResourcesManager;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

/**
 * The file transfer console: the local tree beside the target's tree.
 */
public class FtranGUI extends UFFrame {

  /** Log directory (/K) of the console. */
  public static String logFilePath = null;
  private static boolean swLimit = false;
  private static boolean doCommand = false;
  private static FtranGUI console = null;
  private static JWindow waitPanel = null;

  /**
   * Records that the target refused the session for its software limit.
   */
  public static void setSwLimit(boolean limit) {
    swLimit = limit;
  }

  /**
   * Shows the panel that tells the user the target's file system is being read.
   */
  public static void showWaitPanel() {
    if (waitPanel == null) {
      waitPanel = new JWindow();
      JLabel label = new JLabel(RcResourcesManager.getString("ftpWaitDialogMessage"));
      label.setBorder(new EmptyBorder(20, 20, 20, 20));
      waitPanel.getContentPane().add(label);
      waitPanel.pack();
      waitPanel.setLocationRelativeTo(null);
    }
    waitPanel.setVisible(true);
  }

  /**
   * Returns true while a command to the target or the file system is running.
   */
  public static boolean getDoCommand() {
    return doCommand;
  }

  public static void setDoCommand(boolean running) {
    doCommand = running;
  }

  /**
   * Returns the console window, the parent of its dialogs.
   */
  public static FtranGUI getConsole() {
    return console;
  }
}
