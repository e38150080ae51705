// Stand-in for the host client's header panel: the module's header, with a navigation bar and a tool panel on the trailing side.
package com.uvc.ui.controls;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import com.uvc.ui.NavigationBar;
import com.uvc.ui.ToolPanel;

public class HeaderPanel extends JPanel {
    private final NavigationBar navigationBar = new NavigationBar();
    private final ToolPanel toolPanel = new ToolPanel();

    /** The navigation bar is the owner's to place; the tool panel sits at the trailing end. */
    public HeaderPanel() {
        super(new BorderLayout());
        toolPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 4, 2));
        add(toolPanel, BorderLayout.LINE_END);
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public JPanel getToolPanel() {
        return toolPanel;
    }
}
