/*
 * Shows a hint in the chat window's status bar while the mouse is over a ChatButton, choosing the
 * text from the button's name, and empties the bar when the mouse leaves.
 */
package com.syrerio.pcremote.chat;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 *  Class handling buttons hovering input events
 *  Refreshes chat status bar
 */

public class ChatButtonListener implements MouseListener{

    private ChatGUI chat;
    
    ChatButtonListener (ChatGUI chat) {
        
        this.chat = chat;
    }
    
    public void mouseEntered(MouseEvent e) {
        
        // The cast assumes this listener is only registered on ChatButton components; any other
        // source would throw ClassCastException here.
        String buttonName = ((ChatButton)e.getSource()).getButtonName();
        // Names matching none of these branches leave the status bar text unchanged.
        if (buttonName.equals("clear"))
            chat.statusBar.setProgressString(Declares.statusBarClear);
        else if (buttonName.equals("hangup"))
            chat.statusBar.setProgressString(Declares.statusBarHangup);
        else if (buttonName.equals("send"))
            chat.statusBar.setProgressString(Declares.statusBarSend);
        else if (buttonName.equals("holdon"))
            chat.statusBar.setProgressString(Declares.statusBarHoldon);
        else if (buttonName.equals("active"))
            chat.statusBar.setProgressString(Declares.statusBarActive);
        else if (buttonName.equals("help"))
            chat.statusBar.setProgressString(Declares.statusBarHelp);
        else if (buttonName.equals("log")) {
            // The "log" hint describes what a click would do, so with logging on it shows the
            // no-log text and with logging off the log text.
            if (chat.isLoggingEnabled)
                chat.statusBar.setProgressString(Declares.statusBarNoLog);
            else
                chat.statusBar.setProgressString(Declares.statusBarLog);
        }
    }
    
    public void mouseClicked(MouseEvent e) {
        
    }
    
    public void mousePressed(MouseEvent e) {
        
    }
    
    public void mouseReleased(MouseEvent e) {
        
    }
    
    public void mouseExited(MouseEvent e) {
        
        // Runs for every button, including ones whose name set no hint, so the bar never keeps a
        // stale hint.
        chat.statusBar.setProgressString("");
    }
}
