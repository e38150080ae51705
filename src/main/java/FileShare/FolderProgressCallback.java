/*
 * Reacts to progress reports of type 0 or 100 and ignores all others. Each one sets a wait cursor
 * on the panel and queues a background FolderLoadTask that uses the progress value as its step.
 * folderChanged is shared with that task.
 */
package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.ui.ProgressListener;

import java.awt.Cursor;

class FolderProgressCallback
    implements ProgressListener
{

    FolderProgressCallback(MainPanel panel, GroupFolderData folder)
    {
        folderChanged = false;
        this.panel = panel;
        this.folder = folder;
    }

    public void onProgress(int progress, int type)
    {
        if(type != 0 && type != 100)
            return;
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        panel.app.getThreadPool().invokeInBackground(new FolderLoadTask(this, progress));
    }

    final MainPanel panel;
    GroupFolderData folder;
    static final int PROGRESS_START = 20;
    static final int PROGRESS_DONE = 100;
    boolean folderChanged;

}
