// Stand-in for the host client's folder store: writes a folder to the server.
package common.folders;

import com.uvc.data.GroupFolderData;
import com.uvc.server.StandInServer;
import com.uvc.services.GlobalPoolInterface;

public class FolderStore {
    /**
     * Inserts the folder (folder code 0; it receives its new code) or updates it. Only the pool's
     * user may save own folders. The two flags are host options the stand-in does not use.
     */
    public static boolean saveFolder(GlobalPoolInterface pool, GroupFolderData folder, boolean unused1, boolean unused2) {
        return StandInServer.getInstance().saveFolder(folder, pool.getUserIDCode());
    }
}
