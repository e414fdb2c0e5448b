/*
 * Shows a modal dialog asking for one line of text, with an optional OK button and an optional
 * Cancel button chosen by the two role arguments. A single ActListener handles button clicks,
 * Enter in the field, Escape and document edits. Edits enable OK only while the field is
 * non-empty, and each way out disposes the dialog after recording the outcome in isOK or isYES.
 * Callers read those flags and textField once the dialog closes.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.rcresources.RcResourcesManager;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FtInputPane extends JDialog implements WindowListener {

    JButton okButton;
    JButton cancelButton;
    JLabel  windowTextLabel;
    JTextField textField;
    public static final int OK_BUTTON     = 0;
    public static final int CANCEL_BUTTON = 2;
    int buttonType1;
    int buttonType2;
    /**
     * Set only when an enabled OK, or Enter in the field, closes the dialog; Escape and Cancel
     * leave it false.
     */
    public boolean isOK=false;
    public boolean isYES=false;

    public FtInputPane(JFrame frame, 
                        String windowText,
                        String textFieldContent,
                        String title,
                        int firstButtonRole,
                        int secondButtonRole
	) {

	// The true argument makes the dialog modal, so showing it blocks the caller until the dialog
	// is disposed.
	super(frame, title, true);

        setResizable(true);

        buttonType1 = firstButtonRole;
        buttonType2 = secondButtonRole;

        textField  = new JTextField( textFieldContent,40);
        addWindowListener(this);

        ActListener a = new ActListener();
        textField.addKeyListener(a);
        textField.getDocument().addDocumentListener(a);
        textField.addActionListener(a);
        // Enter in the field sends "ok", which closes the dialog only while OK is enabled.
        textField.setActionCommand("ok");

	Container contentPane = new JPanel();


	setSize(600,120);
	setLocation(100,100);

        windowTextLabel = new JLabel(windowText);
        contentPane.add(windowTextLabel);
	contentPane.add(textField);

	Container buttonPane = new JPanel();


        switch( firstButtonRole ) {
          case OK_BUTTON: 
            okButton = new JButton(RcResourcesManager.getString("ftpOKOption"));
            buttonPane.add(okButton);
            okButton.addActionListener(a);
            okButton.addKeyListener(a);
            okButton.setActionCommand("ok");
            // OK starts disabled even when the field is prefilled; the first insertion enables it.
            okButton.setEnabled(false);
            break;
          default: 
            break;
        };

        switch( secondButtonRole ) {
          case CANCEL_BUTTON: 
            cancelButton = new JButton(RcResourcesManager.getString("ftpCancelOption"));
            buttonPane.add(cancelButton);
            cancelButton.addActionListener(a);
            cancelButton.addKeyListener(a);
            cancelButton.setActionCommand("cancel");
            break;
          default: 
            break;
        };
        getContentPane().add(contentPane,  "Center");
	getContentPane().add(buttonPane,  "South");
        // Enter anywhere in the dialog then presses OK.
        getRootPane().setDefaultButton(okButton);
    }

    // ********* Window Listener ****************************************************************************
    public void windowActivated(WindowEvent e) {
        if (textField != null) {
            // Gives the text field keyboard focus each time the dialog becomes active.
            textField.requestFocus();
        }
    }
    public void windowDeactivated(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {};

    public void windowClosed(WindowEvent e){};
    public void windowClosing(WindowEvent e) {};
    public void windowIconified(WindowEvent e) {};
    public void windowDeiconified(WindowEvent e) {
    };



    class ActListener implements ActionListener, KeyListener, DocumentListener {

        public void keyPressed(KeyEvent e) {
            // Escape in the field or on either button closes the dialog without setting isOK.
            switch( e.getKeyCode() ) {
                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
                default: break;
            }
        }

        public void keyReleased(KeyEvent e) {
        }
        public void keyTyped(KeyEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            okButton.setEnabled(true);
        }
        public void removeUpdate(DocumentEvent e) {
            // OK is disabled only when a removal empties the field; removing part of the text
            // leaves it enabled.
            if ( e.getDocument().getLength() == 0 )
                okButton.setEnabled(false);

        }
        public void changedUpdate(DocumentEvent e) {};           

        public void actionPerformed(ActionEvent evt) {
            if ( evt.getActionCommand().equals("ok") ) {
                // This check stops Enter from accepting an empty or untouched field.
                if ( okButton.isEnabled() ) {
                    isOK=true;
                    dispose();
                }
            }
            else if ( evt.getActionCommand().equals("cancel") ) {
                dispose();
            } else if ( evt.getActionCommand().equals("yes") ) {
                    isYES=true;
                    dispose();
            } else if ( evt.getActionCommand().equals("no") ) {
                dispose();
            };
        }
    }
}
