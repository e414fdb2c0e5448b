/*
 * Shows a small non-modal frame holding a message label and, when button1 is OK_BUTTON, an OK
 * button. The inner listener disposes the frame when that button is clicked, or when Enter or
 * Escape is pressed while it has keyboard focus. With any other button1 value no button is built,
 * so the window's own close control is the only way to dismiss it.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.ft.guilibs.UFImageLoader;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class for option dialog implementation
 * Display message descrbing operation performed on chat
 */

public class ChatOptionPane extends JFrame {

    JButton okButton;
    JLabel windowTextLabel;
    final static byte OK_BUTTON = 1;
    byte buttonType;

    /**
     * Class constructor
     * @param msg : message to be displayed
     * @param frameTitle : dialog title
     * @param button1 : first button (<i><b>OK_BUTTON</b></i> is shown)
     */
    ChatOptionPane(String msg, String frameTitle, byte button1) {

        super(frameTitle);

        buttonType = button1;
        // The icon is loaded as a classpath resource through UFImageLoader.
        setIconImage(UFImageLoader.getImage("/com/syrerio/pcremote/chat/images/active.gif"));
        ActListener al = new ActListener();
        // Dialog window layout
        Container pane1 = new JPanel();

        setSize(200, 100);
        setLocation(100, 100);

        windowTextLabel = new JLabel(msg);
        pane1.add(windowTextLabel);

        Container pane2 = new JPanel();

        // Only OK_BUTTON produces a button; other values fall through to default and leave the
        // lower panel empty.
        switch (button1) {
          case OK_BUTTON:
            okButton = new JButton(Declares.OKButton);
            pane2.add(okButton);
            okButton.addActionListener(al);
            okButton.addKeyListener(al);
            okButton.setActionCommand("ok");
            break;
          default:
            break;
        }
        getContentPane().add(pane1, "Center");
        getContentPane().add(pane2, "South");
    }

    /**
     * Class for action listener on button
     */

    class ActListener implements ActionListener, KeyListener {

        //Key listener specific methods
        public void keyPressed(KeyEvent ke) {
            // The key listener is attached only to okButton, so these keys act only while that
            // button has focus.
            if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                switch (buttonType) {
                case OK_BUTTON: dispose(); break;
                default:
                    break;
                }
            }
            else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                dispose();
            }
        }

        public void keyReleased(KeyEvent ke) {}

        public void keyTyped(KeyEvent ke) {}

          //Action listener specific methods
        public void actionPerformed(ActionEvent ae) {
            // Any action reaching here comes from okButton, so with OK_BUTTON set the frame
            // closes.
            switch (buttonType) {
            case OK_BUTTON: dispose(); break;
            default:
                break;
            }
        }
    }
}
