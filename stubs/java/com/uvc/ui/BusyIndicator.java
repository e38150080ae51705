// Stand-in for the host client's busy indicator: a running indeterminate progress bar.
package com.uvc.ui;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class BusyIndicator {
    /** An indicator that runs while it is shown. */
    public static JComponent create(IndicatorType type, boolean withText) {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        return bar;
    }
}
