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

    private FileDataCacheEntry findEntry(int userCode, int folderCode) {
        for (FileDataCacheEntry entry : (ArrayList<FileDataCacheEntry>) entries) {
            if (entry.matches(userCode, folderCode)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The waiter starts signalled, so the wait returns at once when every entry is cached. It is
     * cleared only when a background fetch is started, and that fetch signals it.
     */
    private ArrayList createMissingEntries(UserInfoData[] users, GroupFolderData[] folders, int folderCode, MainPanel mainPanel) {
        responseWaiter.setSignaled(true);
        ArrayList missingEntries = new ArrayList();
        for (UserInfoData user : users) {
            if (findEntry(user.getUserCode(), folderCode) != null)
                continue;
            missingEntries.add(new FileDataCacheEntry(user.getUserCode(), folderCode));
        }
        if (missingEntries.size() > 0) {
            responseWaiter.setSignaled(false);
            FileDataCacheEntry[] entryArray = new FileDataCacheEntry[missingEntries.size()];
            missingEntries.toArray(entryArray);
            application.getThreadPool().invokeInBackground(() -> {
                if (!fetchFiles(mainPanel, entryArray, folders, folderCode))
                    missingEntries.clear();
                responseWaiter.signal();
            });
        }
        return missingEntries;
    }

    /**
     * Waits up to 60000 ms, and only when bl is true. A timeout shows an error dialog, but the
     * method always returns true.
     */
    private boolean waitForResponse(boolean bl) {
        boolean bl2 = true;
        if (bl) {
            bl2 = responseWaiter.waitFor(60000);
        }
        if (!bl2) {
            new ErrorDialog(null, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Failed_to_receive_response_from_server"), "CalendarDataCache waitOnRead failed", LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 2);
        }
        return true;
    }

    /**
     * Only pending entries are added, each marked loaded as it goes in.
     */
    private void addPendingEntries(ArrayList arrayList) {
        for (FileDataCacheEntry fileDataCacheEntry : (ArrayList<FileDataCacheEntry>) arrayList) {
            if (!fileDataCacheEntry.isPending()) continue;
            fileDataCacheEntry.markLoaded();
            entries.add(fileDataCacheEntry);
        }
    }

    /**
     * Appends every cached file of folder n for the given users to arrayList. Returns true when
     * new entries were fetched during this call.
     */
    synchronized boolean collectFiles(UserInfoData[] userInfoDataArray, GroupFolderData[] folderDataArray, int n, MainPanel mainPanel, ArrayList arrayList) {
        ArrayList arrayList2 = createMissingEntries(userInfoDataArray, folderDataArray, n, mainPanel);
        waitForResponse(true);
        addPendingEntries(arrayList2);
        for (UserInfoData userInfoData : userInfoDataArray) {
            FileDataCacheEntry fileDataCacheEntry = findEntry(userInfoData.getUserCode(), n);
            if (fileDataCacheEntry == null) continue;
            for (SharedFile sharedFile : (ArrayList<SharedFile>) fileDataCacheEntry.getFiles()) {
                arrayList.add(sharedFile);
            }
        }
        boolean bl;
        if (arrayList2.size() > 0) {
            bl = true;
        } else {
            bl = false;
        }
        return bl;
    }

    private int getOwnerCode(SharedFile sharedFile) {
        return sharedFile.getOwnerCode();
    }

    synchronized void putFile(SharedFile sharedFile, boolean bl) {
        // When bl is false, a matching copy is removed first, so the file replaces it rather than
        // being added twice. Files with no cache entry are dropped.
        if (!bl) {
            removeFile(sharedFile);
        }
        FileDataCacheEntry fileDataCacheEntry = findEntry(getOwnerCode(sharedFile), sharedFile.getShareType());
        if (fileDataCacheEntry != null) {
            fileDataCacheEntry.getFiles().add(sharedFile);
        }
    }

    synchronized void removeFile(SharedFile sharedFile) {
        FileDataCacheEntry fileDataCacheEntry = findEntry(getOwnerCode(sharedFile), sharedFile.getShareType());
        if (fileDataCacheEntry == null) {
            return;
        }
        fileDataCacheEntry.getFiles().remove(sharedFile);
    }

    /**
     * CalendarExtension_ID -1 applies to all folders. Drops entries whose user is absent from
     * userInfos.
     */
    synchronized void pruneEntries(UserInfoData[] userInfos, int CalendarExtension_ID) {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileDataCacheEntry entry = (FileDataCacheEntry) iterator.next();
            if (CalendarExtension_ID != -1 && CalendarExtension_ID != entry.getFolderCode()) continue;
            int userCode = entry.getUserCode();
            boolean userFound = false;
            for (UserInfoData userInfo2 : userInfos) {
                if (userInfo2.getUserCode() != userCode) continue;
                userFound = true;
                break;
            }
            if (userFound) continue;
            iterator.remove();
        }
    }

    synchronized boolean removeEntries(int n, int n2) {
        boolean bl = false;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileDataCacheEntry fileDataCacheEntry = (FileDataCacheEntry) iterator.next();
            // n2 -1 removes every entry of user n; otherwise only the exact pair is removed.
            if (!(n2 == -1 && fileDataCacheEntry.getUserCode() == n || fileDataCacheEntry.matches(n, n2))) continue;
            iterator.remove();
            bl = true;
        }
        return bl;
    }

    private int indexOfEntry(FileDataCacheEntry[] fileDataCacheEntryArray, int n, int n2) {
        for (int i = 0; i < fileDataCacheEntryArray.length; ++i) {
            if (!fileDataCacheEntryArray[i].matches(n, n2)) continue;
            return i;
        }
        return -1;
    }

    /**
     * entryIndex receives the view mode from createMissingEntries. The query uses only the first
     * entry's user code. Rows are filed under the entry matching their owner, and rows matching
     * none are skipped.
     */
    private boolean fetchFiles(MainPanel mainPanel, FileDataCacheEntry[] entries, GroupFolderData[] userFolders, int entryIndex) {
        ResultSetInterface result = new FileQuery(0, 2, entryIndex, 0, entries[0].getUserCode(), 0, application).execute();
        if (result != null) {
            while (result.moveNext()) {
                try {
                    SharedFile transferEntry = FileCopier.readEntry(result, 1);
                    if (transferEntry == null)
                        continue;
                    int index = indexOfEntry(entries, getOwnerCode(transferEntry), entryIndex);
                    if (index == -1)
                        continue;
                    boolean bl = false;
                    for (SharedFile otherEntry : (ArrayList<SharedFile>) entries[index].getFiles()) {
                        if (otherEntry.getId() != transferEntry.getId()) continue;
                        bl = true;
                        break;
                    }
                    if (bl) continue;
                    entries[index].getFiles().add(transferEntry);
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
