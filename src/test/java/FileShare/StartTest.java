/*
 * Starts the host on an empty temporary property folder and checks that the first tree row is My
 * Files, that the selected folder's table has rows, and that closing writes remote.properties into
 * that folder.
 */
package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    File props;

    @Test
    void startShowsOwnFoldersAndTheSelectedFolderFiles() {
        HostFixture host = new HostFixture(props);
        try {
            String first = HostFixture.edt(() -> host.panel.folderTree.getPathForRow(0).getLastPathComponent().toString());
            assertEquals("My Files", first);
            int rows = HostFixture.edt(() -> host.card().attachmentTable.getRowCount());
            assertTrue(rows > 0);
        } finally {
            host.close();
        }
        // The folder was empty at the start, so this file comes from close, whose shutdown saves
        // the remote store.
        assertTrue(new File(props, "remote.properties").isFile());
    }
}
