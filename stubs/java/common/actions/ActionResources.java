// Stand-in for the host client's action resources: the labels of the attachment commands, loaded once and released on module cleanup.
package common.actions;

import java.util.HashMap;
import java.util.Map;

public final class ActionResources {
    private static Map<String, String> labels;

    private ActionResources() {
    }

    /** The menu label of an action command; the command itself when it has none. */
    public static synchronized String getLabel(String command) {
        if (labels == null) {
            labels = new HashMap<>();
            labels.put("AttachAction", "Attach a File...");
            labels.put("OpenAction", "Open");
            labels.put("FolderAction", "Open Containing Folder");
            labels.put("PrintAction", "Print");
            labels.put("DownloadAction", "Save a Copy...");
            labels.put("EMailAction", "E-mail");
            labels.put("DeleteAction", "Remove");
            labels.put("PropertiesAction", "Properties");
        }
        String label = labels.get(command);
        return label != null ? label : command;
    }

    /** Drops the loaded labels; the next getLabel loads them again. */
    public static synchronized void release() {
        labels = null;
    }
}
