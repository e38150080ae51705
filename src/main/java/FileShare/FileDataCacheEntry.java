package FileShare;

import java.util.ArrayList;

/**
 * File list for one user and view mode. It is pending until the collection takes it in. getFiles
 * returns the live list, so callers change the cache directly.
 */
class FileDataCacheEntry {
    private final int userCode;
    private final int viewMode;
    private boolean pending;
    private final ArrayList files;

    FileDataCacheEntry(int userCode, int viewMode) {
        this.files = new ArrayList();
        this.userCode = userCode;
        this.viewMode = viewMode;
        this.pending = true;
    }

    void markLoaded() {
        this.pending = false;
    }

    boolean isPending() {
        return this.pending;
    }

    boolean matches(int userCode, int viewMode) {
        return this.userCode == userCode && this.viewMode == viewMode;
    }

    int getUserCode() {
        return this.userCode;
    }

    int getViewMode() {
        return this.viewMode;
    }

    ArrayList getFiles() {
        return this.files;
    }
}
