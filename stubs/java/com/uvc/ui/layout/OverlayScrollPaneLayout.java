// Stand-in for the host client's overlay scroll pane layout: a ScrollPaneLayout that also places an "overlay" component centred over the viewport.
package com.uvc.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ScrollPaneLayout;

public class OverlayScrollPaneLayout extends ScrollPaneLayout {
    public static final String OVERLAY = "overlay";
    private Component overlay;

    public OverlayScrollPaneLayout() {
    }

    @Override
    public void addLayoutComponent(String name, Component c) {
        if (OVERLAY.equals(name)) {
            overlay = c;
        } else {
            super.addLayoutComponent(name, c);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        super.layoutContainer(parent);
        if (overlay != null) {
            Rectangle view = viewport.getBounds();
            Dimension size = overlay.getSize();
            overlay.setBounds(view.x + (view.width - size.width) / 2, view.y + (view.height - size.height) / 2,
                    size.width, size.height);
        }
    }
}
