package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.GuiDriver;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * One chat end in its own JVM for ChatTest: starts ChatGUI.main with the launch string and
 * serves the test's commands through GuiDriver, which answers every dialog with its first button.
 */
public class ChatEnd {

    static Robot robot;

    public static void main(String[] args) throws Exception {
        // Created on the display given by DISPLAY, before the chat window exists.
        robot = new Robot();
        // The pointer stays off the window, so that no focus change suspends or resumes the chat.
        robot.mouseMove(799, 599);
        // The chat starts in its own thread, so the main thread can serve commands from standard
        // input.
        new Thread(() -> ChatGUI.main(args)).start();
        GuiDriver.serve(ChatEnd::run);
    }

    static String run(String[] command) {
        ChatGUI chat = null;
        // The last ChatGUI among the frames wins.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof ChatGUI)
                chat = (ChatGUI) frame;
        if (chat == null)
            return "no window";
        switch (command[0]) {
        case "type":
            // Typed as a person does, after whatever the send area still holds: a click in the
            // send area, then the Enter key.
            chat.sndArea.setText(chat.sndArea.getText() + command[1]);
            Point at = chat.sndArea.getLocationOnScreen();
            // Kept off the event thread: Robot.waitForIdle may not run there, and "typed" returns
            // before the keys land.
            new Thread(() -> {
                robot.mouseMove(at.x + 20, at.y + 20);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                robot.keyPress(KeyEvent.VK_ENTER);
                robot.keyRelease(KeyEvent.VK_ENTER);
                robot.waitForIdle();
                // Back to the far corner, as in main.
                robot.mouseMove(799, 599);
            }).start();
            return "typed";
        case "click":
            // Any other name clicks hangup.
            AbstractButton button = command[1].equals("holdon") ? chat.bHoldon
                : command[1].equals("Actions > Active") ? chat.mActive
                : command[1].equals("log") ? chat.bLog : chat.bHangup;
            // Deferred, so a dialog opened by the click cannot hold up the answer "clicked".
            SwingUtilities.invokeLater(button::doClick);
            return "clicked";
        case "title":
            return chat.getTitle();
        case "rcv":
            // Line breaks become "|" so that the whole text fits one answer line.
            return chat.rcvArea.getText().replace("\n", "|");
        default:
            // The protocol thread shows the window after it sets the status; typing before that
            // would race it for the send area.
            return chat.isShowing() ? chat.statusBar.statusLabel.getText() : "not shown";
        }
    }
}
