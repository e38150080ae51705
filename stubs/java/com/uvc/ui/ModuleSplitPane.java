// Stand-in for the host client's module split pane: a JSplitPane that keeps its divider location in a preference key.
package com.uvc.ui;

import javax.swing.JSplitPane;

import com.uvc.utils.PreferenceProperties;

public class ModuleSplitPane extends JSplitPane {
    private final int defaultLocation;
    private PreferenceProperties props;
    private String key;

    /** dividerSize in pixels (0 keeps the look's size). */
    public ModuleSplitPane(int dividerSize, boolean oneTouchExpandable) {
        this(dividerSize, oneTouchExpandable, -1);
    }

    /** defaultLocation is used when the preference key holds nothing. */
    public ModuleSplitPane(int dividerSize, boolean oneTouchExpandable, int defaultLocation) {
        if (dividerSize > 0) {
            setDividerSize(dividerSize);
        }
        setOneTouchExpandable(oneTouchExpandable);
        this.defaultLocation = defaultLocation;
    }

    /** Sets the divider from key in props (else the default) and remembers both for saveDividerLocation. */
    public void restoreDividerLocation(PreferenceProperties props, String key, boolean apply) {
        this.props = props;
        this.key = key;
        int location = props.getIntValue(null, key, defaultLocation);
        if (location >= 0) {
            setDividerLocation(location);
        }
    }

    /** Writes the divider location to the key given to restoreDividerLocation. */
    public void saveDividerLocation() {
        if (props != null && key != null) {
            props.setIntValue(null, key, getDividerLocation());
        }
    }
}
