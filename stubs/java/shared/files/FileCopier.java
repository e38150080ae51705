// Stand-in for the host client's file record store: reads, saves and deletes shared-file records and keeps local links.
package shared.files;

import com.uvc.core.AbstractApplication;
import com.uvc.database.ResultSetInterface;
import com.uvc.server.StandInServer;
import com.uvc.utils.UVCLogger;

import java.io.File;
import java.util.Date;

public class FileCopier {
    /** The date of a file on disk, null if it does not exist. */
    public static Date getFileDate(File file) {
        return file.exists() ? new Date(file.lastModified()) : null;
    }

    /** The record as a server row (column order: see StandInServer); the content column is left for the server. */
    public static Object[] toRow(SharedFile f) {
        return new Object[] { f.id, f.shareType, f.refId, f.folderCode, f.folderOwnerCode, f.parentItemName,
                f.linkedUserCode, f.linkedItemCode, f.ownerCode, f.senderCode, f.fileName, f.description, f.size,
                f.modified, f.version, f.syncMode, f.flags, f.serverDate, null, f.localPath, f.localDate, f.offline,
                f.trackChanges };
    }

    /** Builds a record from the current row, its columns starting at column (column order: see StandInServer). */
    public static SharedFile readEntry(ResultSetInterface rs, int column) {
        SharedFile f = new SharedFile();
        int c = column;
        f.id = (Integer)rs.getValue(c++);
        f.shareType = (Integer)rs.getValue(c++);
        f.refId = (Integer)rs.getValue(c++);
        f.folderCode = (Integer)rs.getValue(c++);
        f.folderOwnerCode = (Integer)rs.getValue(c++);
        f.parentItemName = (String)rs.getValue(c++);
        f.linkedUserCode = (Integer)rs.getValue(c++);
        f.linkedItemCode = (Integer)rs.getValue(c++);
        f.ownerCode = (Integer)rs.getValue(c++);
        f.senderCode = (Integer)rs.getValue(c++);
        f.fileName = (String)rs.getValue(c++);
        f.description = (String)rs.getValue(c++);
        f.size = (Long)rs.getValue(c++);
        f.modified = (Date)rs.getValue(c++);
        f.version = (Integer)rs.getValue(c++);
        f.syncMode = (Integer)rs.getValue(c++);
        f.flags = (Integer)rs.getValue(c++);
        f.serverDate = (Date)rs.getValue(c++);
        String content = (String)rs.getValue(c++);
        f.content = content == null ? null : new File(content);
        f.localPath = (String)rs.getValue(c++);
        f.localDate = (Date)rs.getValue(c++);
        f.offline = (Integer)rs.getValue(c++);
        f.trackChanges = (Boolean)rs.getValue(c++);
        return f;
    }

    /**
     * Inserts the record (id 0; it gets its new id) or updates it on the server. saveLink also
     * stores this machine's local link. The module never asks to commit here (commitToServer does).
     */
    public static boolean copy(SharedFile entry, AbstractApplication app, int machineCode, boolean saveLink, boolean unused,
            boolean commit) {
        return StandInServer.getInstance().saveFile(entry, app.getGlobalPool().getUserIDCode(), machineCode, saveLink);
    }

    /** Removes the record from the server; the module deletes local copies itself (deleteLocal false). */
    public static boolean delete(SharedFile entry, AbstractApplication app, boolean deleteLocal) {
        return StandInServer.getInstance().deleteFile(entry.id);
    }

    /**
     * Stores the content on the server and sets the record's server date. The content is this
     * machine's local copy, or else the owner's copy when the owner's client is online (it
     * uploads on request). Without either, nothing changes.
     */
    public static void commitToServer(SharedFile entry, AbstractApplication app, boolean unused) {
        StandInServer server = StandInServer.getInstance();
        File source = entry.isAvailable() ? new File(entry.localPath) : null;
        if (source == null && server.isOnline(entry.ownerCode)) {
            String ownerPath = server.getOwnerLocalPath(entry.id);
            if (ownerPath != null && new File(ownerPath).isFile()) {
                source = new File(ownerPath);
            }
        }
        if (source == null) {
            UVCLogger.log(UVCLogger.WARNING, "FileCopier.commitToServer: no copy of " + entry.fileName + " to store");
            return;
        }
        server.storeContent(entry, source);
    }

    /**
     * Links path (null: unlinks) as this machine's local copy of the record, with its date and the
     * link's offline and track-changes settings; save also stores the link on the server.
     */
    public static void setLocalFile(SharedFile entry, AbstractApplication app, int machineCode, String path, Date date,
            int offline, int trackChanges, boolean save, boolean unused) {
        entry.localPath = path;
        entry.localDate = date;
        entry.offline = offline;
        entry.trackChanges = trackChanges != 0;
        entry.versionCurrent = true;
        if (save) {
            StandInServer.getInstance().saveLink(entry, machineCode);
        }
    }

    /**
     * Reads the linked local copy's date from disk and notes whether it still holds the current
     * version: the server copy's date for file attachments on the server, else the owner's date.
     * A link to a file that is gone is left for the caller to notice. The directory and flags are
     * host options the stand-in does not use.
     */
    public static void checkLocalCopy(SharedFile entry, int machineCode, String directory, AbstractApplication app,
            boolean unused1, boolean unused2) {
        if (entry.localPath == null) {
            entry.versionCurrent = true;
            return;
        }
        Date onDisk = getFileDate(new File(entry.localPath));
        if (onDisk == null) {
            return;
        }
        entry.localDate = onDisk;
        Date current = entry.isFileAttachment() && entry.serverDate != null ? entry.serverDate : entry.modified;
        entry.versionCurrent = current == null || onDisk.getTime() / 1000 >= current.getTime() / 1000;
    }

    public static void checkLocalCopies(AbstractApplication app, int machineCode, SharedFile[] entries, boolean flag) {
        for (SharedFile e : entries) {
            checkLocalCopy(e, machineCode, null, app, flag, true);
        }
    }
}
