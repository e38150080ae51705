// Stand-in for the host client's shared-file record: one file hung from a folder or a parent item, with its local link.
package shared.files;

import com.uvc.server.StandInServer;

import java.io.File;
import java.util.Date;

public class SharedFile {
    /** Flag: the record holds a file attachment whose content lives on the server (as in e-mail). */
    public static final int FLAG_FILEATTACHMENT = 0x10;

    // record, as the server keeps it
    int id;
    int shareType;
    int refId;
    int folderCode;
    int folderOwnerCode;
    String parentItemName;
    int linkedUserCode;
    int linkedItemCode;
    int ownerCode;
    int senderCode;
    String fileName;
    String description;
    long size;
    Date modified;
    int version;
    int syncMode;
    int flags;
    Date serverDate;
    File content;
    // this machine's link to a local copy
    String localPath;
    Date localDate;
    int offline;
    boolean trackChanges;
    boolean versionCurrent = true;

    SharedFile() {
    }

    /**
     * A new record: shareType is the view mode it belongs to, refId the folder (file store view)
     * or parent item it hangs from, modified the owner's file date, localPath/localDate the
     * owner's local copy.
     */
    public SharedFile(int id, int shareType, int refId, String description, String fileName, long size, Date modified,
            int version, int syncMode, Date serverDate, String localPath, int ownerCode, Date localDate, int offline,
            int flags) {
        this.id = id;
        this.shareType = shareType;
        this.refId = refId;
        this.folderCode = shareType == 10 ? refId : 0;
        this.description = description;
        this.fileName = fileName;
        this.size = size;
        this.modified = modified;
        this.version = version;
        this.syncMode = syncMode;
        this.serverDate = serverDate;
        this.localPath = localPath;
        this.ownerCode = ownerCode;
        this.localDate = localDate;
        this.offline = offline;
        this.flags = flags;
    }

    /** A copy of other; keepServerCopy false leaves the copy without server copy. */
    public SharedFile(SharedFile other, boolean keepServerCopy) {
        id = other.id;
        shareType = other.shareType;
        refId = other.refId;
        folderCode = other.folderCode;
        folderOwnerCode = other.folderOwnerCode;
        parentItemName = other.parentItemName;
        linkedUserCode = other.linkedUserCode;
        linkedItemCode = other.linkedItemCode;
        ownerCode = other.ownerCode;
        senderCode = other.senderCode;
        fileName = other.fileName;
        description = other.description;
        size = other.size;
        modified = other.modified;
        version = other.version;
        syncMode = other.syncMode;
        flags = other.flags;
        serverDate = keepServerCopy ? other.serverDate : null;
        content = keepServerCopy ? other.content : null;
        localPath = other.localPath;
        localDate = other.localDate;
        offline = other.offline;
        trackChanges = other.trackChanges;
        versionCurrent = other.versionCurrent;
    }

    /** A local file handed to the mail client (which shows its name and path; the attach mode is the mail's). */
    public SharedFile(String fileName, String localPath, int mailAttachmentMode) {
        this.fileName = fileName;
        this.localPath = localPath;
    }

    public short getId() {
        return (short)id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The view mode the record belongs to (10 file store, 100 inbox, 0 contact, 1 calendar, 2 task, 3 note, 5 project). */
    public int getShareType() {
        return shareType;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
        if (shareType == 10) {
            folderCode = refId;
        }
    }

    public int getParentItemCode() {
        return refId;
    }

    public String getParentItemName() {
        return parentItemName;
    }

    /** The folder of the folder owner holding the file (0: the owner's default folder of the view). */
    public int getFolderCode() {
        return folderCode;
    }

    public int getFolderOwnerCode() {
        return folderOwnerCode;
    }

    /** The user whose folder or item the file hangs from. */
    public int getUserCode() {
        return folderOwnerCode;
    }

    public int getLinkedItemCode() {
        return linkedItemCode;
    }

    public int getLinkedUserCode() {
        return linkedUserCode;
    }

    /** Hangs the record from an item: its name, the folder owner, and the linked item and its user. */
    public void setLinkTarget(String parentItemName, int folderOwnerCode, int linkedUserCode, int linkedItemCode) {
        this.parentItemName = parentItemName;
        this.folderOwnerCode = folderOwnerCode;
        this.linkedUserCode = linkedUserCode;
        this.linkedItemCode = linkedItemCode;
    }

    public int getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(int ownerCode) {
        this.ownerCode = ownerCode;
    }

    /** The user who sent the file (inbox), else 0. */
    public int getSenderCode() {
        return senderCode;
    }

    /** The parent item object when another module holds it in memory; the stand-in host has no other modules. */
    public Object getOwner() {
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    /** Where the file is for the selection: the local copy, else the parent item and file name. */
    public String getPath() {
        return localPath != null ? localPath : (parentItemName != null ? parentItemName + '/' : "") + fileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSize() {
        return (int) size;
    }

    /** The owner's file date: the current version. */
    public Date getModified() {
        return modified;
    }

    public Date getOwnerDate() {
        return modified;
    }

    public Date getFileStamp() {
        return modified;
    }

    public int getVersion() {
        return version;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isFileAttachment() {
        return (flags & FLAG_FILEATTACHMENT) != 0;
    }

    /** The date of the server copy, null when the server holds none. */
    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
        if (serverDate == null) {
            content = null;
        }
    }

    public boolean isCommitted() {
        return serverDate != null;
    }

    /** The server copy of the content, or null. */
    public File getContent() {
        return content;
    }

    /** A copy whose content must be copied on the server: it has a server copy. */
    public boolean needsServerCopy() {
        return serverDate != null;
    }

    /** Where the server now keeps this record's content (null if nowhere). */
    public File getNewLocation() {
        return StandInServer.getInstance().getContentFile(id);
    }

    /** Takes location as the record's server copy; its date becomes the server date. */
    public void setLocation(File location) {
        content = location;
        serverDate = location != null && location.isFile() ? new Date(location.lastModified()) : null;
    }

    public String getLocalPath() {
        return localPath;
    }

    public File getLocalFile() {
        return localPath == null ? null : new File(localPath);
    }

    /** The local copy is on this machine's disk. */
    public boolean isAvailable() {
        return localPath != null && new File(localPath).isFile();
    }

    /** TRUE when this machine has no local copy linked: the file is elsewhere. */
    public Boolean isRemote() {
        return Boolean.valueOf(localPath == null);
    }

    public Date getLocalDate() {
        return localDate;
    }

    public Date getLocalFileStamp() {
        return localDate;
    }

    public void setLocalFileStamp(Date date) {
        this.localDate = date;
    }

    /** Set by FileCopier.checkLocalCopy: the local copy is not older than the version it should hold. */
    public boolean isVersionCurrent() {
        return versionCurrent;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public boolean isTrackChanges() {
        return trackChanges;
    }

    public void setTrackChanges(boolean trackChanges) {
        this.trackChanges = trackChanges;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
