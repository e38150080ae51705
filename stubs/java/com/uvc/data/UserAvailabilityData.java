// Stand-in for the host client's user availability: whether a user's client is online.
package com.uvc.data;

public class UserAvailabilityData {
    public enum OnlineStatus {
        USERONLINE, USEROFFLINE
    }

    private final OnlineStatus onlineStatus;

    public UserAvailabilityData(OnlineStatus onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }
}
