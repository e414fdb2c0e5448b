package com.syrerio.pcremote.chat;

import com.syrerio.pcremote.util.Encrypt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * One chat end in its own JVM for ChatTest: starts ChatGUI.main with the given plain keys
 * encrypted as the launcher does, answers every dialog with its first button, and takes
 * commands on standard input, answering on lines that start with "@@ ".
 */
public class ChatEnd {

    static Robot robot;

    public static void main(String[] args) throws Exception {
        robot = new Robot();
        Encrypt encrypt = new Encrypt(new byte[] { 0, 0, 0, 0 }, String.join(" ", args).getBytes());
        encrypt.tas_private_encrypt();
        String launch = new String(encrypt.getStringEncrypted());
        // The pointer stays off the window, so that no focus change suspends or resumes the chat.
        robot.mouseMove(799, 599);
        Thread answerer = new Thread(ChatEnd::answerDialogs);
        answerer.setDaemon(true);
        answerer.start();
        new Thread(() -> ChatGUI.main(new String[] { launch })).start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] command = line.split(" ", 2);
            String[] answer = new String[1];
            try {
                SwingUtilities.invokeAndWait(() -> answer[0] = run(command));
            } catch (Exception e) {
                // the window is still being built
                answer[0] = e.toString();
            }
            if (command[0].equals("type")) {
                // Typed as a person does: a click in the send area, then the Enter key.
                String[] at = answer[0].split(" ");
                robot.mouseMove(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                robot.keyPress(KeyEvent.VK_ENTER);
                robot.keyRelease(KeyEvent.VK_ENTER);
                robot.waitForIdle();
                robot.mouseMove(799, 599);
            }
            System.out.println("@@ " + answer[0]);
        }
    }

    static String run(String[] command) {
        ChatGUI chat = null;
        for (Frame frame : Frame.getFrames())
            if (frame instanceof ChatGUI)
                chat = (ChatGUI) frame;
        if (chat == null)
            return "no window";
        switch (command[0]) {
        case "type":
            // Typed after whatever the send area still holds.
            chat.sndArea.setText(chat.sndArea.getText() + command[1]);
            Point at = chat.sndArea.getLocationOnScreen();
            return (at.x + 20) + " " + (at.y + 20);
        case "click":
            AbstractButton button = command[1].equals("holdon") ? chat.bHoldon
                : command[1].equals("active") ? chat.bActive
                : command[1].equals("log") ? chat.bLog : chat.bHangup;
            SwingUtilities.invokeLater(button::doClick);
            return "clicked";
        case "title":
            return chat.getTitle();
        case "rcv":
            return chat.rcvArea.getText().replace("\n", "|");
        default:
            // The protocol thread shows the window after it sets the status; typing before that
            // would race it for the send area.
            return chat.isShowing() ? chat.statusBar.statusLabel.getText() : "not shown";
        }
    }

    /**
     * Presses the first button of every dialog that shows, and reports the dialog's text.
     */
    static void answerDialogs() {
        while (true) {
            try {
                Thread.sleep(300);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            System.out.println("@@ dialog " + text(window));
                            SwingUtilities.invokeLater(((AbstractButton) find(window, AbstractButton.class))::doClick);
                        }
                    }
                });
            } catch (Exception e) {
                System.out.println("@@ answerer " + e);
            }
        }
    }

    static Component find(Container container, Class<?> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component))
                return component;
            if (component instanceof Container) {
                Component found = find((Container) component, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static String text(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel)
                text.append(((JLabel) component).getText()).append(' ');
            else if (component instanceof Container)
                text.append(text((Container) component));
        }
        return text.toString();
    }
}
