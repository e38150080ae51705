// Stand-in for the host client's action state: the enabled state of each attachment command, shared by every action set.
package common.actions;

import java.util.HashMap;
import java.util.Map;

public final class ActionState {
    private static final Map<String, Boolean> enabled = new HashMap<>();

    private ActionState() {
    }

    /** The last enabled state set for the command; def when none was set since the last reset. */
    public static synchronized boolean isEnabled(String command, boolean def) {
        return enabled.getOrDefault(command, def);
    }

    public static synchronized void setEnabled(String command, boolean value) {
        enabled.put(command, value);
    }

    /** Forgets every recorded state. */
    public static synchronized void reset() {
        enabled.clear();
    }
}
