/*
 * Runs the module inside a host built by MainApplication.startHost, with server data from
 * stubs/data and a given property folder, and waits until the folder tree and the table are
 * filled. Its static helpers let test code on the JUnit thread reach Swing state. edt runs a call
 * on the event thread with invokeAndWait and turns any failure into an AssertionError, waitFor
 * polls a condition there with a ten-second limit, field reads private fields by reflection, and
 * answer presses a button on a shown option dialog. The constructor and every helper except field
 * block the caller, so they must not be called from the event thread, where invokeAndWait throws.
 */
package FileShare;

import com.uvc.MainApplication;
import com.uvc.data.GroupFolderData;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/** Starts the module through the stand-in host as main does, and drives the event thread for the tests. */
class HostFixture {
    final MainApplication app;
    final MainPanel panel;

    HostFixture(File propsDir) {
        // The data folder is a relative path, so it is resolved against the working directory the
        // tests run in.
        app = MainApplication.startHost(new File("stubs/data"), propsDir);
        panel = app.getModule();
        // More than one tree row means folders beyond the first row have loaded, and a non-empty
        // table means the selected folder's files have arrived, so tests start from a filled
        // screen.
        waitFor(() -> panel.folderTree.getRowCount() > 1 && card().attachmentTable.getRowCount() > 0);
    }

    void close() {
        app.shutdown();
    }

    FileAttachmentPanel card() {
        return field(panel, "cardPanel");
    }

    /** Reads a private field the host cannot reach either, for looking only. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at fields declared by the object's own runtime class,
            // not inherited ones. A wrong name becomes an AssertionError that fails the test.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T)f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True once the module has taken the named folder as its selection (done in a background task). */
    boolean folderSelected(String name) {
        GroupFolderData[] folders = panel.getSelectedFolders();
        // Null, an empty array or several folders all give false; the name is compared with the
        // folder's toString.
        return folders != null && folders.length == 1 && folders[0].toString().equals(name);
    }

    static void edt(Runnable r) {
        // Wraps the Runnable as a Callable that returns null, so both forms share one path.
        edt(() -> {
            r.run();
            return null;
        });
    }

    static <T> T edt(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            // invokeAndWait blocks until the call has run. An exception thrown by the call is
            // stored and rethrown below on the test thread, while a failure of invokeAndWait
            // itself, such as an interrupt, fails at once.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Polls the condition on the event thread until it holds, or fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The deadline is checked only after a false result, so a condition that turns true on the
        // last poll still passes; polls are about 50 ms apart.
        while (!edt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the sleep simply ends early.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for a shown option dialog, answers it with the given button index and returns its message. */
    static String answer(int button) {
        AtomicReference<JOptionPane> pane = new AtomicReference<>();
        // A dialog counts when it is showing and the first component of its content pane is a
        // JOptionPane, as in the dialogs JOptionPane builds itself.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog)w).getContentPane().getComponentCount() > 0
                        && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    pane.set((JOptionPane)((JDialog)w).getContentPane().getComponent(0));
                    return true;
                }
            }
            return false;
        });
        // The message is read before answering, since setting the value closes the dialog.
        Object message = pane.get().getMessage();
        // Setting the pane's value to a button index is what pressing that button does, and a
        // dialog built by JOptionPane closes when that value changes.
        edt(() -> pane.get().setValue(button));
        return String.valueOf(message);
    }
}
