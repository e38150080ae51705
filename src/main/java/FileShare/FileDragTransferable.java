/*
 * Carries a drag of files out of a FileAttachmentPanel and offers two payloads through the first
 * two flavors of MainPanel.dragFlavors: the files list for flavor 0 and the items list for flavor
 * 1. Any other flavor is refused. After a successful drop, the owning panel is asked to save its
 * selection, but only if dropped is still false and the files list is empty.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.dnd.AbstractDragTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSourceDropEvent;
import java.util.List;

class FileDragTransferable extends AbstractDragTransferable
{

    FileDragTransferable(AbstractApplication application, FileAttachmentPanel panel, List selectedFiles, List selectedItems)
    {
        super(application);
        owner = panel;
        files = selectedFiles;
        items = selectedItems;
    }

    public void dragDropEnd(DragSourceDropEvent dsde)
    {
        super.dragDropEnd(dsde);
        if(dsde.getDropSuccess() && !dropped && files.isEmpty())
            owner.saveSelected();
    }

    public Object getTransferData(DataFlavor flav)
        throws UnsupportedFlavorException
    {
        if(flav.equals(MainPanel.dragFlavors[0]))
            return files;
        if(flav.equals(MainPanel.dragFlavors[1]))
            return items;
        else
            throw new UnsupportedFlavorException(flav);
    }

    public boolean isDataFlavorSupported(DataFlavor flav)
    {
        return flav.equals(MainPanel.dragFlavors[0]) || flav.equals(MainPanel.dragFlavors[1]);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return MainPanel.dragFlavors;
    }

    List files;
    List items;
    private FileAttachmentPanel  owner;
    /**
     * Nothing here sets this, so it starts false; dragDropEnd calls saveSelected only while it is
     * false.
     */
    boolean dropped;
}
