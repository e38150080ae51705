// Stand-in for the host client's folder tree helper: hangs a folder node under its parent folder's node.
package common;

import com.uvc.data.GroupFolderData;
import com.uvc.ui.tree.IconTreeNode;

import java.util.ArrayList;

public class FolderTreeBuilder {
    /**
     * Moves child under the node in parents whose folder is child's parent folder (same user and
     * record type); without one, under userNode. Returns true when a parent folder was found.
     */
    public static boolean attachToParent(IconTreeNode child, ArrayList parents, IconTreeNode userNode, Object unused1, Object unused2) {
        GroupFolderData folder = (GroupFolderData)child.getUserObject();
        for (Object o : parents) {
            IconTreeNode node = (IconTreeNode)o;
            GroupFolderData f = (GroupFolderData)node.getUserObject();
            if (f.getFolderCode() == folder.getParentCode() && f.getUserCode() == folder.getUserCode()
                    && f.getRecordType() == folder.getRecordType()) {
                node.add(child);
                return true;
            }
        }
        userNode.add(child);
        return false;
    }
}
