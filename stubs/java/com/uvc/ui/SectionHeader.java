// Stand-in for the host client's section header: a title label that can head a scroll pane.
package com.uvc.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import com.uvc.utils.LocaleUtils;

public class SectionHeader extends JLabel {
    /** Titled with key from bundle. */
    public SectionHeader(boolean bold, String bundle, String key) {
        super(LocaleUtils.getString(bundle, key));
        setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
    }

    /** Heads pane (as its column header). */
    public void attachTo(JScrollPane pane) {
        pane.setColumnHeaderView(this);
    }
}
