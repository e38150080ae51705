package FileShare;

import static FileShare.BrowseTest.column;
import static FileShare.BrowseTest.select;
import static FileShare.HostFixture.edt;
import static FileShare.HostFixture.field;
import static FileShare.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.server.StandInServer;
import com.uvc.ui.BackgroundTask;
import com.uvc.ui.SearchField;
import common.FileRefreshInfo;
import shared.files.SharedFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostCallsTest {
    @TempDir
    File tmp;

    HostFixture start() {
        HostFixture host = new HostFixture(new File(tmp, "props"));
        select(host, "Personal");
        waitFor(() -> column(host, 0).equals(List.of("todo.txt")));
        return host;
    }

    /** A new record in Alice's Personal folder, on the server only: the module sees it once its cache is dropped. */
    static void addOnServer(String name) {
        SharedFile added = new SharedFile(0, 10, 4, "", name, 12, new Date(), 1, 1, null, null, 101, null, 0, 0);
        added.setLinkTarget("Personal", 101, 0, 0);
        // The save is asserted so that a failed write fails here, instead of later as a ten-second
        // timeout in a waitFor that looks for the new name.
        assertTrue(StandInServer.getInstance().saveFile(added, 101, 7001, false));
    }

    /** Waits until the host has run every task asked for so far, with its Swing part. */
    static void settle(HostFixture host) {
        AtomicBoolean done = new AtomicBoolean();
        // The task's background part does nothing and only its Swing part sets the flag, so the
        // wait ends once the pool has run this task and then its event-thread update.
        host.app.getThreadPool().invokeInBackground(new BackgroundTask() {
            public void run() {
            }

            public void runSwingUpdate() {
                done.set(true);
            }
        });
        waitFor(done::get);
    }

    /** Makes the host's call on the event thread; true when it made the module rebuild its users and tree. */
    static boolean rebuilds(HostFixture host, Runnable call) {
        // The root is compared by identity, not by equals, so only a new rootNode object counts as
        // a rebuild, even when its contents match the old one.
        Object root = edt(() -> host.panel.rootNode);
        edt(call);
        settle(host);
        return edt(() -> host.panel.rootNode) != root;
    }

    /** Makes the host's call on the event thread; true when the table's rows were loaded anew. */
    static boolean reloads(HostFixture host, Runnable call) {
        Object row = edt(() -> FileActionsTest.node(host, "todo.txt"));
        edt(call);
        settle(host);
        return edt(() -> FileActionsTest.node(host, "todo.txt")) != row;
    }

    /**
     * Only the three fields the tests vary are set. In the calls below, userCodes is either a
     * comma-separated list such as "102,101" or null when a single userCode is given.
     */
    static FileRefreshInfo files(String userCodes, int userCode, int viewType) {
        FileRefreshInfo info = new FileRefreshInfo();
        info.userCodes = userCodes;
        info.userCode = userCode;
        info.viewType = viewType;
        return info;
    }

    @Test
    void refreshCacheAsksForAReloadWhenTheViewOrAnAccessChangeCallsForIt() {
        HostFixture host = start();
        try {
            MainPanel panel = host.panel;
            // The record is added before the calls, so a rebuild that also drops the cache brings
            // shopping.txt into the table.
            addOnServer("shopping.txt");
            // In the list view, a first argument of 31 for user 101 leaves the tree as it is,
            // while 35 for the same user rebuilds it and the table then shows the new record.
            assertFalse(rebuilds(host, () -> panel.refreshCache(31, 101, null)));
            assertTrue(rebuilds(host, () -> panel.refreshCache(35, 101, null)));
            waitFor(() -> column(host, 0).equals(List.of("todo.txt", "shopping.txt")));
            assertTrue(rebuilds(host, () -> panel.refreshCache(100, 102, null)));

            // calendar view: Bob gives Alice read access there, user 104 none until the server says so
            edt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "ShowAction5")));
            // ShowAction5 changes the mode asynchronously; the wait ends when getViewMode reports
            // 1.
            waitFor(() -> panel.getViewMode() == 1);
            // Any rebuild the view switch started must be done here, or the next check could count
            // the switch's new root against the call.
            settle(host);
            // In this view the outcomes differ: 31 now rebuilds for user 102 but not for 104, and
            // 30, 35 and 100 leave the tree alone, although 35 and 100 rebuilt it in the list
            // view.
            assertTrue(rebuilds(host, () -> panel.refreshCache(31, 102, null)));
            assertFalse(rebuilds(host, () -> panel.refreshCache(31, 104, null)));
            assertFalse(rebuilds(host, () -> panel.refreshCache(30, 102, null)));
            assertFalse(rebuilds(host, () -> panel.refreshCache(35, 101, null)));
            assertFalse(rebuilds(host, () -> panel.refreshCache(100, 102, null)));
            // accessRows is private to the server and is reached through field; the row is added
            // while the test holds the server object's monitor.
            List<int[]> access = field(StandInServer.getInstance(), "accessRows");
            synchronized (StandInServer.getInstance()) {
                access.add(new int[] { 101, 1, 104, 2 });
            }
            // With that row in place, a call with 100 rebuilds for user 104, unlike the same call
            // for 102 just before.
            assertTrue(rebuilds(host, () -> panel.refreshCache(100, 104, null)));
        } finally {
            host.close();
        }
    }

    @Test
    void refreshScreenReloadsWhatEachTypeNames() {
        HostFixture host = start();
        try {
            MainPanel panel = host.panel;
            // A user-cache refresh rebuilds the tree even with no server change and a null extra
            // argument.
            assertTrue(rebuilds(host, () -> panel.refreshScreen(RefreshType.REFRESHUSERCACHE, null)));

            // files of another view, or of a user not shown, leave the screen as it is
            Runnable visitTasks = () -> {
                edt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "ShowAction4")));
                waitFor(() -> column(host, 0).equals(List.of("release-checklist.txt")));
                edt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "ShowAction1")));
                waitFor(() -> column(host, 0).equals(List.of("todo.txt")));
            };
            visitTasks.run();
            // With view type 2, neither a single userCode of 101 nor a userCodes list holding 101
            // reloads the table. View type 10 for user 102 alone does not reload it either.
            assertFalse(reloads(host, () -> panel.refreshScreen(RefreshType.REFRESHFILES, files(null, 101, 2))));
            visitTasks.run();
            assertFalse(reloads(host, () -> panel.refreshScreen(RefreshType.REFRESHFILES, files("101", 0, 2))));
            assertFalse(reloads(host, () -> panel.refreshScreen(RefreshType.REFRESHFILES, files(null, 102, 10))));
            addOnServer("shopping.txt");
            // View type 10 with a userCodes list that includes 101 does reload, and the table
            // gains shopping.txt. A code later in the list counts too, since 101 is second here.
            edt(() -> panel.refreshScreen(RefreshType.REFRESHFILES, files("102,101", 0, 10)));
            waitFor(() -> column(host, 0).equals(List.of("todo.txt", "shopping.txt")));

            addOnServer("tickets.txt");
            // REFRESHCACHE with no extra argument also reaches the server again, so tickets.txt
            // joins the rows.
            edt(() -> panel.refreshScreen(RefreshType.REFRESHCACHE, null));
            waitFor(() -> column(host, 0).equals(List.of("todo.txt", "shopping.txt", "tickets.txt")));

            // NORMAL and TAGGEDSELECTIONUPDATE reload the table under the search text
            edt(() -> ((SearchField)field(panel, "searchField")).setText("shop"));
            edt(() -> panel.refreshScreen(RefreshType.NORMAL, null));
            // Only names containing the search text remain: "shop" keeps shopping.txt, and after
            // the next refresh "tick" keeps tickets.txt.
            waitFor(() -> column(host, 0).equals(List.of("shopping.txt")));
            edt(() -> ((SearchField)field(panel, "searchField")).setText("tick"));
            edt(() -> panel.refreshScreen(RefreshType.TAGGEDSELECTIONUPDATE, null));
            waitFor(() -> column(host, 0).equals(List.of("tickets.txt")));
        } finally {
            host.close();
        }
    }

    @Test
    void reconnectEmptiesTheCacheAndReloadsTheUsers() {
        HostFixture host = start();
        try {
            // The record is added first, so reconnectNotify must both rebuild the tree and drop
            // the cached rows for shopping.txt to appear.
            addOnServer("shopping.txt");
            assertTrue(rebuilds(host, host.panel::reconnectNotify));
            waitFor(() -> column(host, 0).equals(List.of("todo.txt", "shopping.txt")));
        } finally {
            host.close();
        }
    }

    @Test
    void closeStoresThePropertiesLeavesTheListenersAndCancelsARunningTransfer() throws Exception {
        HostFixture host = start();
        // The store directory is set to the test's temporary folder, so the download that
        // OpenAction starts writes there.
        host.panel.userPrefs.fileStoreDirectory = tmp.getPath();
        select(host, "Projects");
        waitFor(() -> FileActionsTest.node(host, "budget.csv") != null);
        FileTreeNode budget = edt(() -> FileActionsTest.node(host, "budget.csv"));
        FileActionsTest.select(host, "budget.csv");
        // Opening and closing in one event-thread task makes close run right after the transfer is
        // asked for, before any later event can let it finish.
        edt(() -> {
            host.panel.actionPerformed(new ActionEvent(host.panel, 0, "OpenAction"));
            host.close();
        });
        // A fixed pause is used instead of waitFor because the checks that follow look for things
        // that have stopped or are gone. A poll could find those true before the close work has
        // run.
        HostFixture.sleep(500);
        assertFalse(budget.isInProgress());
        assertNull(StandInServer.getInstance().getOwnerLocalPath(2));
        // Close removes the module both from the preference data's module list and from its
        // listeners list, the latter read through field.
        assertFalse(host.panel.userPrefs.getModules().contains(host.panel));
        assertFalse(HostFixture.<List<?>>field(host.panel.userPrefs, "listeners").contains(host.panel));
        // The remote property file under props is written on close and holds the module's
        // FileShareViewType key.
        assertTrue(java.nio.file.Files.readString(new File(tmp, "props/remote.properties").toPath()).contains("FileShareViewType"));
    }
}
