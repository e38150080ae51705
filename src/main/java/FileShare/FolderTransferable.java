/*
 * Carries a folder through drag and drop, offering only the flavor MainPanel.dragFlavors[1] and
 * returning itself as the data, so a drop target reads folder and sourceNode from it.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.gui.transfer.ApplicationTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

class FolderTransferable extends ApplicationTransferable {
    FolderTreeNode sourceNode;
    GroupFolderData folder;
    /**
     * sourceNode stays null with this constructor.
     */
    FolderTransferable(AbstractApplication app, GroupFolderData folder) {
        super(app);
        this.folder = folder;
    }

    /**
     * Folder comes from the node. With the other constructor sourceNode stays null.
     */
    FolderTransferable(AbstractApplication app, FolderTreeNode sourceNode) {
        super(app);
        this.sourceNode = sourceNode;
        folder = sourceNode.folderData;
    }

    /**
     * Any other flavor raises UnsupportedFlavorException, which sneakyThrow passes on without a
     * throws clause.
     */
    public Object getTransferData(DataFlavor flavor) {
        try {
            if (flavor.equals(MainPanel.dragFlavors[1]))
                return this;
            else
                throw new UnsupportedFlavorException(flavor);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(MainPanel.dragFlavors[1]);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{MainPanel.dragFlavors[1]};
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged. The
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
