// Stand-in for the host client's folder list upkeep: deletes a folder.
package common.folders;

import com.uvc.data.GroupFolderData;
import com.uvc.server.StandInServer;
import com.uvc.services.GlobalPoolInterface;

public class PreferredFolders {
    /** delete (always true from the module) removes the folder, with its subfolders and their files. */
    public static boolean update(GlobalPoolInterface pool, GroupFolderData folder, boolean delete) {
        return delete && StandInServer.getInstance().deleteFolder(folder, pool.getUserIDCode());
    }
}
