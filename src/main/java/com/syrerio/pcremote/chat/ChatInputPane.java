package com.syrerio.pcremote.chat;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This class implements an input dialog
 */

public class ChatInputPane extends JDialog implements WindowListener {

    JButton okButton, cancelButton, yesButton, noButton;
    JLabel windowTextLabel;
    JTextField textField;
    //Buttons type
    final static byte OK_BUTTON = 1;
    final static byte CANCEL_BUTTON = 2;
    final static byte YES_BUTTON = 3;
    final static byte NO_BUTTON = 4;
    byte buttonType1, buttonType2;
    //Boolean value representing pressed button
    boolean isOK = false;
    boolean isYES = false;
    
    /**
     * Constructor used to create a input dialog <i>with</i> text
     * @param parent : parent frame
     * @param msg : label that is shown in dialog
     * @param text : text to be shown in <tt>JTextField</tt>
     * @param frameTitle : dialog title
     * @param button1 : first button (<i><b>OK_BUTTON</b></i> is shown)
     * @param button2 : second button (<i><b>CANCEL_BUTTON</b></i> is shown)
     */
    ChatInputPane(JFrame parent, String msg, String text, String frameTitle, byte button1, byte button2) {

        super(parent, frameTitle, true);
        setResizable(true);

        buttonType1 = button1;
        buttonType2 = button2;

        // Creation of text field
        textField = new JTextField(text, 40);
        //Action listener on buttons
        ActListener al = new ActListener();
        addWindowListener(this);
        // Dialog window layout
        Container pane1 = new JPanel();

        // Fixed size and position; the dialog is not packed around its content.
        setSize(600, 120);
        setLocation(100, 100);

        windowTextLabel = new JLabel(msg);
        pane1.add(windowTextLabel);
        pane1.add(textField);

        Container pane2 = new JPanel();

        KeyStroke nullKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Removes the text field's Enter binding so Enter reaches the root pane's default button
        // and confirms the dialog.
        textField.getKeymap().removeKeyStrokeBinding(nullKey);


        // Only OK is placed in the first slot; any other value leaves okButton null and no first
        // button shown.
        switch (button1) {
// button placement
          case OK_BUTTON:
            okButton = new JButton(Declares.OKButton);
            pane2.add(okButton);
            okButton.addActionListener(al);
            okButton.addKeyListener(al);
            okButton.setActionCommand("ok");
            // The default button makes Enter anywhere in the dialog act as OK.
            getRootPane().setDefaultButton(okButton);
            break;
          default:
            break;
        }
        // Only CANCEL is placed in the second slot; other values add nothing.
        switch(button2) {
// button placement
          case CANCEL_BUTTON:
            cancelButton = new JButton(Declares.CancelButton);
            pane2.add(cancelButton);
            cancelButton.addActionListener(al);
            cancelButton.addKeyListener(al);
            cancelButton.setActionCommand("cancel");
            break;
          default:
            break;
        }
        getContentPane().add(pane1, "Center");
        getContentPane().add(pane2, "South");
    }

    /**
     * Constructor used to create an input dialog <i>without</i> showing text
     * @param parent : parent frame
     * @param msg : label shown in dialog
     * @param frameTitle : dialog title
     * @param button1 : first button (<i><b>YES_BUTTON</b></i> is shown)
     * @param button2 : second button (<i><b>NO_BUTTON</b></i> is shown)
     */
    ChatInputPane(JFrame parent, String msg, String frameTitle, byte button1, byte button2) {

        super(parent, frameTitle, true);
        setResizable(true);

        buttonType1 = button1;
        buttonType2 = button2;

        ActListener al = new ActListener();
        addWindowListener(this);
        Container pane1 = new JPanel();

        setSize(600, 120);
        setLocation(100, 100);

        windowTextLabel = new JLabel(msg);
        pane1.add(windowTextLabel);

        Container pane2 = new JPanel();

        // Only YES is placed in the first slot; other values leave yesButton null.
        switch(button1) {
// button placement
          case YES_BUTTON:
            yesButton = new JButton(Declares.YESButton);
            pane2.add(yesButton);
            yesButton.addActionListener(al);
            yesButton.addKeyListener(al);
            yesButton.setActionCommand("yes");
            getRootPane().setDefaultButton(yesButton);
            break;
          default:
            break;
        }
        switch (button2) {
          case NO_BUTTON:
            noButton = new JButton(Declares.NOButton);
            pane2.add(noButton);
            noButton.addActionListener(al);
            noButton.addKeyListener(al);
            noButton.setActionCommand("no");
            break;
          default:
            break;
        }
        getContentPane().add(pane1, "Center");
        getContentPane().add(pane2, "South");
    }
    //Window listener specific methods
    public void windowActivated(WindowEvent wie) {
        // The text-less constructor never creates textField, so the null check avoids focusing a
        // missing field.
        if (textField != null)
            textField.requestFocus();
    }
    public void windowDeactivated(WindowEvent wie) {
    }
    public void windowOpened(WindowEvent wie) {
    }
    public void windowClosed(WindowEvent wie) {
    }
    public void windowClosing(WindowEvent wie) {
    }
    public void windowIconified(WindowEvent wie) {
    }
    public void windowDeiconified(WindowEvent wie) {
    }

    /**
     * Class for action listener on buttons
     */

    class ActListener implements ActionListener, KeyListener {

        //Key listener specific methods
        public void keyPressed(KeyEvent ke) {
            // Escape closes without setting any flag, so the caller reads it as Cancel or No.
            if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
            }

        }

        public void keyReleased(KeyEvent ke) {}

        public void keyTyped(KeyEvent ke) {}

          //Action listener specific methods
        public void actionPerformed(ActionEvent ae) {

            // The dialog is modal, so callers read isOK or isYES after it returns; both stay false
            // unless OK or Yes was chosen.
            if (ae.getActionCommand().equals("ok")){

                isOK = true;
                dispose();
            }
            else {

                if (ae.getActionCommand().equals("cancel")) {

                    dispose();
                }
                else {

                    if (ae.getActionCommand().equals("yes")){

                        isYES = true;
                        dispose();
                    }
                    else {

                        if (ae.getActionCommand().equals("no")) {

                            dispose();
                        }
                    }
                }
            }
        }
    }
}
