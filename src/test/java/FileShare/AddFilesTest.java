/*
 * Tests the ways files get added to the file-share panel: the attach command, desktop file lists
 * dropped on the tree or the table, and table rows dragged onto folders. Each test opens a
 * HostFixture on its own temporary properties directory and closes it in finally. Commands that
 * open a dialog are queued with invokeLater, which leaves this thread free to wait for the dialog
 * with shown and then drive it. Results are checked twice: against the table rows through rows,
 * and against the server records read by records and only.
 */
package FileShare;

import static FileShare.HostFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.uvc.data.GroupFolderData;
import com.uvc.server.*;
import com.uvc.ui.FileChooser;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.*;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shared.files.*;

class AddFilesTest {
    /**
     * COPY and MOVE are the AWT drop actions. BOTH is passed as the source actions of every
     * synthetic drag event, so a target sees either action offered and decides from the chosen
     * action alone.
     */
    static final int COPY = DnDConstants.ACTION_COPY, MOVE = DnDConstants.ACTION_MOVE, BOTH = COPY | MOVE;
    /**
     * JUnit gives each test a fresh directory, so the properties the fixture keeps there never
     * cross tests.
     */
    @TempDir
    File props;
    /**
     * Holds the files make creates, which gives them absolute paths that the records' local paths
     * must match.
     */
    @TempDir
    File work;

