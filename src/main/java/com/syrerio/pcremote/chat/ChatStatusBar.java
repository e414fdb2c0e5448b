/*
 * A status strip built on BorderLayout with two labels: a progress label on the west edge and an
 * etched-border status label filling the center.
 */
package com.syrerio.pcremote.chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.MissingResourceException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ChatStatusBar extends JPanel {
    JLabel statusLabel = new JLabel("");
    JLabel progressLabel;

    public ChatStatusBar()
            throws MissingResourceException {
        super(new BorderLayout());
        // Both labels use plain style at size 12 in black, so the two texts match.
        statusLabel.setFont(new Font("", 0, 12));
        statusLabel.setForeground(Color.black);
        statusLabel.setBorder(new EtchedBorder());
        progressLabel = new JLabel("");
        progressLabel.setForeground(Color.black);
        progressLabel.setFont(new Font("", 0, 12));
        // The strings "West" and "Center" are BorderLayout constraints, so the status label takes
        // whatever width the progress label leaves.
        add("West", progressLabel);
        add("Center", statusLabel);
    }

    /**
     * Only the preferred size is set, so BorderLayout may still widen or narrow the center label
     * to fill the panel.
     */
    public void setStatusLabelSize(Dimension dimension) {
        statusLabel.setPreferredSize(dimension);
    }

    public void setStatusString(String s) {
        statusLabel.setText(s);
    }

    public void setProgressString(String s) {
        progressLabel.setText(s);
    }

    public void setProgressLabelSize(Dimension dimension) {
        progressLabel.setPreferredSize(dimension);
    }
}
