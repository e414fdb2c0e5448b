package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.GuiDriver;
import com.syrerio.pcremote.ft.guilibs.DragWindow;
import com.syrerio.pcremote.ft.guilibs.UFTreeListView;
import com.syrerio.pcremote.ft.target.FSTObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.TreePath;

/**
 * The console in its own JVM for FtranGUITest: starts FtranGUI.main with the launch string and
 * serves the test's commands through GuiDriver. A path names a node from the tree's root, such
 * as /tmp/x/a.txt.
 */
public class FtEnd {

    /**
     * Every mouse step of a drag goes through this one Robot, made before the GUI starts.
     */
    static Robot robot;
    /** Whether the drag image has shown during a drag. */
    static volatile boolean dragImageShown;

    public static void main(String[] args) throws Exception {
        robot = new Robot();
        // The GUI starts on its own thread so the main thread can serve commands at once; until
        // the window shows, every command but answer and text gets "no window".
        new Thread(() -> FtranGUI.main(args)).start();
        GuiDriver.serve(FtEnd::run);
    }

    static String run(String[] command) {
        FtranGUI gui = FtranGUI.getConsole();
        // answer and text only store a reply for a later dialog, so they work before the window
        // exists and while a dialog is up.
        if (command[0].equals("answer")) {
            GuiDriver.answer = command[1];
            return "ok";
        }
        if (command[0].equals("text")) {
            GuiDriver.text = command[1];
            return "ok";
        }
        if (gui == null || !gui.isShowing())
            return "no window";
        // The arguments arrive as one space-separated string, so a path given here must hold no
        // spaces.
        String[] words = command.length > 1 ? command[1].split(" ") : new String[0];
        switch (command[0]) {
        case "busy":
            // A command runs while the flag is up or one of the program's threads (or a drag),
            // which all go unnamed, is alive, even one that has only just started.
            boolean busy = FtranGUI.getDoCommand();
            // Unnamed threads get Java's default "Thread-N" names, which is how both the program's
            // workers and the drag thread below are counted.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                busy |= thread.getName().startsWith("Thread-") && !thread.isDaemon();
            return "" + busy;
        case "menu":
            // A JMenu's first sub-element is its popup, so only top-level items are searched,
            // matched by action command: "menu copy" clicks the item whose action command is copy.
            for (MenuElement menu : gui.getJMenuBar().getSubElements())
                for (MenuElement item : menu.getSubElements()[0].getSubElements())
                    if (((JMenuItem) item).getActionCommand().equals(words[0])) {
                        ((JMenuItem) item).doClick();
                        return "clicked";
                    }
            return "no such item";
        case "has":
            return "" + (node(tree(gui, words[0]), words[1], false) != null);
        case "select":
            // Selected as a click does: through the tree, which tells its listeners.
            UFTreeListView tree = tree(gui, words[0]);
            // Every word after the side is a path, so "select local /a /b" selects two nodes at
            // once.
            TreePath[] paths = new TreePath[words.length - 1];
            for (int i = 1; i < words.length; i++)
                paths[i - 1] = new TreePath(node(tree, words[i], true).getPath());
            tree.getTree().clearSelection();
            tree.getTree().setSelectionPaths(paths);
            return "selected";
        case "drag":
            // Dragged as a person does, with the mouse, from one tree onto the other.
            Point from = onScreen(tree(gui, words[0]), words[1]);
            Point to = onScreen(tree(gui, words[2]), words[3]);
            // The drag runs on its own unnamed non-daemon thread so this command returns at once;
            // the busy command counts that thread until the drop is done.
            new Thread(() -> {
                robot.mouseMove(from.x, from.y);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                // 20 steps 20 ms apart. From x=100 to x=300, step 5 lands on 100 + 200*5/20 = 150;
                // multiplying before dividing puts step 20 exactly on the target.
                for (int i = 1; i <= 20; i++) {
                    robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
                    robot.delay(20);
                    // The drag image is looked for after every step, since it shows only mid-drag.
                    // The flag is never reset, so one showing stays true for the rest of the JVM.
                    for (Window window : Window.getWindows())
                        dragImageShown |= window instanceof DragWindow && window.isShowing();
                }
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                // Waits for the drop's events to be handled before the thread ends and busy can
                // turn false.
                robot.waitForIdle();
            }).start();
            return "dragged";
        case "dragImageShown":
            return "" + dragImageShown;
        default:
            return "unknown command";
        }
    }

    static UFTreeListView tree(FtranGUI gui, String side) {
        // Any side but "local" picks the target's tree.
        return side.equals("local") ? gui.theSource.getTreeView().getFtTree() : gui.theTarget.getTreeView().getFtTree();
    }

    /**
     * Finds the node of path, expanding (and so loading) each directory on the way when expand
     * is set; returns null when it is not in the tree.
     */
    static FSTObject node(UFTreeListView tree, String path, boolean expand) {
        // Paths start below the root's first child; with the leading "/" dropped and empty names
        // skipped, "/" alone, "//" and a trailing "/" all resolve.
        FSTObject node = (FSTObject) tree.getRoot().getChildAt(0);
        for (String name : path.substring(1).split("/")) {
            if (name.isEmpty())
                continue;
            // Expanding loads a directory's children; without it, as with "has", a directory not
            // yet opened seems to have none and the node is reported missing.
            if (expand)
                tree.getTree().expandPath(new TreePath(node.getPath()));
            FSTObject child = null;
            // There is no break, so the last child with the name wins.
            for (int i = 0; i < node.getChildCount(); i++)
                if (((FSTObject) node.getChildAt(i)).getName().equals(name))
                    child = (FSTObject) node.getChildAt(i);
            if (child == null)
                return null;
            node = child;
        }
        return node;
    }

    static Point onScreen(UFTreeListView tree, String path) {
        JTree jtree = tree.getTree();
        // A path not in the tree gives a null node and so a NullPointerException here.
        TreePath treePath = new TreePath(node(tree, path, true).getPath());
        // Scrolled first so the row's bounds lie where the mouse can reach; the point is the row's
        // centre.
        jtree.scrollPathToVisible(treePath);
        Rectangle bounds = jtree.getPathBounds(treePath);
        Point at = jtree.getLocationOnScreen();
        return new Point(at.x + bounds.x + bounds.width / 2, at.y + bounds.y + bounds.height / 2);
    }
}
