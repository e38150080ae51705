/*
 * Drives the file-share panel's file actions end to end through a HostFixture, then checks what
 * FileOpener, the server and the mail handler recorded. Each test starts a host with start, fires
 * actions through fire or click on a later event-thread turn, and answers the dialog an action
 * raises with answer or choose. FileOpener.lastAction and lastFile are static and shared by every
 * step and test, so lastAction is reset to null before any step whose open or print the test then
 * waits for. Every test closes its host in finally, after dropNotes has disposed the leftover
 * message windows.
 */
package FileShare;

import static FileShare.HostFixture.edt;
import static FileShare.HostFixture.field;
import static FileShare.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.uvc.server.StandInServer;
import core.attachments.FileOpener;
import shared.files.SharedFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileActionsTest {
    /**
     * JUnit makes a fresh directory for each test method, so props, store and chosen files never
     * carry over between tests.
     */
    @TempDir
    File tmp;

    /**
     * Builds a host with its properties under tmp/props and its file store in tmp/store, then
     * selects folder-tree row 2 and waits until the named file shows in the attachment tree. The
     * store directory is created first so that fetched copies such as tmp/store/budget.csv have a
     * place to land. Clearing lastAction keeps a value left by an earlier test from satisfying a
     * later wait.
     */
    HostFixture start(String shown) {
        HostFixture host = new HostFixture(new File(tmp, "props"));
        File store = new File(tmp, "store");
        store.mkdirs();
        host.panel.userPrefs.fileStoreDirectory = store.getPath();
        FileOpener.lastAction = null;
        edt(() -> host.panel.folderTree.setSelectionRow(2));
        waitFor(() -> node(host, shown) != null);
        return host;
    }

    /**
     * Switches the panel to another view by firing its command, then polls. Whenever folder-tree
     * row 1 names the given user and is not yet selected, the wait selects it, until the named
     * file appears. Selecting inside the wait still works if the tree is rebuilt after the command
     * and loses an earlier selection.
     */
    static void view(HostFixture host, String command, String user, String shown) {
        // A reload started by the action before may still rebuild the tree: let it land first.
        HostFixture.sleep(300);
        fire(host, command);
        waitFor(() -> {
            JTree t = host.panel.folderTree;
            if (t.getRowCount() > 1 && t.getPathForRow(1).toString().contains(user) && !t.isRowSelected(1)) {
                t.setSelectionRow(1);
            }
            return node(host, shown) != null;
        });
    }

    /**
     * Scans only the visible rows of the current card's attachment tree for a FileTreeNode whose
     * text equals name. Folder rows and rows under collapsed nodes are never matched. Null means
     * the file is not shown yet, which is what the waits poll on.
     */
    static FileTreeNode node(HostFixture host, String name) {
        JTree t = host.card().attachmentTable.getTree();
        for (int r = 0; r < t.getRowCount(); r++) {
            Object o = t.getPathForRow(r).getLastPathComponent();
            if (o instanceof FileTreeNode && o.toString().equals(name)) {
                return (FileTreeNode)o;
            }
        }
        return null;
    }

    /**
     * Reads the node's local path on the event thread. A name that is not shown makes node return
     * null and this throws. The path itself can be null, which the recipes.txt check relies on.
     */
    static String local(HostFixture host, String name) {
        return edt(() -> node(host, name).entry.getLocalPath());
    }

    /**
     * Builds each TreePath from the model's ancestor chain of the named node and sets them all in
     * one call, so several names give one multi-selection, as PropertiesAction and DownloadAction
     * need.
     */
    static void select(HostFixture host, String... names) {
        edt(() -> {
            List<TreePath> paths = new ArrayList<>();
            for (String n : names) {
                paths.add(new TreePath(host.card().attachmentModel.getAncestors(node(host, n), 0)));
            }
            host.card().attachmentTable.getTree().setSelectionPaths(paths.toArray(new TreePath[0]));
        });
    }

    /** Fires later: a modal dialog it opens must not block the test. */
    static void fire(HostFixture host, String command, String... names) {
        // With no names the current selection stays, so PrintAction fired after click acts on
        // plan.txt, which click selected.
        if (names.length > 0) {
            select(host, names);
        }
        SwingUtilities.invokeLater(() -> host.panel.actionPerformed(new ActionEvent(host.panel, 0, command)));
    }

    /**
     * Selects the file, then presses the panel's button held in the field named button. doClick
     * also runs on a later turn, so a dialog it opens cannot block the test thread.
     */
    static void click(HostFixture host, String button, String name) {
        select(host, name);
        SwingUtilities.invokeLater(() -> ((AbstractButton)field(host.panel, button)).doClick());
    }

    /**
     * Polls all windows until one is a showing dialog whose first content component has the given
     * type, and returns that component. found.add returns true, which ends the wait.
     */
    static <T> T shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(top(w))) {
                    return found.add(type.cast(top(w)));
                }
            }
            return false;
        });
        return found.get(0);
    }

    /**
     * Only a showing JDialog counts. Any other window, or an empty content pane, gives null, and
     * null fails every instanceof check that callers make.
     */
    static Component top(Window w) {
        Container c = w instanceof JDialog && w.isShowing() ? ((JDialog)w).getContentPane() : null;
        return c != null && c.getComponentCount() > 0 ? c.getComponent(0) : null;
    }

    /**
     * Waits for a file chooser, then sets the file and approves it on a later turn, as a user
     * would. This returns before the action has handled the choice, so callers wait for its
     * effect.
     */
    static void choose(File file) {
        JFileChooser chooser = shown(JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * Closes the opener and mailer notes first, so the dialog left for HostFixture.answer is not
     * one of those notes. Returns the message string that HostFixture.answer hands back.
     */
    static String answer(int button) {
        dropNotes();
        return HostFixture.answer(button);
    }

    /** Closes the stand-ins' notes of what they would have opened or mailed. */
    static void dropNotes() {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                Component c = top(w);
                // Windows are matched by message prefix. Anything that is not a JOptionPane gives
                // the empty string, which matches none of the prefixes.
                String m = c instanceof JOptionPane ? String.valueOf(((JOptionPane)c).getMessage()) : "";
                if (m.startsWith("The desktop cannot") || m.startsWith("Mail (not sent") || m.startsWith("Open item of")) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Drops leftover notes before closing, so no message window stays open past this host.
     */
    static void close(HostFixture host) {
        dropNotes();
        host.close();
    }

    static StandInServer server() {
        return StandInServer.getInstance();
    }

    /**
     * The path the server records as the owner's local copy of file id. Tests compare it with
     * absolute paths, so a fetch, move or relink shows up here.
     */
    static String link(int id) {
        return server().getOwnerLocalPath(id);
    }

    /**
     * plan.txt already has a local copy, so open and print use it. budget.csv is fetched:
     * OpenAction copies server content 2 into tmp/store/budget.csv, opens that file and records
     * its absolute path as link(2).
     */
    @Test
    void openAndPrintUseTheLocalCopyOrFetchItIntoTheFileStoreDirectory() throws Exception {
        HostFixture host = start("plan.txt");
        try {
            String plan = local(host, "plan.txt");
            click(host, "openTool", "plan.txt");
            waitFor(() -> "open".equals(FileOpener.lastAction));
            assertEquals(new File(plan), FileOpener.lastFile);
            // No names are given, so this prints plan.txt, which the click above left selected.
            fire(host, "PrintAction");
            waitFor(() -> "print".equals(FileOpener.lastAction));

            // Reset so that the open and print recorded above cannot end the wait below.
            FileOpener.lastAction = null;
            fire(host, "OpenAction", "budget.csv");
            waitFor(() -> "open".equals(FileOpener.lastAction));
            File fetched = new File(tmp, "store/budget.csv");
            assertEquals(fetched, FileOpener.lastFile);
            // Compares file contents so that the fetched copy is proven to hold the server's
            // bytes, not just to sit at the right path.
            assertEquals(Files.readString(server().getContentFile(2).toPath()), Files.readString(fetched.toPath()));
            assertEquals(fetched.getAbsolutePath(), link(2));
        } finally {
            close(host);
        }
    }

    /**
     * Covers the fetch paths. With askWhereToSave on, a double-click asks through a file chooser.
     * An own copy older than the server date asks a question. A deleted own copy is fetched again
     * without opening. A vanished copy of Carol's file is reported and cleared.
     */
    @Test
    void fetchAsksWhereToSaveAndRenewsStaleOrVanishedCopies() throws Exception {
        HostFixture host = start("plan.txt");
        try {
            host.panel.userPrefs.askWhereToSave = true;
            select(host, "budget.csv");
            SwingUtilities.invokeLater(() -> {
                FileShareTable t = host.card().attachmentTable;
                // A click count of 2 at (5,5) on the selected budget.csv row acts as a
                // double-click, which starts the fetch whose chooser choose answers.
                t.mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            });
            File chosen = new File(tmp, "chosen.csv");
            choose(chosen);
            waitFor(() -> chosen.equals(FileOpener.lastFile));
            assertEquals(chosen.getAbsolutePath(), link(2));
            // Turned off so that the later fetches go straight into tmp/store without a chooser.
            host.panel.userPrefs.askWhereToSave = false;

            // older than the server copy: "no" opens it as it is, "yes" fetches the server copy first
            File plan = new File(local(host, "plan.txt"));
            // Moves the copy back one day (86400000 ms), so it becomes older than the server's
            // date and the question below is asked.
            plan.setLastModified(plan.lastModified() - 86400000L);
            fire(host, "OpenAction", "plan.txt");
            assertTrue(answer(1).startsWith("A newer version"));
            waitFor(() -> plan.equals(FileOpener.lastFile));
            FileOpener.lastAction = null;
            fire(host, "OpenAction", "plan.txt");
            answer(0);
            waitFor(() -> "open".equals(FileOpener.lastAction));
            // After the yes, the fetched copy carries the server date as its modification time, so
            // an equal lastModified shows the fetch took place.
            assertEquals(server().getServerDate(1).getTime(), plan.lastModified());

            // own copy vanished: fetched again (not opened)
            assertTrue(plan.delete());
            FileOpener.lastAction = null;
            fire(host, "OpenAction", "plan.txt");
            File again = new File(tmp, "store/plan.txt");
            // The copy is fetched into tmp/store rather than the old path, and link(1) follows it.
            // lastAction stays null because a vanished own copy is only fetched, not opened.
            waitFor(() -> again.isFile() && again.getAbsolutePath().equals(link(1)));
            assertNull(FileOpener.lastAction);

            // offline Carol's file: from the server; when its copy vanishes, reported
            view(host, "ShowAction6", "Carol", "recipes.txt");
            fire(host, "OpenAction", "recipes.txt");
            File recipes = new File(tmp, "store/recipes.txt");
            waitFor(() -> recipes.equals(FileOpener.lastFile));
            assertTrue(recipes.delete());
            fire(host, "OpenAction", "recipes.txt");
            // This time the missing copy is not fetched. The message appears, and the node's local
            // path reads null afterwards.
            assertEquals("The local copy of this file is no longer available.", answer(0));
            assertNull(local(host, "recipes.txt"));
        } finally {
            close(host);
        }
    }

    /**
     * Deleting the local copy of contacts.csv (id 21) leaves a dead link. After the yes a chooser
     * opens. other.csv is refused with a message and link(21) reads null. On a second try, only a
     * file named contacts.csv is taken as the new link and local path.
     */
    @Test
    void deadLinkOffersARelinkThatTakesOnlyAFileOfTheSameName() throws Exception {
        HostFixture host = start("contacts.csv");
        try {
            assertTrue(new File(local(host, "contacts.csv")).delete());
            fire(host, "OpenAction", "contacts.csv");
            assertTrue(answer(0).startsWith("This link is no longer valid"));
            File other = new File(tmp, "other.csv");
            Files.writeString(other.toPath(), "x");
            choose(other);
            assertTrue(answer(0).startsWith("The chosen file does not"));
            assertNull(link(21));

            // The replacement file is written before choose approves it, so the relink sees an
            // existing file with the same name.
            fire(host, "OpenAction", "contacts.csv");
            answer(0);
            File same = new File(tmp, "contacts.csv");
            Files.writeString(same.toPath(), "name,phone");
            choose(same);
            waitFor(() -> same.getAbsolutePath().equals(link(21)));
            assertEquals(same.getAbsolutePath(), local(host, "contacts.csv"));
        } finally {
            close(host);
        }
    }

    /**
     * FolderAction reports plan.txt itself as lastFile. PropertiesAction with two rows selected
     * opens one property dialog per file, in selection order. EditAction in the contact view opens
     * the parent item through the app.
     */
    @Test
    void openFolderParentItemAndProperties() throws Exception {
        HostFixture host = start("plan.txt");
        try {
            fire(host, "FolderAction", "plan.txt");
            waitFor(() -> "folder".equals(FileOpener.lastAction));
            assertEquals(new File(local(host, "plan.txt")), FileOpener.lastFile);

            fire(host, "PropertiesAction", "plan.txt", "budget.csv");
            waitFor(() -> {
                List<String> t = new ArrayList<>();
                for (Window w : Window.getWindows()) {
                    if (w instanceof com.uvc.ui.dialog.PropertyDialog && w.isShowing()) {
                        t.add(((JDialog)w).getTitle());
                    }
                }
                // The titles must equal the list exactly, so an extra dialog or a different order
                // keeps the wait going.
                return t.equals(List.of("plan.txt Properties", "budget.csv Properties"));
            });

            // contact view: parent item "Dana Smith" (7101) goes to the contact module
            fire(host, "ShowAction3");
            waitFor(() -> node(host, "dana-cv.txt") != null);
            fire(host, "EditAction", "dana-cv.txt");
            waitFor(() -> host.app.lastOpenedItem != null);
            // Joined into one string so that a single assertion checks item code, user code and
            // item type together.
            assertEquals("7101 101 0", host.app.lastOpenedItem.itemCode + " " + host.app.lastOpenedItem.userCode + " " + host.app.lastOpenedItemType);
        } finally {
            close(host);
        }
    }

    /**
     * Saving an own local copy moves it: link(1) follows the new file and the old path is gone.
     * DownloadAction to a directory puts each file there under its own name, moving plan.txt's
     * copy again and fetching budget.csv.
     */
    @Test
    void saveMovesLocalCopiesAndFetchesTheOthers() throws Exception {
        HostFixture host = start("plan.txt");
        try {
            File old = new File(local(host, "plan.txt"));
            click(host, "saveTool", "plan.txt");
            File one = new File(tmp, "plan-copy.txt");
            choose(one);
            waitFor(() -> one.getAbsolutePath().equals(link(1)) && one.isFile() && !old.exists());

            fire(host, "DownloadAction", "plan.txt", "budget.csv");
            File dir = new File(tmp, "out");
            dir.mkdirs();
            choose(dir);
            waitFor(() -> new File(dir, "plan.txt").getAbsolutePath().equals(link(1))
                    && new File(dir, "budget.csv").getAbsolutePath().equals(link(2)));
            // plan-copy.txt no longer exists because the download moved plan.txt's copy on into
            // out.
            assertTrue(!one.exists() && new File(dir, "budget.csv").isFile());

            // an own file with neither a server copy nor its local copy is not fetched; the rest still go
            assertTrue(new File(local(host, "contacts.csv")).delete());
            fire(host, "DownloadAction", "contacts.csv", "budget.csv");
            File dir2 = new File(tmp, "out2");
            dir2.mkdirs();
            choose(dir2);
            waitFor(() -> new File(dir2, "budget.csv").getAbsolutePath().equals(link(2)));
            // The download for budget.csv went ahead; only contacts.csv was left out.
            assertFalse(new File(dir2, "contacts.csv").exists());
        } finally {
            close(host);
        }
    }

    /**
     * A subscribed refresh brings in shared folders. The owner's copy of api-spec.txt (id 7) is
     * grown one byte past MAX_FILE_SIZE so that the server keeps no content for it. Opening it
     * still gives a full-size copy in tmp/store, and getContentFile(7) stays null.
     */
    @Test
    void openTakesTheCopyOfAnOnlineOwnerWhenTheServerCannotStoreIt() throws Exception {
        HostFixture host = start("plan.txt");
        try {
            host.panel.userPrefs.setSubscribedUser(true);
            fire(host, "RefreshAction");
            // Expands each row in turn so that nested folders become rows, and selects
            // Specifications once it appears, until api-spec.txt shows.
            waitFor(() -> {
                JTree t = host.panel.folderTree;
                for (int i = 0; i < t.getRowCount(); i++) {
                    t.expandRow(i);
                    if (t.getPathForRow(i).getLastPathComponent().toString().equals("Specifications") && !t.isRowSelected(i)) {
                        t.setSelectionRow(i);
                    }
                }
                return node(host, "api-spec.txt") != null;
            });
            try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(link(7), "rw")) {
                // setLength grows the file to MAX_FILE_SIZE + 1 bytes without writing them. The rw
                // mode is needed to change the length.
                big.setLength(StandInServer.MAX_FILE_SIZE + 1);
            }
            fire(host, "OpenAction", "api-spec.txt");
            File fetched = new File(tmp, "store/api-spec.txt");
            waitFor(() -> fetched.equals(FileOpener.lastFile));
            assertEquals(StandInServer.MAX_FILE_SIZE + 1, fetched.length());
            assertNull(server().getContentFile(7));
        } finally {
            close(host);
        }
    }

    /**
     * The mail handler's last request lists attachment paths. Files with local copies are handed
     * over at once, in selection order. A selection that needs a download sends nothing until the
     * fetched copy is linked, and a repeat then sends it.
     */
    @Test
    void emailHandsOverLocalCopiesAndHoldsBackWhileOneIsFetched() throws Exception {
        HostFixture host = start("plan.txt");
        try {
            String plan = local(host, "plan.txt");
            String contacts = local(host, "contacts.csv");
            click(host, "emailTool", "plan.txt");
            waitFor(() -> mailed(host).equals(List.of(plan)));
            fire(host, "EMailAction", "plan.txt", "contacts.csv");
            waitFor(() -> mailed(host).equals(List.of(plan, contacts)));

            // budget.csv needs a download: no mail until it is here
            host.app.getBrowserHandler().lastMail = null;
            fire(host, "EMailAction", "plan.txt", "budget.csv");
            String budget = new File(tmp, "store/budget.csv").getAbsolutePath();
            waitFor(() -> budget.equals(link(2)));
            // Checked only after link(2) shows the fetch has finished, so a mail sent along with
            // the download would show here.
            assertNull(host.app.getBrowserHandler().lastMail);
            fire(host, "EMailAction", "plan.txt", "budget.csv");
            waitFor(() -> mailed(host).equals(List.of(plan, budget)));
        } finally {
            close(host);
        }
    }

    /**
     * Local paths of the last mail's attachments in order, or an empty list when nothing was sent,
     * so equality with List.of checks both content and order.
     */
    static List<String> mailed(HostFixture host) {
        List<String> paths = new ArrayList<>();
        com.uvc.core.BrowserHandler.MailRequest m = host.app.getBrowserHandler().lastMail;
        for (Object a : m == null ? List.of() : m.attachments) {
            paths.add(((SharedFile)a).getLocalPath());
        }
        return paths;
    }

    /**
     * Delete key answered 1 ("no") leaves record 21 and its file. deleteTool's question carries a
     * checkbox: ticking it and choosing 0 removes both record and file. In the note view, Carol's
     * file with no local copy here is refused through the Attachment menu, and record 18 stays.
     */
    @Test
    void removeDeletesOwnRecordsAndTickedLocalCopiesAndRefusesOthersLinks() throws Exception {
        HostFixture host = start("contacts.csv");
        try {
            File contacts = new File(local(host, "contacts.csv"));
            select(host, "contacts.csv");
            // The key event goes straight to the card's keyPressed, with the table as its source.
            SwingUtilities.invokeLater(() -> host.card().keyPressed(new KeyEvent(host.card().attachmentTable,
                    KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
            answer(1);
            // After "no" there is no change to wait for, so a fixed pause gives the action time
            // before checking that nothing changed.
            HostFixture.sleep(300);
            assertTrue(server().hasFile(21) && contacts.isFile());

            // "yes" with "delete local copy" ticked removes the record and the file
            click(host, "deleteTool", "contacts.csv");
            JOptionPane pane = shown(JOptionPane.class);
            // The message is an Object array: the question text first, then the delete-local-copy
            // checkbox.
            Object[] parts = (Object[])pane.getMessage();
            assertEquals("Are you sure you want to remove this file?", parts[0]);
            edt(() -> {
                ((JCheckBox)parts[1]).setSelected(true);
                // Setting value 0 closes the pane as if its first option were pressed. The
                // checkbox is ticked first, so the action reads it as selected.
                pane.setValue(0);
            });
            waitFor(() -> !server().hasFile(21) && node(host, "contacts.csv") == null);
            assertFalse(contacts.exists());

            // Attachment menu, note view: Carol's file with no local copy here is refused
            view(host, "ShowAction6", "Carol", "recipes.txt");
            select(host, "recipes.txt");
            SwingUtilities.invokeLater(() -> {
                // JMenu.setSelected fires the menu's selected and deselected events, as opening it
                // would, before the Delete item is looked up by action command.
                JMenu menu = field(host.panel, "attachmentMenu");
                menu.setSelected(true);
                menu.setSelected(false);
                for (Component c : menu.getMenuComponents()) {
                    if (c instanceof JMenuItem && "DeleteAction".equals(((JMenuItem)c).getActionCommand())) {
                        ((JMenuItem)c).doClick();
                    }
                }
            });
            assertTrue(answer(0).startsWith("These files belong to"));
            assertTrue(server().hasFile(18));
        } finally {
            close(host);
        }
    }
}
