// Stand-in for the host client's theme support: a container that paints the theme background behind its view.
package com.uvc.ui;

import java.awt.Color;

public interface ThemeSupport {
    void applyBackground(boolean themed, Color color);
}
