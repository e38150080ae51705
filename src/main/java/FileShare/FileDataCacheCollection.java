package FileShare;

import model.PreferenceSettings;
import shared.files.FileCopier;
import shared.files.SharedFile;
import shared.queries.FileQuery;

import com.uvc.SignalLock;
import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.ui.ErrorDialog;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Caches shared file lists per user and view mode pair. The package methods are synchronized, so only
 * one collect or update runs at a time.
 */
public class FileDataCacheCollection {
    private final ArrayList entries;
    private final SignalLock responseWaiter;
    private final AbstractApplication application;
    private final GlobalPoolInterface globalPool;
    private final PreferenceSettings dataSource;
    private int pendingCount;

    public FileDataCacheCollection(AbstractApplication application, PreferenceSettings dataSource) {
        this.entries = new ArrayList<FileDataCacheEntry>();
        this.responseWaiter = new SignalLock();
        this.application = application;
        this.globalPool = application.getGlobalPool();
        this.dataSource = dataSource;
    }

    public void reset() {
    }

    private FileDataCacheEntry findEntry(int userCode, int viewMode) {
        for (FileDataCacheEntry entry : (ArrayList<FileDataCacheEntry>) entries) {
            if (entry.matches(userCode, viewMode)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The waiter starts signalled, so the wait returns at once when every entry is cached. It is
     * cleared only when a background fetch is started, and that fetch signals it.
     */
    private ArrayList createMissingEntries(UserInfoData[] users, GroupFolderData[] folders, int viewMode, MainPanel mainPanel) {
        responseWaiter.setSignaled(true);
        ArrayList missingEntries = new ArrayList();
        for (UserInfoData user : users) {
            if (findEntry(user.getUserCode(), viewMode) != null)
                continue;
            missingEntries.add(new FileDataCacheEntry(user.getUserCode(), viewMode));
        }
        if (missingEntries.size() > 0) {
            responseWaiter.setSignaled(false);
            FileDataCacheEntry[] entryArray = new FileDataCacheEntry[missingEntries.size()];
            missingEntries.toArray(entryArray);
            application.getThreadPool().invokeInBackground(() -> {
                if (!fetchFiles(mainPanel, entryArray, folders, viewMode))
                    missingEntries.clear();
                responseWaiter.signal();
            });
        }
        return missingEntries;
    }

    /**
     * Waits up to 60000 ms, and only when wait is true. A timeout shows an error dialog, but the
     * method always returns true.
     */
    private boolean waitForResponse(boolean wait) {
        boolean received = true;
        if (wait) {
            received = responseWaiter.waitFor(60000);
        }
        if (!received) {
            new ErrorDialog(null, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Failed_to_receive_response_from_server"), "CalendarDataCache waitOnRead failed", LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 2);
        }
        return true;
    }

    /**
     * Only pending entries are added, each marked loaded as it goes in.
     */
    private void addPendingEntries(ArrayList fetched) {
        for (FileDataCacheEntry entry : (ArrayList<FileDataCacheEntry>) fetched) {
            if (!entry.isPending()) continue;
            entry.markLoaded();
            entries.add(entry);
        }
    }

    /**
     * Appends every cached file of the view mode for the given users to files. Returns true when
     * new entries were fetched during this call.
     */
    synchronized boolean collectFiles(UserInfoData[] users, GroupFolderData[] folders, int viewMode, MainPanel mainPanel, ArrayList files) {
        ArrayList fetched = createMissingEntries(users, folders, viewMode, mainPanel);
        waitForResponse(true);
        addPendingEntries(fetched);
        for (UserInfoData user : users) {
            FileDataCacheEntry entry = findEntry(user.getUserCode(), viewMode);
            if (entry == null) continue;
            for (SharedFile file : (ArrayList<SharedFile>) entry.getFiles()) {
                files.add(file);
            }
        }
        return fetched.size() > 0;
    }

    private int getOwnerCode(SharedFile file) {
        return file.getOwnerCode();
    }

    synchronized void putFile(SharedFile file, boolean isNew) {
        // When isNew is false, a matching copy is removed first, so the file replaces it rather than
        // being added twice. Files with no cache entry are dropped.
        if (!isNew) {
            removeFile(file);
        }
        FileDataCacheEntry entry = findEntry(getOwnerCode(file), file.getShareType());
        if (entry != null) {
            entry.getFiles().add(file);
        }
    }

    synchronized void removeFile(SharedFile file) {
        FileDataCacheEntry entry = findEntry(getOwnerCode(file), file.getShareType());
        if (entry == null) {
            return;
        }
        entry.getFiles().remove(file);
    }

    /**
     * A viewMode of -1 applies to all view modes. Drops entries whose user is absent from users.
     */
    synchronized void pruneEntries(UserInfoData[] users, int viewMode) {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileDataCacheEntry entry = (FileDataCacheEntry) iterator.next();
            if (viewMode != -1 && viewMode != entry.getViewMode()) continue;
            int userCode = entry.getUserCode();
            boolean userFound = false;
            for (UserInfoData user : users) {
                if (user.getUserCode() != userCode) continue;
                userFound = true;
                break;
            }
            if (userFound) continue;
            iterator.remove();
        }
    }

    synchronized boolean removeEntries(int userCode, int viewMode) {
        boolean removed = false;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileDataCacheEntry entry = (FileDataCacheEntry) iterator.next();
            // A viewMode of -1 removes every entry of the user; otherwise only the exact pair is
            // removed.
            if (!(viewMode == -1 && entry.getUserCode() == userCode || entry.matches(userCode, viewMode))) continue;
            iterator.remove();
            removed = true;
        }
        return removed;
    }

    private int indexOfEntry(FileDataCacheEntry[] entries, int userCode, int viewMode) {
        for (int i = 0; i < entries.length; ++i) {
            if (!entries[i].matches(userCode, viewMode)) continue;
            return i;
        }
        return -1;
    }

    /**
     * The query uses only the first entry's user code. Rows are filed under the entry matching their owner, and rows matching
     * none are skipped.
     */
    private boolean fetchFiles(MainPanel mainPanel, FileDataCacheEntry[] entries, GroupFolderData[] userFolders, int viewMode) {
        ResultSetInterface result = new FileQuery(0, 2, viewMode, 0, entries[0].getUserCode(), 0, application).execute();
        if (result != null) {
            while (result.moveNext()) {
                try {
                    SharedFile file = FileCopier.readEntry(result, 1);
                    if (file == null)
                        continue;
                    int index = indexOfEntry(entries, getOwnerCode(file), viewMode);
                    if (index == -1)
                        continue;
                    boolean known = false;
                    for (SharedFile cached : (ArrayList<SharedFile>) entries[index].getFiles()) {
                        if (cached.getId() != file.getId()) continue;
                        known = true;
                        break;
                    }
                    if (known) continue;
                    entries[index].getFiles().add(file);
                } catch (Throwable ex) {
                    UVCLogger.logException(ex, "FileDataCacheCollection.retreiveData: " + ex, false);
                }
            }
            result.close();
            return true;
        }
        // A null result counts as a failed fetch.
        return false;
    }
}
