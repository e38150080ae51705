// Stand-in for the host client's banner dialog: a JDialog with a banner line on top and OK/Cancel below; OK calls approveSelection.
package com.uvc.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BannerDialog extends JDialog {
    private boolean approved;
    private Runnable afterClose;

    /** The banner shows bannerText beside the icon of icons. */
    public BannerDialog(Frame owner, boolean modal, Icon bannerImage, String title, String bannerText, BannerIcons icons) {
        super(owner, title, modal);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelSelection();
            }
        });
        JLabel banner = new JLabel(bannerText, icons.getIcon(), JLabel.LEADING);
        banner.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(banner, BorderLayout.NORTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> approveSelection());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> cancelSelection());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    /** OK: approves and closes; subclasses check the input first and return false to stay open. */
    public boolean approveSelection() {
        setApproved(true);
        closeDialog();
        return true;
    }

    /** Cancel or the close box: not approved, closed. */
    protected void cancelSelection() {
        setApproved(false);
        closeDialog();
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isApproved() {
        return approved;
    }

    /** Hides and disposes the dialog, then runs the Runnable given to showDialog (once). */
    public void closeDialog() {
        setVisible(false);
        dispose();
        Runnable r = afterClose;
        afterClose = null;
        if (r != null) {
            r.run();
        }
    }

    /** Shows the dialog centred over parent; afterClose runs when it closes. */
    public void showDialog(Component parent, Runnable afterClose, boolean center) {
        this.afterClose = afterClose;
        setLocationRelativeTo(parent);
        setVisible(true);
    }
}
