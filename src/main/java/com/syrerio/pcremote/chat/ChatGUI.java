/*
 * Runs one end of a two-party text chat over a TCP ProtocolChannel, either as the target that
 * waits for a connection or as the controller that dials it directly or through a gateway. main
 * decrypts args[0] into keyed options, opens the channel, then builds the window, whose
 * constructor attaches an AsyncProtocolManager that reads incoming messages and hands them to a
 * ChatProtocolListener. Outgoing traffic goes through the static chatImpl and protocolChannel:
 * typed text as a ChatTokenMessage prefixed with the sender's name, and state changes as
 * ChatStatusMessage values. Static flags and names set by main are shared with the listener
 * classes, and in target mode a lock file exists while the chat is active.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.ft.guilibs.UFImageLoader;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.AsyncProtocolManager;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.TcpChannel;
import com.syrerio.pcremote.protocol.TcpServerChannel;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.Decrypt;
import com.syrerio.pcremote.util.LogSession;
import com.syrerio.pcremote.util.SocketConstructor;
import com.syrerio.pcremote.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.BindException;
import java.net.Socket;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TooManyListenersException;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

//
// This program is the GUI of an RC Chat conversation.
// It uses TCP connections, optionally through a gateway.

// CHAT Implementation

public class ChatGUI extends JFrame implements ActionListener, KeyListener {

  /**
   * When true, send() does not echo the user's own line into the receive area; the line is still
   * sent and, if logging is on, logged.
   */
  public static boolean isNewVersion = false;
  /**
   * Built in controller mode after ACCEPT has been written, holding the bytes of sControllerName;
   * main keeps it in this public static field rather than writing it to the channel.
   */
  public static ChatInfoMessage controllerNameMessage;
  /**
   * One message object reused for every send; if its constructor throws, the error is only traced
   * and the field stays null.
   */
  private ChatTokenMessage tokenMessage;
  /**
   * Taken from the /K option up to its first space, with a file separator appended; it is the base
   * for the pid and lock file names and the first default offered for the log directory.
   */
  public static String targetDirectory;
  /**
   * Full path of the target-side lock file: created at startup and on "active", deleted on
   * "holdon" and on a confirmed hangup, so it exists only while the target is active.
   */
  public static String lockFileNameFull;
  public static String pidFileNameFull;
  /**
   * True only when the /L option is present; it picks the sender prefix in send() and turns on the
   * lock file handling.
   */
  static boolean isTarget;
  /**
   * Set when /P supplies a local port; together with isGateway it selects one of the connect
   * branches in main.
   */
  static boolean isLocalPort = false; // Indicates that a specific port has been set
  static boolean isGateway = false; // Indicates that a gateway service is required
  /**
   * Set on a confirmed hangup so that a later "active" command does not recreate the lock file.
   */
  static boolean isClosing = false;
  static boolean isSuspended = false;
  static boolean isIconized = false;
  /**
   * Written through setConnected; in controller mode main checks it once, one minute after the
   * window is built, and exits if it is still false.
   */
  static boolean isConnected = false;
  /**
   * Started before the target blocks in accept and stopped as soon as a connection arrives.
   */
  private static Timer chatStartConnectionTimer = null;
  JTextPane sndArea, rcvArea;
  JScrollPane sndScrollPane, rcvScrollPane;
  JSplitPane splitPane;
  JPanel bannerPanel;
  /**
   * Menu items; the send, clear, hold-on and active ones are switched on and off together with the
   * matching toolbar buttons by every handler that changes them.
   */
  JMenuItem mSend, mClear, mHoldon, mActive, mHangup, mLog, mNoLog, mHelpTopics, copyMenuItem, pasteMenuItem;
  ChatStatusBar statusBar;
  ChatButton bHangup, bHoldon, bClear, bSend, bLog, bActive, bHelp;
  ImageIcon iHangup, iHoldon, iClear, iSend, iLog, iNoLog, iActive, iHelp;
  static File chatLockFile;
  static FileOutputStream chatLockFileOS;
  FileReader chatLogFileReader;
  FileWriter chatLogFileWriter;
  /**
   * True while sent lines should also go to chatLogFileWriter; it is set before
   * startLoggingIntoFile runs, and that method puts it back to false if the directory is refused
   * or the file can't be opened.
   */
  public boolean isLoggingEnabled = false;
  /**
   * Controller-mode values: the host part of /I, the host and port parts of the /G gateway option,
   * and the /P local port text.
   */
  static String sIpAddress = null;
  static String sGatewayIpAddress = null;
  static String sGatewayPortNumber = null;
  /**
   * Name from /H; it is the sender prefix on the target when sTargetName is empty, the controller
   * name in controller mode, and the calling user in the log header.
   */
  static String sUserName = null;
  static String sUserNameTitle = null;
  /**
   * Display name of the other side: /N in controller mode, or the /I host when /N is absent or
   * empty.
   */
  static String sTargetName = null;
  static String sControllerName = null;
  static String sTargetNameTitle = null;
  static String sLocalPort = null;
  String sMessage;
  /**
   * Used for the date and time stamps written into the conversation log.
   */
  static Locale locale; // initialized in main
  /**
   * One-shot flags: keyPressed sets them for Enter, Backspace, Delete and Tab, and keyTyped or
   * keyReleased clears them after checking whether the send area became empty.
   */
  boolean isEnter = false;
  boolean isDeleting = false;
  boolean isCancel = false;
  boolean isTab = false;
  static Dimension dim;
  /**
   * Key bindings registered on the send area and routed to chatKeyListener with the commands
   * "keystroke", "setloglvl" and "settracelvl".
   */
  KeyStroke ctrlShiftCanc = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
  KeyStroke f2 = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
  KeyStroke f3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
  static String toolID = null;
  static String CtlLabel = null;
  ChatProtocolListener chatListener = null;
  ChatButtonListener chatButtonListener;
  ChatKeyListener chatKeyListener;
  /**
   * Static because main attaches it to the window after construction, so the constructor must have
   * run before main adds it.
   */
  static ChatGUIListener chatGUIListener;
  /**
   * Created anew by each constructor; main, send() and the state commands all write through it, so
   * no message can be written before a ChatGUI exists.
   */
  static ChatProtocolImplementation chatImpl = null;
  /**
   * Opened by main before the window is built; the same channel is passed to the constructor as
   * pc.
   */
  static ProtocolChannel protocolChannel = null;
  /**
   * Reads from the channel in the background and forwards each message to chatListener.
   */
  AsyncProtocolManager chatManager = null;
  ChatOptionPane newMessageDialog = null;
  ChatInputPane inputLogFileDirectory = null;
  ChatInputPane confirmDialog = null;
  JPopupMenu popupMenu = null;
  private Clipboard clipboard = null;
  private Transferable transferable = null;
  /**
   * Records which pane the popup menu was opened on, so "copy" takes the selection from that pane.
   */
  boolean isSndArea = false;
  /**
   * Help objects shared by all instances; they are built only while helpFrame is still null.
   */
  protected static JHelp help = null;
  protected static HelpSet helpSet = null;
  protected static HelpBroker helpBroker = null;
  protected static JFrame helpFrame = null;
  static ChatGUI chat;

  /**
   * Constructor: build the GUI and start reading from the channel.
   * 
   * @param pc                 used to dialog with RC Agents. Allready opened (its
   *                           open() method has been called).
   * @param sUserNameTitle    title of Chat window
   */
  ChatGUI(ProtocolChannel pc, String sUserNameTitle) {
    // Builds the frame, menus, toolbar, popup, panes, status bar and help, and connects the
    // protocol manager to the channel last, so incoming messages reach a fully built window. If
    // reading can't start, a HANGUP status is written and the process exits.
    try {
      tokenMessage = new ChatTokenMessage();
    } catch (ProtocolException e) {
      Logger.trace(Logger.DEBUG_MIN, e.toString() + " in method ChatGUI(ProtocolChannel p, String s)");
    }

    // The close box does not hide or dispose the frame by itself; what happens on close is up to
    // the window listener that main adds.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    try {
      // The look and feel is set before any component is created so every component picks it up; a
      // failure only leaves the default one in place.
      javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      Logger.trace(Logger.DEBUG_MIN, e.toString() + " in method ChatGUI(ProtocolChannel p, String s)");
    }
     
    this.setTitle(sUserNameTitle);
    this.setIconImage(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/active.gif"));
    // Default frame size; each text pane prefers half its width, 600/2 = 300 pixels.
    dim = new Dimension(600,400);
    // Constructs a new Options Pane
    newMessageDialog = new ChatOptionPane(Declares.WarningWindowTitleText, 
                                          Declares.WarningWindowTitle, 
                                          ChatOptionPane.OK_BUTTON); 
        

    // Build menu bar
    JMenu actionsMenu = new JMenu (Declares.MenuHeaderActions);
    actionsMenu.setMnemonic(Declares.MenuHeaderActionsMnemonic);
    mHoldon = new JMenuItem (Declares.MenuItemActionsHoldon);
    mActive = new JMenuItem (Declares.MenuItemActionsActive);
    mHangup = new JMenuItem (Declares.MenuItemActionsHangup);
    mLog = new JMenuItem (Declares.MenuItemActionsLog);
    mNoLog = new JMenuItem (Declares.MenuItemActionsNoLog);
    actionsMenu.add (mHoldon);
    actionsMenu.add (mActive);
    actionsMenu.add (mHangup);
    actionsMenu.add (mLog);
    actionsMenu.add (mNoLog);

    JMenu editMenu = new JMenu (Declares.MenuHeaderEdit);
    editMenu.setMnemonic(Declares.MenuHeaderEditMnemonic);
    mSend = new JMenuItem (Declares.MenuItemEditSend);
    mClear = new JMenuItem (Declares.MenuItemEditClear);

    mHoldon.setMnemonic(Declares.MenuItemActionsHoldonMnemonic);
    mActive.setMnemonic(Declares.MenuItemActionsActiveMnemonic);
    mHangup.setMnemonic(Declares.MenuItemActionsHangupMnemonic); 
    mLog.setMnemonic(Declares.MenuItemActionsLogMnemonic);
    mNoLog.setMnemonic(Declares.MenuItemActionsNoLogMnemonic);  
    mSend.setMnemonic(Declares.MenuItemEditSendMnemonic);
    mClear.setMnemonic(Declares.MenuItemEditClearMnemonic);

    editMenu.add (mSend);
    editMenu.add (mClear);

    JMenu helpMenu = new JMenu (Declares.MenuHeaderHelp);
    helpMenu.setMnemonic(Declares.MenuHeaderHelpMnemonic);
    mHelpTopics = new JMenuItem (Declares.MenuItemHelpHelpTopics);
    mHelpTopics.setMnemonic(Declares.MenuItemHelpHelpTopicsMnemonic);
    helpMenu.add (mHelpTopics);

    // Right-aligned logo pieces added after the three menus, so they sit at the right end of the
    // menu bar.
    bannerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
    bannerPanel.add(new JLabel(new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/util/images/logoPiece2.gif"))));
    bannerPanel.add(new JLabel(new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/util/images/logoPiece1.gif"))));
    bannerPanel.setPreferredSize(new Dimension(5,5));

    JMenuBar menuBar = new JMenuBar();
    menuBar.add (actionsMenu);
    menuBar.add (editMenu);
    menuBar.add (helpMenu);
    menuBar.add(bannerPanel);
    this.setJMenuBar(menuBar);

    // Add listeners for actions on menus
    mSend.addActionListener(this);
    mClear.addActionListener(this);
    mHoldon.addActionListener(this);
    mActive.addActionListener(this);
    mHangup.addActionListener(this);
    mLog.addActionListener(this);
    mNoLog.addActionListener(this);
    mHelpTopics.addActionListener(this);

    // The menu log item uses "mlog", which always starts logging, while the toolbar log button
    // uses "log", which toggles; the other commands are shared by menu and toolbar.
    mSend.setActionCommand("send");
    mClear.setActionCommand("clear");
    mHoldon.setActionCommand("holdon");
    mActive.setActionCommand("active");
    mHangup.setActionCommand("hangup");
    mLog.setActionCommand("mlog");
    mNoLog.setActionCommand("nolog");
    mHelpTopics.setActionCommand("help");

    // Build tool bar
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);

    iLog = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/log.gif"));
    iNoLog = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/nolog.gif"));
    iHangup = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/hangup.gif"));
    iHoldon = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/holdon.gif"));
    iClear = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/clear.gif"));
    iSend = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/send.gif"));
    iActive = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/active.gif"));
    iHelp = new ImageIcon(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/help.gif"));

    bHangup = new ChatButton(iHangup);
    bHoldon = new ChatButton(iHoldon);
    bClear = new ChatButton(iClear);
    bSend = new ChatButton(iSend);
    bLog = new ChatButton(iLog);
    bActive = new ChatButton(iActive);
    bHelp = new ChatButton(iHelp);

    // At the beginning buttons are not active
    bHangup.setEnabled(false);
    bHoldon.setEnabled(false);
    bClear.setEnabled(false);
    bSend.setEnabled(false);
    bLog.setEnabled(false);
    bActive.setEnabled(false);
    mHangup.setEnabled(false);
    mHoldon.setEnabled(false);
    mActive.setEnabled(false);
    mClear.setEnabled(false);
    mSend.setEnabled(false);
    mLog.setEnabled(false);
    mNoLog.setEnabled(false);

    bHangup.setToolTipText(Declares.HangupTooltip);
    bHoldon.setToolTipText(Declares.HoldonTooltip);
    bClear.setToolTipText(Declares.ClearTooltip);
    bSend.setToolTipText(Declares.SendTooltip);
    bLog.setToolTipText(Declares.LogTooltip);
    bActive.setToolTipText(Declares.ActiveTooltip);
    bHelp.setToolTipText(Declares.HelpTooltip);

    bHangup.setBorderPainted(true);
    bHoldon.setBorderPainted(true);
    bClear.setBorderPainted(true);
    bSend.setBorderPainted(true);
    bLog.setBorderPainted(true);
    bActive.setBorderPainted(true);
    bHelp.setBorderPainted(true);

    // Add actions to buttons
    bClear.addActionListener(this);
    bHoldon.addActionListener(this);
    bSend.addActionListener(this);
    bLog.addActionListener(this);
    bActive.addActionListener(this);
    bHangup.addActionListener(this);
    bHelp.addActionListener(this);

    //Add listeners for actions on buttons and key
    chatButtonListener = new ChatButtonListener(this);
    chatGUIListener = new ChatGUIListener(this);
    chatKeyListener = new ChatKeyListener(this);

    bClear.addMouseListener(chatButtonListener);
    bHoldon.addMouseListener(chatButtonListener);
    bSend.addMouseListener(chatButtonListener);
    bLog.addMouseListener(chatButtonListener);
    bActive.addMouseListener(chatButtonListener);
    bHangup.addMouseListener(chatButtonListener);
    bHelp.addMouseListener(chatButtonListener);

    // Set an "action command" to the buttons 
    bClear.setActionCommand("clear");
    bHangup.setActionCommand("hangup");
    bHoldon.setActionCommand("holdon");
    bSend.setActionCommand("send");
    bLog.setActionCommand("log");
    bActive.setActionCommand("active");
    bHelp.setActionCommand("help");

    // Set the button names
    bClear.setButtonName("clear");
    bHangup.setButtonName("hangup");
    bHoldon.setButtonName("holdon");
    bSend.setButtonName("send");
    bLog.setButtonName("log");
    bActive.setButtonName("active");
    bHelp.setButtonName("help");

    // Add buttons and separator to the toolbar
    toolBar.add(bHoldon);
    toolBar.add(bActive);
    toolBar.add(bHangup);
    toolBar.add(bLog);
    toolBar.addSeparator();
    toolBar.add(bSend);
    toolBar.add(bClear);
    toolBar.addSeparator();
    toolBar.add(bHelp);      

    // Build popup menu
    popupMenu = new JPopupMenu();
    copyMenuItem = new JMenuItem(Declares.PopupMenuItemCopy);
    pasteMenuItem = new JMenuItem(Declares.PopupMenuItemPaste);
    popupMenu.add(copyMenuItem);
    popupMenu.add(pasteMenuItem);
    // Any key pressed while the popup has focus reaches keyPressed, which hides the popup.
    popupMenu.addKeyListener(this);  
    copyMenuItem.setActionCommand("copy");
    copyMenuItem.addActionListener(this);
    pasteMenuItem.setActionCommand("paste");
    pasteMenuItem.addActionListener(this);

    // Add Status Bar
    try {
      statusBar = new ChatStatusBar();
      statusBar.setProgressLabelSize(new Dimension(300,20));
    } catch (MissingResourceException e) {
      Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
    }

    // Both panes share one preferred size of 300 by 150 pixels.
    Dimension paneDimension = new Dimension(dim.width/2, 150);

    rcvScrollPane = new JScrollPane();
    rcvScrollPane.setPreferredSize(paneDimension);
    rcvArea = new JTextPane();
    rcvArea.setBorder(new LineBorder(Color.black));
    rcvArea.setEditable(false);
    // Packed RGB value 8, that is red 0, green 0, blue 8, for selected text.
    rcvArea.setSelectedTextColor(new Color(8));
    rcvScrollPane.setViewportView(rcvArea);
    rcvScrollPane.createVerticalScrollBar();

    // Bring the window to front on mouse clicks
    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) {
        toFront();
      }
    });

    rcvArea.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) {
        toFront();
      }
      public void mouseClicked(MouseEvent me) {
// When a rightmouseclick is performed, show the pop-up menu and set 
// the enabling state of the paste MenuItem to false, because  
// text can't be pasted to rcvArea.                                
        if (SwingUtilities.isRightMouseButton(me)) {
          // The receive pane is read-only, so paste is always off there and copy is on only when
          // text is selected.
          pasteMenuItem.setEnabled(false);
          if (rcvArea.getSelectedText() == null)
            copyMenuItem.setEnabled(false);
          else
            copyMenuItem.setEnabled(true);
          popupMenu.show((JTextPane)me.getSource(), me.getX(), me.getY());
          isSndArea = false;
        }
      }
    });

    sndScrollPane = new JScrollPane();
    sndScrollPane.setPreferredSize(paneDimension);
    sndArea = new JTextPane();
    sndArea.setRequestFocusEnabled(true);
    sndArea.setBorder(new TitledBorder(Declares.SendWindowTitleText));
    // The send pane stays read-only until the "active" command makes it editable.
    sndArea.setEditable(false);
    sndArea.setSelectedTextColor(new Color(8));
    sndArea.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) {
        toFront();
      }
      public void mouseClicked(MouseEvent me) {
        if (SwingUtilities.isRightMouseButton(me)) {
          // Paste is offered whenever the clipboard has any contents; non-text contents make the
          // paste command fail inside its own catch, and nothing is inserted.
          Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
          Transferable temp = cb.getContents(this);
          if (temp==null) {
            pasteMenuItem.setEnabled(false);
          }
          else {
            pasteMenuItem.setEnabled(true);
          }
          if (sndArea.getSelectedText() == null)
            copyMenuItem.setEnabled(false);
          else
            copyMenuItem.setEnabled(true);
          popupMenu.show((JTextPane)me.getSource(), me.getX(), me.getY());
          isSndArea = true;
        }
      }
    });
     
    sndScrollPane.setViewportView(sndArea);
    sndScrollPane.createVerticalScrollBar();

    // Register as a key listener for this panel
    sndArea.addKeyListener(this);
    // Ctrl+Shift+Delete acts only while the send pane has focus; F2 and F3 act whenever the window
    // has focus.
    sndArea.registerKeyboardAction(chatKeyListener, "keystroke",
    ctrlShiftCanc, JComponent.WHEN_FOCUSED);

    // to print log level
    sndArea.registerKeyboardAction(chatKeyListener, "setloglvl",
    f2, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // to print trace level
    sndArea.registerKeyboardAction(chatKeyListener, "settracelvl",
    f3, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Add all components to the UI
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, rcvScrollPane, sndScrollPane);
    splitPane.setDividerLocation(150);
    this.setSize(dim);
    // The content pane's default BorderLayout puts the split pane in the centre when no position
    // is given.
    this.getContentPane().add(splitPane);
    this.getContentPane().add(toolBar,"North");
    this.getContentPane().add(statusBar,"South");

    // initialize help
    Locale.getDefault();
    // Help is loaded once per process; later windows reuse the same frame, set and broker.
    if (helpFrame == null) {
      try {
        URL hsURL = HelpSet.findHelpSet(null, "com/syrerio/pcremote/rcresources/help/helpSet.hs");
        if (hsURL != null) {
          helpSet = new HelpSet(null, hsURL);
        } else {
          Logger.trace(Logger.DEBUG_MIN, "HelpSet not found.");  
        }
        helpBroker = helpSet.createHelpBroker();
        help = new JHelp(helpSet);

        // no print and print properties button
        Utils.deletePrintAndPrintPropertiesButton(help);

        helpFrame = new JFrame();
        helpFrame.getContentPane().add("Center", help);
        helpFrame.setSize(600, 400);
        helpFrame.setTitle(Declares.HelpWindowTitle);
        helpFrame.setIconImage(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/ChatHelp.gif"));
      } catch (Exception e) {
        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
      }
    }

    // Set the default context sensitive help
    CSH.setHelpIDString (help, "ChatIntroduction");

    // Set the protocol listener
    chatListener = new ChatProtocolListener(this);
    // chatImpl encodes and decodes the chat messages; the manager pairs it with pc and delivers
    // what it reads to chatListener.
    chatImpl = new ChatProtocolImplementation();
    chatManager = new AsyncProtocolManager(chatImpl, pc);

    // Add the subscriber to the protocol manager as a protocol listener
    try {
      // The listener is registered before reading starts, so the first message read already has a
      // receiver.
      chatManager.addProtocolListener(chatListener);
      chatManager.startReading();
    } catch (ProtocolException e) {
       // If reading can't start, the peer is told HANGUP over the static protocolChannel, which
       // main set to the same channel as pc, and the process ends.
       Logger.trace(Logger.ERROR, "chtExceptionError", e.toString());
      // Answering to RC Controller
      try {
        ChatStatusMessage m = new ChatStatusMessage(Declares.MSG_TYPE_HANGUP);
        chatImpl.writeMessage(protocolChannel, m);
      } catch (ProtocolException ep) {
        Logger.message(Logger.ERROR, "chtExceptionError", ep.toString());
      }
      System.exit(0);
    } catch (TooManyListenersException e) {
      Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
    }
  }

  /**
   * Start the timer that runs while waiting for the incoming connection
   */
  private static void startConnectionTimer() {
    // 300000 ms is five minutes. A javax.swing.Timer repeats by default, so
    // ChatTargetStartConnectionTimerListener fires every five minutes until main stops the timer
    // after accept returns.
    Logger.trace(Logger.DEBUG_MAX, "ChatGUI::startConnectionTimer");
    chatStartConnectionTimer = new Timer(300000, new ChatTargetStartConnectionTimerListener());
    chatStartConnectionTimer.start();
  }

  /**
   * Set the connection state
   */
  public void setConnected(boolean connected) {
    // The only setter for isConnected in this class; main's one-minute check in controller mode
    // reads the result.
    isConnected = connected;
  }

  /**
   * Clear the send area and disable the send and clear buttons and menu items 
   */
  void clearSndArea() {
    // Called after a successful send and by the clear command; the buttons come back on when
    // typing or pasting leaves text in the pane.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::clearSndArea");
    sndArea.setText("");
    bSend.setEnabled(false);
    mSend.setEnabled(false);
    bClear.setEnabled(false);
    mClear.setEnabled(false);
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::clearSndArea");
  }

  /**
   * Send to the other end and append to receive area everything that
   * is in the send area and log it into file if necessary.
   */
  private void send() {
    // Builds "prefix>text" and writes it as a token message. The prefix is sTargetName on the
    // target, or sUserName if that is empty, and sControllerName on the controller; for example
    // target name "alice" and text "hi" give "alice>hi". An empty send area returns at once
    // without sending anything.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::send");
    String totMessage = null;
    String prefix = null;
    String message = sndArea.getText();

    if (message.equals(""))
      return;

    // Add the textual prefix (controller name or target name or user name + ">"
    if (isTarget) {
      if (!sTargetName.equals("")) {
        prefix = sTargetName;
        totMessage = prefix.concat(">".concat(message));
      }
      else {
        prefix = sUserName;
        totMessage = prefix.concat(">".concat(message));
	Logger.message(Logger.ERROR, "chtNoInfoMessageError");	
      }
    } else {
      prefix = sControllerName;
      totMessage = prefix.concat(">".concat(message));
    }

    // UTF-8 bytes beyond 64000 are not sent: a 70000-byte message goes out as its first 64000
    // bytes.
    int len = 0;
    try {
      byte[] bMessage = totMessage.getBytes("UTF8");

      if (bMessage.length > 64000) {
        Logger.trace(Logger.DEBUG_MID, "Message trunceted ... ");
        len = 64000;
      } else {
        len = bMessage.length;
      }

      // The send area is cleared only after the token is written, so a failure leaves the typed
      // text in place.
      tokenMessage.setToken(bMessage, len);

      // The listener's chatTimer is stopped during the write and restarted in finally, so it runs
      // again even when the write throws.
      chatListener.chatTimer.stop();
      try {
        chatImpl.writeMessage(protocolChannel, tokenMessage);
      } finally {
        chatListener.chatTimer.start();
      }
      clearSndArea();
    } catch (IOException e) {
      Logger.trace(Logger.DEBUG_MIN, "Failed to send text");
      Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
      // not sent: neither echoed nor logged
      return;
    }

    // len counts UTF-8 bytes while substring counts characters; for ASCII text, one byte per
    // character, a 70000-character message is cut here to its first 64000 characters, matching
    // what was sent.
    if (totMessage.length() > len)
      totMessage = totMessage.substring(0,len);

    // Append receiving text in the rcvArea
    String msgFinal = totMessage.concat("\n");

    // The echo and the log line both carry the sender prefix and a trailing newline.
    if (!isNewVersion)
      appendRcvArea(msgFinal);
 
    // If isLoggingEnabled, write receiving text to file
    if (isLoggingEnabled)
      appendToLogFile(msgFinal);

    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::send");
  }

  /**
   * Close the logging file
   */
  public void stopLoggingIntoFile() {
    // Writes a closing line with the end time in the LONG date and time style of locale, then
    // flushes and closes the writer. It needs chatLogFileWriter to have been opened by
    // startLoggingIntoFile; its callers are hangup with logging on and the two commands that turn
    // logging off. A write failure is shown to the user in a dialog.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::stopLoggingIntoFile");
    Date date = new Date();
    String string = new String(Declares.EndingTimeLogFileLabel);
    String dateString = new String(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale).format(date));
    string = string.concat(dateString + "\n");
    try {
      chatLogFileWriter.write(string);
      chatLogFileWriter.flush();
      chatLogFileWriter.close();
    } catch (IOException e) {
      Logger.trace(Logger.DEBUG_MAX, "Failed to append to conversation log");
      Logger.message(Logger.ERROR, "chtUnableToLogIntoFileError");
      Logger.trace(Logger.DEBUG_MIN, e.toString());
      JOptionPane logFileError = new JOptionPane(Declares.UnableToLogIntoFileError,JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
      JDialog dialog = logFileError.createDialog(this, Declares.HangupErrorTitle);
      dialog.show();
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::stopLoggingIntoFile");
  }

  /**
   * Append to the logging file
   */
  public void appendToLogFile(String sMessage) {
    // Each line is written and flushed at once, so the file is current even if the process ends
    // without closing it. Failures are only logged, so a failing log raises no dialog on each
    // line.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::appendToLogFile");
    String string = sMessage;
    try {
      chatLogFileWriter.write(string);
      chatLogFileWriter.flush();
    } catch (IOException e) {
      Logger.trace(Logger.DEBUG_MIN, "Failed to append to log file");
      Logger.message(Logger.ERROR, "chtUnableToLogIntoFileError");
      Logger.trace(Logger.DEBUG_MIN, e.toString() + " in method appendToLogFile(String s)");
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::appendToLogFile");
  }

  /**
   * Create the log directory if the user confirms
   * and open the logging file
   */
  private void startLoggingIntoFile(String dirName) {
    // Ensures a trailing separator, for example "/tmp/logs" becomes "/tmp/logs/", so
    // Declares.logFileName can be appended directly.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::startLoggingIntoFile");
    if (!dirName.endsWith(System.getProperty("file.separator")))
      dirName = dirName.concat(System.getProperty("file.separator"));

    File logDirectory = new File(dirName);
    // A missing directory needs the user's yes; a no reverts the log button, menu items, status
    // text and flag to the off state and opens no file. mkdir creates only the last component of
    // the path.
    if (!logDirectory.isDirectory()) {
      // Constructs a new Input Pane
      confirmDialog = new ChatInputPane(this,
                                        Declares.MakedirWindowText,
                                        Declares.MakedirWindowTitle,
                                        ChatInputPane.YES_BUTTON,
                                        ChatInputPane.NO_BUTTON);
      confirmDialog.show();
	  confirmDialog.toFront();

      if (!confirmDialog.isYES) {
          // change icons, message and command
        bLog.setIcon(iLog);
        statusBar.setProgressString(Declares.statusBarLog);
        mLog.setEnabled(true);
        mNoLog.setEnabled(false);
        bLog.setToolTipText(Declares.LogTooltip);
        isLoggingEnabled = false;

          // Exit now.
        return;
      } else {
        logDirectory.mkdir();
      }
    }

    // The header records the calling user, the called node and the start time, one per line.
    Date date = new Date();
    String startingTimeString = new String(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale).format(date));
    String logFileName = dirName.concat(Declares.logFileName);

    String concatTargetUserName = null;
    // The called node is sTargetName, or the local OS user name when that is empty.
    if (!sTargetName.equals(""))
      concatTargetUserName = sTargetName;
    else
      concatTargetUserName = System.getProperty("user.name");

    String logString = new String(Declares.CallingUserLogFileLabel)
                       .concat(sUserName + "\n")
                       .concat(Declares.CalledNodeLogFileLabel)
                       .concat(concatTargetUserName + "\n")
                       .concat(Declares.StartingTimeLogFileLabel)
                       .concat(startingTimeString + "\n");
    try {
      // The writer opens in append mode, so later sessions add to the same file instead of
      // replacing it. If it can't be opened, the user sees an error dialog and the logging state
      // is reverted as in the refused-directory case.
      chatLogFileWriter = new FileWriter(logFileName,true);
      chatLogFileWriter.write(logString);
      chatLogFileWriter.flush();
    } catch (IOException e) {
      Logger.message(Logger.ERROR, "chtUnableToCreateFileError");
      Logger.trace(Logger.DEBUG_MIN, e.toString());
   
      JOptionPane logFileError = new JOptionPane(Declares.UnableToCreateFileError, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
      JDialog dialog = logFileError.createDialog(this, Declares.HangupErrorTitle);
      dialog.show();
 
      // change icons, message and command
      bLog.setIcon(iLog);
      statusBar.setProgressString(Declares.statusBarLog);
      mLog.setEnabled(true);
      mNoLog.setEnabled(false);
      bLog.setToolTipText(Declares.LogTooltip);
      isLoggingEnabled = false;
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::startLoggingIntoFile");
  }
 
  /**
   * Append text to the receive area
   */
  public void appendRcvArea(String s) {
    // Inserts at the document end with no style attributes, then moves the caret to the end so the
    // pane scrolls to the newest text; any failure is only traced.
    try {
      rcvArea.getDocument().insertString(rcvArea.getDocument().getLength(), s, null);
      rcvArea.setCaretPosition(rcvArea.getDocument().getLength());
    }
    catch (Exception e) {
      Logger.trace(Logger.DEBUG_MIN, e.toString() + " in method appendRcvArea(String s)");
    }
  }

  /** 
   * Listen to menu items, buttons for actions.
   */
  public void actionPerformed(ActionEvent event) {
    // Dispatches on the action command string; menu items and toolbar buttons arrive with the
    // commands set in the constructor, and the popup items with "copy" and "paste".
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::actionPerformed");

    // Clear
    if (event.getActionCommand().equals("clear")) {
      Logger.trace(Logger.DEBUG_MID, "Clear command");
      clearSndArea();
      sndArea.requestFocus();
    }

    // Suspend
    else if (event.getActionCommand().equals("holdon")) {
      // Hold-on makes the send area read-only and grey, swaps the hold-on and active controls,
      // disables send and clear, tells the peer HOLDON and, on the target, removes the lock file.
      Logger.trace(Logger.DEBUG_MID, "Holdon command");
      isSuspended = true;
      sndArea.setEditable(false);
      sndArea.setBackground(Color.lightGray);
      sndArea.repaint();
      bHoldon.setEnabled(false);
      bActive.setEnabled(true);
      mHoldon.setEnabled(false);
      mActive.setEnabled(true);
      bSend.setEnabled(false);
      mSend.setEnabled(false);
      bClear.setEnabled(false);
      mClear.setEnabled(false);
      statusBar.setStatusString(Declares.statusBarSuspended);

      // Write message
      try {
        ChatStatusMessage m = new ChatStatusMessage(Declares.MSG_TYPE_HOLDON);
        chatImpl.writeMessage(protocolChannel, m);
      } catch (ProtocolException e) {
        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
      }

      if (isTarget) {
        File lockFile;
        lockFile = new File(lockFileNameFull);
        if (lockFile.exists())
          lockFile.delete();
      }
    }

    // Active
    else if (event.getActionCommand().equals("active")) {
      // Active reverses hold-on: the send area becomes editable and white, send and clear are
      // enabled even if the area is empty, ACTIVATED is written and, on the target unless a hangup
      // has started, the lock file is created again.
      Logger.trace(Logger.DEBUG_MID, "Active command");
      toFront();
      isSuspended = false;
      sndArea.setEditable(true);
      sndArea.requestFocus();
      sndArea.setBackground(Color.white);
      sndArea.repaint();
      bHoldon.setEnabled(true);
      bActive.setEnabled(false);
      mHoldon.setEnabled(true);
      mActive.setEnabled(false);
      bSend.setEnabled(true);
      mSend.setEnabled(true);
      bClear.setEnabled(true);
      mClear.setEnabled(true);
      statusBar.setStatusString(Declares.statusBarConnected);

      // Write message
      try {
        ChatStatusMessage m = new ChatStatusMessage(Declares.MSG_TYPE_ACTIVATED);
        chatImpl.writeMessage(protocolChannel, m);
      } catch (ProtocolException e) {
        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
      }
      if (isTarget) {
        if (!isClosing) {
          chatLockFile = new File(lockFileNameFull);
          try {
            // Opening the stream creates the file, or empties an existing one; it is closed at
            // once because only the file's existence matters.
            chatLockFileOS = new FileOutputStream(chatLockFile);
            chatLockFileOS.close();
          } catch (IOException e) {
            Logger.message(Logger.ERROR, "chtUnableToCreateLockFileError");
          }
        }
      }
    }

    // Send
    else if (event.getActionCommand().equals("send")) {
      // send() returns without sending when the area is empty, and focus goes back to the send
      // area either way.
      Logger.trace(Logger.DEBUG_MID, "Send command");
      send();
      sndArea.requestFocus();
    }

    // Help
    else if (event.getActionCommand().equals("help")) {
      Logger.trace(Logger.DEBUG_MID, "Help command");
      showHelp();
    }

    // Exit application
    else if (event.getActionCommand().equals("hangup")) {
      Logger.trace(Logger.DEBUG_MID, "Hangup command");

      // Only a "yes" answer ends the session: the lock file is removed, the log is closed, and
      // CLOSE is sent to the peer. The window itself is not closed here.
      if (JOptionPane.showConfirmDialog(this,
                                        Declares.ExitDialog,
                                        Declares.ApplicationName,
                                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

        // Set first so that a later "active" event does not bring the lock file back.
        isClosing = true;
 
        if (isTarget) {
          File lockFile;
          lockFile = new File(lockFileNameFull);
          if (lockFile.exists())
            lockFile.delete();
        }

        // The conversation log gets its end-time line and is closed before CLOSE goes to the peer.
        if (isLoggingEnabled)
          stopLoggingIntoFile();
 
        // Write message
        try {
          ChatStatusMessage m = new ChatStatusMessage(Declares.MSG_TYPE_CLOSE);
          chatImpl.writeMessage(protocolChannel, m);
        } catch (ProtocolException e) {
          Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
        }
         // Trace message
        Logger.message(Logger.INFO, "chtCloseWindowText");
      }
    }

    // Logging
    else if (event.getActionCommand().equals("log")) {
      // The button's tooltip doubles as its state: LogTooltip means logging is off, so a click
      // starts it; NoLogTooltip means it is on, so a click stops it.
      Logger.trace(Logger.DEBUG_MID, "Log command");
      if (bLog.getToolTipText().equals(Declares.LogTooltip)) {
        String logFileDirectory = null;
        // The dialog proposes targetDirectory, or the working directory when that is null; Cancel
        // leaves isOK false, so logFileDirectory stays null and nothing changes.
        if (ChatGUI.targetDirectory != null) {
          // Constructs a new InputPane
          inputLogFileDirectory = new ChatInputPane(this,
                                                    Declares.LogFileText,
                                                    ChatGUI.targetDirectory,
                                                    Declares.LogFileTextTitle,
                                                    ChatInputPane.OK_BUTTON,
                                                    ChatInputPane.CANCEL_BUTTON);
          inputLogFileDirectory.show();
          inputLogFileDirectory.toFront();
        }
        else {
          // Constructs a new InputPane
          inputLogFileDirectory = new ChatInputPane(this,
                                                    Declares.LogFileText,
                                                    System.getProperty("user.dir"),
                                                    Declares.LogFileTextTitle,
                                                    ChatInputPane.OK_BUTTON,
                                                    ChatInputPane.CANCEL_BUTTON);
          inputLogFileDirectory.show();
          inputLogFileDirectory.toFront();
        }
        if (inputLogFileDirectory.isOK)
          logFileDirectory = inputLogFileDirectory.textField.getText();

        // Change button icon and command
        if (logFileDirectory != null) {
          // The on-state is shown before startLoggingIntoFile runs, and that method reverts it if
          // the directory is refused or the file can't be opened.
          bLog.setIcon(iNoLog);
          mLog.setEnabled(false);
          mNoLog.setEnabled(true);
          bLog.setToolTipText(Declares.NoLogTooltip);
          isLoggingEnabled = true;
          startLoggingIntoFile(logFileDirectory);
        }
      } // if (bLog.getToolTipText().equals(LogTooltip))
        else {
        if (bLog.getToolTipText().equals(Declares.NoLogTooltip)) {
          sndArea.requestFocus();
          bLog.setIcon(iLog);
          statusBar.setProgressString(Declares.statusBarLog);
          mLog.setEnabled(true);
          mNoLog.setEnabled(false);
          bLog.setToolTipText(Declares.LogTooltip);
          stopLoggingIntoFile();
          isLoggingEnabled = false;
        }
      }
    } // event.getActionCommand().equals("log")

    else if (event.getActionCommand().equals("mlog")) {
      // Menu version of starting the log; unlike "log" it does not look at the tooltip, because
      // mLog is enabled only while logging is off.
      Logger.trace(Logger.DEBUG_MID, "mlog command");
      String logFileDirectory = null;
      if (ChatGUI.targetDirectory != null) {
      // Constructs a new InputPane
        inputLogFileDirectory = new ChatInputPane(this,
                                                  Declares.LogFileText,
                                                  ChatGUI.targetDirectory,
                                                  Declares.LogFileTextTitle,
                                                  ChatInputPane.OK_BUTTON,
                                                  ChatInputPane.CANCEL_BUTTON);
        inputLogFileDirectory.show();
        inputLogFileDirectory.toFront();
      } else {
        // Constructs a new InputPane
        inputLogFileDirectory = new ChatInputPane(this,
                                                  Declares.LogFileText,
                                                  System.getProperty("user.dir"),
                                                  Declares.LogFileTextTitle,
                                                  ChatInputPane.OK_BUTTON,
                                                  ChatInputPane.CANCEL_BUTTON);
        inputLogFileDirectory.show();
        inputLogFileDirectory.toFront();
      }
      if (inputLogFileDirectory.isOK)
        logFileDirectory = inputLogFileDirectory.textField.getText();

      // Change button icon and command
      if (logFileDirectory != null) {
        bLog.setIcon(iNoLog);
        mLog.setEnabled(false);
        mNoLog.setEnabled(true);
        bLog.setToolTipText(Declares.NoLogTooltip);
        isLoggingEnabled = true;
        startLoggingIntoFile(logFileDirectory);
      }
    } // event.getActionCommand().equals("mlog")

    else if (event.getActionCommand().equals("nolog")) {
      // mNoLog is enabled only after logging has started successfully, so the writer is open when
      // stopLoggingIntoFile runs here.
      Logger.trace(Logger.DEBUG_MID, "Nolog command");
      // Change button icon and command
      bLog.setIcon(iLog);
      mLog.setEnabled(true);
      mNoLog.setEnabled(false);
      bLog.setToolTipText(Declares.LogTooltip);
      stopLoggingIntoFile();
      isLoggingEnabled = false;
    } // event.getActionCommand().equals("nolog")

    else if (event.getActionCommand().equals("copy")) {
      // getSelectedText gives null when nothing is selected, and then the clipboard is left as it
      // was.
      Logger.trace(Logger.DEBUG_MID, "Copy command");
      String selectedText = "";
      if (isSndArea)
        selectedText = sndArea.getSelectedText();
      else
        selectedText = rcvArea.getSelectedText();
      if (selectedText != null) {
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection(selectedText), null);
      }
    } // event.getActionCommand().equals("copy")

    else if (event.getActionCommand().equals("paste")) {
      // replaceSelection inserts the clipboard text at the caret, replacing any selection; if the
      // contents are not text, getTransferData throws and the exception is only traced. Text left
      // in the area afterwards enables send and clear.
      Logger.trace(Logger.DEBUG_MID, "Paste command");
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      transferable = clipboard.getContents(this);
      if (transferable != null) {
        try {
          sndArea.replaceSelection((String)transferable.getTransferData(DataFlavor.stringFlavor));
          if (!sndArea.getText().equals("")) {
              bSend.setEnabled(true);
              bClear.setEnabled(true);
              mClear.setEnabled(true);
              mSend.setEnabled(true);
          }
        }
        catch (Exception e) {
          Logger.trace(Logger.DEBUG_MIN, e.toString());
        }
      }
    sndArea.requestFocus();
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::actionPerformed");
  }

  /**
   * Listen on send area key typing.
   */
  public void keyTyped(KeyEvent event){
    // Runs for key-typed events while the send area is editable. After Backspace or Tab it checks
    // whether the area is now empty and, if so, disables send and clear; deleting the only
    // character "a" leaves "" and turns them off. After Enter it only clears the flag, since
    // send() has already handled the area.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::keyTyped");
    if (event.getKeyChar() != '\0' && sndArea.isEditable()) {
      if (isEnter) {
        isEnter = false;
      } else if (isDeleting) {
          isDeleting = false;
          if (sndArea.getText().equals("")) {
              bSend.setEnabled(false);
              mSend.setEnabled(false);
              bClear.setEnabled(false);
              mClear.setEnabled(false);
          }
        } else if (isTab) {
            isTab = false;
            if (sndArea.getText().equals("")) {
                bSend.setEnabled(false);
                mSend.setEnabled(false);
                bClear.setEnabled(false);
                mClear.setEnabled(false);
            }
        }
      sndArea.repaint();
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::keyTyped");
  }

  /**
   * Listen on send area key pressings.
   */
  public void keyPressed(KeyEvent event) {
    // Any key first hides an open popup menu. Enter sends at once; the other keys only set a flag
    // that keyTyped or keyReleased reads after the text has changed.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::keyPressed");
    if (popupMenu.isVisible())
      popupMenu.setVisible(false);
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      isEnter = true;
      send();
      // Consuming the Enter press after sending keeps it from adding a newline to the now-empty
      // send area.
      event.consume();
    } else {
      if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
        isDeleting = true;
      } else {
          if (event.getKeyCode() == KeyEvent.VK_DELETE) {
          sndArea.repaint();
          isCancel = true;
        } else {
          if (event.getKeyCode() == KeyEvent.VK_TAB)
            isTab = true;
        }
      }
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::keyPressed");
  }

  /**
   * Listen on send area key releases.
   */
  public void keyReleased(KeyEvent event) {
    // Runs after every key release: non-empty text enables send and clear. Delete is checked here,
    // through isCancel, and disables them when the area has become empty.
    Logger.trace(Logger.DEBUG_MAX, "Entering ChatGUI::keyReleased");
    if (!sndArea.getText().equals("")) {
      bSend.setEnabled(true);
      mSend.setEnabled(true);
      bClear.setEnabled(true);
      mClear.setEnabled(true);
    }
    if (isCancel) {
      isCancel = false;
      if (sndArea.getText().equals("")) {
        bSend.setEnabled(false);
        mSend.setEnabled(false);
        bClear.setEnabled(false);
        mClear.setEnabled(false);
      }
    }
    Logger.trace(Logger.DEBUG_MAX, "Exiting ChatGUI::keyReleased");
  }

  // Help pane methods
  private void showHelp() {
    // Uses the help component and frame built by the first constructor, and always opens at the
    // introduction topic.
    help.setCurrentID("ChatIntroduction");
    helpFrame.show();
  }

  /** 
   * Entry point: decrypt the arguments and start in target or controller mode.
   */
  public static void main(String args[]) {
    // Load the resources into the locale specific resource
    // bundles.
    RcResourcesManager.initializeResources(RcResourcesManager.CHAT_APPLICATION);
    // locale is set before any window or log file exists, since the log dates are formatted with
    // it.
    locale = RcResourcesManager.getLocale();
    ChatGUI chat = null;

    // -1 marks a port not given; each is replaced only when its option is parsed.
    int localPort = -1;
    int portGateway = -1;
    byte[] argKey = { 0, 0, 0, 0 };

    // create and initialize decrypt
    Decrypt tool = new Decrypt (argKey, args[0]);

    // decrypt args[0]
    tool.tas_private_decrypt ();

    // parse results, prepare for query
    tool.parse ();

    // Options come from args[0] alone, decrypted and parsed above into keys looked up with
    // containsKey and queryValue. /K holds the working directory; only the text before the first
    // space is kept, so "C:\rc\chat -x" gives "C:\rc\chat". With no /K the directory starts empty.
    if (tool.containsKey ("/K")) {
      StringBuffer buffer = new StringBuffer (tool.queryValue ("/K"));
      int index = buffer.toString().indexOf(' ');
      if (index != -1) {
        targetDirectory = new String (buffer.toString().substring(0, index));
      } else {
        targetDirectory = new String (buffer.toString());
      }
       
      // Change directory separator based on OS
      if ((System.getProperty("file.separator")).compareTo("/") == 0) {
        targetDirectory = targetDirectory.replace('\\', File.separatorChar);

        // Delete startup script file
        File sStartupScript = new File(targetDirectory + "/startjava.sh");
        sStartupScript.delete();
      }
    } else {
        targetDirectory = new String ();
    }

    String tempDirName = new String (targetDirectory);
    // From here on the value ends with a separator, so the pid and lock file names can be appended
    // directly; a path that is not yet a directory is created with mkdir, which makes only its
    // last component.
    targetDirectory = targetDirectory.concat(System.getProperty("file.separator"));
    if (!targetDirectory.equals("")) {
      File temDir = new File(targetDirectory);
      if (!temDir.isDirectory()) {
        temDir.mkdir();
      }
    }

    pidFileNameFull = targetDirectory.concat(Declares.pidFileName);
    lockFileNameFull = targetDirectory.concat(Declares.lockFileName);

    // /H gives the local user name; if it is missing only an error is logged.
    if (tool.containsKey ("/H")) {
      StringBuffer buffer = new StringBuffer (tool.queryValue ("/H"));
      sUserName = new String(buffer.toString());
       // Controller label
      CtlLabel = new String(sUserName);
    } else {
        Logger.message(Logger.ERROR, "chtUnableToGetCallerUserNameError");
    }

    // Start in target mode
    if (tool.containsKey ("/L")) {
      Logger.activateMessageLogging (Logger.CHAT_SERVER, Declares.serverLogFileName, targetDirectory, "", sUserName);
      isTarget = true;

      // /V sets toolID, with "xxxxxx" used when it is absent.
      if (tool.containsKey ("/V")) {
        StringBuffer buffer = new StringBuffer (tool.queryValue ("/V"));
        toolID = new String(buffer.toString());
      } else {
          toolID = "xxxxxx";
      }

      LogSession.init (targetDirectory);

      int idInt;
      // /I is the listening port here; empty or absent means 2503.
      if (tool.containsKey ("/I")) {
        // read the parameter
        StringBuffer buffer = new StringBuffer (tool.queryValue ("/I"));
        String idStr = new String(buffer.toString());
        // set to default if null
        if(idStr.equals(""))
          idStr = "2503";
        idInt = Integer.parseInt(idStr);
      } else {
        // set to default
        String idStr = "2503";
        idInt = Integer.parseInt(idStr);
      }

      // The timer is started before accept because accept blocks until a controller connects.
      startConnectionTimer();

      // Accepts a TCP connection
      try {
        // Exactly one controller is accepted; the server channel is closed straight after, so no
        // further connections are taken. Any IO failure ends the process with -1.
        TcpServerChannel ts = new TcpServerChannel(idInt);
        protocolChannel = ts.accept();  // Blocking
        chatStartConnectionTimer.stop();
        ts.close();
      } catch (IOException e) {
        Logger.trace(Logger.DEBUG_MIN, e.toString());
        System.exit(-1);
      }

      // Start GUI
      sUserNameTitle = new String(sUserName.concat(Declares.WindowTitle));
      // The window title is the user name followed by Declares.WindowTitle. The constructor
      // creates chatGUIListener and chatImpl, which the next lines and the ACCEPT write depend on.
      chat = new ChatGUI(protocolChannel, sUserNameTitle);
      ChatWindowListener chatWinListener = new ChatWindowListener(chat);
      chat.addComponentListener(chatGUIListener);
      chat.addWindowListener(chatWinListener);

      // The lock file is created only after the window exists, marking the target as active.
      chatLockFile = new File(lockFileNameFull);
      try {
        chatLockFileOS = new FileOutputStream(chatLockFile);
        chatLockFileOS.close();
      } catch (IOException e) {
        Logger.trace(Logger.DEBUG_MIN, e.toString());
        Logger.message(Logger.ERROR, "chtUnableToCreateLockFileError");
      }

      // Answering to RC Controller
      try {
        // ACCEPT is sent from both ends once their window exists, here to the controller and in
        // controller mode to the target.
        ChatStatusMessage m = new ChatStatusMessage(Declares.MSG_TYPE_ACCEPT);
        chatImpl.writeMessage(protocolChannel, m);
      } catch (IOException e) {
        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
      }
    }
    // Start in controller mode
    else {
      // Controller mode: lines are sent with sUserName as the sControllerName prefix.
      int port = -1;
      String idStr = null;
      sControllerName = sUserName;
      // /N is the display name of the target, empty when absent.
      if (tool.containsKey ("/N")) {
        StringBuffer buffer = new StringBuffer (tool.queryValue ("/N"));
        sTargetName = new String (buffer.toString());
      } else {
          sTargetName = new String ();
      }

      Logger.activateMessageLogging (Logger.CHAT_CLIENT, Declares.clientLogFileName, targetDirectory, sTargetName, sControllerName);
      Logger.message(Logger.INFO, "chtClientStartingInformation");
      isTarget = false;

      // /I here is "host:port", for example "pc1:3000" gives host "pc1" and port text "3000";
      // without a colon the port is 2503. Without /I the controller can't connect and exits with
      // -1.
      if (tool.containsKey ("/I")) {
        StringBuffer buffer = new StringBuffer (tool.queryValue ("/I"));
        int index = buffer.toString().indexOf(':');
        if (index != -1) {
          sIpAddress = new String (buffer.toString().substring(0, index));
          idStr = new String (buffer.toString().substring(index + 1));
        }
        else {
          sIpAddress = new String (buffer.toString());
          // Default to 2503
          idStr = "2503";
        }
        port = Integer.parseInt(idStr);
        // if target display name is empty set it to sIpAddress
        if (sTargetName.equals(""))
          sTargetName = sIpAddress;
      } else {
          Logger.message(Logger.ERROR, "chtUnableToGetIPAddressError");
          System.exit(-1);
      }

      // /G routes the connection through a gateway given as "host:port"; without a colon the user
      // is told and the process exits.
      if (tool.containsKey ("/G")) {
        isGateway = true;
        StringBuffer buffer = new StringBuffer (tool.queryValue ("/G"));
        int index = buffer.toString().indexOf(':');
        if (index != -1) {
          sGatewayIpAddress = new String (buffer.toString().substring(0, index));
          sGatewayPortNumber = new String (buffer.toString().substring(index + 1));
        } else {
            Logger.message(Logger.ERROR, "chtNoGatewayPortNumberError");
            JOptionPane noGatewayError = new JOptionPane(Declares.NoGatewayPortNumberError, 
                                                         JOptionPane.PLAIN_MESSAGE, 
                                                         JOptionPane.DEFAULT_OPTION);

            JDialog dialog = noGatewayError.createDialog(null, Declares.HangupErrorTitle);
            dialog.show();
            System.exit(-1);
          }

        portGateway = Integer.parseInt(sGatewayPortNumber);
      }

      // /P asks for a fixed local port, used by the connect branches below with or without a
      // gateway.
      if (tool.containsKey ("/P")) {
        isLocalPort = true;
        StringBuffer buffer = new StringBuffer (tool.queryValue ("/P"));
        sLocalPort = new String (buffer.toString());
        localPort = Integer.parseInt(sLocalPort);
      }

      Socket channelSocket = null;
      // Frame used only as the owner of the error dialogs, giving them the chat icon.
      Frame tempFrame = new JFrame();
      tempFrame.setIconImage(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/active.gif"));
      try {
        // Set specific local port without gateway
        if (isLocalPort && !isGateway) {
          // With a fixed local port and no gateway, a BindException gets a warning and a second
          // try with local port 0.
          try {
            channelSocket = SocketConstructor.constructSocketLocalPort (sIpAddress, port, localPort, 100, 2000);
          } catch (BindException e) {
              Logger.trace(Logger.DEBUG_MIN, e.toString());
               
               // User defined a port number and it can not be used.
               // Warn user and use any available port.
              JOptionPane portBindError = new JOptionPane(Declares.PortInUseErrorText, 
                                                          JOptionPane.PLAIN_MESSAGE, 
                                                          JOptionPane.DEFAULT_OPTION); 
              JDialog dialog = portBindError.createDialog(null, Declares.WarningWindowTitle);
              dialog.show();

              try {
                channelSocket = SocketConstructor.constructSocketLocalPort (sIpAddress, port, 0, 100, 2000);
              } catch (BindException be) {
                Logger.trace(Logger.DEBUG_MIN, be.toString());
              }
          }

          // A socket still null after both attempts means the target could not be reached.
          if (channelSocket != null) {
            protocolChannel = new TcpChannel(channelSocket);
            protocolChannel.open();
          } else {
              // No Target. Warn and exit.
              Logger.message(Logger.ERROR, "chtNoTargetError");

              JOptionPane noTargetError = new JOptionPane(Declares.NoTargetError, 
                                                          JOptionPane.PLAIN_MESSAGE, 
                                                          JOptionPane.DEFAULT_OPTION);
              JDialog dialog = noTargetError.createDialog(tempFrame, Declares.HangupErrorTitle);
              dialog.toFront();
              dialog.show();
              System.exit(-1);
            }
        } else {
            // Direct connection without local port, or connection through the gateway
            if (!isGateway && !isLocalPort) {
              // Direct connection with no local port and no gateway.
              channelSocket = SocketConstructor.constructSocket (sIpAddress, port, 100, 2000);

              // Connection to Target failed. Warn and exit.
              if (channelSocket != null) {
                protocolChannel = new TcpChannel(channelSocket);
                protocolChannel.open();
              } else {
                // No Target. Warn and exit.
                Logger.message(Logger.ERROR, "chtNoTargetError");

                JOptionPane noTargetError = new JOptionPane(Declares.NoTargetError, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION); 
                JDialog dialog = noTargetError.createDialog(tempFrame, Declares.HangupErrorTitle);
                dialog.toFront();
                dialog.show();
                System.exit(-1);
              }
            }

          // Gateway path, with or without a fixed local port; the bind retry works as in the
          // direct case.
          if (isGateway) {
            if (isLocalPort)
              try {
                channelSocket = SocketConstructor.constructSocketLocalPort (sGatewayIpAddress,
                                                                            portGateway,
                                                                            localPort,
                                                                            100,
                                                                            2000);
              } catch (BindException e) {
                  Logger.trace(Logger.DEBUG_MIN, e.toString());
                  JOptionPane portBindError = new JOptionPane(Declares.PortInUseErrorText,
                                                              JOptionPane.PLAIN_MESSAGE,
                                                              JOptionPane.DEFAULT_OPTION); 
                  JDialog dialog = portBindError.createDialog(null, Declares.WarningWindowTitle);
                  dialog.show();
                  try {
                    channelSocket = SocketConstructor.constructSocketLocalPort (sGatewayIpAddress, portGateway, 0, 100, 2000);
                  } catch (BindException be) {
                    Logger.trace(Logger.DEBUG_MIN, be.toString());
                  }
              }

              else
                channelSocket = SocketConstructor.constructSocket (sGatewayIpAddress, portGateway, 100, 2000);
            // The gateway connection is handled like a target connection; a null socket ends the
            // process.
            if (channelSocket != null) {
              protocolChannel = new TcpChannel(channelSocket);
              protocolChannel.open();
            } else {
                // Gateway connection failed.
                Logger.message(Logger.ERROR, "chtNoTargetError");

                JOptionPane noGatewayError = new JOptionPane(Declares.NoTargetError, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION); 
                JDialog dialog = noGatewayError.createDialog(tempFrame, Declares.HangupErrorTitle);
                dialog.toFront();
                dialog.show();
                System.exit(-1);
            }

              // Prepare data to send through gateway, and to be received as return code.
            String TCPpingInfo = new String("TCP:".concat(sIpAddress + ":" + idStr));
            // The gateway is told where to connect with "TCP:host:port", for example
            // "TCP:pc1:3000", built from the /I host and port text.
            try {
              protocolChannel.send(TCPpingInfo.getBytes(), 0, TCPpingInfo.getBytes().length);
            } catch (IOException e) {
              Logger.trace(Logger.DEBUG_MIN, e.toString());
              Logger.message(Logger.ERROR, "chtUnableToSendMessageError");
              System.exit(-1);
            }

             // Prepare for return message.
            byte[] byteMessage = new byte[128];
            // The gateway reply is a fixed 128-byte block; receive may return fewer bytes per
            // call, so the loop keeps reading into the remaining space until all 128 have arrived.
            int bytesRead = 0;
            while (bytesRead < 128) {
              try {
                bytesRead += protocolChannel.receive(byteMessage, bytesRead, (128 - bytesRead));
              } catch (IOException e) {
                Logger.trace(Logger.DEBUG_MIN, e.toString());
                Logger.message(Logger.ERROR, "chtUnableToReceiveMessageError");
                System.exit(-1);
              }
            }

             // Analyze return code
            String gatewayMessage = new String (byteMessage);
            // The bytes are decoded with the platform default charset and searched for the two
            // error markers; any other reply counts as success, and the channel then carries the
            // chat protocol.
            if (gatewayMessage.indexOf("GATEWAY_CONNECT_ERROR") != -1) {
              Logger.message(Logger.ERROR, "chtNoTargetError");
              JOptionPane noTargetError = new JOptionPane(Declares.NoTargetError, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
              JDialog dialog = noTargetError.createDialog(null, Declares.HangupErrorTitle);
              dialog.toFront();
              dialog.show();
              System.exit(-1);
            } else
                if (gatewayMessage.indexOf("GATEWAY_MAX_SESSIONS_ERROR") != -1) {
                  Logger.message(Logger.ERROR, "chtGatewayMaxSessionError");
                  JOptionPane noTargetError = new JOptionPane(Declares.GatewayMaxSessionError, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
                  JDialog dialog = noTargetError.createDialog(null, Declares.HangupErrorTitle);
                  dialog.show();

                  // Manage Lock file
                  if (isTarget) {
                    File lockFile;
                    lockFile = new File(lockFileNameFull);
                    if (lockFile.exists()) {
                      lockFile.delete();
                    }
                  }
                 System.exit(-1);
                }
          }
        }
      } catch (IOException e) {
        // Any IOException while creating or opening the channel is reported as an unreachable
        // target.
        Logger.message(Logger.ERROR, "chtNoTargetError");
        Logger.trace(Logger.DEBUG_MIN, e.toString());

        // Report to user
        JOptionPane noTargetError = new JOptionPane(Declares.NoTargetError, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
        JDialog dialog = noTargetError.createDialog(null, Declares.HangupErrorTitle);
        dialog.toFront();
        dialog.show();
        System.exit(-1);
      }

      // Start GUI
      sTargetNameTitle = sTargetName.concat(Declares.WindowTitle);
      // The window title is the target's display name followed by Declares.WindowTitle; as in
      // target mode, listeners are added only after construction.
      chat = new ChatGUI(protocolChannel, sTargetNameTitle);
      chat.addComponentListener(chatGUIListener);
      ChatWindowListener chatWinListener = new ChatWindowListener(chat);
	
      chat.addWindowListener(chatWinListener);

      ChatInfoMessage m = null;

      // Answering to RC Target
      try {
        // The target first gets an INFO message with the target name, then ACCEPT.
        m = new ChatInfoMessage();
        byte[] bMessage = sTargetName.getBytes();
        m.setInfo(bMessage, bMessage.length);
        chatImpl.writeMessage(protocolChannel, m);
        ChatStatusMessage s = new ChatStatusMessage(Declares.MSG_TYPE_ACCEPT);
        chatImpl.writeMessage(protocolChannel, s);
        controllerNameMessage = new ChatInfoMessage(Declares.MSG_TYPE_CONTROLLER_NAME);
        byte[] nameMessage = sControllerName.getBytes();
        controllerNameMessage.setInfo(nameMessage, nameMessage.length);
      } catch (IOException e) {
        Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
      }  
      // The main thread waits one minute, 60000 ms, while the window runs on the event thread; if
      // isConnected is still false then, the user is told and the process exits with -1.
      try {
        Thread.sleep(60000);
      } catch (Exception e) {
        Logger.trace(Logger.DEBUG_MIN, e.toString());
      }

      if (!isConnected) {
        Logger.message(Logger.ERROR, "chtNoTargetError");
        JOptionPane noTargetError = new JOptionPane(Declares.NoTargetError, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
        JDialog dialog = noTargetError.createDialog(null, Declares.HangupErrorTitle);
        dialog.toFront();
        dialog.show();

        System.exit(-1);
      }

    }

    return;
  }
}
