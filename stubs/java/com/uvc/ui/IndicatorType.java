// Stand-in for the host client's busy indicator kinds: the spinner kind.
package com.uvc.ui;

public enum IndicatorType {
    SPINNER
}
