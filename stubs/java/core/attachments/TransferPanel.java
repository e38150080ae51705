// Stand-in for the host client's transfer panel: copies file contents to local paths one at a time, showing progress.
package core.attachments;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.uvc.core.AbstractApplication;
import com.uvc.server.StandInServer;

import model.PreferenceSettings;
import shared.files.FileCopier;
import shared.files.FileTransferEntry;
import shared.files.SharedFile;

public class TransferPanel extends JPanel {
    private final AbstractApplication app;
    private final PreferenceSettings prefs;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "file-transfer");
        t.setDaemon(true);
        return t;
    });
    /** Transfers started and not yet ended, in start order (the first one is copying); used on the event thread. */
    private final List<Transfer> active = new ArrayList<>();

    private final JLabel statusLabel = new JLabel();

    private class Transfer implements Runnable {
        final FileTransferEntry item;
        final boolean fromServer;
        final File dest;
        volatile boolean cancelled;

        Transfer(FileTransferEntry item, boolean fromServer, File dest) {
            this.item = item;
            this.fromServer = fromServer;
            this.dest = dest;
        }

        public void run() {
            if (cancelled) {
                return;
            }
            SwingUtilities.invokeLater(() -> {
                if (!cancelled) {
                    item.setStatus(TransferStatus.IN_PROGRESS);
                }
            });
            int result;
            try {
                File source = findSource(item.entry, fromServer);
                if (source == null) {
                    throw new FileNotFoundException("no " + (fromServer ? "server copy" : "local copy of the owner"));
                }
                result = copy(source, dest, this) ? TransferStatus.COMPLETED : TransferStatus.CANCELLED;
            }
            catch (IOException e) {
                System.out.println("TransferPanel: " + item.entry.getFileName() + " not transferred: " + e);
                result = TransferStatus.FAILED;
            }
            final int status = result;
            SwingUtilities.invokeLater(() -> finish(this, status));
        }
    }

    /** flag is a host option every caller passes as false; the panel shows itself while transfers run. */
    public TransferPanel(AbstractApplication app, PreferenceSettings prefs, boolean flag) {
        super(new BorderLayout(6, 0));
        this.app = app;
        this.prefs = prefs;
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> cancel());
        add(statusLabel, BorderLayout.CENTER);
        add(cancelButton, BorderLayout.EAST);
        setVisible(false);
    }

    /**
     * Queues a copy of item's content to path: the server copy when fromServer, else the owner's
     * local file. When it ends, the copy becomes the record's local file and item gets COMPLETED
     * on the event thread; FAILED or CANCELLED when it could not be made. The flag is the host's
     * form flag; every caller passes false and this stand-in has one form. An item already in
     * transfer is left as it is.
     */
    public void startTransfer(FileTransferEntry item, boolean fromServer, boolean flag, String path) {
        if (item.isInProgress()) {
            return;
        }
        Transfer t = new Transfer(item, fromServer, new File(path));
        active.add(t);
        item.setStatus(TransferStatus.PENDING);
        showState();
        worker.execute(t);
    }

    /** Stops the running transfer and drops the pending ones; their items get CANCELLED. */
    public void cancel() {
        for (Transfer t : active) {
            t.cancelled = true;
            t.item.setStatus(TransferStatus.CANCELLED);
        }
        active.clear();
        showState();
    }

    /** The server copy of the record, or the owner's local file; null when there is none. */
    private static File findSource(SharedFile entry, boolean fromServer) {
        File f;
        if (fromServer) {
            f = StandInServer.getInstance().getContentFile(entry.getId());
        }
        else {
            String p = StandInServer.getInstance().getOwnerLocalPath(entry.getId());
            f = p == null ? null : new File(p);
        }
        return f != null && f.isFile() ? f : null;
    }

    /** Copies source to dest; false (and no dest left behind) when cancelled meanwhile. */
    private static boolean copy(File source, File dest, Transfer t) throws IOException {
        if (!source.getCanonicalFile().equals(dest.getCanonicalFile())) {
            Files.createDirectories(dest.getAbsoluteFile().getParentFile().toPath());
            Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (t.cancelled) {
                dest.delete();
            }
        }
        return !t.cancelled;
    }

    /** On the event thread: links the copy as the local file, then sets the item's final status. */
    private void finish(Transfer t, int status) {
        if (!active.remove(t)) {
            return; // cancelled; cancel() has set its status
        }
        if (status == TransferStatus.COMPLETED) {
            SharedFile entry = t.item.entry;
            Date date = t.fromServer ? entry.getServerDate() : entry.getOwnerDate();
            if (date != null) {
                t.dest.setLastModified(date.getTime());
            }
            else {
                date = FileCopier.getFileDate(t.dest);
            }
            FileCopier.setLocalFile(entry, app, prefs.getUserLocalMachineCode(), t.dest.getAbsolutePath(), date, 0, 0, true, false);
        }
        t.item.setStatus(status);
        showState();
    }

    /** Shows the file being copied and how many wait; hides the panel when none is left. */
    private void showState() {
        if (!active.isEmpty()) {
            statusLabel.setText("Copying " + active.get(0).item.entry.getFileName()
                    + (active.size() > 1 ? " (" + (active.size() - 1) + " more)" : ""));
        }
        setVisible(!active.isEmpty());
    }
}
