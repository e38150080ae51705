// Stand-in for the host client's shared-file query: selects file records on the server by its parameters.
package shared.queries;

import com.uvc.core.AbstractApplication;
import com.uvc.database.ResultSetInterface;
import com.uvc.server.StandInServer;

public class FileQuery {
    private final int id;
    private final int queryType;
    private final int shareType;
    private final int folderCode;
    private final int userCode;
    private final int refId;
    private final AbstractApplication app;

    /**
     * id: one record (0 any); queryType 2: the records of a view mode; shareType: the view mode;
     * folderCode/refId: the folder or parent item (0 any); userCode: the owner or folder owner
     * (0 any).
     */
    public FileQuery(int id, int queryType, int shareType, int folderCode, int userCode, int refId, AbstractApplication app) {
        this.id = id;
        this.queryType = queryType;
        this.shareType = shareType;
        this.folderCode = folderCode;
        this.userCode = userCode;
        this.refId = refId;
        this.app = app;
    }

    /** The matching rows with this machine's local links. */
    public ResultSetInterface execute() {
        return StandInServer.getInstance().queryFiles(id, queryType, shareType, folderCode, userCode, refId,
                app.getUserPreferenceData().getUserLocalMachineCode());
    }
}
