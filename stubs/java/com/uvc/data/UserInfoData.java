// Stand-in for the host client's user list entry: one user as the messenger lists it.
package com.uvc.data;

import javax.swing.ImageIcon;

public class UserInfoData implements Cloneable, Comparable<UserInfoData> {
    private final int userCode;
    private String name;
    private final String fullName;
    private ImageIcon icon;
    private int accessType;

    public UserInfoData(int groupCode, int userCode, String name, String fullName, String userName, ImageIcon icon,
            int userType, String email, int accessType, int flags) {
        this.userCode = userCode;
        this.name = name;
        this.fullName = fullName;
        this.icon = icon;
        this.accessType = accessType;
    }

    public int getUserCode() {
        return userCode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    /** The access this user gives the signed-in user in the current view (low four bits: 1 read, 2 full). */
    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Users sort by their display name. */
    @Override
    public int compareTo(UserInfoData o) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(name), String.valueOf(o.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
