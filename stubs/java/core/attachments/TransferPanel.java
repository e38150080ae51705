// Stand-in for the host client's transfer panel: copies file contents to local paths one at a time, showing progress.
package core.attachments;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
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
    /** Transfers started and not yet ended, in start order. */
    private final List<Transfer> active = new ArrayList<>();

    private final JLabel statusLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar(0, 100);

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
                    showState(this, 0);
                }
            });
            int result;
            String error = null;
            try {
                File source = findSource(item.entry, fromServer);
                if (source == null) {
                    error = "no " + (fromServer ? "server copy" : "local copy of the owner") + " of " + item.entry.getFileName();
                    result = TransferStatus.FAILED;
                }
                else {
                    result = copy(source, dest, this) ? TransferStatus.COMPLETED : TransferStatus.CANCELLED;
                }
            }
            catch (IOException e) {
                error = e.toString();
                result = TransferStatus.FAILED;
            }
            if (error != null) {
                System.out.println("TransferPanel: " + item.entry.getFileName() + " not transferred: " + error);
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
        add(statusLabel, BorderLayout.WEST);
        add(progressBar, BorderLayout.CENTER);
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
        synchronized (active) {
            active.add(t);
        }
        item.setStatus(TransferStatus.PENDING);
        showState(null, 0);
        worker.execute(t);
    }

    /** Stops the running transfer and drops the pending ones; their items get CANCELLED. */
    public void cancel() {
        List<Transfer> stopped;
        synchronized (active) {
            stopped = new ArrayList<>(active);
            active.clear();
        }
        for (Transfer t : stopped) {
            t.cancelled = true;
        }
        Runnable r = () -> {
            for (Transfer t : stopped) {
                t.item.setStatus(TransferStatus.CANCELLED);
            }
            showState(null, 0);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        }
        else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** The server copy of the record, or the owner's local file; null when there is none. */
    static File findSource(SharedFile entry, boolean fromServer) {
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

    /** Copies source to dest in chunks; false (and no dest left behind) when cancelled first. */
    private boolean copy(File source, File dest, Transfer t) throws IOException {
        if (source.getCanonicalFile().equals(dest.getCanonicalFile())) {
            return !t.cancelled;
        }
        File dir = dest.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = Math.max(1, source.length());
        long done = 0;
        int lastPercent = 0;
        boolean complete = false;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[65536];
            int n;
            while (!t.cancelled && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                int percent = (int)(done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    SwingUtilities.invokeLater(() -> showState(t, percent));
                }
            }
            complete = !t.cancelled;
        }
        finally {
            if (!complete) {
                dest.delete();
            }
        }
        return complete;
    }

    /** On the event thread: links the copy as the local file, then sets the item's final status. */
    private void finish(Transfer t, int status) {
        synchronized (active) {
            if (!active.remove(t)) {
                return; // cancelled; cancel() has set its status
            }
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
        showState(null, 0);
    }

    /** Shows the running transfer (or the count of queued ones); hides the panel when none is left. */
    private void showState(Transfer running, int percent) {
        int count;
        synchronized (active) {
            count = active.size();
        }
        if (count == 0) {
            setVisible(false);
            return;
        }
        if (running != null) {
            statusLabel.setText("Copying " + running.item.entry.getFileName() + (count > 1 ? " (" + (count - 1) + " more)" : ""));
            progressBar.setValue(percent);
        }
        else if (!isVisible()) {
            statusLabel.setText(count + " file(s) queued");
            progressBar.setValue(0);
        }
        setVisible(true);
        revalidate();
    }
}
