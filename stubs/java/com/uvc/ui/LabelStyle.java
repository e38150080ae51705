// Stand-in for the host client's label styles: the status line style.
package com.uvc.ui;

public enum LabelStyle {
    STATUS
}
