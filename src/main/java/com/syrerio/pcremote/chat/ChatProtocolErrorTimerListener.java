/*
 * Disposes the dialog passed to its constructor each time an action event reaches it.
 */
package com.syrerio.pcremote.chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ChatProtocolErrorTimerListener implements ActionListener {

    private ChatGUI chat;
    private JDialog dialog;

    public ChatProtocolErrorTimerListener(JDialog dialog) {

        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {

        dialog.dispose();
    }
}
