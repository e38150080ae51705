// Stand-in for the host client's styled text field: a JTextField.
package com.uvc.ui;

import javax.swing.JTextField;

public class StyledTextField extends JTextField {
    public StyledTextField() {
    }
}
