// Stand-in for the host client's dialog button sets: the Close button set.
package com.uvc.ui.dialog;

public enum DialogButtons {
    CLOSE
}
