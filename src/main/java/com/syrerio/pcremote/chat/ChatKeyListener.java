/*
 * Handles action commands from chat key bindings. "keystroke" clears the send area, and
 * "settracelvl" or "setloglvl" opens a modal choice dialog of logging levels and passes the chosen
 * level to Logger. The current choices live in static fields shared by all instances. They are
 * seeded from Logger when the class loads, so each dialog opens preselected on the last level
 * picked through any listener. Commands matching none of the three are ignored.
 */
package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.log.LevelWrapper;
import com.syrerio.pcremote.log.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Class to handle keyboard events
 */

public class ChatKeyListener implements ActionListener {

    private ChatGUI chat;
    /**
     * Read once at class load; level changes made on Logger elsewhere are not reflected here, so
     * the dialog may preselect an outdated value.
     */
    private static LevelWrapper currentTraceLevel = new LevelWrapper(Logger.getTraceLevel());
    private static LevelWrapper currentLogLevel = new LevelWrapper(Logger.getLogLevel());

    ChatKeyListener(ChatGUI chat) {

        this.chat = chat;
    }

    public void actionPerformed (ActionEvent ae) {

        if (ae.getActionCommand().equals("keystroke"))//keyboard pressure
            chat.clearSndArea();
        else if (ae.getActionCommand().equals("settracelvl")) {//chat trace level chooser
            System.out.println("Current trace level is " + currentTraceLevel);
            // The trace dialog offers OFF and the three debug levels, and the log dialog below
            // offers OFF, ERROR, WARN and INFO. The static current value is passed as the initial
            // selection.
            LevelWrapper selectedLevel = (LevelWrapper) JOptionPane.showInputDialog
                                          (
                                            chat,
                                            Declares.SetTraceLevel,
                                            chat.getTitle(),
                                            JOptionPane.PLAIN_MESSAGE,
                                            null,
                                            new LevelWrapper [] {
                                                                LevelWrapper.OFF,
                                                                LevelWrapper.DEBUG_MIN,
                                                                LevelWrapper.DEBUG_MID,
                                                                LevelWrapper.DEBUG_MAX,
                                                                },
                                            currentTraceLevel
                                            );
            // showInputDialog returns null when the user cancels or closes the dialog, so both the
            // stored choice and Logger keep their previous level.
            if (selectedLevel != null) {
                currentTraceLevel = selectedLevel;
                Logger.setTraceLevel(selectedLevel.getLevel());
            }
        }
        else
            if (ae.getActionCommand().equals("setloglvl")) {//chat log level chooser
                System.out.println("Current log level is " + currentLogLevel);
                LevelWrapper selectedLevel = (LevelWrapper) JOptionPane.showInputDialog
                                                              (
                                                              chat,
                                                              Declares.SetLogLevel,
                                                              chat.getTitle(),
                                                              JOptionPane.PLAIN_MESSAGE,
                                                              null,
                                                              new LevelWrapper [] {
                                                                                   LevelWrapper.OFF,
                                                                                   LevelWrapper.ERROR,
                                                                                   LevelWrapper.WARN,
                                                                                   LevelWrapper.INFO
                                                                                   },
                                                              currentLogLevel
                                                              );
                // As with the trace level, a cancelled dialog returns null and changes nothing.
                if (selectedLevel != null) {
                    currentLogLevel = selectedLevel;
                    Logger.setLogLevel(selectedLevel.getLevel());
                }
        }
    }
}
