package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.tree.ColorTreeNode;
import com.uvc.utils.LocaleUtils;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Turns a tree selection into a background selection refresh and updates the navigation bar title.
 */
class FolderSelectionListener
    implements TreeSelectionListener
{

    FolderSelectionListener(MainPanel panel)
    {
        this.panel = panel;
        lastRow = -1;
    }

    public void valueChanged(TreeSelectionEvent ev)
    {
        TreePath yPath = ev.getNewLeadSelectionPath();
        if(yPath == null)
            return;
        ColorTreeNode yNode = (ColorTreeNode)yPath.getLastPathComponent();
        if(yNode == null)
            return;
        GroupFolderData yFolder = null;
        UserInfoData yUser = null;
        if(yNode.getUserObject() instanceof GroupFolderData)
            yFolder = (GroupFolderData)yNode.getUserObject();
        else
        if(panel.viewType != 0 && yNode.getChildCount() > 0 && (((ColorTreeNode )yNode.getChildAt(0)).getUserObject() instanceof GroupFolderData))
            yFolder = (GroupFolderData)((ColorTreeNode)yNode.getChildAt(0)).getUserObject();
        else
        if(yNode.getUserObject() instanceof UserInfoData)
            yUser = (UserInfoData)yNode.getUserObject();
        if(yFolder != null || yUser != null)
        {
            ArrayList yUserList = new ArrayList();
            ArrayList fList = new ArrayList();
            if(yFolder != null)
            {
                fList.add(yFolder);
                yUser = panel.getUser(yFolder.getUserCode());
                // If the folder's owner is not known, the method stops and the navigation bar
                // keeps its old text.
                if(yUser == null)
                    return;
                yUserList.add(yUser);
            } else
            {
                yUserList.add(yUser);
            }
            // Selection is stored and the screen refreshed through SelectionRefreshTask, not on
            // this call.
            panel.app.getThreadPool().invokeInBackground(new SelectionRefreshTask(this, yUserList, fList));
        }
        String nText = LocaleUtils.getString("Resources/LocaleInfo", "FileStore");
        if(yFolder != null)
            nText = nText + " - " + yFolder.toString();
        panel.navBar.setText(nText);
    }

    private int lastRow;
    final MainPanel panel;
}
