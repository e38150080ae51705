// Stand-in for the host client's remote procedure call: named procedure, parameters, run on the server.
package com.uvc.database;

public interface RemoteProcedureInterface {
    void setShowWarningMessage(boolean show);

    void setParamValue(int index, short value);

    void setParamValue(int index, String value);

    /** Runs the procedure; returns the number of rows it changed. */
    int executeSql(int mode);

    void close();
}
