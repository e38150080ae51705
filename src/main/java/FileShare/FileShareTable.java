/*
 * Provides the file-sharing tree table and acts as both its drag source and its drop target. It
 * registers the same listener on the table and on the owning panel. A drag builds a translucent
 * label image and starts a FolderTransferable or a FileDragTransferable from the owner's current
 * selection. While dragging over, the code resolves the folder under the pointer, checks it with
 * canDropOn and highlights it. It keeps the highlighted node in three hover fields until
 * clearDropHover restores it. On drop, the same checks run again before the payload goes to the
 * main panel's importDrop.
 */
package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.gui.DropUtils;
import com.uvc.gui.ModeTableModel;
import com.uvc.gui.table.CellStyle;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
class FileShareTable extends com.uvc.gui.treetable.TreeTable
	implements DragGestureListener, DropTargetListener
{
	/**
	 * Panel that hosts this table; selection queries, popups, opening items and the application
	 * context are all reached through it.
	 */
	final FileAttachmentPanel owner;
	/**
	 * Actions requested from the gesture recognizer: MOVE or COPY (value 3 together).
	 */
	private int dragActions = DnDConstants.ACTION_MOVE|DnDConstants.ACTION_COPY;
	public FileShareTable(FileAttachmentPanel owner, FileTableModel model)
	{
		super(model,  false);
		this.owner = owner;

		// The table itself is passed as the gesture listener, so dragGestureRecognized below
		// receives every drag start on this component.
		DragGestureRecognizer recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
			this, dragActions, this);
		if (recognizer != null)
		{
			// Masks out the bit of value 4 from whatever actions the recognizer reports; with the
			// requested MOVE|COPY (3) the result stays 3.
			recognizer.setSourceActions(recognizer.getSourceActions() & ~4);
		}

		disableNormalDnD(true);
		// Both the table and the owner panel get a DropTarget bound to this listener, so drops
		// onto panel space outside the rows also reach dragOver and drop.
		new DropTarget(this, this);
		new DropTarget(owner, this);
		resetTableAppearance();
	}

	/**
	 * Any mode code other than 0 or 1 is reported as 0; for example, a model mode of 5 returns 0.
	 */
	protected int getModelMode()
	{
		int code = ((ModeTableModel)getModel()).getMode();
		if (code != 0 && code != 1)
		{
			return 0;
		}
		return code;
	}

	/**
	 * A single document instance that prepareEditor installs into every text-field editor it
	 * prepares.
	 */
	private com.uvc.gui.EditorDocument editorDocument = new com.uvc.gui.EditorDocument(100, false);


	/**
	 * Press and release both forward to the owner after the table's own handling, so showPopup
	 * sees either event.
	 */
	public void mousePressed(MouseEvent evt)
	{
		super.mousePressed(evt);
		owner.showPopup(evt);
	}

	public void mouseReleased(MouseEvent evt)
	{
		super.mouseReleased(evt);
		owner.showPopup(evt);
	}

	public void mouseClicked(MouseEvent evt)
	{
		super.mouseClicked(evt);
		// Only double clicks open items; single clicks get only the inherited handling.
		if (evt.getClickCount() == 2)
		{
			// A folder selection first calls openItem2 with null; openSelectedItem then runs
			// whether or not a folder was selected.
			TreePath path = owner.attachmentTable.getTree().getSelectionPath();
			if (path != null)
			{
				if (path.getLastPathComponent() instanceof FolderTreeNode)
				{
					owner.openItem2(null);
				}
			}
			owner.openSelectedItem(false);
		}
	}

	/**
	 * Returning null here means no editor opens, so the folder rules below must match
	 * FileTableModel.isCellEditable.
	 */
	public Component prepareEditor(TableCellEditor editor,
									int row,
									int column)
	{
		Object value = getValueAt(row,column);
		// Column 0, or any folder cell, is editable only in view mode 10, only for a folder value,
		// and only if that folder is neither restricted nor selected.
		if (column == 0 || value instanceof FolderTreeNode)
		{
			if (owner.mainPanel.getViewMode() != 10)
			{
				return null;
			}

			if (value instanceof FolderTreeNode == false)
			{
				return null;
			}

			FolderTreeNode node = (FolderTreeNode)value;
			if (node.isRestricted() || node.selected)
			{
				return null;
			}
		}
		Component comp = editor.getTableCellEditorComponent(this, value,
												 isCellSelected(row, column),
												 row, column);
		if (comp instanceof JComponent)
		{
			JComponent jc = (JComponent)comp;
			// An editor that has no focus successor yet gets the table as its next focusable
			// component; one that already has a successor keeps it.
			if(jc.getNextFocusableComponent() == null)
			{
				jc.setNextFocusableComponent(this);
			}
		}
		// Text editors are switched to the shared editorDocument before their text is set, and a
		// null value is shown as an empty string.
		if (comp instanceof JTextField)
		{
			if (((JTextField)comp).getDocument() != editorDocument) {
				((JTextField)comp).setDocument(editorDocument);
			}
			((JTextField)comp).setText( value == null ? "" : value.toString());
		}
		return comp;
	}


	/**
	 * The drag only starts when the press lands on a selected row outside view mode 100. A single
	 * folder can be dragged in view mode 10, and files can be dragged in any other allowed case.
	 */
	public void dragGestureRecognized(DragGestureEvent event)
	{

		Point clickPoint = event.getDragOrigin();
		int row = rowAtPoint(clickPoint);

		if (owner.mainPanel.getViewMode() == 100 || !isRowSelected(row))
		{
			return;
		}
		FileTreeNode file = owner.getSelectedFileNode();
		FolderTreeNode folder = owner.getSelectedFolderNode();

		// With no file selected, the drag needs view mode 10 and a selected folder that is neither
		// restricted nor selected.
		if (file == null)
		{
			if (owner.mainPanel.getViewMode() != 10 || folder == null)
			{
				return;
			}
			if (folder.isRestricted() || folder.selected)
			{
				return;
			}
		}

		JLabel label = new JLabel();

		if (file == null)
		{
			label.setText(folder.toString());
			label.setIcon(folder.getIcon());
		}
		else
		{
			// The localized generic text without an icon is used when the file has an empty
			// description or more than one row is selected. Otherwise the file's own description
			// and icon are shown.
			if (file.entry.getDescription().length() == 0 ||
				getSelectedRowCount() > 1)
			{
				label.setText(LocaleUtils.getString("Resources/LocaleInfo", "Copy_selected_files"));
			}
			else
			{
				label.setText(file.entry.getDescription());
				label.setIcon(file.displayNode.getIcon());
			}
		}
		label.setSize(label.getPreferredSize());

		// The label is rendered into a drag image over the table's selection background colour,
		// with 0.5f passed as the last argument.
		BufferedImage image = com.uvc.gui.dnd.DragImages.createImage(label, UIManager.getColor("Table.selectionBackground"), 0.5f);

		com.uvc.gui.dnd.DragTransferable trans;
		if (file == null)
		{
			trans = new FolderTransferable(owner.application, folder);
		}
		else
		{
			// The transferable gets two parallel lists: the selected non-null nodes and the local
			// files that exist for them.
			ArrayList<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
			ArrayList<File> files = new ArrayList<File>();
			// Null nodes are skipped. Nodes without a local path stay in nodes but add no File to
			// files, so files can be shorter than nodes.
			for (FileTreeNode node : owner.getSelectedNodes())
			{
				if (node != null)
				{
					if (node.entry.getLocalPath() != null)
					{
						files.add(new File(node.entry.getLocalPath()));
					}
					nodes.add(node);
				}
			}
			trans = new FileDragTransferable(owner.application, owner, files, nodes);
		}

		// The image offset is measured from the selected tree path's bounds, or from the row's
		// first cell when no path is selected. For a click at (50,30) and bounds starting at
		// (10,20), the offset is (40,10).
		TreePath selectionPath = getTree().getSelectionPath();
		Rectangle r;
		if (selectionPath == null)
		{
			r = getCellRect(row, 0, false);
		}
		else
		{
			r = getTree().getPathBounds(selectionPath);
		}
		trans.startDrag(event, this, image,
				clickPoint,
				new Point(clickPoint.x - r.x, clickPoint.y - r.y),
				owner.application.getDesktopExtensions().getGlassPaneParent(this));
	}

	private TreePath hoverPath;
	private FolderTreeNode hoverNode;
	private CellStyle hoverSavedStyle;

	/**
	 * The drag object is read from the application, not from the event. In-app drags are
	 * identified by their transferable class, and external drags are recognized only by the
	 * file-list flavour.
	 */
	public void dragOver(DropTargetDragEvent event)
	{
		Transferable trans = owner.application.getDragObject();

		if (owner.mainPanel.getViewMode() == 100 ||
			(!(trans instanceof FolderTransferable) &&
			!(trans instanceof FileDragTransferable) &&
			!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)))
		{
			event.rejectDrag();
			return;
		}

		FolderTransferable	dragFolderTransferable = null;
		FileDragTransferable	dragFileTransferable = null;
		FolderTreeNode		dropNode = null;
		boolean rootNodeActive = false;

		if (trans instanceof FolderTransferable)
		{
			dragFolderTransferable = (FolderTransferable)trans;
		}
		else if (trans instanceof FileDragTransferable)
		{
			dragFileTransferable = (FileDragTransferable)trans;
		}

		Point location = event.getLocation();
		// A file row stands for its folder; in view mode 10, checkPath also moves up to the parent
		// so the highlight lands on the folder row, and in other modes a file row gives no drop
		// target.
		TreePath checkPath = getTree().getClosestPathForLocation (location.x, location.y);
		if (checkPath != null)
		{
			if (checkPath.getLastPathComponent() instanceof FolderTreeNode)
			{
				dropNode = (FolderTreeNode)checkPath.getLastPathComponent();
			}
			else if (checkPath.getLastPathComponent() instanceof FileTreeNode)
			{
				dropNode = ((FileTreeNode)checkPath.getLastPathComponent()).folder;
				if (owner.mainPanel.getViewMode() == 10)
				{
					checkPath = checkPath.getParentPath();
				}
				else
				{
					dropNode = null;
				}
			}
		}

		// A root drop is possible only for an external file-list drag in view mode 10 with no row
		// near the pointer. It is allowed when the first selected data folder is not read-only.
		if (dragFolderTransferable == null &&
			checkPath == null &&
			dragFileTransferable == null &&
			owner.mainPanel.getViewMode() == 10)
		{
			GroupFolderData[] folders = owner.mainPanel.getSelectedFolders();
			if (folders != null && folders.length > 0)
			{
				rootNodeActive = !folders[0].isReadOnly();
			}
		}

		if (!canDropOn(dragFolderTransferable, dragFileTransferable, dropNode))
		{
			dropNode = null;
		}

		// The highlight only changes when the target folder changes. Its previous style is saved
		// first, so clearDropHover can restore it exactly.
		if (hoverNode != dropNode)
		{
			clearDropHover();
			if (dropNode != null)
			{
				getTree().setHighlightedPath(checkPath);
				hoverNode = dropNode;
				hoverSavedStyle = dropNode.style;
				hoverPath = checkPath;
				repaint(getCellRect(getTree().getRowForPath(hoverPath),0,false));
			}
		}

		// A drag is refused when there is neither a valid folder nor an allowed root drop. From
		// platform version 160 on, non-file drags get a fixed action: MOVE for folders and COPY
		// for others. File drags, and all drags below that version, keep the user's chosen action.
		if (dropNode == null && rootNodeActive == false)
		{
			event.rejectDrag();
		}
		else if (SystemUtils.getPlatformVersion() >= 160 &&
				!(owner.application.getDragObject() instanceof FileDragTransferable))
		{
		    if (owner.application.getDragObject() instanceof FolderTransferable)
			{
				event.acceptDrag(DnDConstants.ACTION_MOVE);
			}
			else
			{
				event.acceptDrag(DnDConstants.ACTION_COPY);
			}
		}
		else
		{
		   	event.acceptDrag(event.getDropAction());
		}
	}

	//Whether the dragged items may be dropped on the given folder node
	private boolean canDropOn(FolderTransferable dragFolderTransferable, FileDragTransferable dragFileTransferable, FolderTreeNode dropNode)
	{
		// A null target passes all checks and returns true; callers handle the no-target case
		// themselves.
		if (dropNode != null && dropNode.isRestricted())
		{
			return false;
		}

		// A selected folder can only receive a folder drag, and only in view mode 10.
		if (dropNode != null && dropNode.selected)
		{
			if (owner.mainPanel.getViewMode() != 10 || dragFolderTransferable == null)
			{
				return false;
			}
		}

		// Dropping a single file back onto the folder it already belongs to is refused; drags of
		// two or more files are not checked this way.
		if (dropNode != null && dragFileTransferable != null)
		{
			if (dragFileTransferable.items.size() == 1 &&
				((FileTreeNode)dragFileTransferable.items.get(0)).folder == dropNode)
			{
				return false;
			}
		}

		if (dropNode != null && dragFolderTransferable != null)
		{
			// A folder from this tree cannot be dropped into itself, into one of its descendants,
			// into its current parent, or onto a folder with a different owner code.
			if (dragFolderTransferable.sourceNode != null)
			{
				if (dropNode.isDescendantOf(dragFolderTransferable.sourceNode) ||
					dropNode == dragFolderTransferable.sourceNode ||
					dropNode == dragFolderTransferable.sourceNode.getParentItem() ||
					dropNode.ownerCode != dragFolderTransferable.sourceNode.ownerCode)
				{
					return false;
				}
			}
			else
			{
				// The walk starts at the target itself and follows parent folders. The drop is
				// refused if the dragged folder's code shows up as the target or an ancestor.
				List<GroupFolderData> dataList = Arrays.asList(
					owner.mainPanel.getFoldersFor(owner.mainPanel.getSelectedUsers()));
				GroupFolderData data = dropNode.folderData;
				while (data != null)
				{
					if (data.getFolderCode() == dragFolderTransferable.folder.getFolderCode())
					{
						return false;
					}
					data = data.getParentFolder(dataList);
				}
			}
		}

		return true;
	}

	/**
	 * Clears the tree highlight, restores the saved style and repaints that row. hoverNode is
	 * reset so the next dragOver sees a change; hoverPath is used only while hoverNode is set.
	 */
	private void clearDropHover()
	{
		getTree().setHighlightedPath(null);
		if (hoverNode != null)
		{
			hoverNode.style = hoverSavedStyle;
			repaint(getCellRect(getTree().getRowForPath(hoverPath),0,false));
			hoverNode = null;
		}
	}

	/**
	 * Changing the drop action and entering the component both re-run the full dragOver logic, so
	 * accept/reject and the highlight stay consistent.
	 */
	public void dropActionChanged(DropTargetDragEvent event)
	{
		dragOver(event);
	}

	public void dragEnter(DropTargetDragEvent event)
	{
		dragOver(event);
	}

	/**
	 * Leaving the component removes any folder highlight left by dragOver.
	 */
	public void dragExit(DropTargetEvent event)
	{
		clearDropHover();
	}

	public void drop(DropTargetDropEvent event)
	{
		clearDropHover();

		// The flavour check uses the event's transferable, while the in-app type checks below use
		// the application's drag object.
		Transferable trans = event.getTransferable();

		if (owner.mainPanel.getViewMode() == 100 ||
			(!(owner.application.getDragObject() instanceof FolderTransferable) &&
			!(owner.application.getDragObject() instanceof FileDragTransferable) &&
			!trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)))
		{
			DropUtils.rejectDrop(event);
			return;
		}

		FolderTransferable	dragFolderTransferable = null;
		FileDragTransferable dragFileTransferable = null;
		FolderTreeNode		dropNode = null;
		boolean rootNodeActive = false;

		if (owner.application.getDragObject() instanceof FolderTransferable)
		{
			dragFolderTransferable = (FolderTransferable)owner.application.getDragObject();
		}
		else if (owner.application.getDragObject() instanceof FileDragTransferable)
		{
			dragFileTransferable = (FileDragTransferable)owner.application.getDragObject();
		}

		Point location = event.getLocation();
		TreePath checkPath = getTree().getClosestPathForLocation (location.x, location.y);
		// Unlike dragOver, a file row here resolves to its folder in every view mode, and
		// checkPath is not moved to the parent.
		if (checkPath != null)
		{
			if (checkPath.getLastPathComponent() instanceof FolderTreeNode)
			{
				dropNode = (FolderTreeNode)checkPath.getLastPathComponent();
			}
			else if (checkPath.getLastPathComponent() instanceof FileTreeNode)
			{
				dropNode = ((FileTreeNode)checkPath.getLastPathComponent()).folder;
			}
		}

		if (dragFolderTransferable == null &&
			checkPath == null &&
			dragFileTransferable == null &&
			owner.mainPanel.getViewMode() == 10)
		{
			GroupFolderData[] folders = owner.mainPanel.getSelectedFolders();
			if (folders != null && folders.length > 0)
			{
				rootNodeActive = !folders[0].isReadOnly();
			}
		}

		if (!canDropOn(dragFolderTransferable, dragFileTransferable, dropNode))
		{
			dropNode = null;
		}

		// Without an allowed root drop, a drop needs a folder target that passed canDropOn and is
		// not restricted.
		if (rootNodeActive == false && (dropNode == null || dropNode.isRestricted()))
		{
			DropUtils.rejectDrop(event);
			return;
		}

		try
		{
			// The drop is accepted before importing, with the user's drop action passed on to
			// importDrop.
			event.acceptDrop(event.getDropAction());
			// A root drop goes to the first data folder and a folder drag to the target's folder
			// data. Everything else goes to importDrop with the node.
			if (rootNodeActive)
			{
				owner.mainPanel.importDrop(owner.mainPanel.getSelectedFolders()[0], trans, event.getDropAction());
			}
			else if (dragFolderTransferable != null)
			{
				owner.mainPanel.importDrop(dropNode.folderData, trans, event.getDropAction());
			}
			else
			{
				owner.mainPanel.importDrop(dropNode, trans, event.getDropAction());
			}
			// Completion is signalled as successful only after importDrop returns without
			// throwing.
			DropTargetContext context = event.getDropTargetContext();
			context.dropComplete(true);
		}
		catch (Throwable e)
		{
			// Any failure during the import, including errors, is logged and the drop is then
			// handed to DropUtils.rejectDrop.
			UVCLogger.logException(e, e.toString(), false);
			DropUtils.rejectDrop(event);
		}
	}
}
