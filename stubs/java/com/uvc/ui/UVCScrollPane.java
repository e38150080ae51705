// Stand-in for the host client's scroll pane: a JScrollPane.
package com.uvc.ui;

import javax.swing.JScrollPane;

public class UVCScrollPane extends JScrollPane {
    public UVCScrollPane() {
    }
}
