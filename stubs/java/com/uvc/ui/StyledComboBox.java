// Stand-in for the host client's styled combo box: a JComboBox.
package com.uvc.ui;

import javax.swing.JComboBox;

public class StyledComboBox<E> extends JComboBox<E> {
    public StyledComboBox() {
    }
}
