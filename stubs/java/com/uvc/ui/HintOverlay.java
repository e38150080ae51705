// Stand-in for the host client's hint overlay: a hint line shown over the top of a scroll pane.
package com.uvc.ui;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class HintOverlay {
    private final JLabel label;

    /** The hint in a plain font; icon may be null. */
    public HintOverlay(boolean bold, Icon icon, String text) {
        label = new JLabel(text, icon, JLabel.LEADING);
        label.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        label.setFont(label.getFont().deriveFont(java.awt.Font.PLAIN));
    }

    public void install(JScrollPane pane) {
        pane.setColumnHeaderView(label);
    }
}
