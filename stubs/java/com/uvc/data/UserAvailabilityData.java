// Stand-in for the host client's user availability: whether a user's client is online.
package com.uvc.data;

public class UserAvailabilityData {
    public enum OnlineStatus {
        USERONLINE, USERAWAY, USEROFFLINE
    }

    private final int userCode;
    private final OnlineStatus onlineStatus;

    public UserAvailabilityData(int userCode, OnlineStatus onlineStatus) {
        this.userCode = userCode;
        this.onlineStatus = onlineStatus;
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    @Override
    public String toString() {
        return userCode + ": " + onlineStatus;
    }
}
