// Stand-in for the host client's property dialog: a JDialog showing a properties page with a Close button.
package com.uvc.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertyDialog extends JDialog {
    /** page is shown in the middle, a Close button below it. */
    public PropertyDialog(Frame owner, boolean modal, Component page, String title, Icon icon, DialogButtons buttons) {
        super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        add(new JScrollPane(page), BorderLayout.CENTER);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        row.add(close);
        getRootPane().setDefaultButton(close);
        add(row, BorderLayout.SOUTH);
    }
}
