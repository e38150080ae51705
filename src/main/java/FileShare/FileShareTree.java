/*
 * Shows users and their group folders as a Swing tree. The tree is a drag source for folders and a
 * drop target for three things: folders, files dragged from the attachment panel, and outside file
 * lists offered as javaFileListFlavor. Drag and drop works only while the owning MainPanel reports
 * view mode 10. During a drag, dragOver keeps a single target in highlightedNode with its old
 * color in savedColor, and clearHighlight undoes this; drop checks that node, then resolves the
 * folder under the cursor again and passes the transfer to panel.importDrop. saveExpansion and
 * restoreExpansion store expanded users and folders as comma lists keyed by view type.
 */
package FileShare;

import com.uvc.ClientApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.BaseTree;
import com.uvc.ui.ThemeSupport;
import com.uvc.ui.UIHelper;
import com.uvc.gui.dnd.DragImages;
import com.uvc.ui.tree.ColorTreeNode;
import com.uvc.ui.tree.FolderTreeCellRenderer;
import com.uvc.utils.LookUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;

import java.awt.Color;
import java.awt.Font;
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
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FileShareTree extends BaseTree
    implements DragGestureListener, DropTargetListener, MouseListener
{

    /**
     * Registers this object as its own mouse, drag-gesture and drop-target listener. The root is
     * hidden so users show as top-level rows, and single selection lets dragGestureRecognized take
     * the dragged node from getSelectionPath.
     */
    FileShareTree(MainPanel panel, ThemeSupport themeHandler, ClientApplication app)
    {
        highlightedNode = null;
        dragAction = DnDConstants.ACTION_MOVE;
        this.panel = panel;
        this.themeHandler = themeHandler;
        this.app = app;
        setModel(new DefaultTreeModel(new ColorTreeNode()));
        setCellRenderer(new FolderTreeCellRenderer());
        setRootVisible(false);
        setRowHighlighting(true);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addMouseListener(this);
        DragGestureRecognizer dragrecognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, dragAction, this);
        // ANDing with -5, which is ~4 in two's complement, clears only the bit of value 4 and
        // keeps every other source action.
        if(dragrecognizer != null)
            dragrecognizer.setSourceActions(dragrecognizer.getSourceActions() & -5);
        setDragEnabled(true);
        new DropTarget(this, this);
        updateFont();
        applyTheme();
    }

    /**
     * Does nothing without a ThemeSupport; otherwise both the theme handler's background and the
     * tree's own background get theme color index 3.
     */
    private void applyTheme()
    {
        if(themeHandler == null)
            return;
        else
        {
            setThemed(true);
            themeHandler.applyBackground(false, UIHelper.getThemeColors()[3]);
            setBackground(UIHelper.getThemeColors()[3]);
            return;
        }
    }

    /**
     * Swing calls updateUI when the look and feel changes, which resets font and colors, so the
     * compact font and theme are applied again after the superclass.
     */
    public void updateUI()
    {
        super.updateUI();
        updateFont();
        applyTheme();
    }

    /**
     * In compact mode the font becomes 95 percent of the look-and-feel tree font, or of a 12-point
     * Dialog fallback, e.g. 12 × 0.95 = 11.4 points; otherwise the font is left alone.
     */
    private void updateFont()
    {
        if(LookUtils.useCompactFont())
        {
            Font font = UIManager.getFont("Tree.font");
            if(font == null)
                font = new Font("Dialog", Font.PLAIN, 12);
            setFont(font.deriveFont(Font.PLAIN, font.getSize() * 0.95F));
        }
    }

    /**
     * Row height follows the font, e.g. a 12-point font gives 12 + 8 = 20 pixels, and 22 is used
     * while no font is set.
     */
    public int getRowHeight()
    {
        return getFont() != null ? getFont().getSize() + 8 : 22;
    }

    /**
     * With a saved user list for this view type, only the saved users and folders are expanded.
     * With none, every row is expanded, and getRowCount is read again on each pass, so children
     * revealed by an expansion are expanded too.
     */
    void restoreExpansion(PreferenceProperties p, ColorTreeNode node, int viewType)
    {
        String expandedUsers = p.getProperty(null, "FileStoreUserTreeExpandedNodes" + viewType);
        String expandedFolders = p.getProperty(null, "FileStoreFolderTreeExpandedNodes" + viewType);
        if(expandedUsers != null)
        {
            expandSavedPaths(expandedUsers, expandedFolders, node);
            return;
        }
        for(int currentRow=0; currentRow < getRowCount(); currentRow++)
        {
            TreePath path = getPathForRow(currentRow);
            expandPath(path);
        }

    }

    /**
     * Writes two comma lists that each start with a -1 placeholder. The first holds expanded
     * top-level user codes, e.g. "-1,5,9"; the second holds expanded folders at any depth as
     * userCode_folderCode_type, e.g. "-1,5_12_0". A null root leaves both properties untouched.
     */
    void saveExpansion(PreferenceProperties p, ColorTreeNode root, int viewType)
    {
        if(root == null)
            return;
        StringBuilder buf = new StringBuilder("-1");
        for(Enumeration e = root.children(); e.hasMoreElements();)
        {
            ColorTreeNode child = (ColorTreeNode)e.nextElement();
            if(!(child.getUserObject() instanceof UserInfoData))
                continue;
            UserInfoData user = (UserInfoData)child.getUserObject();
            TreeNode path[] = child.getPath();
            if(path != null && isExpanded(new TreePath(path)))
                buf.append(',').append(user.getUserCode());
        }

        p.setProperty(null, "FileStoreUserTreeExpandedNodes" + viewType, buf.toString());
        buf = new StringBuilder("-1");
        ColorTreeNode folderNode;
        // This is a preorder walk, so it reaches nested folders, while the user loop above looks
        // only at direct children of the root.
        for(Enumeration e1 = root.preorderEnumeration();e1.hasMoreElements();)
        {
            folderNode = (ColorTreeNode)e1.nextElement();
            if(!(folderNode.getUserObject() instanceof GroupFolderData))
                continue;
            GroupFolderData folder = (GroupFolderData)folderNode.getUserObject();
            TreeNode path[] = folderNode.getPath();
            if(path != null && isExpanded(new TreePath(path)))
                buf.append(',').append(folder.getUserCode()).append('_').append(folder.getFolderCode()).append('_').append(folder.getType());
        }

        p.setProperty(null, "FileStoreFolderTreeExpandedNodes" + viewType, buf.toString());
    }

    /**
     * Both loops start at index 1 to skip the -1 placeholder. An unparsable number becomes 0, and
     * each saved entry expands every node that matches it.
     */
    private void expandSavedPaths(String expandedUsers, String expandedFolders, ColorTreeNode root)
    {
        String userstrings[] = StringUtils.split(expandedUsers, ',');
        for(int i = 1; i < userstrings.length; i++)
        {
            int usercode = NumberUtils.parseInt(userstrings[i], 0);
            for(Enumeration e = root.children(); e.hasMoreElements();)
            {
                ColorTreeNode child = (ColorTreeNode)e.nextElement();
                if(!(child.getUserObject() instanceof UserInfoData))
                    continue;
                UserInfoData user = (UserInfoData)child.getUserObject();
                if(user.getUserCode() == usercode)
                {
                    TreeNode path[] = child.getPath();
                    expandPath(new TreePath(path));
                }
            }

        }

        if(expandedFolders == null)
            return;
        String folderstrings[] = StringUtils.split(expandedFolders, ',');
        for(int i = 1; i < folderstrings.length; i++)
        {
            String strings[] = StringUtils.split(folderstrings[i], '_');
            // Entries with fewer than three underscore parts are skipped rather than matched on a
            // partial key.
            if(strings.length < 3)
                continue;
            int userCode = NumberUtils.parseInt(strings[0], 0);
            int folderCode = NumberUtils.parseInt(strings[1], 0);
            int folderType = NumberUtils.parseInt(strings[2], 0);
            for(Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
            {
                ColorTreeNode child = (ColorTreeNode)e.nextElement();
                if(!(child.getUserObject() instanceof GroupFolderData))
                    continue;
                GroupFolderData folder = (GroupFolderData)child.getUserObject();
                if(folder.getUserCode() == userCode && folder.getFolderCode() == folderCode && folder.getType() == folderType)
                {
                    TreeNode path[] = child.getPath();
                    expandPath(new TreePath(path));
                }
            }

        }

    }

    public void mousePressed(MouseEvent e)
    {
        super.mousePressed(e);
        handlePopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        super.mouseReleased(e);
        handlePopup(e);
    }

    /**
     * Press and release both come here, because platforms differ on which one is the popup
     * trigger. The folder menu opens even off a folder; gfd is then null.
     */
    void handlePopup(MouseEvent e)
    {
        if(!e.isPopupTrigger())
            return;
        Point p = e.getPoint();
        TreePath tp = getPathForLocation(p.x, p.y);
        ColorTreeNode node = null;
        GroupFolderData gfd = null;
        if(tp != null)
            node = (ColorTreeNode)tp.getLastPathComponent();
        if(node != null && (node.getUserObject() instanceof GroupFolderData))
            gfd = (GroupFolderData)node.getUserObject();
        panel.showFolderMenu(e, gfd, true);
    }

    /**
     * Starts a folder drag only in view mode 10. The selected node must hold a folder with a
     * nonzero folder code, and the gesture must begin over a row.
     */
    public void dragGestureRecognized(DragGestureEvent ev)
    {
        if(panel.getViewMode() != 10)
            return;
        TreePath tp = getSelectionPath();
        if(tp == null)
            return;
        ColorTreeNode node = (ColorTreeNode)tp.getLastPathComponent();
        if(node == null)
            return;
        if(!(node.getUserObject() instanceof GroupFolderData))
        {
            return;
        } else
        {
            GroupFolderData gfd = (GroupFolderData)node.getUserObject();
            if(gfd.getFolderCode() == 0)
                return;
            FolderTransferable transfer;
            Point p;
            Rectangle r;
            p = ev.getDragOrigin();
            if(getPathForLocation(p.x, p.y) == null)
            {
                return;
            } else
            {
                BufferedImage bimage = null;
                r = getPathBounds(tp);
                // Draws the node unselected into a label sized to the row bounds to build the
                // translucent drag image. The grab offset is the cursor minus the row origin, e.g.
                // cursor (40,65) on a row at (20,60) gives (20,5).
                JLabel renderer = (JLabel)getCellRenderer().getTreeCellRendererComponent(this, tp.getLastPathComponent(), false, isExpanded(tp), getModel().isLeaf(tp.getLastPathComponent()), 0, false);
                renderer.setSize((int)r.getWidth(), (int)r.getHeight());
                bimage = DragImages.createDragImage(renderer, UIManager.getColor("Tree.selectionBackground"), .5F);
                transfer = new FolderTransferable(app, gfd);
                transfer.startDrag(ev, this, bimage, p, new Point(p.x - r.x, p.y - r.y), app.getDesktopExtensions().getGlassPaneParent(this));
                return;
            }
        }
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
        dragOver(dtde);
    }

    public void dragExit(DropTargetEvent dte)
    {
        clearHighlight();
    }

    /**
     * On every move, decides whether the row closest to the cursor can take the drop. The
     * candidate becomes null when any of these holds: its folder is read-only; it is a user row
     * and the drag is not a folder accepted by canDropInto; a single file is over its own folder;
     * or canDropInto refuses the folder. The highlight is cleared and moved only when the
     * candidate changes.
     */
    public void dragOver(DropTargetDragEvent dtde)
    {
        // Drags made in this application are told apart by the application's drag object, while
        // outside drags pass only by offering javaFileListFlavor.
        Transferable tran = app.getDragObject();
        if(panel.getViewMode() == 10 && ((tran instanceof FolderTransferable) || (tran instanceof FileDragTransferable) || dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)))
        {
            FileDragTransferable fileDrag = null;
            FolderTransferable folderDrag = null;
            if(tran instanceof FileDragTransferable)
                fileDrag = (FileDragTransferable)app.getDragObject();
            else
            if(tran instanceof FolderTransferable)
                folderDrag = (FolderTransferable)app.getDragObject();
            Point p = dtde.getLocation();
            TreePath tp = getClosestPathForLocation(p.x, p.y);
            ColorTreeNode node = null;
            GroupFolderData gfd = null;
            if(tp != null)
            {
                node = (ColorTreeNode)tp.getLastPathComponent();
                if(node != null && (node.getUserObject() instanceof GroupFolderData))
                    gfd = (GroupFolderData)node.getUserObject();
            }
            if(gfd != null && gfd.isReadOnly())
                node = null;
            if(node != null && (node.getUserObject() instanceof UserInfoData))
                if(panel.getViewMode() != 10 || folderDrag == null || !canDropInto(folderDrag, null, tp))
                    node = null;
            // a single file dragged onto the folder it already lives in
            if(gfd != null && fileDrag != null && fileDrag.items.size() == 1 && ((FileTreeNode)fileDrag.items.get(0)).entry.getFolderCode() == gfd.getFolderCode())
                node = null;
            if(gfd != null && folderDrag != null && !canDropInto(folderDrag, gfd, tp))
                node = null;
            if(node != highlightedNode)
            {
                clearHighlight();
                highlightedNode = node;
                if(highlightedNode != null)
                {
                    setDropTargetPath(tp);
                    savedColor = highlightedNode.getColor();
                    ((DefaultTreeModel)getModel()).nodeChanged(highlightedNode);
                }
            }
            if(node == null)
            {
                dtde.rejectDrag();
                return;
            }
            // The accepted action depends on the drag. File drags, or any drag when SystemUtils
            // reports a version below 160, keep the event's own action. Folder drags use the
            // tree's move action, and outside file lists use copy.
            if(SystemUtils.getJavaVersion() < 160 || (app.getDragObject() instanceof FileDragTransferable))
                dtde.acceptDrag(dtde.getDropAction());
            else
            if(app.getDragObject() instanceof FolderTransferable)
                dtde.acceptDrag(dragAction);
            else
                dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else
        {
            dtde.rejectDrag();
        }
    }

    /**
     * A user row accepts the folder only when the folder's parent code is not 0 and the folder has
     * that user's code. A folder row refuses the drop when any of these holds: its type is 1, 4 or
     * 1000; it belongs to another user; it is the dragged folder itself or the dragged folder's
     * current parent; or it lies beneath the dragged folder.
     */
    private boolean canDropInto(FolderTransferable folderDrag, GroupFolderData gfd, TreePath tp)
    {
        if(gfd == null)
        {
            if(tp == null)
                return false;
            ColorTreeNode node = (ColorTreeNode)tp.getLastPathComponent();
            if(node != null && (node.getUserObject() instanceof UserInfoData))
                return folderDrag.folder.getParentCode() != 0 && ((UserInfoData)node.getUserObject()).getUserCode() == folderDrag.folder.getUserCode();
        }
        if(gfd.getType() == 1 || gfd.getType() == 4 || gfd.getType() == 1000)
            return false;
        if(gfd.getUserCode() != folderDrag.folder.getUserCode())
            return false;
        if(gfd.equals(folderDrag.folder) || gfd.getFolderCode() == folderDrag.folder.getParentCode())
            return false;
        // a folder cannot be moved below itself
        for(TreePath parent = tp.getParentPath(); parent != null && parent.getPathCount() > 0; parent = parent.getParentPath())
        {
            ColorTreeNode parentNode = (ColorTreeNode)parent.getLastPathComponent();
            if((parentNode.getUserObject() instanceof GroupFolderData) && ((GroupFolderData)parentNode.getUserObject()).getFolderCode() == folderDrag.folder.getFolderCode())
                return false;
        }

        return true;
    }

    /**
     * Puts back the color saved when the node was highlighted and tells the model, so the row
     * repaints. Once nothing is highlighted, further calls return at once.
     */
    private void clearHighlight()
    {
        if(highlightedNode == null)
        {
            return;
        } else
        {
            setDropTargetPath(null);
            highlightedNode.setColor(savedColor);
            ((DefaultTreeModel)getModel()).nodeChanged(highlightedNode);
            highlightedNode = null;
            return;
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    /**
     * The node highlighted by the last dragOver acts as the gate, and the highlight is cleared
     * first so that a rejected or failed drop still restores the row. The folder at the drop point
     * is then looked up again with the read-only and canDropInto checks; a user row gets through
     * with a null folder. Any throwable is logged and the drop is rejected.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        ColorTreeNode target = highlightedNode;
        try
        {
            clearHighlight();
            Transferable transData = dtde.getTransferable();
            if(target == null || panel.getViewMode() != 10 || !(app.getDragObject() instanceof FolderTransferable) && !(app.getDragObject() instanceof FileDragTransferable) && !transData.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                UIHelper.rejectDrop(dtde);
                return;
            }
            FolderTransferable folderDrag = null;
            if(app.getDragObject() instanceof FolderTransferable)
                folderDrag = (FolderTransferable)app.getDragObject();
            Point dropPoint = dtde.getLocation();
            TreePath dropPath = getClosestPathForLocation(dropPoint.x, dropPoint.y);
            ColorTreeNode node = null;
            GroupFolderData gfd = null;
            if(dropPath != null)
            {
                node = (ColorTreeNode)dropPath.getLastPathComponent();
                if(node != null && (node.getUserObject() instanceof GroupFolderData))
                    gfd = (GroupFolderData)node.getUserObject();
            }
            if(gfd != null && gfd.isReadOnly())
                node = null;
            if(gfd != null && folderDrag != null && !canDropInto(folderDrag, gfd, dropPath))
                node = null;
            if(node == null)
            {
                UIHelper.rejectDrop(dtde);
                return;
            }
            // importDrop runs between acceptDrop and dropComplete, so success is reported only
            // after the import returns without throwing.
            dtde.acceptDrop(dtde.getDropAction());
            panel.importDrop(gfd, transData, dtde.getDropAction());
            dtde.getDropTargetContext().dropComplete(true);
        }
        catch(Throwable t)
        {
            UVCLogger.log(t, t.toString(), false);
            UIHelper.rejectDrop(dtde);
        }
    }

    private final MainPanel panel;
    private final ClientApplication app;
    /**
     * The node currently shown as the drop target, or null; dragOver sets it and clearHighlight
     * resets it.
     */
    private ColorTreeNode highlightedNode;
    /**
     * The color highlightedNode had before it was highlighted, restored by clearHighlight.
     */
    private Color savedColor;
    private final int dragAction;
    private final ThemeSupport themeHandler;
}
