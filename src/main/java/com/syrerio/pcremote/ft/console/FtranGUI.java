/*
 * Runs the file transfer console, with the local file tree on one side and the connected target's
 * tree on the other. main decrypts and parses the launch switches, connects the target side and
 * reports a failed negotiation; only then does it build this window. Menu and tool bar commands go
 * through actionPerformed, either to the drag-and-drop listener of the selected side or to the
 * paste, delete, refresh and make-directory methods here, most of which run on threads of their
 * own. Transfers and deletes hold transferLock and set doCommand, and the keep-alive timer checks
 * both before it sends. Paste moves the paths held in source_copied or target_copied to the
 * directory selected on the other side, and overwriteConfirmation carries the user's Yes to all or
 * Cancel from one item to the next.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.chat.ChatButton;
import com.syrerio.pcremote.chat.ChatStatusBar;
import com.syrerio.pcremote.ft.guilibs.TWGStatusIndicator;
import com.syrerio.pcremote.ft.guilibs.UFFrame;
import com.syrerio.pcremote.ft.guilibs.UFImageLoader;
import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.libs.FtConstants;
import com.syrerio.pcremote.ft.libs.FileSysFuncs;
import com.syrerio.pcremote.ft.target.FSTObject;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.Decrypt;
import com.syrerio.pcremote.util.Utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * The file transfer console: the local tree beside the target's tree.
 */
public class FtranGUI extends UFFrame implements MenuChangeListener, ActionListener {

  /** Log directory (/K) of the console. */
  public static String logFilePath = null;
  /**
   * Set through setSwLimit; main reads it only to pick the message shown when negotiation fails.
   */
  private static boolean swLimit = false;
  /**
   * Shared busy flag: put, get and delete set it while they run. It is read by the keep-alive
   * timer, by startDeleteThread (which refuses to start while it is set) and by exitConsole to
   * word its question.
   */
  private static boolean doCommand = false;
  /**
   * The single console instance, set in the constructor so that static callers can reach it
   * through getConsole.
   */
  private static FtranGUI console = null;
  /**
   * Built on the first showWaitPanel call and disposed by hideWaitPanel once main's connection
   * attempt returns.
   */
  private static JWindow waitPanel = null;

  /** The local side and the target's side. */
  public FtGUI theSource;
  /**
   * Built by main and negotiated before the constructor runs; the connection for every remote call
   * is found through it.
   */
  public FtGUIcli theTarget;
  /** What Copy recorded, and on which side (true: local). */
  public String[] source_copied;
  /**
   * Paths copied from the target side; startGetThread brings them to the local side.
   */
  public String[] target_copied;
  /**
   * Side that the copied paths came from (true: local). changeEnabledMenuItems allows Paste only
   * when the currently selected side differs from it.
   */
  public boolean sideSelected;
  /**
   * Paste stays disabled until this is true.
   */
  public boolean copyDone = false;
  /**
   * One of "R", "S" or ""; canChange and changeEnabledMenuItems compare it against the side being
   * changed.
   */
  private String ftPerm;
  private String hostName;
  /**
   * Reset to CLOSED_OPTION at the start of each put or get call. Within a call it holds the last
   * answer, so recursion and the paste loop can stop on Cancel or skip further questions after Yes
   * to all.
   */
  private int overwriteConfirmation = JOptionPane.CLOSED_OPTION;
  // Held by every transfer, so that the keep-alive never goes out in the middle of one.
  private final ReentrantLock transferLock = new ReentrantLock();
  // Set while a question waits for the user, when no command is on the connection.
  private volatile boolean asking = false;
  /**
   * Receive tree commands from actionPerformed; which listener gets them depends on
   * FtGUI.getSideSelected.
   */
  private SourceDragDropListener sourceListener;
  private TargetDragDropListener targetListener;
  private ChatStatusBar statusBar;
  private TWGStatusIndicator statusIndicator;
  /**
   * Kept so that changeEnabledMenuItems can enable each menu item together with its matching tool
   * bar button.
   */
  private JMenuItem mCopy, mPaste, mMakeDir, mDelete;
  private ChatButton bCopy, bPaste, bMakeDir, bDelete;
  /**
   * Stopped in exitConsole before the close command is sent.
   */
  private Timer keepAliveTimer;
  /**
   * Built lazily on the first Help request and reused after that.
   */
  private JFrame helpFrame = null;