    @Test
    void attachFromTheToolbarAddsTheChosenFilesToTheSelectedFolder() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            File a = make("alpha.txt"), b = make("beta.txt");
            // The click is queued rather than run through edt, because it brings up the file
            // chooser that choose waits for and approves from this thread.
            SwingUtilities.invokeLater(() -> ((AbstractButton)field(host.panel, "attachTool")).doClick());
            choose(a, b);
            waitFor(() -> rows(host).containsAll(List.of("todo.txt", "alpha.txt", "beta.txt")));
            for (File f : new File[] {a, b}) {
                // only also asserts that exactly one record has this name, so a file added twice
                // fails here.
                assertEquals(4, only(10, f.getName()).getFolderCode()); // Personal
                assertEquals(f.getAbsolutePath(), only(10, f.getName()).getLocalPath());
            }
        } finally {
            host.close();
        }
    }

    @Test
    void attachRefusesTheSamePathTwiceAndADeadShortcut() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            File a = make("alpha.txt"), c = make("gamma.txt");
            // The shortcut names a target that was never created, so attaching it must be refused
            // and neither name may reach the server.
            File link = Files.writeString(new File(work, "gone.lnk").toPath(), "URL=file:" + work + "/missing.txt").toFile();
            command(host, "AttachAction");
            choose(a);
            waitFor(() -> rows(host).contains("alpha.txt"));
            command(host, "AttachAction");
            // alpha.txt is chosen again beside gamma.txt; only gamma.txt may be added, which the
            // single alpha record below confirms.
            choose(a, c);
            waitFor(() -> rows(host).contains("gamma.txt"));
            command(host, "AttachAction");
            choose(link);
            // The message shown for the dead shortcut must mention the shortcut.
            assertTrue(answer(0).contains("shortcut"));
            // A refused attach leaves no row to wait for, so a fixed pause gives any wrong save
            // time to land before the counts are checked.
            sleep(500);
            assertEquals(1, records(10, "alpha.txt").size());
            assertEquals(0, records(10, "gone.lnk").size() + records(10, "missing.txt").size());
            assertEquals(List.of("todo.txt", "alpha.txt", "gamma.txt"), edt(() -> rows(host)));
        } finally {
            host.close();
        }
    }

    @Test
    void attachOutsideAWritableFolderAsksForTheFolderFirst() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            File a = make("alpha.txt"), b = make("beta.txt");
            edt(() -> host.panel.folderTree.setSelectionRow(0)); // My Files, no folder
            // With the root selected, its subfolders are the rows.
            waitFor(() -> rows(host).equals(List.of("Projects", "Personal")));
            command(host, "AttachAction");
            // pickFolder returns what the dialog offered, so this checks that only these two
            // folders are listed before Personal is chosen.
            assertEquals(List.of("Projects", "Personal"), pickFolder("Personal"));
            choose(a);
            // The wait also requires the panel's cursor to be cleared, so the next command does
            // not start while this attach is still in progress.
            waitFor(() -> records(10, "alpha.txt").size() == 1 && !host.panel.isCursorSet());
            assertEquals(4, only(10, "alpha.txt").getFolderCode());

            command(host, "ShowAction4"); // task view: the files hang from tasks
            waitFor(() -> rows(host).equals(List.of("release-checklist.txt")));
            command(host, "AttachAction");
            // In the task view the dialog lists parent items rather than folders, and the record
            // is linked to the item that was picked.
            assertEquals(List.of("Prepare release"), pickFolder("Prepare release"));
            choose(b);
            waitFor(() -> rows(host).contains("beta.txt"));
            SharedFile r = only(2, "beta.txt");
            // The record saved in view 2 is linked to item 6001, the one chosen as "Prepare
            // release", and keeps the file's absolute path.
            assertEquals(6001, r.getLinkedItemCode());
            assertEquals(b.getAbsolutePath(), r.getLocalPath());
        } finally {
            host.close();
        }
    }

    @Test
    void attachWithNoFolderOffersTheNewFolderDialogOnYesOnly() {
        HostFixture host = new HostFixture(props);
        try {
            StandInServer server = StandInServer.getInstance();
            // Every top-level file-store folder of user 101 is deleted, which leaves the tree with
            // only its root row.
            Arrays.stream(server.getFolders(GroupFolderData.RecordType.FILESTORE))
                    .filter(g -> g.getUserCode() == 101 && g.getParentCode() == 0).forEach(g -> server.deleteFolder(g, 101));
            edt(() -> {
                host.panel.userPrefs.beginFolderUpdate();
                host.panel.userPrefs.endFolderUpdate();
            });
            // The update pair is run first, and then the test waits until the tree has been
            // reduced to that single root row.
            waitFor(() -> host.panel.folderTree.getRowCount() == 1);
            command(host, "AttachAction");
            // Option 1 declines the offer to make a folder. The pause and the window scan below
            // then prove that no FolderDialog opened.
            assertTrue(answer(1).contains("no folders"));
            sleep(500);
            assertFalse(edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof dialogs.FolderDialog)));
            command(host, "AttachAction");
            // Option 0 accepts, so the FolderDialog must appear. It is disposed without creating a
            // folder.
            answer(0);
            dialogs.FolderDialog d = shown(dialogs.FolderDialog.class);
            edt(d::dispose);
        } finally {
            host.close();
        }
    }

    @Test
    void dropFilesFromTheDesktopOnTreeFolderFolderRowAndEmptyTable() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            File a = make("alpha.txt"), b = make("beta.txt"), c = make("gamma.txt");
            FileShareTree tree = host.panel.folderTree;
            FileShareTable table = host.card().attachmentTable;
            select(host, "Designs");
            // Designs is folder 5 and holds no rows, so the drop lands on empty table space.
            waitFor(() -> rows(host).isEmpty() && host.panel.getSelectedFolders()[0].getFolderCode() == 5);
            // The point lies below every row, so the drop goes to the selected folder, code 5.
            drop(table, new Point(30, 300), COPY, fileList(c));
            waitFor(() -> rows(host).equals(List.of("gamma.txt")) && !host.panel.isCursorSet());
            select(host, "Projects");
            waitFor(() -> rows(host).contains("plan.txt"));
            // A drop on a tree node adds the file to that node's folder, code 1.
            drop(tree, at(tree, "Projects"), COPY, fileList(a));
            waitFor(() -> rows(host).contains("alpha.txt"));
            // A drop on the Reports folder row inside the table files the file under Reports, code
            // 2, not under the selected Projects.
            drop(table, at(table.getTree(), "Reports"), COPY, fileList(b));
            waitFor(() -> records(10, "beta.txt").size() == 1);
            assertEquals(1, only(10, "alpha.txt").getFolderCode());
            assertEquals(2, only(10, "beta.txt").getFolderCode());
            assertEquals(5, only(10, "gamma.txt").getFolderCode());
        } finally {
            host.close();
        }
    }

    @Test
    void dropsAreRefusedInTheInboxAndOnRestrictedItems() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            File a = make("alpha.txt");
            FileShareTable table = host.card().attachmentTable;
            // In this view the only row is figures.csv. Drops on that row and on the Inbox tree
            // node must both add nothing.
            command(host, "ShowAction2");
            waitFor(() -> rows(host).equals(List.of("figures.csv")));
            drop(table, at(table.getTree(), "figures.csv"), COPY, fileList(a));
            drop(host.panel.folderTree, at(host.panel.folderTree, "Inbox"), COPY, fileList(a));
            command(host, "ShowAction3");
            waitFor(() -> host.panel.getViewMode() == 0 && host.panel.folderTree.getRowCount() == 3);
            select(host, "Bob Baker"); // Bob lets Alice read his contacts only
            waitFor(() -> rows(host).equals(List.of("evan-card.txt")));
            drop(table, at(table.getTree(), "evan-card.txt"), COPY, fileList(a));
            // The pause lets any wrong upload land; views 100, 0 and 10 are all searched for it.
            sleep(1000);
            for (int view : new int[] {100, 0, 10}) {
                assertEquals(0, records(view, "alpha.txt").size());
            }
        } finally {
            host.close();
        }
    }

    @Test
    void dragCopyCopiesLocalFilesAndServerCopiesThrough251() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            File a = make("alpha.txt");
            // The local path argument is null, so copying this record must use the content stored
            // on the server for it.
            SharedFile sent = new SharedFile(0, 10, 4, "alpha.txt - 1.0", "alpha.txt", a.length(), new Date(), 1, 1, null, null,
                    101, null, 0, SharedFile.FLAG_FILEATTACHMENT);
            sent.setLinkTarget("Personal", 101, 101, 4);
            StandInServer server = StandInServer.getInstance();
            server.saveFile(sent, 101, 7001, false);
            server.storeContent(sent, a);
            command(host, "RefreshAction");
            waitFor(() -> rows(host).equals(List.of("todo.txt", "alpha.txt")));
            dragTo(host, host.panel.folderTree, "Projects", COPY, "todo.txt", "alpha.txt");
            // A copy keeps the originals, so each name ends with two records.
            waitFor(() -> records(10, "alpha.txt").size() == 2 && records(10, "todo.txt").size() == 2);
            SharedFile copy = records(10, "alpha.txt").stream().filter(r -> r.getFolderCode() == 1).findFirst().get();
            waitFor(() -> server.getContentFile(copy.getId()) != null);
            // make writes the part of the name before the dot, so server content reading "alpha"
            // proves the bytes reached the copy.
            assertEquals("alpha", Files.readString(server.getContentFile(copy.getId()).toPath()));
            // The copy must also make the messenger send a message that begins with "251 ".
            assertTrue(((StandInMessenger)host.app.getMessengerModule()).getSentMessages().stream().anyMatch(m -> m.startsWith("251 ")));
            assertEquals(List.of(1, 4), records(10, "todo.txt").stream().map(SharedFile::getFolderCode).sorted().toList());
            select(host, "Projects");
            waitFor(() -> rows(host).containsAll(List.of("todo.txt", "alpha.txt")));
        } finally {
            host.close();
        }
    }

    @Test
    void dragMoveMovesOwnFilesButNotOntoTheirOwnFolder() throws Exception {
        HostFixture host = new HostFixture(props);
        try {
            FileShareTable table = host.card().attachmentTable;
            select(host, "Projects"); // budget.csv has no local copy: moved, it gets a new id
            waitFor(() -> rows(host).contains("budget.csv"));
            // Dropping onto its own folder, and then onto a file row in that same folder, must
            // both leave the record alone; an id still of 2 proves it was not moved.
            dragTo(host, host.panel.folderTree, "Projects", MOVE, "budget.csv");
            dragTo(host, table.getTree(), "plan.txt", MOVE, "budget.csv");
            sleep(1000);
            assertEquals(2, only(10, "budget.csv").getId());
            select(host, "Personal");
            waitFor(() -> rows(host).contains("todo.txt"));
            dragTo(host, host.panel.folderTree, "Projects", MOVE, "todo.txt");
            // The move empties Personal. The moved record keeps a local path that still exists as
            // a file.
            waitFor(() -> rows(host).isEmpty());
            SharedFile moved = only(10, "todo.txt");
            assertEquals(1, moved.getFolderCode());
            assertTrue(new File(moved.getLocalPath()).isFile());
            select(host, "Projects");
            waitFor(() -> rows(host).contains("todo.txt"));

            // the server cannot copy a file attachment's server copy: the source stays
            File b = make("beta.txt");
            SharedFile sent = new SharedFile(0, 10, 4, "beta.txt - 1.0", "beta.txt", b.length(), new Date(), 1, 1, null,
                    b.getPath(), 101, new Date(b.lastModified()), 0, SharedFile.FLAG_FILEATTACHMENT);
            sent.setLinkTarget("Personal", 101, 101, 4);
            StandInServer server = StandInServer.getInstance();
            // The beta record is saved with a local path and the file's modification date, as a
            // file attachment owned by 101.
            server.saveFile(sent, 101, 7001, true);
            server.storeContent(sent, b);
            // The stored content is deleted, so the server copy the move relies on cannot be made.
            assertTrue(server.getContentFile(sent.getId()).delete());
            select(host, "Personal");
            command(host, "RefreshAction");
            waitFor(() -> rows(host).contains("beta.txt"));
            dragTo(host, host.panel.folderTree, "Projects", MOVE, "beta.txt");
            // The failed copy is reported in a message dialog.
            assertTrue(answer(0).startsWith("The file could not be copied"));
            HostCallsTest.settle(host);
            // Records remain in both folder 1 and folder 4, so the source in Personal was not
            // removed.
            assertEquals(List.of(1, 4), records(10, "beta.txt").stream().map(SharedFile::getFolderCode).sorted().toList());
        } finally {
            host.close();
        }
    }

    /**
     * The content is the name up to its first dot, so "alpha.txt" holds "alpha". A name with no
     * dot makes substring throw.
     */
    File make(String name) throws Exception {
        return Files.writeString(new File(work, name).toPath(), name.substring(0, name.indexOf('.'))).toFile();
    }

    static void command(HostFixture host, String cmd) {
        // The command is queued and not waited for, because some commands open dialogs that this
        // thread must then drive.
        SwingUtilities.invokeLater(() -> host.panel.actionPerformed(new ActionEvent(host.panel, 0, cmd)));
    }

    static void choose(File... files) {
        // The chooser has to be showing before its selection is set on the event thread. Approval
        // is queued, so anything it opens does not block this thread.
        FileChooser chooser = shown(FileChooser.class);
        edt(() -> chooser.setSelectedFiles(files));
        SwingUtilities.invokeLater(chooser::approveSelection);
    }

    /** Returns the folders the shown AttachFileDialog lists. */
    static List<String> pickFolder(String name) {
        AttachFileDialog d = shown(AttachFileDialog.class);
        JTree t = find(d, JTree.class);
        List<String> listed = edt(() -> labels(t));
        // The row is chosen by its index in the listed labels, so the name must be one of the
        // visible rows.
        edt(() -> t.setSelectionRow(listed.indexOf(name)));
        SwingUtilities.invokeLater(d::approveSelection);
        return listed;
    }

    static void select(HostFixture host, String name) {
        edt(() -> host.panel.folderTree.setSelectionRow(labels(host.panel.folderTree).indexOf(name)));
    }

    /** Drags the named table rows onto the named row of target. */
    static void dragTo(HostFixture host, JTree target, String row, int action, String... names) {
        // The nodes are looked up by row label in the table's tree and wrapped in a
        // FileDragTransferable. That transferable is registered as the app's drag object only for
        // the length of the drop.
        FileShareTable table = host.card().attachmentTable;
        List<FileTreeNode> items = edt(() -> Arrays.stream(names).map(n -> (FileTreeNode)table.getTree()
                .getPathForRow(labels(table.getTree()).indexOf(n)).getLastPathComponent()).toList());
        FileDragTransferable t = new FileDragTransferable(host.app, host.card(), new ArrayList<>(), items);
        host.app.setDragObject(t);
        // A target row inside the table is dropped on the table itself, since drop casts the
        // component to its DropTargetListener.
        drop(target == table.getTree() ? table : target, at(target, row), action, t);
        host.app.setDragObject(null);
    }

    static void drop(Component c, Point p, int action, Transferable t) {
        // The listener is called directly on the event thread: dragOver first, so the target can
        // pick its drop point, and then drop. Both events are overridden to answer flavor queries
        // and supply data from t, because the drop context has no real drag behind it.
        edt(() -> {
            DropTargetContext ctx = c.getDropTarget().getDropTargetContext();
            DropTargetListener l = (DropTargetListener)c;
            l.dragOver(new DropTargetDragEvent(ctx, p, action, BOTH) {
                public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
            });
            l.drop(new DropTargetDropEvent(ctx, p, action, BOTH) {
                public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
                public Transferable getTransferable() { return t; }
            });
        });
    }

    static Transferable fileList(File... files) {
        // Only javaFileListFlavor is offered, and the file list is returned whatever flavor is
        // asked for.
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) { return Arrays.asList(files); }
        };
    }

    static Point at(JTree t, String name) {
        return edt(() -> {
            // A name that is not a visible row gives index -1, and getRowBounds then returns null.
            // A known row gives a point 5 pixels into its label, halfway down.
            Rectangle r = t.getRowBounds(labels(t).indexOf(name));
            return new Point(r.x + 5, r.y + r.height / 2);
        });
    }

    static List<String> labels(JTree t) {
        // Only visible rows are listed; children of collapsed nodes are missing.
        return java.util.stream.IntStream.range(0, t.getRowCount())
                .mapToObj(i -> t.getPathForRow(i).getLastPathComponent().toString()).toList();
    }

    static List<String> rows(HostFixture host) {
        return labels(host.card().attachmentTable.getTree());
    }

    static <T> T shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        // The windows are scanned until a showing one contains the type. found::add returns true,
        // which ends the wait with the first match stored.
        waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(w -> find(w, type))
                .filter(Objects::nonNull).findFirst().map(found::add).orElse(false));
        return found.get(0);
    }

    static <T> T find(Container c, Class<T> type) {
        // The search is depth-first and checks the container itself before its children.
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component k : c.getComponents()) {
            T f = k instanceof Container ? find((Container)k, type) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static List<SharedFile> records(int view, String name) {
        List<SharedFile> out = new ArrayList<>();
        // Every file visible to user 101 in the given view is fetched, and the name filter is
        // applied afterwards.
        for (var rs = StandInServer.getInstance().queryFiles(0, 2, view, 0, 0, 0, 7001); rs.moveNext(); ) {
            out.add(FileCopier.readEntry(rs, 1));
        }
        return out.stream().filter(f -> f.getFileName().equals(name)).toList();
    }

    static SharedFile only(int view, String name) {
        // The name is the assertion message, so a count failure says which file it was. The
        // records are then read again to return the match.
        assertEquals(1, records(view, name).size(), name);
        return records(view, name).get(0);
    }
}
