/*
 * Wraps Swing JOptionPane dialogs for file transfers and titles them with the localized transfer
 * title from RcResourcesManager. The button label arrays are filled from resource strings when the
 * class loads. showConfirmDialogToAll maps the clicked label back to a JOptionPane result code,
 * adding YES_TO_ALL_OPTION for the extra button. showInputDialog wraps a modal FtInputPane and
 * returns its text only when the pane reports OK.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FtOptionPane {

    public final static String[] button_confirm = {
                                      RcResourcesManager.getString("ftpYesOption")
                                    , RcResourcesManager.getString("ftpNoOption")
                                    , RcResourcesManager.getString("ftpCancelOption")
                                    };

    public final static String[] button_message = {
                                      RcResourcesManager.getString("ftpOKOption")
                                    };

    /**
     * The order here only sets how the buttons are displayed; showConfirmDialogToAll maps the
     * choice by label text, not by index.
     */
    public final static String[] button_confirm_all = {
                                      RcResourcesManager.getString("ftpYesOption")
                                    , RcResourcesManager.getString("ftpYesToAllOption")
                                    , RcResourcesManager.getString("ftpNoOption")
                                    , RcResourcesManager.getString("ftpCancelOption")
                                    };

    /**
     * Set to 3 so it stays apart from JOptionPane's YES_OPTION 0, NO_OPTION 1 and CANCEL_OPTION 2,
     * since callers compare the same result against all four.
     */
    public final static int YES_TO_ALL_OPTION = 3;

    public static int showConfirmDialog(Component parentComponent, Object message) {

        return javax.swing.JOptionPane.showConfirmDialog(parentComponent,
                                                         message,
                                                         RcResourcesManager.getString("ftpFileTransferDialogTitle"),
                                                         javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);

    }

    public static int showConfirmDialogToAll(Component parentComponent, Object message) {

        int result;
         javax.swing.JOptionPane jop = new javax.swing.JOptionPane(message
                                                      , javax.swing.JOptionPane.QUESTION_MESSAGE
                                                      , javax.swing.JOptionPane.DEFAULT_OPTION
                                                      , null
                                                      , button_confirm_all );


        JDialog d = jop.createDialog(parentComponent
                                           , RcResourcesManager.getString("ftpFileTransferDialogTitle") );
        // createDialog returns a modal dialog, so show blocks here until a button is pressed or
        // the window is closed; dispose then releases the dialog before its value is read.
        d.show();
        d.dispose();

        // getValue holds the label of the clicked button, and the cast relies on the options being
        // the Strings of button_confirm_all.
        String s = (String)jop.getValue();

        // A dialog closed without a choice counts as cancel
        if ( s == null )
            result = javax.swing.JOptionPane.CANCEL_OPTION;
        else if ( s.compareTo( RcResourcesManager.getString("ftpYesOption") ) == 0 )
            result = javax.swing.JOptionPane.YES_OPTION;
        else if ( s.compareTo( RcResourcesManager.getString("ftpYesToAllOption") ) == 0 )
            result = YES_TO_ALL_OPTION;
        else if ( s.compareTo( RcResourcesManager.getString("ftpNoOption") ) == 0 )
            result = javax.swing.JOptionPane.NO_OPTION;
        else
            result = javax.swing.JOptionPane.CANCEL_OPTION;


        return( result );

      }

    /*
     * Shows a message dialog.
     */

    public static void showMessageDialog( Component parentComponent, Object message, String title, int messageType ) {
        javax.swing.JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
    }

    public static Object showInputDialog(JFrame owner, String title, String input){

        Object rc = null;
        String str = "";
        int selectionMode = 2;

        FtInputPane inputDlg = new FtInputPane(owner, title, str, input, 0, selectionMode);
        inputDlg.show();
        inputDlg.toFront();

        // isOK and the text field are read only after show returns; a pane that was not confirmed
        // yields null.
        if ( inputDlg.isOK ) rc = inputDlg.textField.getText();

        return rc;

    }

}
