/*
 * Applies a selection made in FolderSelectionListener. run stores the users and folders as the
 * panel's selection, saves that selection, and saves the tree's expansion state under the current
 * view mode. runSwingUpdate then asks the panel for a tagged-selection refresh.
 */
package FileShare;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.ui.BackgroundTask;

import java.util.ArrayList;

class SelectionRefreshTask
    implements BackgroundTask
{

    SelectionRefreshTask(FolderSelectionListener listener, ArrayList users, ArrayList folderList)
    {
        this.listener = listener;
        this.users = users;
        selectedFolders = folderList;
    }

    public void run()
    {
        listener.panel.setSelection(users, selectedFolders, true);
        listener.panel.saveSelection();
        listener.panel.folderTree.saveExpansion(listener.panel.localProps, listener.panel.rootNode, listener.panel.getViewMode());
    }

    public void runSwingUpdate()
    {
        listener.panel.refreshScreen(RefreshScreenInterface.RefreshType.TAGGEDSELECTIONUPDATE, null);
    }

    final ArrayList users;
    final ArrayList selectedFolders;
    final FolderSelectionListener listener;
}
