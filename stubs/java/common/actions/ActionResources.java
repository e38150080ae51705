// Stand-in for the host client's action resources: the labels of the attachment commands, loaded once and released on module cleanup.
package common.actions;

import java.util.Map;

public final class ActionResources {
    private static Map<String, String> labels;

    private ActionResources() {
    }

    /** The menu label of an action command; the command itself when it has none. */
    public static synchronized String getLabel(String command) {
        if (labels == null) {
            labels = Map.of("AttachAction", "Attach a File...", "OpenAction", "Open", "FolderAction", "Open Containing Folder",
                    "PrintAction", "Print", "DownloadAction", "Save a Copy...", "EMailAction", "E-mail", "DeleteAction", "Remove",
                    "PropertiesAction", "Properties");
        }
        return labels.getOrDefault(command, command);
    }

    /** Drops the loaded labels; the next getLabel loads them again. */
    public static synchronized void release() {
        labels = null;
    }
}
