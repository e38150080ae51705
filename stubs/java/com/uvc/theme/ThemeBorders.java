// Stand-in for the host client's theme borders: the border drawn around a group of controls.
package com.uvc.theme;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ThemeBorders {
    public static Border getGroupBorder() {
        return BorderFactory.createEtchedBorder();
    }
}
