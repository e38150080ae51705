// Stand-in for the host client's ColorTreeNode: a DefaultMutableTreeNode with a colour and an icon.
package com.uvc.ui.tree;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ColorTreeNode extends DefaultMutableTreeNode {
    private Color color;
    private Icon icon;

    public ColorTreeNode() {
    }

    public ColorTreeNode(Object userObject, Icon icon, Color color) {
        super(userObject);
        this.icon = icon;
        this.color = color;
    }

    /** The row's background colour; null for none. */
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Icon getIcon() {
        return icon;
    }
}
