// Stand-in for the host client's folder list upkeep: deletes a folder, or saves it.
package common.folders;

import com.uvc.data.GroupFolderData;
import com.uvc.server.StandInServer;
import com.uvc.services.GlobalPoolInterface;

public class PreferredFolders {
    /** delete true removes the folder (with its subfolders and their files); false saves it. */
    public static boolean update(GlobalPoolInterface pool, GroupFolderData folder, boolean delete) {
        if (pool.isWorkingOffline()) {
            return false;
        }
        if (delete) {
            return StandInServer.getInstance().deleteFolder(folder, pool.getUserIDCode());
        }
        return StandInServer.getInstance().saveFolder(folder, pool.getUserIDCode());
    }
}
