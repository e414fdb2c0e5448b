package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.Logger;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * The ChatGUIListener class keeps the chat window from being made smaller
 * than its starting size (ChatGUI.dim) and keeps the divider between the
 * receive area and the send area in the middle.
 */
public class ChatGUIListener implements ComponentListener {

  private ChatGUI chat;

  ChatGUIListener(ChatGUI chatGUI) {
    chat = chatGUI;
  }

  public void componentResized(ComponentEvent e) {
    Logger.trace(Logger.DEBUG_MAX, "ChatGUIListener::componentResized");
    if (chat.getWidth() < ChatGUI.dim.width || chat.getHeight() < ChatGUI.dim.height) {
      // Each side is raised on its own, so a larger side is kept. Since setSize fires this method
      // again with a size that passes the check, it does not loop.
      chat.setSize(Math.max(chat.getWidth(), ChatGUI.dim.width),
                   Math.max(chat.getHeight(), ChatGUI.dim.height));
    }
    // 0.5 is a proportion, not pixels, so the divider is recentred after every resize.
    chat.splitPane.setDividerLocation(0.5);
  }

  public void componentMoved(ComponentEvent e) {
    //intentionally empty
  }

  public void componentShown(ComponentEvent e) {
    //intentionally empty
  }

  public void componentHidden(ComponentEvent e) {
    //intentionally empty
  }
}
