package com.syrerio.pcremote.ft.console;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that moves the focus to the target tree when
 * Tab is pressed.
 */
final class FtranGUITargetKeyListener extends KeyAdapter
{
    /**
     * Holds the calling gui object encapsulating the tree structure.
     */
    private final FtranGUI gui;

    /**
     * Constructor initalising gui element.
     * 
     * @param gui the ftran gui.
     */
    FtranGUITargetKeyListener(final FtranGUI gui)
    {
        this.gui = gui;
    }

    /**
     * Moves the focus to the target tree on Tab.
     * 
     * @param ke the key event.
     */
    @Override
	public void keyPressed(final KeyEvent ke)
    {
        //Case where tab is pressed
        if ((ke.getKeyCode()==KeyEvent.VK_TAB) || (ke.getKeyChar()=='\t'))
        {
            // Either the key code or the key char can match a Tab. Shift is not checked, so
            // Shift+Tab also moves focus to the target tree.
            gui.theTarget.getTreeView().getFtTree().getTree().requestFocus();
        }
    }
}
