// Stand-in for the host client's styled label: a JLabel in one of the host's label styles.
package com.uvc.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StyledLabel extends JLabel {
    public StyledLabel(LabelStyle style) {
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
