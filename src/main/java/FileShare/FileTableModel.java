/*
 * Supplies the ten-column tree-table model behind the file-sharing table. loadFiles rebuilds the
 * folder nodes and file nodes from the main panel's current selection and view mode, and returns
 * the rows to show. Cell access is routed by node type and column index. Folder rows only show
 * their label in column 0, while file rows map each column to a field of their SharedFile entry.
 * Edits write back through transferItems, or through FolderStore.saveFolder for folder renames,
 * followed by a refresh.
 */
package FileShare;

import shared.files.FileCopier;
import shared.files.SharedFile;
import common.folders.FolderStore;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.MessageBox;
import com.uvc.gui.table.CellStyle;
import com.uvc.gui.table.StyledText;
import com.uvc.ui.tree.NodeLabel;
import com.uvc.gui.treetable.TreeTableModel;
import com.uvc.gui.treetable.TreeTableNode;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

class FileTableModel extends TreeTableModel
{
	final FileAttachmentPanel owner;
	/**
	 * The model starts with a placeholder root node, and treeColumn 0 makes the first column carry
	 * the tree.
	 */
	FileTableModel(FileAttachmentPanel owner)
	{
		super(new TreeTableNode(
			"Root", null));
		this.owner = owner;
		treeColumn = 0;
	}

	/**
	 * The column order fixes the indices used throughout. 0 is the name, 2 and 4 are dates, 5 and
	 * 9 are check boxes, 7 is size and 8 is the parent item.
	 */
	final com.uvc.gui.table.ColumnInfo columns[] = {
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "File_Name", 200, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/MainPackage/LocaleInfo", "Description", 100, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "File_Stamp", 100, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "Local_File_Path", 200, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "Local_File_Stamp", 100, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "FileAvailableOffline", 100, 0, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "Owner_Name", 100, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "Size", 100, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "Parent_Item", 100, 10, true),
		new com.uvc.gui.table.ColumnInfo("Resources/LocaleInfo", "Track_Changes", 75, 0, true)
	};

	public int getColumnCount()
	{
		return columns.length;
	}

	/**
	 * Column types drive the renderers: the label at 0, dates at 2 and 4, Booleans at 5 and 9, and
	 * strings everywhere else.
	 */
	public Class getColumnClass(int col)
	{
		if (col == 0)
		{
			return NodeLabel.class;
		}
		if (col == 2 || col == 4)
		{
			return Date.class;
		}
		if (col == 5 || col == 9)
		{
			return Boolean.class;
		}
		return String.class;
	}

	/**
	 * Every comparison returns false, including comparing the model with itself.
	 */
	public boolean equals(Object ob)
	{
		return false;
	}

	public String getColumnName(int col)
	{
		return columns[col].toString();
	}

	String getTableTitle()
	{
		return "FileStore Table";
	}


	/**
	 * Walks up the parent chain recursively and raises level once per node. At the null parent it
	 * allocates the array, which each frame then fills from the end. For example, C under B under
	 * A: (C,0)→(B,1)→(A,2)→(null,3) makes an array of length 3, then A goes to [0], B to [1] and C
	 * to [2].
	 */
	public Object[] getAncestors(Object rowNode, int level)
	{
		if (rowNode == null)
		{
			if (level == 0) return null;

			return new Object[level];
		}

		level += 1;

		TreeTableNode parent;
		if (rowNode instanceof FileTreeNode)
		{
			parent = ((FileTreeNode)rowNode).getParentNode();
		}
		else
		{
			parent = ((TreeTableNode)rowNode).getParentItem();
		}

		Object[] ancestors = getAncestors(parent, level);
		// The length minus level puts the deepest node last, because the first caller has the
		// smallest level.
		ancestors[ancestors.length - level] = rowNode;
		return ancestors;
	}

	public TreeTableNode getRootNode()
	{
		return (TreeTableNode)getRoot();
	}

	/*       DATA CONTROL SECTION */

	SharedFile[] fileRows = new SharedFile[0];
	/**
	 * Replaced on every loadFiles; findFolderNode searches this list in order.
	 */
	ArrayList<FolderTreeNode> folderNodes = new ArrayList<FolderTreeNode>();
	/**
	 * Shared by all folders created in loadFiles and by the column-8 text; its icon is set per
	 * view mode on each load.
	 */
	CellStyle folderStyle = new CellStyle(null, null);
	/**
	 * Counts only files that passed the panel filter in the last loadFiles.
	 */
	int fileCount = 0;

