// Stand-in for the host client's preference panel base: a JPanel built when its dialog first shows it.
package com.uvc.module;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class AbstractPreferencePanel extends JPanel implements PluggablePanelInterface {
    /** The dialog holding the panel; set before initializeComponents runs. */
    public JDialog parentDialog;
    /** True once initializeComponents has run. */
    public boolean bInitialized;
    /** What the last save returned, for the host to wait on. */
    public Object saveWaitObj;

    protected abstract void initializeComponents();

    /** Called by the preference dialog when it shows this panel: builds it the first time. */
    public void showInDialog(JDialog dialog) {
        if (bInitialized) {
            return;
        }
        parentDialog = dialog;
        initializeComponents();
        bInitialized = true;
    }
}
