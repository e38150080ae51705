// Stand-in for the host client's navigation bar: a label showing where the user is (getText reads it).
package com.uvc.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.uvc.utils.LocaleUtils;

public class NavigationBar extends JLabel {
    public NavigationBar() {
        setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        setFont(getFont().deriveFont(java.awt.Font.BOLD));
    }

    /** The title: key from bundle. */
    public void setTitleKey(String bundle, String key) {
        setText(LocaleUtils.getString(bundle, key));
    }
}
