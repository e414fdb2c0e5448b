/*
 * A 22-by-22 pixel icon button that carries a settable name string and reports itself as not
 * focus-traversable.
 */
package com.syrerio.pcremote.chat;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

public class ChatButton extends JButton {
    String buttonName;

    public ChatButton(Icon icon) {
        super(icon);
        // One size is used for preferred, minimum and maximum, so layouts neither stretch nor
        // shrink the button.
        Dimension dimension = new Dimension(22, 22);
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setMaximumSize(dimension);
        buttonName = new String();
    }

    public void setButtonName(String bname) {
        buttonName = bname;
    }

    public String getButtonName() {
        return buttonName;
    }

    public boolean isFocusTraversable() {
        return false;
    }
}
