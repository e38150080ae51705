/*
 * Represents one shared file as a tree-table row, holding its label, tooltip, parent links, folder
 * and the actionMode set before a transfer starts. setStatus passes each status change on to the
 * static mainPanel, and loadIcon rebuilds the displayNode label that getDisplayNode returns.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.tree.NodeLabel;
import com.uvc.ui.tree.ColoredIcon;

import shared.files.FileTransferEntry;
import shared.files.SharedFile;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

class FileTreeNode extends FileTransferEntry implements com.uvc.ui.nodes.ChildItem {
    static Color highlightColor = new Color(255, 204, 204);
    static MainPanel mainPanel;
    com.uvc.gui.treetable.TreeTableNode parentNode;
    FolderTreeNode folder;
    NodeLabel displayNode;
    String name;
    String tooltip;
    int actionMode;

    FileTreeNode(SharedFile entry, String name) {
        super(entry, 0);
        this.name = name;
    }

    @Override
    public Object getDisplayNode() {
        return displayNode;
    }

    @Override
    public com.uvc.gui.treetable.TreeTableNode getParentNode() {
        return parentNode;
    }

    @Override
    public String toString() {
        return entry.getFileName();
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        // The transfer panel reports the transfer status here; it goes on to completeDownload.
        // The static mainPanel must be set before any transfer, or this throws.
        mainPanel.showItemCard(this, status);
    }

    void loadIcon(AbstractApplication application) {
        // The icon comes from the file at the local path at size 16; any failure is swallowed and
        // falls back to the default node icon. Only entries whose isRemote is true get the
        // highlight tint, and null counts as false.
        Icon icon = null;
        try {
            if (entry.getLocalPath() != null)
                icon = application.getDesktopExtensions().getNativeFileIcon(new File(entry.getLocalPath()), 16);
        } catch (Throwable ignore) {
        }
        if (icon == null)
            icon = MainPanel.defaultNodeIcon;
        Color storedColor = null;
        if (entry.isRemote() != null && entry.isRemote())
            storedColor = highlightColor;
        displayNode = new NodeLabel(entry.getFileName(), new ColoredIcon(storedColor, icon), null);
    }
}
