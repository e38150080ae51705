/*
 * Handles a tree selection change in three steps. It works out which folder or user the new lead
 * row stands for, queues a background SelectionRefreshTask for it, and updates the navigation bar
 * title.
 */
package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.tree.ColorTreeNode;
import com.uvc.utils.LocaleUtils;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class FolderSelectionListener
    implements TreeSelectionListener
{

    FolderSelectionListener(MainPanel panel)
    {
        this.panel = panel;
        lastRow = -1;
    }

    /**
     * Checks three cases in order. A folder node gives that folder. When viewType is not 0, a node
     * whose first child is a folder gives that child. Otherwise a user node gives the user. A
     * folder always brings its owner in through getUser, and an unknown owner returns early,
     * leaving the title unchanged. Nodes of any other kind still reset the title to the plain
     * FileStore text.
     */
    public void valueChanged(TreeSelectionEvent ev)
    {
        TreePath path = ev.getNewLeadSelectionPath();
        if(path == null)
            return;
        ColorTreeNode node = (ColorTreeNode)path.getLastPathComponent();
        if(node == null)
            return;
        GroupFolderData folder = null;
        UserInfoData user = null;
        if(node.getUserObject() instanceof GroupFolderData)
            folder = (GroupFolderData)node.getUserObject();
        else
        if(panel.viewType != 0 && node.getChildCount() > 0 && (((ColorTreeNode)node.getChildAt(0)).getUserObject() instanceof GroupFolderData))
            folder = (GroupFolderData)((ColorTreeNode)node.getChildAt(0)).getUserObject();
        else
        if(node.getUserObject() instanceof UserInfoData)
            user = (UserInfoData)node.getUserObject();
        if(folder != null || user != null)
        {
            ArrayList users = new ArrayList();
            ArrayList folders = new ArrayList();
            if(folder != null)
            {
                folders.add(folder);
                user = panel.getUser(folder.getUserCode());
                if(user == null)
                    return;
                users.add(user);
            } else
            {
                users.add(user);
            }
            panel.app.getThreadPool().invokeInBackground(new SelectionRefreshTask(this, users, folders));
        }
        String title = LocaleUtils.getString("Resources/LocaleInfo", "FileStore");
        if(folder != null)
            title = title + " - " + folder.toString();
        panel.navBar.setText(title);
    }

    private int lastRow;
    final MainPanel panel;
}
