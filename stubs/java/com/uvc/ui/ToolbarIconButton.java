// Stand-in for the host client's toolbar icon button: a toolbar button drawn without its button border.
package com.uvc.ui;

public class ToolbarIconButton extends ToolbarButton {
    public ToolbarIconButton() {
        setBorderPainted(false);
        setRolloverEnabled(true);
    }
}
