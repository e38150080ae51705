/*
 * Folder node of the tree table; built from GroupFolderData, it takes type 10, and access 2 when
 * the folder belongs to the logged-in user, else the folder's user access.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.ui.tree.ColoredIcon;

public class FolderTreeNode extends com.uvc.gui.treetable.TreeTableNode
	{
	int folderCode;
	int type;
	int ownerCode;
	int access;
	boolean selected = false;
	GroupFolderData folderData;

	public FolderTreeNode(String caption, com.uvc.gui.treetable.TreeTableNode parent)
		{
		super(caption, parent);
		}

	public FolderTreeNode(GroupFolderData folderData, com.uvc.gui.treetable.TreeTableNode parent)
		{
		this(folderData.toString(), parent);
		nodeIcon = new ColoredIcon(null, folderData.getIcon());
		folderCode = folderData.getFolderCode();
		type = 10;
		this.folderData = folderData;
		ownerCode = folderData.getUserCode();
		access = folderData.getUserCode() == AbstractApplication.getGlobalInstance().getGlobalPool().getUserIDCode() ? 2 : folderData.getUserAccess();
		}

	public String getFolderCodeText()
		{
		return Integer.toString(folderCode);
		}

	public boolean isRestricted()
		{
		// Only the low four bits count: access 0x12 is open, 3 is restricted, and a caption-only
		// node keeps access 0 and is restricted.
		return (access & 0xf) != 2;
		}
	}
