// Stand-in for the host client's group folder: one folder of a user for one record type.
package com.uvc.data;

import java.util.List;

import javax.swing.ImageIcon;

public class GroupFolderData {
    /** The kind of record a folder holds; dbValue is the code stored with the folder, equal to the module's view mode. */
    public enum RecordType {
        DEFAULT(0), CALENDAR(1), TASK(2), PROJECT(5), FILESTORE(10), INBOX(100);

        private final int dbValue;

        RecordType(int dbValue) {
            this.dbValue = dbValue;
        }

        public int dbValue() {
            return dbValue;
        }
    }

    private final int userCode;
    private final RecordType recordType;
    private int folderCode;
    private int parentCode;
    private String description;
    private final int userAccess;
    private ImageIcon icon;

    /** A folder of userCode; userAccess is the access the signed-in user has to it (low four bits: 1 read, 2 full). */
    public GroupFolderData(int userCode, RecordType recordType, int folderCode, int parentCode, String description, int userAccess) {
        this.userCode = userCode;
        this.recordType = recordType;
        this.folderCode = folderCode;
        this.parentCode = parentCode;
        this.description = description;
        this.userAccess = userAccess;
    }

    /** A folder of the signed-in user (full access); folder code 0 makes a new one when saved. */
    public GroupFolderData(int userCode, RecordType recordType, int folderCode, int parentCode, String description) {
        this(userCode, recordType, folderCode, parentCode, description, 2);
    }

    public GroupFolderData(GroupFolderData other) {
        this(other.userCode, other.recordType, other.folderCode, other.parentCode, other.description, other.userAccess);
        this.icon = other.icon;
    }

    public int getUserCode() {
        return userCode;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    /** The folder's type code: its record type's dbValue. */
    public int getType() {
        return recordType.dbValue();
    }

    public int getFolderCode() {
        return folderCode;
    }

    /** Set by the server when it inserts a new folder. */
    public void setFolderCode(int folderCode) {
        this.folderCode = folderCode;
    }

    public int getParentCode() {
        return parentCode;
    }

    public void setParentCode(int parentCode) {
        this.parentCode = parentCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserAccess() {
        return userAccess;
    }

    /** Only full access (2 in the low four bits) lets the signed-in user change the folder's files. */
    public boolean isReadOnly() {
        return (userAccess & 0xF) != 2;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    /** The folder in list that is this folder's parent (same user and record type), or null. */
    public GroupFolderData getParentFolder(List<GroupFolderData> list) {
        if (parentCode == 0) {
            return null;
        }
        for (GroupFolderData f : list) {
            if (f.userCode == userCode && f.recordType == recordType && f.folderCode == parentCode) {
                return f;
            }
        }
        return null;
    }

    /** Same user, record type and folder code. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupFolderData)) {
            return false;
        }
        GroupFolderData f = (GroupFolderData)o;
        return f.userCode == userCode && f.recordType == recordType && f.folderCode == folderCode;
    }

    @Override
    public String toString() {
        return description;
    }
}
