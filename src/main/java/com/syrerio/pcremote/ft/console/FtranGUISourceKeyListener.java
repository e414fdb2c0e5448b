package com.syrerio.pcremote.ft.console;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that moves the focus to the source tree when
 * Shift+Tab is pressed.
 */
final class FtranGUISourceKeyListener extends KeyAdapter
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
    FtranGUISourceKeyListener(final FtranGUI gui)
    {
        this.gui = gui;
    }

    /**
     * Moves the focus to the source tree on Shift+Tab.
     * 
     * @param ke the key event.
     */
    @Override
	public void keyPressed(final KeyEvent ke)
    {
        //Case where tab is pressed together with shift
        if ((ke.getKeyCode()==KeyEvent.VK_TAB) || (ke.getKeyChar()=='\t'))
        {
            // Bit 1 of the modifiers is the Shift flag (InputEvent.SHIFT_MASK), so only Shift+Tab
            // moves focus; a plain Tab does nothing here.
            if ((ke.getModifiers()&1)==1)
            {
                // Every link in this chain must already exist when a key arrives, or this throws a
                // NullPointerException.
                gui.theSource.getTreeView().getFtTree().getTree().requestFocus();
            }
        }
    }
}
