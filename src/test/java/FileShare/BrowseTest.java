/*
 * Tests browsing in the file-share panel: switching views, listing a folder's files and subfolders
 * in the table, search, refresh, column and sort menus, context menus and toolbar state, and
 * restoring the layout after a restart. The helpers read Swing state on the event thread through
 * get, which also works inside waitFor conditions. The tree is turned into indented labels, so a
 * whole expected tree compares as one list. Each test opens a HostFixture on a temporary props
 * directory, and the last test reopens one on the same directory to check what the first one
 * saved.
 */
package FileShare;

import static FileShare.HostFixture.edt;
import static FileShare.HostFixture.field;
import static FileShare.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import com.uvc.module.ModuleActionComponentInterface.ParentType;
import com.uvc.server.StandInServer;
import com.uvc.ui.SearchField;
import shared.files.SharedFile;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowseTest {
    @TempDir
    File props;

    /** Reads on the event thread, also from inside waitFor. */
    static <T> T get(Callable<T> c) {
        try {
            // A call already on the event thread runs directly, and any other call goes through
            // HostFixture.edt. Exceptions become an AssertionError, so callers need no throws
            // clause.
            return SwingUtilities.isEventDispatchThread() ? c.call() : HostFixture.edt(c);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The shown tree rows, indented two spaces a level. */
    static List<String> tree(HostFixture h) {
        return get(() -> {
            List<String> rows = new ArrayList<>();
            JTree t = h.panel.folderTree;
            for (int i = 0; i < t.getRowCount(); i++) {
                // A top row has path count 2, so it gets no indent; a row one level below gets two
                // spaces.
                rows.add("  ".repeat(t.getPathForRow(i).getPathCount() - 2) + t.getPathForRow(i).getLastPathComponent());
            }
            return rows;
        });
    }

    static List<String> column(HostFixture h, int modelIndex) {
        return get(() -> {
            List<String> values = new ArrayList<>();
            JTable t = h.card().attachmentTable;
            for (int r = 0; r < t.getRowCount(); r++) {
                // Rows are read from the model by row index. The column is a model index, so a
                // column hidden from the view can still be read.
                values.add(String.valueOf(t.getModel().getValueAt(r, modelIndex)));
            }
            return values;
        });
    }

    /** Clicks the tree row with that text, expanding on the way. */
    static void select(HostFixture h, String name) {
        edt(() -> {
            JTree t = h.panel.folderTree;
            for (int i = 0; i < t.getRowCount(); i++) {
                if (t.getPathForRow(i).getLastPathComponent().toString().equals(name)) {
                    t.setSelectionRow(i);
                    return;
                }
                // Each passed row is expanded, so nested rows appear later in the same loop,
                // because getRowCount grows. A name never reached throws.
                t.expandRow(i);
            }
            throw new AssertionError("no row " + name);
        });
    }

    static void click(HostFixture h, String button) {
        edt(() -> ((AbstractButton)field(h.panel, button)).doClick());
    }

    static void rightClick(Component c, int row) {
        edt(() -> {
            // For a table the press lands in column 1 of the row, 5 pixels in from the left and 3
            // pixels down. It is marked as a popup trigger with button 3.
            Rectangle r = c instanceof JTree ? ((JTree)c).getRowBounds(row) : ((JTable)c).getCellRect(row, 1, true);
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    r.x + 5, r.y + 3, 1, true, MouseEvent.BUTTON3));
        });
    }

    /** Opens the menu (the module fills it), clicks item i. */
    static void menuClick(JMenu menu, int i) {
        edt(() -> menu.setSelected(true));
        edt(() -> ((JMenuItem)menu.getMenuComponent(i)).doClick());
        // Deselecting the menu closes it again, so later clicks start from a closed menu.
        edt(() -> menu.setSelected(false));
    }

    static boolean on(HostFixture h, String item) {
        return edt(() -> ((AbstractButton)field(h.panel, item)).isEnabled());
    }

    static int row(List<String> rows, String name) {
        // The name is checked first, so a missing row fails with its name instead of index -1.
        assertTrue(rows.contains(name), name);
        return rows.indexOf(name);
    }

    @Test
    void viewButtonsAndViewMenuShowTheUsersAndFoldersOfThatView() {
        HostFixture h = new HostFixture(props);
        try {
            click(h, "taskButton");
            // The task button switches to view mode 2, where only release-checklist.txt is listed.
            waitFor(() -> h.panel.getViewMode() == 2 && column(h, 0).equals(List.of("release-checklist.txt")));
            assertEquals(List.of("My Files", "  Task"), tree(h));
            // View > Current View > Note
            JMenu viewMenu = field(h.panel, "viewMenu");
            edt(() -> ((JMenuItem)viewMenu.getMenuComponent(5)).doClick());
            waitFor(() -> h.panel.getViewMode() == 3 && column(h, 0).equals(List.of("ideas.txt")));
            assertEquals(List.of("My Files", "Carol Clark"), tree(h));
            // Calendar: Bob's Team Calendar stays out without GOLD1
            edt(() -> ((JMenuItem)viewMenu.getMenuComponent(4)).doClick());
            waitFor(() -> h.panel.getViewMode() == 1 && column(h, 0).contains("agenda.txt"));
            assertEquals(List.of("My Files", "  Calendar"), tree(h));
            // The server does hold Team Calendar, and user 101 is the only active module user, so
            // its absence from the tree comes from the missing subscription.
            assertEquals("Team Calendar", StandInServer.getInstance().getFolders(GroupFolderData.RecordType.CALENDAR)[1].toString());
            assertEquals("101", StandInServer.getInstance().getActiveModuleUsers(101, 10));
            // After subscribing, the calendar view must also list Bob's and Carol's calendars,
            // Team Calendar included.
            h.panel.userPrefs.setSubscribedUser(true);
            click(h, "calendarButton");
            waitFor(() -> tree(h).contains("Bob Baker"));
            edt(() -> {
                for (int i = 0; i < h.panel.folderTree.getRowCount(); i++) {
                    h.panel.folderTree.expandRow(i);
                }
            });
            assertEquals(List.of("My Files", "  Calendar", "  Holidays", "Bob Baker", "  Bob Baker - Calendar",
                    "  Team Calendar", "Carol Clark", "  Carol Clark - Calendar"), tree(h));
            edt(() -> h.panel.updateUIMainMenu(viewMenu, ParentType.VIEW));
            // Rebuilding the View menu must mark the Calendar item as the current view.
            assertTrue(edt(() -> ((JMenuItem)viewMenu.getMenuComponent(4)).isSelected()));
        } finally {
            h.close();
        }
    }

    @Test
    void selectingAFolderListsItsFilesGroupedWithNavigationAndStatus() {
        HostFixture h = new HostFixture(props);
        try {
            select(h, "Projects");
            waitFor(() -> column(h, 0).size() == 5);
            assertEquals(List.of("Reports", "Designs", "plan.txt", "budget.csv", "contacts.csv"), column(h, 0));
            // Column 6 holds the owner, and folder rows have none, so they read "null".
            assertEquals(List.of("null", "null", "Alice Archer", "Alice Archer", "Alice Archer"), column(h, 6));
            // Column 7 shows the size of file 1's stored content, in bytes.
            long size = StandInServer.getInstance().getContentFile(1).length();
            assertEquals(size + " bytes", column(h, 7).get(2));
            // Columns 5 and 9 are both off for plan.txt.
            assertEquals(List.of("false", "false"), List.of(column(h, 5).get(2), column(h, 9).get(2)));
            assertEquals("File Store - Projects", edt(() -> h.panel.navBar.getText()));
            assertEquals("5 Record(s) found", get(() -> ((JLabel)field(h.card(), "statusLabel")).getText()));
            // another user's folder, with the subscription
            h.panel.userPrefs.setSubscribedUser(true);
            edt(() -> h.panel.actionPerformed(new ActionEvent(h.panel, 0, "RefreshAction")));
            waitFor(() -> tree(h).contains("Bob Baker"));
            select(h, "Team Documents");
            waitFor(() -> column(h, 0).equals(List.of("Specifications", "meeting-notes.txt")));
            assertEquals("Bob Baker", column(h, 6).get(1));
            assertEquals("File Store - Team Documents", edt(() -> h.panel.navBar.getText()));
            // Opening Bob's folder makes 102 the active module user.
            assertEquals("102", StandInServer.getInstance().getActiveModuleUsers(101, 10));
            // elsewhere the files hang from their parent items
            click(h, "calendarButton");
            waitFor(() -> h.panel.getViewMode() == 1 && tree(h).contains("  Calendar"));
            select(h, "Calendar");
            waitFor(() -> column(h, 0).equals(List.of("agenda.txt", "minutes.txt")));
            List<Object> rows = h.card().attachmentModel.getRootNode().getChildren();
            // Both calendar files hang from one shared parent node, the meeting, rather than from
            // a folder.
            assertSame(((FileTreeNode)rows.get(0)).folder, ((FileTreeNode)rows.get(1)).folder);
            assertEquals("Kick-off meeting (2024-03-12)", ((FileTreeNode)rows.get(0)).folder.toString());
        } finally {
            h.close();
        }
    }

    @Test
    void searchKeepsOnlyFilesWhoseNameOrDescriptionHasTheText() {
        HostFixture h = new HostFixture(props);
        try {
            select(h, "Projects");
            waitFor(() -> column(h, 0).size() == 5);
            SearchField search = field(h.panel, "searchField");
            edt(() -> search.setText("budget"));
            // Subfolder rows stay whatever the filter, and only the file that matches is kept.
            waitFor(() -> column(h, 0).equals(List.of("Reports", "Designs", "budget.csv")));
            edt(() -> search.setText(""));
            waitFor(() -> column(h, 0).size() == 5);
            // only in descriptions; then Enter
            edt(() -> search.setText("project"));
            edt(() -> search.postActionEvent());
            waitFor(() -> column(h, 0).equals(List.of("Reports", "Designs", "plan.txt", "contacts.csv"))
                    && get(() -> ((JLabel)field(h.card(), "statusLabel")).getText()).equals("4 Record(s) found"));
        } finally {
            h.close();
        }
    }

    @Test
    void refreshFromTheFolderMenuReloadsFromTheServer() {
        HostFixture h = new HostFixture(props);
        try {
            select(h, "Personal");
            waitFor(() -> column(h, 0).equals(List.of("todo.txt")));
            SharedFile added = new SharedFile(0, 10, 4, "Groceries", "shopping.txt", 12, new Date(), 1, 1, null, null,
                    101, null, 0, 0);
            added.setLinkTarget("Personal", 101, 0, 0);
            // The record goes straight to the server, so the panel does not know about it yet.
            assertTrue(StandInServer.getInstance().saveFile(added, 101, 7001, false));
            // cached until refreshed
            select(h, "Projects");
            waitFor(() -> column(h, 0).size() == 5);
            // Selecting Personal again still shows the cached list without shopping.txt.
            select(h, "Personal");
            waitFor(() -> column(h, 0).equals(List.of("todo.txt")));
            rightClick(h.panel.folderTree, row(tree(h), "  Personal"));
            JPopupMenu menu = field(h.panel, "folderPopupMenu");
            waitFor(menu::isShowing);
            JMenuItem refresh = field(h.panel, "refreshMenuItem");
            assertTrue(edt(refresh::isVisible));
            edt(() -> refresh.doClick());
            waitFor(() -> column(h, 0).equals(List.of("todo.txt", "shopping.txt")));
            assertEquals(List.of("To do", "Groceries"), column(h, 1));
        } finally {
            h.close();
        }
    }

    @Test
    void headersAndSortMenusHideAndSortColumnsAndKeepTheLayout() throws Exception {
        HostFixture h = new HostFixture(props);
        try {
            select(h, "Projects");
            waitFor(() -> column(h, 0).size() == 5);
            JMenu headers = field(h.panel, "headersMenu");
            JMenu sortBy = field(h.panel, "sortByMenu");
            // Item 1 hides column 1, which leaves 9 columns.
            menuClick(headers, 1);
            JTable table = h.card().attachmentTable;
            assertEquals(9, (int)edt(table::getColumnCount));
            assertFalse(edt(() -> java.util.Collections.list(table.getColumnModel().getColumns()).stream()
                    .anyMatch(c -> c.getModelIndex() == 1)));
            menuClick(sortBy, 0);
            // Two clicks leave the files in descending name order (plan, contacts, budget), with
            // folder rows still first.
            menuClick(sortBy, 0);
            assertEquals(List.of("Reports", "Designs", "plan.txt", "contacts.csv", "budget.csv"), column(h, 0));
        } finally {
            h.close();
        }
        String remote = new String(Files.readAllBytes(new File(props, "remote.properties").toPath()));
        // After closing, the saved FileShareColumns must list column 0 with a width, column 2 next
        // because column 1 is hidden, and a sort entry on column 0 marked D. The colons are
        // escaped in the properties file, which is why the regex has doubled backslashes.
        assertTrue(remote.matches("(?s).*FileShareColumns=0\\\\:\\d+,2\\\\:.*;1;0\\\\:D.*"), remote);
    }

    @Test
    void rightClickMenusAndToolbarFollowTheSelection() {
        HostFixture h = new HostFixture(props);
        try {
            h.panel.userPrefs.setSubscribedUser(true);
            edt(() -> h.panel.actionPerformed(new ActionEvent(h.panel, 0, "RefreshAction")));
            waitFor(() -> tree(h).contains("Bob Baker"));
            select(h, "Projects");
            waitFor(() -> column(h, 0).size() == 5);
            // With a folder selected and no file, opening is off but a new folder can still be
            // made.
            assertFalse(on(h, "openTool"));
            assertTrue(on(h, "newFolderTool"));
            JPopupMenu folderMenu = field(h.panel, "folderPopupMenu");
            rightClick(h.panel.folderTree, row(tree(h), "  Projects"));
            waitFor(folderMenu::isShowing);
            assertTrue(on(h, "editFolderItem") && on(h, "deleteFolderItem"));
            edt(() -> folderMenu.setVisible(false));
            select(h, "Team Documents");
            waitFor(() -> h.folderSelected("Team Documents"));
            rightClick(h.panel.folderTree, row(tree(h), "  Team Documents"));
            waitFor(folderMenu::isShowing);
            // In another user's folder, editing, deleting and new-folder items are all off.
            assertFalse(on(h, "editFolderItem") || on(h, "deleteFolderItem") || on(h, "newFolderPopupItem"));
            edt(() -> folderMenu.setVisible(false));
            waitFor(() -> column(h, 0).size() == 2);
            rightClick(h.card().attachmentTable, 1);
            JPopupMenu itemMenu = field(h.panel, "mainPopupMenu");
            waitFor(itemMenu::isShowing);
            // The right-press selects the row under the pointer. The popup hides its open item
            // while the toolbar's open and save stay enabled.
            assertEquals("meeting-notes.txt", h.card().getSelectedFileNode().entry.getFileName());
            assertFalse(edt(() -> ((JMenuItem)field(h.panel, "openItem")).isVisible()));
            assertTrue(on(h, "openTool") && on(h, "saveTool"));
            edt(() -> itemMenu.setVisible(false));
        } finally {
            h.close();
        }
    }

    @Test
    void closeAndStartAgainRestoresViewSelectionExpansionSplitsAndColumns() {
        HostFixture h = new HostFixture(props);
        try {
            select(h, "Designs");
            waitFor(() -> h.panel.navBar.getText().equals("File Store - Designs") && column(h, 0).isEmpty());
            edt(() -> h.panel.folderTree.collapseRow(row(tree(h), "    Reports")));
            edt(() -> ((JSplitPane)field(h.panel, "mainSplit")).setDividerLocation(260));
            edt(() -> ((JSplitPane)field(h.panel, "leftSplit")).setDividerLocation(300));
            menuClick(field(h.panel, "headersMenu"), 1);
            click(h, "taskButton");
            waitFor(() -> column(h, 0).equals(List.of("release-checklist.txt")));
        } finally {
            h.close();
        }
        // A second fixture on the same props must bring back everything the first one saved on
        // close.
        HostFixture again = new HostFixture(props);
        try {
            waitFor(() -> again.panel.getViewMode() == 2 && column(again, 0).equals(List.of("release-checklist.txt")));
            assertTrue(edt(() -> ((AbstractButton)field(again.panel, "taskButton")).isSelected()));
            click(again, "fileStoreButton");
            waitFor(() -> again.panel.getViewMode() == 10 && again.panel.navBar.getText().equals("File Store - Designs"));
            assertEquals(List.of("My Files", "  Personal", "  Projects", "    Designs", "    Reports"), tree(again));
            // Row 3 is Designs, which was selected before the restart.
            assertEquals(3, (int)edt(() -> again.panel.folderTree.getLeadSelectionRow()));
            assertEquals(260, (int)edt(() -> ((JSplitPane)field(again.panel, "mainSplit")).getDividerLocation()));
            assertEquals(300, (int)edt(() -> ((JSplitPane)field(again.panel, "leftSplit")).getDividerLocation()));
            assertEquals(9, (int)edt(() -> again.card().attachmentTable.getColumnCount()));
        } finally {
            again.close();
        }
    }
}
