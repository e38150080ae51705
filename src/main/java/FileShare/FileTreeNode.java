package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.tree.NodeLabel;
import com.uvc.ui.tree.ColoredIcon;

import shared.files.FileTransferEntry;
import shared.files.SharedFile;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

/**
 * Tree entry wrapping one shared file, with its display label and owning folder.
 */
class FileTreeNode extends FileTransferEntry implements com.uvc.ui.nodes.ChildItem {
    static Color highlightColor = new Color(255, 204, 204);
    static MainPanel mainPanel;
    com.uvc.ui.nodes.ItemNode parentNode;
    FolderTreeNode folder;
    NodeLabel displayNode;
    String name;
    String tooltip;
    int syncMode;

    FileTreeNode(SharedFile entry, String name) {
        super(entry, 0);
        this.name = name;
    }

    @Override
    public Object getDisplayNode() {
        return displayNode;
    }

    @Override
    public com.uvc.ui.nodes.ItemNode getParentNode() {
        return parentNode;
    }

    @Override
    public String toString() {
        return fileData.getFileName();
    }

    @Override
    public void setOwnerCode(int ownerCode) {
        super.setOwnerCode(ownerCode);
        // The static mainPanel must be set before any owner change, or this throws.
        mainPanel.showItemCard(this, ownerCode);
    }

    void loadIcon(AbstractApplication application) {
        Icon icon = null;
        // Any failure in the native icon lookup is swallowed and falls back to the default icon.
        try {
            if (fileData.getLocalPath() != null)
                icon = application.getDesktopExtensions().getNativeFileIcon(new File(fileData.getLocalPath()), 16);
        } catch (Throwable ignore) {
        }
        if (icon == null)
            icon = MainPanel.defaultNodeIcon;
        Color storedColor = null;
        // isRemote is checked for null before unboxing. Remote files get the highlight colour.
        if (fileData.isRemote() != null && fileData.isRemote())
            storedColor = highlightColor;
        // displayNode stays null until loadIcon has run once.
        displayNode = new NodeLabel(fileData.getFileName(), new ColoredIcon(storedColor, icon), null);
    }
}
