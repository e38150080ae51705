/*
 * Shows a banner dialog with a user combo box and a tree of folders, from which one folder is
 * picked. The constructor fills the combo box, then builds the tree from items through
 * refreshTree. refreshTree clears the root, lets addFolderNodes add each unrestricted
 * FolderTreeNode depth-first, expands every row and reselects a given folder. approveSelection
 * stores the chosen folder for getSelectedFolder and closes the dialog, while a combo box action
 * rebuilds the tree with nothing selected.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.data.UserInfoData;
import com.uvc.ui.WindowHelper;
import com.uvc.ui.UserComboBoxModel;
import com.uvc.ui.UVCScrollPane;
import com.uvc.ui.UVCTree;
import com.uvc.utils.LocaleUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AttachFileDialog extends com.uvc.ui.dialogs.BannerDialog implements ActionListener
	{
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JScrollPane treeScrollPane;
	private JTree tree;
	private List items;
	private final com.uvc.ui.tree.UVCTreeNode rootNode;
	private final DefaultTreeModel treeModel;
	private JPanel userPanel;
	private JComboBox userComboBox;
	private FolderTreeNode selectedFolder;

	public AttachFileDialog(Frame frame, boolean modal, UserInfoData[] users, List items, FolderTreeNode folderNode,
			AbstractApplication application)
		{
		super(frame, modal, null, LocaleUtils.getString("Resources/LocaleInfo", "AttachFileDialogTitle"), 
				LocaleUtils.getString("Resources/LocaleInfo", "AttachFileDialogBanner"), com.uvc.ui.dialogs.BannerIcons.STANDARD);
		this.items = items;
		initComponents();
		userPanel.setVisible(false);
		// When the first user is the logged-in user, setName is called on the clone rather than on
		// the passed object, and the clone replaces that slot in the caller's array.
		if (users[0].getUserCode() == application.getGlobalPool().getUserIDCode())
			{
			users[0] = (UserInfoData)users[0].clone();
			users[0].setName(users[0].getFullName());
			}
		userComboBox.setModel(new UserComboBoxModel(users, true));
		// The preselected user defaults to the first entry and is overridden by folderNode's
		// owner; for users with codes 5, 7 and 9 and an owner code of 7, index 1 is selected, and
		// with no match the model's own selection stays.
		int ownerCode = users[0].getUserCode();
		if (folderNode != null)
			ownerCode = folderNode.ownerCode;
		for (int cnt = 0; cnt < users.length; cnt++)
			if (users[cnt].getUserCode() == ownerCode)
				{
				userComboBox.setSelectedIndex(cnt);
				break;
				}
		// The listener is attached after setSelectedIndex, so that call fires no refresh while
		// rootNode is still unassigned.
		userComboBox.setActionCommand("UserComboAction");
		userComboBox.addActionListener(this);
		// Setup tree
		rootNode = new com.uvc.ui.tree.UVCTreeNode("root");
		com.uvc.ui.tree.UVCTreeCellRenderer treeCellRenderer = new com.uvc.ui.tree.UVCTreeCellRenderer();
		tree.setCellRenderer(treeCellRenderer);
		com.uvc.style.Borders.apply(treeScrollPane, true, false, true, false, null, 160);
		new com.uvc.ui.HintOverlay(false, null, LocaleUtils.getString("Resources/LocaleInfo", "Select_item_to_attach_file_to")).install(treeScrollPane);
		treeModel = new DefaultTreeModel(rootNode);
		tree.setModel(treeModel);
		refreshTree(folderNode);
		WindowHelper.setupDialog(this, true, true);
		}

	private void refreshTree(FolderTreeNode selectedNode)
		{
		// setup tree
		rootNode.removeAllChildren();
		addFolderNodes(items, rootNode);
		// The tree is rebuilt from the same items list on every call; getRowCount is read on each
		// pass of the loop below, so rows revealed by expanding a parent are expanded too, leaving
		// the whole tree open.
		treeModel.reload(rootNode);
		// expand tree
		for (int i=0; i<tree.getRowCount(); i++)
			tree.expandRow(i);
		// Nodes match by identity with the user object, so only the very FolderTreeNode instance
		// from items is selected; a restricted node is skipped since addFolderNodes never adds it.
		if (selectedNode != null && !selectedNode.isRestricted())
			{
			for (Enumeration enumeration = rootNode.preorderEnumeration(); enumeration.hasMoreElements(); )
				{
				com.uvc.ui.tree.UVCTreeNode node = (com.uvc.ui.tree.UVCTreeNode) enumeration.nextElement();
				if (node.getUserObject() == selectedNode)
					{
					TreeNode[] path = treeModel.getPathToRoot(node);
					tree.setSelectionPath(new TreePath(path));
					break;
					}
				}
			}
		}

	private void addFolderNodes(List folders, com.uvc.ui.tree.UVCTreeNode parentNode)
		{
		for (Object item : folders)
			{
			if (!(item instanceof FolderTreeNode))
				continue;
			FolderTreeNode folder = (FolderTreeNode) item;
			// Skipping a restricted folder also drops its whole subtree, because the recursion
			// below is never reached for it.
			if (folder.isRestricted())
				continue;
			com.uvc.ui.tree.UVCTreeNode childNode = new com.uvc.ui.tree.UVCTreeNode(folder, folder.getChildren(), null, null);
			parentNode.add(childNode);
			addFolderNodes(folder.getChildren(), childNode);
			}
		}

	private void initComponents()
		{
		mainPanel = new JPanel();
		userPanel = new JPanel();
		userComboBox = new JComboBox();
		treeScrollPane = new UVCScrollPane();
		tree = new UVCTree();
		buttonPanel = new JPanel();
		mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 0, 0, 0));
		mainPanel.setLayout(new java.awt.BorderLayout());
		userPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		userPanel.add(userComboBox);
		mainPanel.add(userPanel, java.awt.BorderLayout.NORTH);
		treeScrollPane.setPreferredSize(new Dimension(500, 400));
		// Hiding the root leaves only FolderTreeNode rows to select.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		treeScrollPane.setViewportView(tree);
		mainPanel.add(treeScrollPane, java.awt.BorderLayout.CENTER);
		buttonPanel.setLayout(new java.awt.GridBagLayout());
		mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
		}

	FolderTreeNode getSelectedFolder()
		{
		return selectedFolder;
		}

	@Override
	public boolean approveSelection()
		{
		TreePath selectedPath = tree.getSelectionPath();
		// Returning false with no selection keeps the dialog open.
		if (selectedPath == null)
			return false;
		com.uvc.ui.tree.UVCTreeNode node = (com.uvc.ui.tree.UVCTreeNode) selectedPath.getLastPathComponent();
		selectedFolder = (FolderTreeNode) node.getUserObject();
		setApproved(true);
		closeDialog();
		return true;
		}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
		{
		refreshTree(null);
		}
	}
