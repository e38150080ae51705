/*
 * Tests editing the attachment table's cells: the description in column 1 and the check boxes in
 * columns 5 and 9. The check boxes need the owner, a local copy and the server-storage check.
 * start points the store at the temporary directory, selects tree row 2 and waits for plan.txt.
 * edit drives the table's real editor on the event thread, and editAndReload waits until the node
 * for a name is replaced by the reload that a stored change brings.
 */
package FileShare;

import static FileShare.FileActionsTest.answer;
import static FileShare.FileActionsTest.fire;
import static FileShare.FileActionsTest.node;
import static FileShare.FileActionsTest.view;
import static FileShare.HostFixture.edt;
import static FileShare.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditCellsTest {
    @TempDir
    File tmp;

    HostFixture start() {
        HostFixture host = new HostFixture(new File(tmp, "props"));
        host.panel.userPrefs.fileStoreDirectory = tmp.getPath();
        edt(() -> host.panel.folderTree.setSelectionRow(2));
        waitFor(() -> node(host, "plan.txt") != null);
        return host;
    }

    static int row(HostFixture host, String name) {
        // The path is built from the node's ancestors, so the row is where the table's tree shows
        // the node.
        return edt(() -> host.card().attachmentTable.getTree().getRowForPath(
                new javax.swing.tree.TreePath(host.card().attachmentModel.getAncestors(node(host, name), 0))));
    }

    static boolean editable(HostFixture host, String name, int column) {
        int row = row(host, name);
        return edt(() -> host.card().attachmentTable.isCellEditable(row, column));
    }

    /** Edits the cell as a user does: the table's editor takes the text, or its check box is clicked. */
    static void edit(HostFixture host, String name, int column, String text) {
        int row = row(host, name);
        SwingUtilities.invokeLater(() -> {
            FileShareTable t = host.card().attachmentTable;
            assertTrue(t.editCellAt(row, column));
            // A null text marks a check-box column, and the click toggles it.
            if (text == null) {
                ((JCheckBox)t.getEditorComponent()).doClick();
            } else {
                ((JTextField)t.getEditorComponent()).setText(text);
                // stopCellEditing commits the text, just as leaving the cell would.
                t.getCellEditor().stopCellEditing();
            }
        });
    }

    static Object value(HostFixture host, String name, int column) {
        return BrowseTest.get(() -> host.card().attachmentModel.getCellValue(node(host, name), column));
    }

    /** Edits an own file's cell and waits for the reload the stored change brings (new rows from the server). */
    static void editAndReload(HostFixture host, String name, int column, String text) {
        FileTreeNode before = edt(() -> node(host, name));
        edit(host, name, column, text);
        // The test waits on node identity: a different node under the same name shows the rows
        // came back from the server.
        waitFor(() -> node(host, name) != null && node(host, name) != before);
    }

    @Test
    void ownerEditsDescriptionOfflineAndTrackChangesAndTheyStayAfterAReload() {
        HostFixture host = start();
        try {
            editAndReload(host, "plan.txt", 1, "0123456789".repeat(6));
            // Sixty characters typed, fifty kept.
            assertEquals("0123456789".repeat(5), value(host, "plan.txt", 1));
            editAndReload(host, "plan.txt", 5, null);
            assertEquals(Boolean.TRUE, value(host, "plan.txt", 5));
            editAndReload(host, "plan.txt", 9, null);
            assertEquals(Boolean.TRUE, value(host, "plan.txt", 9));
            assertEquals("0123456789".repeat(5), value(host, "plan.txt", 1));
        } finally {
            host.close();
        }
    }

    @Test
    void cellsNeedTheOwnerALocalCopyAndTheServerStorageCheck() {
        HostFixture host = start();
        try {
            // no local copy: offline and tracking stay closed; the owner still edits the description
            assertTrue(editable(host, "budget.csv", 1));
            assertFalse(editable(host, "budget.csv", 5) || editable(host, "budget.csv", 9));

            // the local copy vanished: the server-storage check refuses offline
            assertTrue(new File(edt(() -> node(host, "plan.txt").entry.getLocalPath())).delete());
            edit(host, "plan.txt", 5, null);
            // A refused edit brings no reload to wait for, so a fixed pause comes before the value
            // check.
            HostFixture.sleep(500);
            assertEquals(Boolean.FALSE, value(host, "plan.txt", 5));

            // another user's file, fetched here: no description editor, and the boxes tell the owner rule
            view(host, "ShowAction6", "Carol", "recipes.txt");
            fire(host, "OpenAction", "recipes.txt");
            waitFor(() -> node(host, "recipes.txt").entry.getLocalPath() != null);
            assertFalse(editable(host, "recipes.txt", 1));
            edit(host, "recipes.txt", 5, null);
            // Both check boxes are refused with an owner message and stay false, even though a
            // local copy exists.
            assertTrue(answer(0).startsWith("Only the owner"));
            edit(host, "recipes.txt", 9, null);
            assertTrue(answer(0).startsWith("Only the owner"));
            assertEquals(Boolean.FALSE, value(host, "recipes.txt", 5));
            assertEquals(Boolean.FALSE, value(host, "recipes.txt", 9));
        } finally {
            FileActionsTest.close(host);
        }
    }
}
