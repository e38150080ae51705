// Stand-in for the host client's attachment validator: waits for the server copy of a record that is still being copied.
package core.attachments;

import java.awt.Component;
import java.io.File;

import com.uvc.core.AbstractApplication;
import com.uvc.server.StandInServer;

import model.PreferenceSettings;
import shared.files.SharedFile;

public class AttachmentValidator {
    /** How long waitForCopy waits, and how often it looks. */
    static final long WAIT_MILLIS = 5000;
    static final long POLL_MILLIS = 100;

    /** The server is the host's one instance; the module passes no parent, so no wait cursor is shown. */
    public AttachmentValidator(AbstractApplication app, PreferenceSettings prefs, Component parent) {
    }

    /**
     * Waits until the server holds a copy of entry's content (a copy another user's client was
     * asked to make), then gives entry the server copy's date. False if none came in time.
     */
    public boolean waitForCopy(SharedFile entry) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            File copy = StandInServer.getInstance().getContentFile(entry.getId());
            if (copy != null && copy.isFile()) {
                entry.setServerDate(StandInServer.getInstance().getServerDate(entry.getId()));
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(POLL_MILLIS);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
