/*
 * Shows a hint in the file-transfer window's status bar while the pointer rests on a toolbar
 * button, and clears it when the pointer leaves. The source is cast to ChatButton, and its button
 * name picks the resource key for the hint; a name outside the six listed leaves the status bar
 * unchanged.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.chat.ChatButton;
import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class FtButtonListener implements MouseListener {

    private FtranGUI myTranGUI;

    FtButtonListener(FtranGUI parent) {
	myTranGUI = parent;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e)  {
	// Every component this listener is attached to must be a ChatButton, or this cast throws
	// ClassCastException.
	ChatButton theButton = (ChatButton)e.getSource();
	String buttonName = theButton.getButtonName();
	if (buttonName.equals("copy"))
	    myTranGUI.getStatusBar().setProgressString(RcResourcesManager.getString("ftpCopyTooltipText"));
	else if (buttonName.equals("paste"))
	    myTranGUI.getStatusBar().setProgressString(RcResourcesManager.getString("ftpPasteTooltipText"));
	else if (buttonName.equals("makedirectory"))
	    myTranGUI.getStatusBar().setProgressString(RcResourcesManager.getString("ftpMakeDirTooltipText"));
	else if (buttonName.equals("delete"))
	    myTranGUI.getStatusBar().setProgressString(RcResourcesManager.getString("ftpDeleteTooltipText"));
	else if (buttonName.equals("refresh"))
	    myTranGUI.getStatusBar().setProgressString(RcResourcesManager.getString("ftpRefreshTooltipText"));
	else if (buttonName.equals("help")) 
	    myTranGUI.getStatusBar().setProgressString(RcResourcesManager.getString("ftpHelpTooltipText"));
    }
    
    public void mouseExited(MouseEvent e)  {
	// The empty string clears whatever hint mouseEntered set, including the unchanged text left
	// for unmatched names.
	myTranGUI.getStatusBar().setProgressString("");
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

}