  /**
   * Builds the window around the target's side, which main has connected.
   */
  FtranGUI(FtGUIcli target, String title, String host, String perm) {
    // Managed, so that a drag from one tree finds the other as a drop target.
    super(title, true);
    // Set first so that any dialog opened during construction can already find its parent through
    // getConsole.
    console = this;
    theTarget = target;
    theSource = new FtGUI();
    hostName = host;
    ftPerm = perm;
    // Closing goes through exitConsole, which asks before it closes and can refuse, so the frame
    // must not close itself.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exitConsole();
      }
    });

    // Menu bar
    JMenu fileMenu = new JMenu(RcResourcesManager.getString("ftpFileMenuItem"));
    fileMenu.setMnemonic(RcResourcesManager.getChar("ftpMenuFileMnemonic"));
    mCopy = menuItem(fileMenu, "ftpCopyMenuItem", "ftpMenuItemCopyMnemonic", "copy");
    mPaste = menuItem(fileMenu, "ftpPasteMenuItem", "ftpMenuItemPasteMnemonic", "paste");
    fileMenu.addSeparator();
    mMakeDir = menuItem(fileMenu, "ftpMakeDirMenuItem", "ftpMenuItemMakeDirMnemonic", "makedirectory");
    mDelete = menuItem(fileMenu, "ftpDeleteMenuItem", "ftpMenuItemDeleteMnemonic", "delete");
    menuItem(fileMenu, "ftpRefreshMenuItem", "ftpMenuItemRefreshMnemonic", "refresh");
    fileMenu.addSeparator();
    menuItem(fileMenu, "ftpExitMenuItem", "ftpMenuItemExitMnemonic", "exit");
    JMenu helpMenu = new JMenu(RcResourcesManager.getString("ftpHelpMenuItem"));
    helpMenu.setMnemonic(RcResourcesManager.getChar("ftpMenuHelpMnemonic"));
    menuItem(helpMenu, "ftpTopicsMenuItem", "ftpMenuItemHelpTopicsMnemonic", "help");
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    menuBar.add(helpMenu);
    setJMenuBar(menuBar);

    // Tool bar
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    FtButtonListener buttonListener = new FtButtonListener(this);
    bCopy = button(toolBar, buttonListener, "copy", "ftpCopyTooltipText");
    bPaste = button(toolBar, buttonListener, "paste", "ftpPasteTooltipText");
    toolBar.addSeparator();
    bMakeDir = button(toolBar, buttonListener, "makedirectory", "ftpMakeDirTooltipText");
    bDelete = button(toolBar, buttonListener, "delete", "ftpDeleteTooltipText");
    button(toolBar, buttonListener, "refresh", "ftpRefreshTooltipText");
    toolBar.addSeparator();
    button(toolBar, buttonListener, "help", "ftpHelpTooltipText");

    // Status bar with the busy indicator
    statusBar = new ChatStatusBar();
    statusIndicator = new TWGStatusIndicator();
    JPanel statusPanel = new JPanel(new BorderLayout());
    statusPanel.add(statusBar, BorderLayout.CENTER);
    statusPanel.add(statusIndicator, BorderLayout.EAST);
    // The label is chosen once, from the encryption state of the connection that already exists at
    // construction.
    JLabel encryption = new JLabel(RcResourcesManager.getString(getFileTransfer().isEncryptionEnabled()
                                                                ? "ftpLabelStatusEncrEnabled"
                                                                : "ftpLabelStatusEncrDisabled"));
    encryption.setBorder(new EmptyBorder(0, 5, 0, 5));
    statusPanel.add(encryption, BorderLayout.WEST);

    // Local tree on the left, target on the right; a resize weight of 0.5 gives each side half of
    // any extra space.
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, theSource, theTarget);
    splitPane.setResizeWeight(0.5);
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(splitPane, BorderLayout.CENTER);
    getContentPane().add(statusPanel, BorderLayout.SOUTH);

    // Wiring of the two trees: selection, menus, drag and drop, Tab between them
    SourceFileList sourceList = theSource.getTreeView();
    TargetFileList targetList = theTarget.getTreeView();
    sourceListener = new SourceDragDropListener(theTarget, theSource, this, this);
    targetListener = new TargetDragDropListener(theTarget, theSource, this, this);
    // Both trees report menu changes to this console, which implements MenuChangeListener.
    sourceList.addMenuListener(this);
    targetList.addMenuListener(this);
    sourceList.getFtTree().addTreeListViewListener(sourceListener);
    targetList.getFtTree().addTreeListViewListener(targetListener);
    sourceList.getFtTree().getTree().addTreeSelectionListener(e -> sourceList.valueChangedOnTree(e));
    targetList.getFtTree().getTree().addTreeSelectionListener(e -> targetList.valueChangedOnTree(e));
    // Both trees are registered with the managed frame so a drag that starts in either tree can
    // end in the other.
    registerDropTarget(sourceList.getFtTree());
    registerDropTarget(targetList.getFtTree());
    // With focus traversal keys off, Tab reaches the key listeners added below instead of moving
    // focus the usual way.
    sourceList.getFtTree().getTree().setFocusTraversalKeysEnabled(false);
    targetList.getFtTree().getTree().setFocusTraversalKeysEnabled(false);
    // Each tree gets the listener named for the other side, so a key in one tree acts toward the
    // other.
    sourceList.getFtTree().getTree().addKeyListener(new FtranGUITargetKeyListener(this));
    targetList.getFtTree().getTree().addKeyListener(new FtranGUISourceKeyListener(this));

    // A keep-alive at least once a minute; it waits while a command uses the connection, but
    // not while a question waits for the user.
    keepAliveTimer = new Timer(30000, e -> {
      // The timer fires on the event thread every 30 s. It sends when no command runs, or when a
      // question has released the lock. tryLock never blocks, so a tick that meets a running
      // transfer is skipped and the next tick tries again.
      if ((asking || !getDoCommand()) && transferLock.tryLock()) {
        try {
          sendCommand(FtConstants.STATELESS_KEEP_ALIVE);
        } finally {
          transferLock.unlock();
        }
      }
    });
    keepAliveTimer.start();

    // Sets the first status text and the first enabled state of the commands before the window is
    // shown.
    setStatusText(RcResourcesManager.getString("ftpLabelStatusReady"));
    changeEnabledMenuItems();
    setSize(760, 480);
  }

  /**
   * The action command is what actionPerformed dispatches on; both the label and the mnemonic come
   * from resource keys.
   */
  private JMenuItem menuItem(JMenu menu, String key, String mnemonicKey, String command) {
    JMenuItem item = new JMenuItem(RcResourcesManager.getString(key));
    item.setMnemonic(RcResourcesManager.getChar(mnemonicKey));
    item.setActionCommand(command);
    item.addActionListener(this);
    menu.add(item);
    return item;
  }

  /**
   * The icon is loaded from the images folder by the button's name, so each name needs a matching
   * .gif. Clicks go to actionPerformed, mouse events to the shared FtButtonListener.
   */
  private ChatButton button(JToolBar toolBar, FtButtonListener buttonListener, String name, String tooltipKey) {
    ChatButton button = new ChatButton(new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/ft/images/" + name + ".gif")));
    button.setButtonName(name);
    button.setActionCommand(name);
    button.setToolTipText(RcResourcesManager.getString(tooltipKey));
    button.addActionListener(this);
    button.addMouseListener(buttonListener);
    toolBar.add(button);
    return button;
  }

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
    // The panel is built only once; later calls just show it again.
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

  /**
   * Returns the permission: "R" (receive only), "S" (send only) or "" (both).
   */
  public String getFtPerm() {
    // changeEnabledMenuItems and canChange compare this with "R" and "S".
    return ftPerm;
  }

  public ChatStatusBar getStatusBar() {
    return statusBar;
  }

  public void setStatusText(String text) {
    statusBar.setStatusString(text);
  }

  public void startStatusIndicator() {
    statusIndicator.startAnimation();
  }

  public void stopStatusIndicator() {
    statusIndicator.stopAnimation();
    // Stopping the indicator also resets the status text to ready, so callers do not set it again
    // afterwards.
    setStatusText(RcResourcesManager.getString("ftpLabelStatusReady"));
  }

  public void setCopyDone(boolean done) {
    copyDone = done;
  }

  /**
   * Returns the answer to the last overwrite question of put or get (JOptionPane.YES_OPTION,
   * NO_OPTION, CANCEL_OPTION or FtOptionPane.YES_TO_ALL_OPTION), or CLOSED_OPTION if none was
   * asked.
   */
  public int getOverwriteConfirmation() {
    return overwriteConfirmation;
  }

  private TWGFileTransferBase getFileTransfer() {
    // Looked up on every call through the target's current file source rather than cached.
    return theTarget.getTreeView().getCurrentFileSource().getFileTransfer();
  }

  private boolean sendCommand(long code) {
    Command command = new Command(code);
    command.SetDestinationAddress(hostName);
    // Returns SendCommand's result, but the keep-alive and close callers here ignore it.
    return getFileTransfer().service_node.SendCommand(command);
  }

  /**
   * Splits a path of the target's tree into its drive (empty where the target has none) and the
   * rest, as TargetFileSource does.
   */
  private static String[] remotePath(String path) {
    // Splits at the first colon. Example: "C:/docs/a" gives ["C", "/docs/a"]. "/home/a" has no
    // colon, so indexOf is -1, substring(0) keeps the whole path, and the result is ["",
    // "/home/a"].
    int position = path.indexOf(':');
    return new String[] { position != -1 ? path.substring(0, position) : "", path.substring(position + 1) };
  }

  /**
   * Asks whether name may be overwritten: Yes / No / Cancel, with Yes to all when more items
   * follow.
   */
  private boolean confirmOverwrite(String name, boolean multi) {
    // Called only from inside put or get, which hold transferLock once. Unlocking it and setting
    // asking lets the keep-alive timer run while the user decides. The finally block takes the
    // lock back before the transfer continues.
    String message = Utils.getFormattedString("ftpOverwriteMessage", new Object[] { name });
    asking = true;
    transferLock.unlock();
    try {
      // The Yes to all variant is used only when more items may follow (multi); the answer is kept
      // in overwriteConfirmation for the callers to read.
      overwriteConfirmation = multi ? FtOptionPane.showConfirmDialogToAll(this, message)
                                    : FtOptionPane.showConfirmDialog(this, message);
    } finally {
      transferLock.lock();
      asking = false;
    }
    return overwriteConfirmation == JOptionPane.YES_OPTION
           || overwriteConfirmation == FtOptionPane.YES_TO_ALL_OPTION;
  }

  private boolean stillConfirming(boolean confirm) {
    // Becomes false once the user answers Yes to all within the current put or get call, so later
    // files are overwritten without asking.
    return confirm && overwriteConfirmation != FtOptionPane.YES_TO_ALL_OPTION;
  }

  /**
   * Copies the local file or directory src into the target's directory dest; with confirm, an
   * existing file is overwritten only when the user agrees. Returns 0 or the transfer's error
   * code.
   */
  public int put(String src, String dest, boolean multi, boolean confirm) {
    // The lock is taken before the flag is set, and in finally the flag is cleared before the lock
    // is released, so the timer never sees the flag cleared while a transfer still holds the lock.
    transferLock.lock();
    setDoCommand(true);
    try {
      overwriteConfirmation = JOptionPane.CLOSED_OPTION;
      return putFile(new File(src), dest, multi, confirm);
    } finally {
      setDoCommand(false);
      transferLock.unlock();
    }
  }

  /**
   * Recursive worker for put. Example: src "/u/docs" with dest "C:/x" makes directory "docs" under
   * "/x" on drive "C". Each child is then put into "C:/x/docs", with multi forced to true.
   */
  private int putFile(File src, String dest, boolean multi, boolean confirm) {
    TWGFileTransferBase ft = getFileTransfer();
    String[] remote = remotePath(dest);
    Logger.message(Logger.INFO, "ftpCopyInfo", src.getPath(), dest);
    if (src.isDirectory()) {
      int rc = ft.add_directory(remote[0], remote[1], src.getName());
      // 20: the directory is there already
      if (rc != 0 && rc != 20)
        return rc;
      // list returns null when the directory cannot be read; the loop then treats it as empty and
      // returns 0.
      String[] children = src.list();
      for (int i = 0; children != null && i < children.length; i++) {
        rc = putFile(new File(src, children[i]), dest + "/" + src.getName(), true, confirm);
        // Stops on the first error, or once the user has cancelled an overwrite question in this
        // call.
        if (rc != 0 || overwriteConfirmation == JOptionPane.CANCEL_OPTION)
          return rc;
      }
      return 0;
    }
    // 21 is the code that showTransferError maps to the file-not-found dialog.
    if (!src.exists())
      return 21;
    // Mode 1 asks the target not to overwrite: 52 tells that the file exists.
    int rc = ft.put(src.getPath(), remote[0], remote[1] + "/", src.getName(), stillConfirming(confirm) ? 1 : 0, null);
    // On a Yes, the file is sent again in mode 0 to overwrite. On No or Cancel the result becomes
    // 0, so the skipped file is not reported as an error.
    if (rc == 52)
      rc = confirmOverwrite(src.getName(), multi)
           ? ft.put(src.getPath(), remote[0], remote[1] + "/", src.getName(), 0, null) : 0;
    // Code 53 gets its dialog here, which is why showTransferError ignores it.
    if (rc == 53)
      FtOptionPane.showMessageDialog(this, RcResourcesManager.getString("ftpCannotOverwrite"),
                                     RcResourcesManager.getString("ftpFileTransferDialogTitle"), JOptionPane.ERROR_MESSAGE);
    return rc;
  }

  /**
   * Copies the target's file or directory src into the local directory dest; with confirm, an
   * existing file is overwritten only when the user agrees. Returns 0 or the transfer's error
   * code.
   */
  public int get(String src, String dest, boolean multi, boolean confirm) {
    transferLock.lock();
    setDoCommand(true);
    try {
      overwriteConfirmation = JOptionPane.CLOSED_OPTION;
      return getFile(src, dest, multi, confirm);
    } finally {
      setDoCommand(false);
      transferLock.unlock();
    }
  }

  /**
   * Recursive worker for get. Example: src "C:/docs/a.txt" with dest "/u" gives name "a.txt" and
   * remote ["C", "/docs/"], and the file is written to "/u/a.txt".
   */
  private int getFile(String src, String dest, boolean multi, boolean confirm) {
    TWGFileTransferBase ft = getFileTransfer();
    String name = src.substring(src.lastIndexOf('/') + 1);
    String[] remote = remotePath(src.substring(0, src.lastIndexOf('/') + 1));
    File local = new File(dest, name);
    Logger.message(Logger.INFO, "ftpCopyInfo1", src, dest);
    FileAttrs attrs = ft.get_attributes(remote[0], remote[1], name, false);
    // 2 has no dialog of its own, so showTransferError shows the unexpected-error dialog for it.
    if (attrs == null)
      return 2;
    // 0x10 marks a directory
    if ((attrs.flags & 0x10) != 0) {
      // An existing local directory is reused; 50 is returned only when one has to be made and
      // mkdir fails.
      if (!local.isDirectory() && !local.mkdir())
        return 50;
      String[] remoteDir = remotePath(src);
      String[] dirs = ft.directory_list(remoteDir[0], remoteDir[1]);
      String[] files = ft.file_list(remoteDir[0], remoteDir[1]);
      // Subdirectories are copied before files. Each loop stops at the first nonzero code, and the
      // file loop also stops after a Cancel.
      int rc = 0;
      for (int i = 0; dirs != null && i < dirs.length && rc == 0; i++)
        rc = getFile(src + "/" + dirs[i], local.getPath(), true, confirm);
      for (int i = 0; files != null && i < files.length && rc == 0; i++) {
        if (overwriteConfirmation == JOptionPane.CANCEL_OPTION)
          break;
        rc = getFile(src + "/" + files[i], local.getPath(), true, confirm);
      }
      return rc;
    }
    // A declined overwrite returns 0, so the skipped file counts as done and raises no error
    // dialog.
    if (local.exists() && stillConfirming(confirm) && !confirmOverwrite(name, multi))
      return 0;
    // The attributes read above go along with the file to ft.get.
    return ft.get(remote[0], remote[1], name, local.getPath(), attrs);
  }

  /**
   * Shows the dialog that a put or get error code calls for.
   */
  private void showTransferError(int rc, String name) {
    // 21 means not found, 18 no access, 50 a directory could not be made. 53 was already shown by
    // putFile, and any other code gets the generic dialog.
    if (rc == 21)
      showFileNotFoundErrorDialog(name);
    else if (rc == 18)
      FtOptionPane.showMessageDialog(this, RcResourcesManager.getString("ftpNoAccessDialogMessage"),
                                     RcResourcesManager.getString("ftpFileTransferDialogTitle"), JOptionPane.ERROR_MESSAGE);
    else if (rc == 50)
      showMakeDirErrorDialog(name);
    else if (rc != 53)
      showUnexpectedErrorDialog();
  }

  /**
   * Pastes what Copy recorded on the local side into the directory selected on the target.
   */
  public void startPutThread() {
    startPasteThread(true);
  }

  /**
   * Pastes what Copy recorded on the target's side into the directory selected locally.
   */
  public void startGetThread() {
    startPasteThread(false);
  }

  /**
   * Runs on a new thread so that transfers and their dialogs do not block the event thread. A put
   * writes to the target, so the permission is checked for the target side with canChange(!put).
   */
  private void startPasteThread(final boolean put) {
    new Thread(() -> {
      if (!canChange(!put))
        return;
      FSTObject dest = put ? theTarget.getSourcePath() : theSource.getSourcePath();
      String[] copied = put ? source_copied : target_copied;
      // With no destination selected or nothing copied, the paste ends silently.
      if (dest == null || copied == null)
        return;
      setStatusText(RcResourcesManager.getString(put ? "ftpLabelStatusPut" : "ftpLabelStatusGet"));
      startStatusIndicator();
      boolean confirm = true;
      // multi is true when more than one path was copied, which offers Yes to all in the overwrite
      // question. confirm starts true and is turned off after a Yes to all.
      for (int i = 0; i < copied.length; i++) {
        int rc = put ? put(copied[i], dest.toString(), copied.length > 1, confirm)
                     : get(copied[i], dest.toString(), copied.length > 1, confirm);
        // A Cancel ends the whole paste before the current item's error, if any, is shown.
        if (overwriteConfirmation == JOptionPane.CANCEL_OPTION)
          break;
        // overwriteConfirmation is reset by each put or get call, so a Yes to all is carried to
        // the remaining items only through confirm.
        if (overwriteConfirmation == FtOptionPane.YES_TO_ALL_OPTION)
          confirm = false;
        if (rc != 0)
          showTransferError(rc, copied[i]);
      }
      stopStatusIndicator();
      // Only the destination directory on the receiving side is reloaded.
      if (put)
        theTarget.getTreeView().refresh(dest);
      else
        theSource.getTreeView().refresh(dest);
    }).start();
  }

  /**
   * Deletes, after confirmation, what is selected on the selected side: files and whole
   * directories.
   */
  public void startDeleteThread() {
    // The selection and the permission are checked on the calling thread, and the confirmation is
    // asked there too, before any worker thread starts.
    final boolean local = FtGUI.getSideSelected();
    final FSTObject[] nodes = local ? theSource.getSelectedNodes() : theTarget.getSelectedNodes();
    // Nothing selected, or a command already running, ends the call without a message.
    if (nodes == null || getDoCommand())
      return;
    if (!canChange(local))
      return;
    // One item is named in the question, with duplicate separators removed; for several items only
    // their count is shown.
    String message = nodes.length == 1
                     ? Utils.getFormattedString("ftpDelOneItemDialogMessage", new Object[] { TWGFileTransferBase.removeDuplicateFileSeparators(nodes[0].toString()) })
                     : Utils.getFormattedString("ftpDelMoreItemsDialogMessage", new Object[] { "" + nodes.length });
    if (FtOptionPane.showConfirmDialog(this, message) != JOptionPane.YES_OPTION)
      return;
    // The worker holds the lock and the busy flag for all deletes, so the keep-alive waits until
    // they finish.
    new Thread(() -> {
      transferLock.lock();
      setDoCommand(true);
      setStatusText(RcResourcesManager.getString("ftpLabelStatusDelete"));
      startStatusIndicator();
      try {
        for (int i = 0; i < nodes.length; i++) {
          // drives and the target's root are not deleted
          if (nodes[i].getType() == FSTObject.DRIVE || nodes[i].getParent() == null)
            continue;
          boolean deleted;
          if (local) {
            Logger.message(Logger.INFO, "ftpDeleteInfoOnLocal", nodes[i].toString());
            deleted = deleteLocal(new File(nodes[i].toString()));
          } else {
            Logger.message(Logger.INFO, "ftpDeleteInfoFromRemote", nodes[i].toString());
            String[] remote = remotePath(nodes[i].getFileSystemPath());
            // delete_directory is called for every selected target node, file or directory, and a
            // result of 0 counts as deleted.
            deleted = getFileTransfer().delete_directory(remote[0], remote[1], nodes[i].getName()) == 0;
          }
          // Each failed item gets its own dialog, and the loop goes on with the rest.
          if (!deleted)
            FtOptionPane.showMessageDialog(this, RcResourcesManager.getString("ftpRemoveDirError"),
                                           RcResourcesManager.getString("ftpFileTransferDialogTitle"), JOptionPane.ERROR_MESSAGE);
        }
      } finally {
        setDoCommand(false);
        transferLock.unlock();
      }
      stopStatusIndicator();
      // After the lock is released, the parent of each node is reloaded on its own side; nodes
      // whose parent is not an FSTObject are skipped.
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i].getParent() instanceof FSTObject) {
          if (local)
            theSource.getTreeView().refresh((FSTObject) nodes[i].getParent());
          else
            theTarget.getTreeView().refresh((FSTObject) nodes[i].getParent());
        }
      }
    }).start();
  }

  /**
   * Depth first: children are deleted before their parent. listFiles returns null for a plain
   * file, which is then deleted directly. The first failure stops the walk and returns false,
   * which leaves the remaining items in place.
   */
  private static boolean deleteLocal(File file) {
    File[] children = file.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      if (!deleteLocal(children[i]))
        return false;
    }
    return file.delete();
  }

  /**
   * Tells whether the permission allows changes on a side (local: not "S", target: not "R"),
   * and says so when it does not.
   */
  private boolean canChange(boolean local) {
    // compareTo returns 0 only for an equal string, so "" allows changes on both sides. "S"
    // forbids local changes and "R" forbids changes on the target.
    if (getFtPerm().compareTo(local ? "S" : "R") != 0)
      return true;
    FtOptionPane.showMessageDialog(this, RcResourcesManager.getString(local ? "ftpNoRecvPermError" : "ftpNoSendPermError"),
                                   RcResourcesManager.getString("ftpFileTransferDialogTitle"), JOptionPane.ERROR_MESSAGE);
    return false;
  }

  /**
   * Reloads both trees from the file systems.
   */
  public void startRefreshThread() {
    // Holds the lock while both trees reload, so the keep-alive waits, but doCommand is not set.
    new Thread(() -> {
      transferLock.lock();
      setStatusText(RcResourcesManager.getString("ftpLabelStatusRefresh"));
      startStatusIndicator();
      try {
        Logger.message(Logger.INFO, "ftpRefreshInfo");
        theSource.getTreeView().refreshAll();
        theTarget.getTreeView().refreshAll();
      } finally {
        transferLock.unlock();
      }
      stopStatusIndicator();
    }).start();
  }

  /**
   * Asks for a name and makes that directory in the directory selected locally.
   */
  public int localDirectoryAdd(String[] selected) {
    return addDirectory(true);
  }

  /**
   * Asks for a name and makes that directory in the directory selected on the target.
   */
  public int remoteDirectoryAdd(String[] selected) {
    return addDirectory(false);
  }

  /**
   * Returns 1 when no directory is selected, the permission is missing or the name dialog is
   * cancelled; otherwise it returns the make-directory code.
   */
  private int addDirectory(boolean local) {
    FSTObject parent = local ? theSource.getSourcePath() : theTarget.getSourcePath();
    if (parent == null || !canChange(local))
      return 1;
    // No lock is held here, so setting asking is enough to let the keep-alive go out while the
    // dialog is open.
    asking = true;
    String name = (String) FtOptionPane.showInputDialog(this, RcResourcesManager.getString("ftpDirNameDialogMessage"),
                                                        RcResourcesManager.getString("ftpMakeDirDialogTitle"));
    asking = false;
    if (name == null)
      return 1;
    int rc;
    if (local) {
      File dir = new File(parent.toString(), name);
      Logger.message(Logger.INFO, "ftpMakeDirInfoOnLocal", dir.getPath());
      // the target's codes: 20 the directory exists, 50 it cannot be made
      rc = dir.exists() ? 20 : dir.mkdir() ? 0 : 50;
    } else {
      Logger.message(Logger.INFO, "ftpMakeDirInfoOnRemote", parent.toString() + "/" + name);
      String[] remote = remotePath(parent.toString());
      rc = getFileTransfer().add_directory(remote[0], remote[1], name);
    }
    // 20 brings a warning and 50 an error dialog; any other code is only returned.
    if (rc == 20)
      showDirExistsDialog(name);
    if (rc == 50)
      showMakeDirErrorDialog(name);
    return rc;
  }

  private void showDirExistsDialog(String name) {
    FtOptionPane.showMessageDialog(this, Utils.getFormattedString("ftpDirExistsDialogMessage", new Object[] { name }),
                                   RcResourcesManager.getString("ftpMakeDirDialogTitle"), JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Reloads the selected directory of each side.
   */
  public void refreshGUI() {
    if (theSource.getSourcePath() != null)
      theSource.getTreeView().refresh(theSource.getSourcePath());
    if (theTarget.getSourcePath() != null)
      theTarget.getTreeView().refresh(theTarget.getSourcePath());
  }

  public void showUnexpectedErrorDialog() {
    FtOptionPane.showMessageDialog(this, RcResourcesManager.getString("ftpUnexpectedErrorError"),
                                   RcResourcesManager.getString("ftpUnexpectedErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
  }

  public void showOfflineErrorDialog() {
    FtOptionPane.showMessageDialog(this, RcResourcesManager.getString("ftpOfflineError"),
                                   RcResourcesManager.getString("ftpOfflineErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
  }

  public void showFileNotFoundErrorDialog(String name) {
    FtOptionPane.showMessageDialog(this, Utils.getFormattedString("ftpFileNotFoundError", new Object[] { name }),
                                   RcResourcesManager.getString("ftpFileNotFoundDialogTitle"), JOptionPane.ERROR_MESSAGE);
  }

  public void showMakeDirErrorDialog(String name) {
    FtOptionPane.showMessageDialog(this, Utils.getFormattedString("ftpMakeDirError1", new Object[] { name }),
                                   RcResourcesManager.getString("ftpMakeDirErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
  }

  public void showFileOpenErrorDialog() {
    FtOptionPane.showMessageDialog(this, RcResourcesManager.getString("ftpOpenFileError"),
                                   RcResourcesManager.getString("ftpOpenFileDialogTitle"), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Enables the commands that the selected side, its selection and the permission allow.
   */
  public void changeEnabledMenuItems() {
    boolean local = FtGUI.getSideSelected();
    // Counts the selection in the tree of the side that is currently selected.
    int selected = local ? theSource.getTreeView().getFtTree().getSelectionCount()
                         : theTarget.getTreeView().getFtTree().getSelectionCount();
    // Copying from the local side is a put (not with "R"), from the target a get (not with "S");
    // changes on a side follow the same rule as copying to it.
    boolean copy = getFtPerm().compareTo(local ? "R" : "S") != 0;
    boolean change = getFtPerm().compareTo(local ? "S" : "R") != 0;
    enable(mCopy, bCopy, selected > 0 && copy);
    // Paste needs a recorded copy taken from the other side, plus a selection here to paste into.
    enable(mPaste, bPaste, copyDone && sideSelected != local && selected > 0 && change);
    // A new directory needs exactly one selected parent.
    enable(mMakeDir, bMakeDir, selected == 1 && change);
    enable(mDelete, bDelete, selected > 0 && change);
  }

  private static void enable(JMenuItem item, AbstractButton button, boolean enabled) {
    item.setEnabled(enabled);
    button.setEnabled(enabled);
  }

  /**
   * Menu and tool bar commands; the tree commands go to the listener of the selected side.
   */
  public void actionPerformed(ActionEvent event) {
    // Exit and Help are handled here; every other command goes to the listener of the selected
    // side.
    String command = event.getActionCommand();
    if (command.equals("exit"))
      exitConsole();
    else if (command.equals("help"))
      showHelp();
    else if (FtGUI.getSideSelected())
      sourceListener.actionPerformed(event);
    else
      targetListener.actionPerformed(event);
    // Runs after every command, since each one may change the selection or the copied state.
    changeEnabledMenuItems();
  }

  private void showHelp() {
    try {
      if (helpFrame == null) {
        // The help set is loaded only once; the print buttons are removed before the frame is
        // built.
        JHelp help = new JHelp(new HelpSet(null, HelpSet.findHelpSet(null, "com/syrerio/pcremote/rcresources/help/helpSet.hs")));
        Utils.deletePrintAndPrintPropertiesButton(help);
        help.setCurrentID("FtIntroduction");
        helpFrame = new JFrame(RcResourcesManager.getString("ftpHelpTitle"));
        helpFrame.getContentPane().add(help);
        helpFrame.setSize(600, 400);
      }
      helpFrame.setVisible(true);
    } catch (Exception e) {
      Logger.message(Logger.ERROR, "ftpHelpSetNotFoundError");
      Logger.trace(Logger.DEBUG_MIN, e.toString());
    }
  }

  /**
   * Ends the session after confirmation: the target is told (STATELESS_CLOSE_CONNECTION), the
   * connection closed and the process ends.
   */
  void exitConsole() {
    // The question is worded differently while a command is running; No leaves the console open.
    String message = RcResourcesManager.getString(getDoCommand() ? "ftpCloseConfirmDialogMessage" : "ftpCloseMessage");
    if (FtOptionPane.showConfirmDialog(this, message) != JOptionPane.YES_OPTION)
      return;
    // The timer is stopped first so that no keep-alive follows the close command. Cleanup of the
    // file source comes after the target has been told, and the process exits even if commands are
    // still running.
    keepAliveTimer.stop();
    sendCommand(FtConstants.STATELESS_CLOSE_CONNECTION);
    theTarget.getTreeView().getCurrentFileSource().cleanup();
    Logger.message(Logger.INFO, "ftpExitInfo");
    dispose();
    System.exit(0);
  }

  private static void hideWaitPanel() {
    if (waitPanel != null)
      waitPanel.dispose();
  }

  /**
   * Entry point: args[0] is the launch string, encrypted with the key {0,0,0,0}.
   */
  public static void main(String args[]) {
    // Resources must be ready first, because the error messages and the window text below come
    // from them.
    RcResourcesManager.initializeResources(RcResourcesManager.FTP_APPLICATION);
    // The launch string is decrypted and parsed into /X switches, which containsKey and queryValue
    // read below.
    Decrypt tool = new Decrypt(new byte[] { 0, 0, 0, 0 }, args[0]);
    tool.tas_private_decrypt();
    tool.parse();

    // /K gives the log directory: backslashes become the local separator and a trailing separator
    // is added. Without /K the path is empty.
    if (tool.containsKey("/K")) {
      logFilePath = tool.queryValue("/K").replace('\\', File.separatorChar) + File.separator;
      FileSysFuncs.isController = true;
    } else
      logFilePath = "";
    String controllerName = tool.containsKey("/H") ? tool.queryValue("/H") : "";
    String address = tool.containsKey("/I") ? tool.queryValue("/I") : "";
    // Used when /I has no colon. Example: "host:3000" gives port 3000 and address "host".
    int port = 2502;
    if (address.indexOf(':') != -1) {
      port = Integer.parseInt(address.substring(address.indexOf(':') + 1));
      address = address.substring(0, address.indexOf(':'));
    }
    // A missing or empty /N falls back to the address for the name shown and logged.
    String targetName = tool.containsKey("/N") && !tool.queryValue("/N").equals("") ? tool.queryValue("/N") : address;
    String gateway = null;
    String gatewayPort = null;
    // /G must be host:port, split at the first colon; without it both values stay null.
    if (tool.containsKey("/G")) {
      String value = tool.queryValue("/G");
      gateway = value.substring(0, value.indexOf(':'));
      gatewayPort = value.substring(value.indexOf(':') + 1);
    }
    // Defaults when the switch is absent: local port 0, /Q empty, and permission "", which allows
    // both directions.
    int localPort = tool.containsKey("/P") ? Integer.parseInt(tool.queryValue("/P")) : 0;
    String prime = tool.containsKey("/Q") ? tool.queryValue("/Q") : "";
    String perm = tool.containsKey("/F") ? tool.queryValue("/F") : "";

    // Logging starts only after /K and the names are known, since they go into its setup.
    Logger.activateMessageLogging(Logger.FT_CLIENT, "RCCTL_FT", logFilePath, targetName, controllerName);

    FTProtocolParameters params = new FTProtocolParameters(targetName, address, (short) port,
                                                           FTProtocolParameters.NULL_DISPATCHER, false, 0,
                                                           null, null, prime, gateway, gatewayPort);
    // The gateway port is parsed only when /G was given; the presence of /C is passed on as a
    // boolean.
    FtGUIcli target = new FtGUIcli(address, targetName, port, localPort, gateway,
                                   gatewayPort != null ? Integer.parseInt(gatewayPort) : 0,
                                   tool.containsKey("/C"), params);
    // The wait panel is closed once the connection attempt returns, whether it succeeded or not.
    hideWaitPanel();
    if (!target.negotiate) {
      TWGFileTransferBase ft = target.getTreeView().getCurrentFileSource().getFileTransfer();
      // The message is chosen in this order: software limit, then maximum sessions, then bad
      // protocol format; otherwise the target is reported as not found.
      String error = swLimit ? "ftpSWLimitation"
                     : ft.maxSessionReached ? "ftpMaxSessionError"
                     : ft.isBadProtocolFormat ? "ftpCompatibilityErrorText" : "ftpNoTargetError";
      Logger.message(Logger.ERROR, error);
      FtOptionPane.showMessageDialog(null, RcResourcesManager.getString(error),
                                     RcResourcesManager.getString("ftpFileTransferDialogTitle"), JOptionPane.ERROR_MESSAGE);
      System.exit(-1);
    }
    TWGFileTransferBase ft = target.getTreeView().getCurrentFileSource().getFileTransfer();
    // The controller and target names are sent before the window exists.
    ft.send_controller_name(controllerName);
    ft.send_target_name(targetName);

    // The window title is the target name followed by the application name.
    FtranGUI gui = new FtranGUI(target, targetName + RcResourcesManager.getString("ftpApplicationName"), address, perm);
    gui.setVisible(true);
  }
}
