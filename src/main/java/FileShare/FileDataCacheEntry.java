package FileShare;

import java.util.ArrayList;

/**
 * File list for one user and folder. It is pending until the collection takes it in. getFiles
 * returns the live list, so callers change the cache directly.
 */
class FileDataCacheEntry {
    private final int userCode;
    private final int folderCode;
    private boolean pending;
    private final ArrayList files;

    FileDataCacheEntry(int userCode, int folderCode) {
        this.files = new ArrayList();
        this.userCode = userCode;
        this.folderCode = folderCode;
        this.pending = true;
    }

    void markLoaded() {
        this.pending = false;
    }

    boolean isPending() {
        return this.pending;
    }

    boolean matches(int userCode, int folderCode) {
        return this.userCode == userCode && this.folderCode == folderCode;
    }

    int getUserCode() {
        return this.userCode;
    }

    int getFolderCode() {
        return this.folderCode;
    }

    ArrayList getFiles() {
        return this.files;
    }
}
