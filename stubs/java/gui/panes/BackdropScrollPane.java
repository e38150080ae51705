// Stand-in for the host client's backdrop scroll pane: a scroll pane whose viewport paints a colour and an optional image behind a see-through view.
package gui.panes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class BackdropScrollPane extends JScrollPane {
    private Icon backdrop;
    private int alignment;

    public BackdropScrollPane() {
    }

    @Override
    protected JViewport createViewport() {
        return new JViewport() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (backdrop != null) {
                    int x = alignment == SwingConstants.CENTER ? (getWidth() - backdrop.getIconWidth()) / 2
                            : alignment == SwingConstants.RIGHT ? getWidth() - backdrop.getIconWidth() : 0;
                    backdrop.paintIcon(this, g, x, Math.max(0, getHeight() - backdrop.getIconHeight()));
                }
            }
        };
    }

    /** Paints image (may be null) behind view, which is made see-through. */
    public void setBackdrop(Icon image, int alignment, Component view) {
        this.backdrop = image;
        this.alignment = alignment;
        if (view instanceof JComponent) {
            ((JComponent)view).setOpaque(false);
        }
        getViewport().repaint();
    }

    public void setBackdropColor(Color color) {
        getViewport().setOpaque(true);
        getViewport().setBackground(color);
        repaint();
    }
}
