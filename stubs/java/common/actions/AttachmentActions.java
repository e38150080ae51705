// Stand-in for the host client's attachment actions: the menu items of the attachment commands, enabled for the selection.
package common.actions;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import shared.files.SharedFile;

public class AttachmentActions {
    public final JMenuItem attachItem;
    public final JMenuItem openItem;
    public final JMenuItem folderItem;
    public final JMenuItem printItem;
    public final JMenuItem downloadItem;
    public final JMenuItem emailItem;
    public final JMenuItem deleteItem;
    public final JMenuItem propertiesItem;

    private final List<JComponent> menuItems = new ArrayList<>();

    /**
     * The items fire their commands to listener (the module, which handles them in actionPerformed).
     * popup is the host's form flag; every caller passes false and this stand-in builds one form.
     */
    public AttachmentActions(ActionListener listener, boolean popup) {
        attachItem = item("AttachAction", listener);
        menuItems.add(new JPopupMenu.Separator());
        openItem = item("OpenAction", listener);
        folderItem = item("FolderAction", listener);
        printItem = item("PrintAction", listener);
        downloadItem = item("DownloadAction", listener);
        emailItem = item("EMailAction", listener);
        deleteItem = item("DeleteAction", listener);
        menuItems.add(new JPopupMenu.Separator());
        propertiesItem = item("PropertiesAction", listener);
    }

    private JMenuItem item(String command, ActionListener listener) {
        JMenuItem item = new JMenuItem(ActionResources.getLabel(command));
        item.setName(command);
        item.setActionCommand(command);
        item.addActionListener(listener);
        item.setEnabled(ActionState.isEnabled(command, false));
        menuItems.add(item);
        return item;
    }

    /** The items and separators in menu order, attachItem first. */
    public List getMenuItems() {
        return menuItems;
    }

    /**
     * Enables the commands for the selected records: attach in a view that takes attachments,
     * open and print for one record, the containing folder for one record with a local file, and
     * save, e-mail, remove and properties for any selection.
     */
    public void update(SharedFile[] selection, boolean attachAllowed) {
        int count = selection == null ? 0 : selection.length;
        boolean one = count == 1;
        boolean localFile = one && selection[0].getLocalPath() != null && new File(selection[0].getLocalPath()).exists();
        set(attachItem, attachAllowed);
        set(openItem, one);
        set(printItem, one);
        set(folderItem, localFile);
        set(downloadItem, count > 0);
        set(emailItem, count > 0);
        set(deleteItem, count > 0);
        set(propertiesItem, count > 0);
    }

    private static void set(JMenuItem item, boolean enabled) {
        item.setEnabled(enabled);
        ActionState.setEnabled(item.getActionCommand(), enabled);
    }
}
