// Stand-in for the host client's link styles: the plain link style.
package com.uvc.ui.controls;

public enum LinkStyle {
    PLAIN
}
