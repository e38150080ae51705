/*
 * Runs one progress step for a FolderProgressCallback. In run, step 20 (PROGRESS_START) updates
 * the preferred folders and records in the callback whether anything changed. runSwingUpdate then
 * refreshes the preferred-folder view inside a preferences update bracket, and it resets the panel
 * cursor in every case.
 */
package FileShare;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.ui.BackgroundTask;

class FolderLoadTask
    implements BackgroundTask
{

    FolderLoadTask(FolderProgressCallback callback, int step)
    {
        owner = callback;
        this.step = step;
        changed = false;
    }

    public void run()
    {
        if(step == FolderProgressCallback.PROGRESS_START)
            owner.folderChanged = common.folders.PreferredFolders.update(owner.panel.globalPool, owner.folder, true);
    }

    public void runSwingUpdate()
    {
        if(owner.folderChanged && step == FolderProgressCallback.PROGRESS_START)
        {
            owner.panel.userPrefs.beginUpdate();
            owner.panel.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
            owner.panel.userPrefs.endUpdate();
        }
        owner.panel.setCursor(null);
    }

    final int step;
    final FolderProgressCallback owner;
    boolean changed;
}
