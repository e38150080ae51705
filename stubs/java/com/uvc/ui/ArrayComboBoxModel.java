// Stand-in for the host client's array combo model: the given texts, the first one chosen or none.
package com.uvc.ui;

import javax.swing.DefaultComboBoxModel;

public class ArrayComboBoxModel extends DefaultComboBoxModel<String> {
    /** selectFirst chooses the first text; otherwise nothing is chosen. */
    public ArrayComboBoxModel(String[] items, boolean selectFirst) {
        super(items);
        if (!selectFirst) {
            setSelectedItem(null);
        }
    }
}
