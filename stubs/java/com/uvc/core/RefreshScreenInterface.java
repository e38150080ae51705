// Stand-in for the host client's refresh interface: what a module does when the host asks it to refresh.
package com.uvc.core;

public interface RefreshScreenInterface {
    enum RefreshType {
        NORMAL, REFRESHCACHE, REFRESHFILES, REFRESHUSERCACHE, TAGGEDSELECTIONUPDATE, UPDATEPREFFOLDERS
    }

    void refreshScreen(RefreshType type, Object extra);
}
