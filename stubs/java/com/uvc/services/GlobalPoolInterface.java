// Stand-in for the host client's global pool: the signed-in user and the server connection.
package com.uvc.services;

import com.uvc.database.RemoteProcedureInterface;

public interface GlobalPoolInterface {
    int getUserIDCode();

    boolean isWorkingOffline();

    boolean isDisconnected();

    RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object options);
}
