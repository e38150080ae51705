/*
 * Pairs panel.loadUsers in run with panel.rebuildTree in runSwingUpdate.
 */
package FileShare;

import com.uvc.ui.BackgroundTask;

class MainPanelRefreshTask
    implements BackgroundTask
{

    MainPanelRefreshTask(MainPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        panel.loadUsers();
    }

    public void runSwingUpdate()
    {
        panel.rebuildTree();
    }

    final MainPanel panel;
}
