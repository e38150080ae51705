// Stand-in for the host client's backdrop scroll pane: a scroll pane whose viewport paints a colour behind a see-through view.
package gui.panes;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class BackdropScrollPane extends JScrollPane {
    public BackdropScrollPane() {
    }

    /** Makes view see-through so the backdrop colour shows; image is not drawn here. */
    public void setBackdrop(Icon image, int alignment, Component view) {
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
