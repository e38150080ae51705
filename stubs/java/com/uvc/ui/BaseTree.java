// Stand-in for the host client's BaseTree: a JTree with full-row selection highlighting, a drop-target row and mouse-listener hooks for subclasses.
package com.uvc.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class BaseTree extends JTree implements MouseListener {
    private boolean rowHighlighting;
    private TreePath dropTargetPath;

    /** With row highlighting the selected rows are filled across the whole width. */
    public void setRowHighlighting(boolean on) {
        rowHighlighting = on;
        repaint();
    }

    /** A themed tree is see-through, so the themed background behind it shows. */
    public void setThemed(boolean on) {
        setOpaque(!on);
        repaint();
    }

    /** Marks the row a drag would drop on (drawn framed); null clears it. */
    public void setDropTargetPath(TreePath path) {
        dropTargetPath = path;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Color selection = UIManager.getColor("Tree.selectionBackground");
        if (rowHighlighting && selection != null) {
            int[] rows = getSelectionRows();
            if (rows != null) {
                g.setColor(selection);
                for (int row : rows) {
                    Rectangle r = getRowBounds(row);
                    if (r != null) {
                        g.fillRect(0, r.y, getWidth(), r.height);
                    }
                }
            }
        }
        if (ui != null) {
            ui.paint(g, this);
        }
        Rectangle r = dropTargetPath == null ? null : getPathBounds(dropTargetPath);
        if (r != null) {
            g.setColor(selection != null ? selection.darker() : Color.darkGray);
            g.drawRect(0, r.y, getWidth() - 1, r.height - 1);
        }
    }

    // MouseListener: a subclass registers itself and overrides what it needs. A right press selects
    // the row under the pointer, so a popup acts on it.

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path != null && !isPathSelected(path)) {
                setSelectionPath(path);
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