	/**
	 * Linear search that returns the first folder whose folder code equals the file's parent item
	 * code, or null if none does.
	 */
	private FolderTreeNode findFolderNode(FileTreeNode file)
	{
		for (FolderTreeNode folder : folderNodes)
		{
			if (folder.folderCode == file.entry.getParentItemCode())
			{
				return folder;
			}
		}
		return null;
	}

	int getFileCount()
	{
		return fileCount;
	}

	/**
	 * A folder is attached to the first list entry with the same owner code whose folder code
	 * equals its parent code. Without a match it goes under the root and into topNodes, which
	 * loadFiles returns as rows.
	 */
	private void attachToParent(FolderTreeNode folder,
								ArrayList<FolderTreeNode> list,
								ArrayList<Object> topNodes)
	{
		for (FolderTreeNode test : list)
		{
			if (test.ownerCode == folder.ownerCode &&
				test.folderCode == folder.folderData.getParentCode())
			{
				folder.setParentItem(test);
				test.getChildren().add(folder);
				return;
			}
		}
		folder.setParentItem(getRootNode());
		topNodes.add(folder);
		return;
	}

	/**
	 * Returns the index of the first user with this code, or -1 when absent, which loadFiles
	 * treats as access 0.
	 */
	private int indexOfUser(UserInfoData[] list, int code)
	{
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].getUserCode() == code)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds folderNodes and fileCount from scratch and returns the row objects: top-level
	 * folders in view mode 10, followed by every file that passes the filter.
	 */
	ArrayList loadFiles(int priorNodeCount)
	{
		TreeTableNode root = getRootNode();
		ArrayList<Object> result = new ArrayList<Object>();
		fileCount = 0;
		UserInfoData[] users = owner.mainPanel.getSelectedUsers();
		UserInfoData myInfo = owner.shareContext.getMyUserInfoData();
		List<UserInfoData> userList = owner.mainPanel.getUsers();
		GroupFolderData[] dataFolders = owner.mainPanel.getSelectedFolders();
		GroupFolderData[] archFolders = owner.mainPanel.getFoldersFor(users);

		Icon icon = null;
		int access = 0;

		folderNodes = new ArrayList<FolderTreeNode>();

		 /* Initiating folder list */
		if (owner.mainPanel.getViewMode() == 1)
		{
			icon = com.uvc.gui.icons.IconLoader.getIcon("Calendar16", true);
		}
		else if (owner.mainPanel.getViewMode() == 2)
		{
			icon = com.uvc.gui.icons.IconLoader.getIcon("ToDo16", true);
		}
		else if (owner.mainPanel.getViewMode() == 0)
		{
			icon = com.uvc.gui.icons.IconLoader.getIcon("AddressBook16", true);
		}
		else if (owner.mainPanel.getViewMode() == 5)
		{
			icon = com.uvc.gui.icons.IconLoader.getIcon("Project16", true);
		}
		else if (owner.mainPanel.getViewMode() == 3)
		{
			icon = com.uvc.gui.icons.IconLoader.getIcon("Note16", true);
		}
		else if (owner.mainPanel.getViewMode() == 100)
		{
			icon = com.uvc.gui.icons.IconLoader.getIcon("Inbox16", true);
		}
		else if (owner.mainPanel.getViewMode() == 10)
		{
			if (dataFolders.length > 0)
			{
				icon = dataFolders[0].getIcon();
			}

			for (GroupFolderData archFolder : archFolders)
			{
				// Only folders directly under the first selected data folder are kept, or only
				// those with parent code 0 when no data folder is selected.
				if ((dataFolders.length == 0 &&
					 archFolder.getParentCode() != 0) ||
					(dataFolders.length != 0 &&
					 archFolder.getParentCode() != dataFolders[0].getFolderCode()))
				{
					// Not directly under the current folder
					continue;
				}
				FolderTreeNode node = new FolderTreeNode(archFolder, root);
				folderNodes.add(node);
			}
			for (FolderTreeNode folder : folderNodes)
			{
				attachToParent(folder, folderNodes, result);
			}
			// Selected data folders join folderNodes only after attaching, so they never become
			// parents here. findFolderNode can still match files to them.
			for (GroupFolderData data : dataFolders)
			{
				folderNodes.add(new FolderTreeNode(data, root));
			}
		}

		// Folders created later in this call share this style, so every one of them gets the icon
		// picked above.
		folderStyle.icon = icon;

		List<SharedFile> entries = owner.mainPanel.collectItems();
		// The entries are checked as a batch for local copies before the per-file loop below.
		fileRows = entries.toArray(new SharedFile[entries.size()]);
		if (fileRows.length > 0)
		{
			FileCopier.checkLocalCopies(
				owner.application,
				owner.shareContext.getUserLocalMachineCode(),
				fileRows, false);
		}

		for (SharedFile entry : entries)
		{
			String name = "";
			// The owner name is the current user's own info when they own the file; otherwise the
			// first matching user in the list, or an empty string.
			if (entry.getOwnerCode() == owner.globalPool.getUserIDCode())
			{
				name = myInfo.toString();
			}
			else
			{
				for (UserInfoData user : userList)
				{
					if (user.getUserCode() == entry.getOwnerCode())
					{
						name = user.toString();
						break;
					}
				}
			}
			// Access starts from the selected user matching the folder owner. It is overridden by
			// a selected data folder's user access when the folder belongs to someone else and the
			// folder code is nonzero.
			int ix = indexOfUser(users, entry.getFolderOwnerCode());
			if (ix == -1)
			{
				access = 0;
			}
			else
			{
				access = users[ix].getAccessType();
			}
			if (entry.getFolderOwnerCode() != owner.globalPool.getUserIDCode() &&
				entry.getFolderCode() != 0)
			{
				for (GroupFolderData data : dataFolders)
				{
					if (entry.getFolderCode() == data.getFolderCode())
					{
						access = data.getUserAccess();
						break;
					}
				}
			}

			FileTreeNode node = new FileTreeNode(entry, name);
			// Filtered-out files are skipped before the per-file local copy check and are not
			// counted.
			if (!owner.mainPanel.matchesFilter(node)) continue;
			FileCopier.checkLocalCopy(
				node.entry,
				owner.shareContext.getUserLocalMachineCode(),
				owner.getLocalDirectory(false),
				owner.application, false, true);
			node.loadIcon(owner.application);
			TreeTableNode parentRow = root;
			// The low four bits of access are compared, so access 0x12 qualifies because 0x12 &
			// 0xf is 2.
			if (owner.mainPanel.getViewMode() == 10)
			{
				node.parentNode = parentRow;
				node.folder = findFolderNode(node);
				// Flag another user's file whose access type is 2
				if (entry.getOwnerCode() != owner.globalPool.getUserIDCode() &&
					(access & 0xf) == 2)
				{
					entry.setFlags(entry.getFlags() |
						0x100);
				}

				result.add(node);
			}
			else
			{
				// In other modes a missing folder is created from the entry's parent item fields
				// and registered. Later files with the same parent code then join it, and only the
				// file node is returned as a row.
				FolderTreeNode folder = findFolderNode(node);
				if (folder == null)
				{
					folder = new FolderTreeNode(entry.getParentItemName(), root);
					folder.folderCode = entry.getParentItemCode();
					folder.type = entry.getShareType();
					folder.ownerCode = entry.getFolderOwnerCode();
					folder.access = access;
					folder.style = folderStyle;
					folderNodes.add(folder);
				}
				folder.getChildren().add(node);
				node.parentNode = parentRow;
				node.folder = folder;

				result.add(node);
			}
			fileCount++;
		}
		return result;
	}

	/**
	 * Keeps the same folder rules as FileShareTable.prepareEditor; column 0 of a file row is never
	 * editable.
	 */
	public boolean isCellEditable(Object node, int column)
	{
		if (column == 0 || node instanceof FolderTreeNode)
		{
			if (owner.mainPanel.getViewMode() == 10)
			{
				FolderTreeNode folder = node instanceof FolderTreeNode ?
					(FolderTreeNode)node : null;
				return !(folder == null ||
						folder.isRestricted() ||
						folder.selected);
			}
			return false;
		}

		if (!(node instanceof FileTreeNode))
		{
			return false;
		}

		FileTreeNode file = (FileTreeNode)node;

		// A description can only be edited by the file's owner; the offline and track-changes
		// boxes depend on owner.isAcceptable for the local copy.
		if (column == 1) // Description
		{
			return file.entry.getOwnerCode() == owner.globalPool.getUserIDCode();
		}
		else if (column == 5 || column == 9)
		//available offline and track changes
		{
			return owner.isAcceptable(file.entry.getLocalPath(),
				file.entry.getSize(), file.entry.getOffline() != 0);
		}
		else return false;
	}

	public Object getCellValue(Object node, int column)
	{
		if (node == null) return null;
		// Folder rows show themselves in column 0 and leave every other cell empty.
		if (node instanceof TreeTableNode)
		{
			if (column == 0)
			{
				return node;
			}
			return null;

		}
		FileTreeNode file = (FileTreeNode)node;
		switch (column)
		{
		case 0: return file.displayNode;
		case 1: return file.entry.getDescription();
		case 2: return file.entry.getFileStamp();
		// Without a local path, column 3 shows an empty string and column 4 shows no date.
		case 3: return file.entry.getLocalPath() == null ?
			"" :
			file.entry.getLocalPath();
		case 4: return file.entry.getLocalPath() == null ?
			null :
			file.entry.getLocalFileStamp();
		case 5: return file.entry.getOffline() == 0 ? Boolean.FALSE : Boolean.TRUE;
		case 6: return file.name;
		case 7: return StringUtils.formatSize(file.entry.getSize(), false);
		case 8: return new StyledText(file.entry.getParentItemName(), folderStyle, null);
		case 9: return file.entry.isTrackChanges();
		}
		return "";
	}

	public void setCellValue(Object value, Object node, int col)
	{
		if (node instanceof TreeTableNode)
		{
			// Only a column-0 edit in view mode 10 renames a folder. An unchanged name returns
			// without saving, and the refresh runs only after a successful save.
			if (col == 0 && owner.mainPanel.getViewMode() == 10)
			{
				FolderTreeNode folder = (FolderTreeNode)node;
				if (value.toString().equals(folder.toString()))
				{
					return;
				}
				folder.folderData.setDescription(value.toString());
				if (FolderStore.saveFolder(owner.globalPool,
						folder.folderData,
						false, true))
				{
					owner.shareContext.beginRefresh();
					owner.onRefresh(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS);
					owner.shareContext.endRefresh();
				}
			}
			return;
		}

		FileTreeNode file = (FileTreeNode)node;

		switch (col)
		{
		case 1://Description
			if (value.toString().equals(file.entry.getDescription()))
			{
				return;
			}
			file.entry.setDescription(value.toString());
			// Descriptions are cut to 50 characters; a 60-character entry keeps its first 50.
			if (file.entry.getDescription().length() > 50)
			{
				String descr = file.entry.getDescription().substring(0,50);
				file.entry.setDescription(descr);
			}
			owner.mainPanel.transferItems(new FileTreeNode[] {file},
				null, true);
			break;

		case 5://Available offline
			// Files owned by someone else get an error box instead of a change.
			if (file.entry.getOwnerCode() != owner.globalPool.getUserIDCode())
			{
				MessageBox.show(owner,
					LocaleUtils.getString("Resources/LocaleInfo", "YourNotOwnerWarning"),
					LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"),
					0, true);
			}
			else
			{
				// Checking the box on a file without a local path goes to validateAttachment
				// instead of changing the offline value.
				if (((Boolean)value).booleanValue() && file.entry.getLocalPath() == null) {
					owner.validateAttachment(file, false, 0, 0);
				} else if (owner.isAcceptable(file.entry.getLocalPath(), file.entry.getSize(), file.entry.getOffline() != 0))
				{
					// Offline storage is set only when the server accepts the file's size; then
					// the offline value is set, the local stamp cleared and the item sent.
					if (owner.shareContext.canStoreFileOnServer(
						new File(file.entry.getLocalPath()),
						file.entry.getSize(), true))
					{
						file.entry.setOffline(((Boolean)value).booleanValue() ?
							owner.shareContext.offlineValue : 0);
						file.entry.setLocalFileStamp((Date)null);
						owner.mainPanel.transferItems(new FileTreeNode[] {file},
							null, true);
					}
				}
			}
			break;

		case 9://Track changes
			if (file.entry.getOwnerCode() != owner.globalPool.getUserIDCode())
			{
				MessageBox.show(owner,
					LocaleUtils.getString("Resources/LocaleInfo", "YourNotOwnerWarning"),
					LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"),
					0, false);
			}
			else
			{
				boolean trackChanges = ((Boolean)value).booleanValue();
				// Turning tracking on for a file that has no local path is ignored.
				if (trackChanges && file.entry.getLocalPath() == null)
				{
					return;
				}
				if (owner.isAcceptable(file.entry.getLocalPath(),
					file.entry.getSize(), file.entry.getOffline() != 0))
				{
					file.entry.setTrackChanges(trackChanges);
					owner.mainPanel.transferItems(new FileTreeNode[] {file},
						null, true);
				}
			}
			break;
		}
	}
}
