package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Used to implement timer to send KEEP_ALIVE message every time the
 * timer fires.
 */
public class ChatTimerListener implements ActionListener { 

	/**
	 * The chat whose protocol channel receives every keep-alive.
	 */
	private ChatGUI chat;
    private ChatStatusMessage keepAliveMessage;

	/**
	 * Class constructor
     *
     * @param chat the chat object to keep alive
	 */
	public ChatTimerListener(ChatGUI chat) {
    	this.chat = chat;
    	
        // create keep alive message
        try {
        	// Built once here and resent on every tick instead of being rebuilt each time.
        	keepAliveMessage = new ChatStatusMessage(Declares.MSG_TYPE_KEEP_ALIVE);
        } catch (IOException e) {
       		Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
       	}
	}

	/**
	 * Implement actionPerformed method. Called when the waiting time is over.
	 */
    public void actionPerformed(ActionEvent evt)  {
    
            // send keep alive status message
        	try {
            	// Write failures are only logged and nothing is thrown back to the caller.
            	ChatGUI.chatImpl.writeMessage(chat.protocolChannel, keepAliveMessage);
        	} catch (IOException e) {
	       		Logger.message(Logger.ERROR, "chtExceptionError", e.toString());
            }
    }
}
