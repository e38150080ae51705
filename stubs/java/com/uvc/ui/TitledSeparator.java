// Stand-in for the host client's titled separator: a title followed by a line.
package com.uvc.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TitledSeparator extends JPanel {
    private final JLabel label = new JLabel();

    public TitledSeparator() {
        super(new BorderLayout(6, 0));
        add(label, BorderLayout.LINE_START);
        add(new JSeparator(), BorderLayout.CENTER);
    }

    public void setTitle(String title) {
        label.setText(title);
    }
}
