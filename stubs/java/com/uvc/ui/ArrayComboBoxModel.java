// Stand-in for the host client's array combo model: the given texts, the first one chosen.
package com.uvc.ui;

import javax.swing.DefaultComboBoxModel;

public class ArrayComboBoxModel extends DefaultComboBoxModel<String> {
    /** The first text is chosen. */
    public ArrayComboBoxModel(String[] items, boolean selectFirst) {
        super(items);
    }
}
