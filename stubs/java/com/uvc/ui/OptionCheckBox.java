// Stand-in for the host client's option check box: a JCheckBox shown inside an option dialog.
package com.uvc.ui;

import javax.swing.JCheckBox;

public class OptionCheckBox extends JCheckBox {
    public OptionCheckBox(String text) {
        super(text);
    }
}
