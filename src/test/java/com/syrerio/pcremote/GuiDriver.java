package com.syrerio.pcremote;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs in a program end's JVM, beside the program: answers every dialog that shows and reports
 * its text on a line "@@ dialog ...", pressing the button whose text is answer (the first button
 * when none has it, none when answer is "wait") after typing text, when set, into the dialog's
 * text field; and runs the
 * commands read from standard input on the event thread, answering each on a line "@@ ...".
 */
public class GuiDriver {
    /**
     * Both are read anew on each answerer pass, so a change applies to the next dialog shown.
     */
    public static volatile String answer = null;
    public static volatile String text = null;

    /**
     * Starts the dialog answerer, then serves commands with run until standard input ends.
     */
    public static void serve(Function<String[], String> run) throws IOException {
        Thread answerer = new Thread(GuiDriver::answer);
        // A daemon thread, so this endless loop never keeps the JVM alive.
        answerer.setDaemon(true);
        answerer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // At most two parts: the command name, and the rest with its spaces intact.
            String[] command = line.split(" ", 2);
            String[] result = new String[1];
            try {
                // The command runs on the event thread, and its answer is printed only after it
                // has finished.
                SwingUtilities.invokeAndWait(() -> result[0] = run.apply(command));
            } catch (Exception e) {
                // the window is still being built
                result[0] = e.toString();
            }
            System.out.println("@@ " + result[0]);
        }
    }

    static void answer() {
        while (true) {
            try {
                // A dialog still showing on the next pass is reported and answered again.
                Thread.sleep(300);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            System.out.println("@@ dialog " + labels(window));
                            // With "wait", dialogs are still reported but nothing is typed or
                            // clicked.
                            if ("wait".equals(answer))
                                continue;
                            JTextComponent field = (JTextComponent) find(window, JTextComponent.class, null);
                            if (field != null && text != null)
                                field.setText(text);
                            AbstractButton button = (AbstractButton) find(window, AbstractButton.class, answer);
                            if (button == null)
                                button = (AbstractButton) find(window, AbstractButton.class, null);
                            // The click is deferred until this scan of windows is done. A dialog
                            // without any button makes this throw, reported as "@@ answerer".
                            SwingUtilities.invokeLater(button::doClick);
                        }
                    }
                });
            } catch (Exception e) {
                System.out.println("@@ answerer " + e);
            }
        }
    }

    /**
     * Returns the first component of the type (with that text, for a button) in container.
     */
    static Component find(Container container, Class<?> type, String buttonText) {
        for (Component component : container.getComponents()) {
            // A buttonText is only allowed with a button type, because it is read through an
            // AbstractButton cast.
            if (type.isInstance(component)
                && (buttonText == null || buttonText.equals(((AbstractButton) component).getText())))
                return component;
            // Depth-first search: a component is tested before its children.
            if (component instanceof Container) {
                Component found = find((Container) component, type, buttonText);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static String labels(Container container) {
        StringBuilder labels = new StringBuilder();
        for (Component component : container.getComponents()) {
            // JLabel is itself a Container, so it is tested first and its children are not
            // searched.
            if (component instanceof JLabel)
                labels.append(((JLabel) component).getText()).append(' ');
            else if (component instanceof Container)
                labels.append(labels((Container) component));
        }
        return labels.toString();
    }
}
