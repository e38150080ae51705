// Stand-in for the host client's user preference data: the two property stores it keeps.
package com.uvc.services;

public interface UserPreferenceDataInterface {
    /** LOCALSTORE stays on this machine; REMOTESTORE follows the user. */
    enum StoreType {
        LOCALSTORE, REMOTESTORE
    }
}
