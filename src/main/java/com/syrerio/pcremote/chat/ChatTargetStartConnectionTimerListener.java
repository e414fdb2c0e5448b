package com.syrerio.pcremote.chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to implement timer which will go off when the call directed at
 * the target has not been answered within a specific time interval.
 * When it goes off, the process is terminated.
 */

class ChatTargetStartConnectionTimerListener implements ActionListener { 

	/**
	 * Class constructor
	 */
	public ChatTargetStartConnectionTimerListener() {
	}

	/**
	 * Implement actionPerformed method. Called when the waiting time is over.
	 */
	public void actionPerformed(ActionEvent e) {
		// This ends the whole JVM, not only the chat, and reports status 0 even though the call
		// went unanswered.
		System.exit(0);
	}
}
