/*
 * Keeps the source tree in step with its file source. A selection lazily loads a directory's
 * children and notifies select listeners, then menu listeners, before passing the event on to the
 * tree. refreshAll matches the root level against the file source by name, keeps existing nodes,
 * and reloads every expanded root child.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.target.FSTObject;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SourceFileList extends FtFileSystemTreeView {

    public Vector listeners = new Vector();

    public Vector menulisteners = new Vector();

    public void valueChangedOnTree(TreeSelectionEvent e) {

        // Selections made while a command runs are ignored, so no loading or listener calls
        // happen.
        if (FtranGUI.getDoCommand())
            return;

        //Get the selected file system node
        FSTObject node = (FSTObject) e.getPath().getLastPathComponent();

        // Children load only on the first visit: a node with no children that is not marked empty
        // and is not a file is filled from the file source.
        if (node.getChildCount() == 0 && !node.isEmpty()) {
            if (node.getType() != FSTObject.FILE)
                getCurrentFileSource().getDirectoryTree(this.getFtTree(), node);
        }

        for (int i = 0; i < listeners.size(); i++) {
            ((SelectListener) listeners.elementAt(i)).directorySelected(node);
        }

        for (int i = 0; i < menulisteners.size(); i++) {
            ((MenuChangeListener) menulisteners.elementAt(i))
                    .changeEnabledMenuItems();
        }

        this.getFtTree().valueChangedOnTree(e);

    }

    public void addMenuListener(MenuChangeListener mcl) {
        menulisteners.addElement(mcl);
    }

    public void addSelectedListener(SelectListener sl) {
        listeners.addElement(sl);
    }

    public void refresh(FSTObject dirobj) {

        getCurrentFileSource().getDirectoryTree(this.getFtTree(), dirobj);

    }

    public void refreshAll() {

        getCurrentFileSource().refresh();

        //Get the root

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) fileSystem
                .getModel().getRoot();

        //Get the rootlevel objects

        FSTObject[] obj = getCurrentFileSource().getRootLevel();

        //Remove obsolete objects
        for (int i = 0; i < root.getChildCount(); i++) {
            boolean found = false;
            FSTObject objchild = (FSTObject) root.getChildAt(i);

            for (int j = 0; j < obj.length; j++) {
                if (obj[j].getName().compareTo(
                        objchild.getName()) == 0) {
                    found = true;
                    break;
                }

            }

            if (!found) {
                root.remove(objchild);
                // Removing a child shifts the later ones left, so i steps back to revisit the same
                // index. With A, B, C and B removed at index 1, C is checked next at index 1.
                i--;
            }
        }

        Vector oldNames = new Vector();

        Enumeration e = root.children();

        while (e.hasMoreElements()) {
            oldNames.addElement(((FSTObject) e.nextElement()).getName());
        }

        for (int i = 0; i < obj.length; i++) {
            if (!oldNames.contains(obj[i].getName())) {
                // Only names not already present are added, so the kept nodes keep their expansion
                // state and loaded children.
                root.add(obj[i]);
            }

        }

        // One structure-change event for the root makes the tree redraw after the removals and
        // additions.
        fileSystem.getModel().nodeStructureChanged(
                (DefaultMutableTreeNode) fileSystem.getModel().getRoot());

        //Now the obsolete has been removed refresh selected nodes

        for (int i = 0; i < root.getChildCount(); i++) {
            FSTObject run = (FSTObject) root.getChildAt(i);
            // Expanded non-file nodes are re-expanded and reloaded, so their contents match the
            // refreshed source.
            if (run.isExpanded() && run.getType() != FSTObject.FILE) {
                fileSystem.getTree().expandPath(new TreePath(run.getPath()));
                getCurrentFileSource().getDirectoryTree(fileSystem, run);

            }

        }
    }

}
