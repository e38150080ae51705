// Stand-in for the host client's link button: a borderless JButton drawn like a link.
package com.uvc.ui.controls;

import java.awt.Cursor;

import javax.swing.JButton;

public class LinkButton extends JButton {
    /** iconSize is the size of the icon the link shows beside its text. */
    public LinkButton(LinkStyle style, int iconSize) {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setIconTextGap(Math.max(4, iconSize / 4));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
