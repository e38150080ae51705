/*
 * Drives folder jobs in the file-share panel through a HostFixture: new folder, edit, delete,
 * renaming in the table, drags in the tree and table, and the edit-folder-list dialog. Each test
 * works through real components on the event thread. It waits until the folder tree shows the
 * result as a slash path from where or selected, then checks the folder record the server holds,
 * looked up by name with server(name). Dialogs are found by polling the open windows, and their
 * fields by component name with find. Drags are played through drop without a real gesture.
 */
package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import com.uvc.server.StandInMessenger;
import com.uvc.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderJobsTest {
    /**
     * JUnit gives each test its own properties directory for its host.
     */
    @TempDir
    File props;

    /**
     * A right press on the Projects row aims the popup there, so the new-folder dialog opens with
     * Projects as parent. Saving Budget selects it under Projects and stores parent code 1,
     * Projects' code, as the table-drag test also shows. Then the messenger's sent messages are
     * checked.
     */
    @Test
    void newFolderFromTheFolderPopupIsSavedUnderItSelectedAndAnnounced() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            HostFixture.edt(() -> {
                Rectangle r = tree.getRowBounds(row(tree, "Projects"));
                // A BUTTON3 press with the popup-trigger flag set, five pixels inside the row
                // bounds.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                        r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
                ((JMenuItem)HostFixture.field(host.panel, "newFolderPopupItem")).doClick();
            });
            Window d = dialog(w -> w instanceof dialogs.FolderDialog);
            HostFixture.edt(() -> {
                assertEquals("Projects", ((JComboBox<?>)find(d, "parent")).getSelectedItem().toString());
                ((JTextField)find(d, "name")).setText("Budget");
                ((AbstractButton)find(d, "ok")).doClick();
            });
            HostFixture.waitFor(() -> "My Files/Projects/Budget".equals(selected(tree)));
            assertEquals(1, server("Budget").getParentCode());
            // The exact message text is compared, so any change in its fields fails this.
            assertTrue(((StandInMessenger)host.app.getMessengerModule()).getSentMessages().contains("150 V2\r35\r0\r101\r"));
        } finally {
            host.close();
        }
    }

    /**
     * The Folder menu's second item edits the selected Reports. Renaming it to Reports 2024 under
     * Personal moves its whole subtree, so Archive 2023 follows, and stores parent code 4,
     * Personal's code.
     */
    @Test
    void editFolderFromTheFolderMenuRenamesAndMovesIt() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            HostFixture.edt(() -> tree.setSelectionRow(row(tree, "Reports")));
            // Waits for the selection to reach the panel before the menu acts on it.
            HostFixture.waitFor(() -> host.folderSelected("Reports"));
            JMenu menu = HostFixture.field(host.panel, "folderMenu");
            HostFixture.edt(() -> {
                // Selecting the menu fires its menu listeners as opening it would, before the item
                // is clicked.
                menu.setSelected(true);
                ((JMenuItem)menu.getMenuComponent(1)).doClick();
            });
            Window d = dialog(w -> w instanceof dialogs.FolderDialog);
            HostFixture.edt(() -> {
                ((JTextField)find(d, "name")).setText("Reports 2024");
                JComboBox<?> parent = (JComboBox<?>)find(d, "parent");
                parent.setSelectedIndex(index(parent.getModel(), "Personal"));
                ((AbstractButton)find(d, "ok")).doClick();
            });
            HostFixture.waitFor(() -> "My Files/Personal/Reports 2024".equals(selected(tree)));
            assertEquals("My Files/Personal/Reports 2024/Archive 2023", HostFixture.edt(() -> where(tree, "Archive 2023")));
            assertNull(server("Reports"));
            assertEquals(4, server("Reports 2024").getParentCode());
        } finally {
            host.close();
        }
    }

    /**
     * Delete on the Personal row of the root view asks with a message naming Personal. The first
     * round answers 1 ("no"), then after a pause checks that the tree and the server are
     * unchanged. The second round answers 0, and the test waits for the folder to leave the tree,
     * the table and the server.
     */
    @Test
    void deleteKeyOnAFolderRowAsksAndDeletesOnlyOnYes() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            FileShareTable table = host.card().attachmentTable;
            HostFixture.edt(() -> tree.setSelectionRow(0));
            HostFixture.waitFor(() -> row(table.getTree(), "Personal") >= 0);
            for (int button : new int[] {1, 0}) {
                // Selected again each round so that the key always acts on Personal.
                HostFixture.edt(() -> table.getTree().setSelectionRow(row(table.getTree(), "Personal")));
                SwingUtilities.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0,
                        KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
                assertTrue(HostFixture.answer(button).contains("Personal"));
                if (button == 1) {
                    HostFixture.sleep(500);
                    assertEquals("My Files/Personal", HostFixture.edt(() -> where(tree, "Personal")));
                    assertEquals(0, server("Personal").getParentCode());
                }
            }
            HostFixture.waitFor(() -> where(tree, "Personal") == null && row(table.getTree(), "Personal") < 0);
            assertNull(server("Personal"));
        } finally {
            host.close();
        }
    }

    @Test
    void renamingAFolderInTheTableSavesOnlyAChangedName() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            FileShareTable table = host.card().attachmentTable;
            HostFixture.edt(() -> tree.setSelectionRow(0));
            HostFixture.waitFor(() -> row(table.getTree(), "Personal") >= 0);
            // The model object's identity shows whether the tree was rebuilt: renaming Personal to
            // Personal must leave the same object.
            Object before = HostFixture.edt(() -> tree.getModel());
            rename(table, "Personal", "Personal");
            // No change is expected, so a fixed pause gives any save time to happen before the
            // identity check.
            HostFixture.sleep(800);
            assertTrue(before == HostFixture.edt(() -> tree.getModel()), "an unchanged name rebuilt the tree");
            rename(table, "Personal", "Private");
            HostFixture.waitFor(() -> "My Files/Private".equals(where(tree, "Private")) && row(table.getTree(), "Private") >= 0);
            assertNull(server("Personal"));
            // The folder keeps code 4 under its new name, so it was renamed rather than replaced.
            assertEquals(4, server("Private").getFolderCode());
        } finally {
            host.close();
        }
    }

    /**
     * Subscribing and refreshing adds shared folders, and rows 0 to 10 are expanded in turn so
     * that nested targets get rows. Every listed pair must be refused with no parent change.
     * Dropping Reports on My Files then moves it to the top level (parent code 0), and Archive
     * 2023 comes with it.
     */
    @Test
    void draggingAFolderInTheTreeMovesItAndRefusesWrongTargets() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            ((model.PreferenceSettings)host.app.getUserPreferenceData()).setSubscribedUser(true);
            HostFixture.edt(() -> host.panel.actionPerformed(new ActionEvent(host.panel, 0, "RefreshAction")));
            HostFixture.waitFor(() -> where(tree, "Specifications") != null);
            HostFixture.edt(() -> IntStream.range(0, 11).forEach(tree::expandRow));
            // itself, a descendant, its parent, another's, read-only, another user, own user when top-level
            for (String[] c : new String[][] {{"Projects", "Projects"}, {"Projects", "Archive 2023"}, {"Reports", "Projects"},
                    {"Personal", "Team Documents"}, {"Personal", "Specifications"}, {"Reports", "Bob Baker"}, {"Personal", "My Files"}}) {
                assertFalse(treeDrop(host, c[0], c[1]), c[0] + " dropped on " + c[1]);
            }
            assertEquals(1, server("Reports").getParentCode());
            assertEquals(0, server("Personal").getParentCode());
            assertTrue(treeDrop(host, "Reports", "My Files"));
            assertEquals(0, server("Reports").getParentCode());
            HostFixture.waitFor(() -> "My Files/Reports/Archive 2023".equals(where(tree, "Archive 2023")));
        } finally {
            host.close();
        }
    }

    @Test
    void draggingAFolderInTheTableMovesItAndRefusesItselfAndItsParent() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            JTree rows = host.card().attachmentTable.getTree();
            HostFixture.edt(() -> tree.setSelectionRow(row(tree, "Projects")));
            HostFixture.waitFor(() -> row(rows, "Designs") >= 0 && row(rows, "Reports") >= 0);
            // Refused in turn: the Designs row on itself, the Projects record from the tree onto
            // its child Reports, and Designs' server record on Designs.
            assertFalse(tableDrop(host, HostFixture.edt(() -> new FolderTransferable(host.app, node(rows, "Designs"))), "Designs"));
            assertFalse(tableDrop(host, HostFixture.edt(() -> new FolderTransferable(host.app, folder(tree, "Projects"))), "Reports"));
            assertFalse(tableDrop(host, HostFixture.edt(() -> new FolderTransferable(host.app, server("Designs"))), "Designs"));
            assertEquals(1, server("Designs").getParentCode());
            assertEquals(0, server("Projects").getParentCode());
            // Designs dropped on its sibling Reports is taken. Its parent becomes 2, Reports'
            // code, and it leaves the Projects table view.
            assertTrue(tableDrop(host, HostFixture.edt(() -> new FolderTransferable(host.app, node(rows, "Designs"))), "Reports"));
            assertEquals(2, server("Designs").getParentCode());
            HostFixture.waitFor(() -> "My Files/Projects/Reports/Designs".equals(where(tree, "Designs")) && row(rows, "Designs") < 0);
        } finally {
            host.close();
        }
    }

    /**
     * The edit-folder-list dialog is recognised by its named folders list. In one event turn the
     * test adds Budget, renames Personal to Private, deletes Designs and presses OK. The tree then
     * shows Budget and Private at the top, Designs is gone, and the server agrees, with Private
     * keeping code 4.
     */
    @Test
    void editFolderListLinkAddsRenamesAndDeletesFolders() {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTree tree = host.panel.folderTree;
            AbstractButton link = HostFixture.field(host.panel, "editGroupsButton");
            SwingUtilities.invokeLater(link::doClick);
            Window d = dialog(w -> w instanceof JDialog && find((JDialog)w, "folders") != null);
            HostFixture.edt(() -> {
                JList<?> list = (JList<?>)find(d, "folders");
                JTextField name = (JTextField)find(d, "name");
                name.setText("Budget");
                ((AbstractButton)find(d, "add")).doClick();
                list.setSelectedIndex(index(list.getModel(), "Personal"));
                name.setText("Private");
                ((AbstractButton)find(d, "rename")).doClick();
                list.setSelectedIndex(index(list.getModel(), "Designs"));
                ((AbstractButton)find(d, "delete")).doClick();
                ((AbstractButton)find(d, k -> k instanceof AbstractButton && "OK".equals(((AbstractButton)k).getText()))).doClick();
            });
            HostFixture.waitFor(() -> "My Files/Budget".equals(where(tree, "Budget")) && where(tree, "Designs") == null
                    && "My Files/Private".equals(where(tree, "Private")));
            assertEquals(0, server("Budget").getParentCode());
            assertEquals(4, server("Private").getFolderCode());
            assertNull(server("Designs"));
            assertNull(server("Personal"));
        } finally {
            host.close();
        }
    }

    /**
     * Edits column 0 of the named row, types into the editor's text field and stops editing, which
     * commits the value. editCellAt must return true, or the row did not start editing.
     */
    static void rename(FileShareTable table, String from, String to) {
        HostFixture.edt(() -> {
            assertTrue(table.editCellAt(row(table.getTree(), from), 0));
            ((JTextField)table.getEditorComponent()).setText(to);
            table.getCellEditor().stopCellEditing();
        });
    }

    /**
     * Drags the tree's own record for from onto the row bounds of to. Both are found by visible
     * row text, so both rows must be expanded into view.
     */
    static boolean treeDrop(HostFixture host, String from, String to) {
        FileShareTree tree = host.panel.folderTree;
        return HostFixture.edt(() -> drop(host, tree, new FolderTransferable(host.app, folder(tree, from)), tree.getRowBounds(row(tree, to))));
    }

    /**
     * Takes a ready-made transferable so that tests can drag a table node, a tree record or a
     * server record, and drops it on column 0 of the target row.
     */
    static boolean tableDrop(HostFixture host, FolderTransferable t, String to) {
        FileShareTable table = host.card().attachmentTable;
        return HostFixture.edt(() -> drop(host, table, t, table.getCellRect(row(table.getTree(), to), 0, false)));
    }

    /** An in-app drag: drag object set, dragOver, then drop; true when the drop was taken. */
    static boolean drop(HostFixture host, Component target, Transferable t, Rectangle r) {
        // A point 20 pixels in and halfway down the target rectangle, so that it falls inside the
        // row rather than on its edge.
        Point p = new Point(r.x + 20, r.y + r.height / 2);
        // Set before dragOver and cleared after drop, so no drag object is left over for later
        // steps.
        host.app.setDragObject(t);
        // An array so that the anonymous event below can record acceptance.
        boolean[] taken = new boolean[1];
        // Drop action 2 with source actions 3 are DnDConstants ACTION_MOVE and
        // ACTION_COPY_OR_MOVE.
        DropTargetDragEvent over = new DropTargetDragEvent(target.getDropTarget().getDropTargetContext(), p, 2, 3);
        DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTarget().getDropTargetContext(), p, 2, 3) {
            // Hands back t directly. acceptDrop only records acceptance, so a refused drop leaves
            // taken false.
            @Override public Transferable getTransferable() { return t; }
            @Override public void acceptDrop(int action) { taken[0] = true; }
        };
        ((java.awt.dnd.DropTargetListener)target).dragOver(over);
        ((java.awt.dnd.DropTargetListener)target).drop(drop);
        host.app.setDragObject(null);
        return taken[0];
    }

    /**
     * First file-store folder on the server with the given name, or null. With duplicate names
     * only the first is seen.
     */
    static GroupFolderData server(String name) {
        return java.util.Arrays.stream(StandInServer.getInstance().getFolders(GroupFolderData.RecordType.FILESTORE))
                .filter(f -> f.toString().equals(name)).findFirst().orElse(null);
    }

    /**
     * Index of the first visible row showing name, or -1. Rows under collapsed nodes are not
     * counted.
     */
    static int row(JTree t, String name) {
        return IntStream.range(0, t.getRowCount()).filter(i -> t.getPathForRow(i).getLastPathComponent().toString().equals(name))
                .findFirst().orElse(-1);
    }

    /**
     * The row node's user object as GroupFolderData. A name that is not visible makes
     * getPathForRow(-1) return null, so this throws.
     */
    static GroupFolderData folder(JTree t, String name) {
        return (GroupFolderData)((DefaultMutableTreeNode)t.getPathForRow(row(t, name)).getLastPathComponent()).getUserObject();
    }

    static FolderTreeNode node(JTree t, String name) {
        return (FolderTreeNode)t.getPathForRow(row(t, name)).getLastPathComponent();
    }

    /**
     * Slash path of the selection without the root, such as My Files/Projects/Budget, or null when
     * nothing is selected.
     */
    static String selected(JTree t) {
        return t.getSelectionPath() == null ? null : path(t.getSelectionPath().getPath());
    }

    /** "My Files/Projects/Reports" for Reports, or null. */
    static String where(JTree t, String name) {
        java.util.Enumeration<?> e = ((DefaultMutableTreeNode)t.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            if (!n.isRoot() && n.toString().equals(name)) {
                return path(n.getPath());
            }
        }
        return null;
    }

    /**
     * Skips element 0, the root, and joins the rest with slashes: [root, My Files, Personal] gives
     * My Files/Personal.
     */
    private static String path(Object[] trail) {
        return java.util.Arrays.stream(trail, 1, trail.length).map(String::valueOf).collect(java.util.stream.Collectors.joining("/"));
    }

    /**
     * First index whose element text equals name, or -1.
     */
    static int index(javax.swing.ListModel<?> m, String name) {
        return IntStream.range(0, m.getSize()).filter(i -> m.getElementAt(i).toString().equals(name)).findFirst().orElse(-1);
    }

    /**
     * Polls the open windows until a showing one passes the test, and returns that window.
     */
    static Window dialog(java.util.function.Predicate<Window> which) {
        AtomicReference<Window> found = new AtomicReference<>();
        HostFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && which.test(w)) {
                    found.set(w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    static Component find(Container c, String name) {
        return find(c, k -> name.equals(k.getName()));
    }

    /**
     * Depth-first search through child containers that returns the first match in component order.
     * The container passed in is never tested itself.
     */
    static Component find(Container c, java.util.function.Predicate<Component> which) {
        for (Component k : c.getComponents()) {
            Component r = which.test(k) ? k : k instanceof Container ? find((Container)k, which) : null;
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
