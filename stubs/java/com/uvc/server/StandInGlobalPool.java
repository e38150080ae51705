// Stand-in for the host client's global pool: the signed-in user and the stand-in server connection.
package com.uvc.server;

import com.uvc.database.RemoteProcedureInterface;
import com.uvc.services.GlobalPoolInterface;

public class StandInGlobalPool implements GlobalPoolInterface {
    private final StandInServer server;
    private final int userCode;

    public StandInGlobalPool(StandInServer server, int userCode) {
        this.server = server;
        this.userCode = userCode;
    }

    public int getUserIDCode() {
        return userCode;
    }

    /** The in-memory server is always reachable. */
    public boolean isWorkingOffline() {
        return false;
    }

    public boolean isDisconnected() {
        return false;
    }

    public RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object options) {
        return new Procedure(name, paramCount);
    }

    private class Procedure implements RemoteProcedureInterface {
        private final String name;
        private final Object[] params;

        Procedure(String name, int paramCount) {
            this.name = name;
            this.params = new Object[paramCount];
        }

        public void setShowWarningMessage(boolean show) {
        }

        public void setParamValue(int index, short value) {
            params[index] = value;
        }

        public void setParamValue(int index, String value) {
            params[index] = value;
        }

        public int executeSql(int mode) {
            return server.runProcedure(name, userCode, params);
        }

        public void close() {
        }
    }
}
