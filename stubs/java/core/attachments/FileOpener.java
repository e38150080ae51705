// Stand-in for the host client's file opener: opens, prints, mails or shows the folder of a local file through the desktop.
package core.attachments;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.uvc.core.AbstractApplication;

import model.PreferenceSettings;
import shared.files.SharedFile;

public final class FileOpener {
    /** The action modes the module passes. */
    public static final int OPEN = 1;
    public static final int PRINT = 2;
    public static final int MAIL = 3;
    public static final int FOLDER = 4;

    /** The last call: its action ("open", "print", "mail", "folder") and the file it was given. */
    public static volatile String lastAction;
    public static volatile File lastFile;

    private FileOpener() {
    }

    /**
     * Carries out actionMode on the local file: 1 opens it, 2 prints it, 3 hands it to the mail
     * handler as an attachment, 4 shows the folder that holds it. Without desktop support for the
     * action, shows what it would have done. Returns true when the action was carried out.
     */
    public static boolean open(File file, SharedFile entry, int actionMode, Component parent, PreferenceSettings prefs,
            AbstractApplication app) {
        String action;
        switch (actionMode) {
            case OPEN: action = "open"; break;
            case PRINT: action = "print"; break;
            case MAIL: action = "mail"; break;
            case FOLDER: action = "folder"; break;
            default: return false;
        }
        lastAction = action;
        lastFile = file;
        if (actionMode == MAIL) {
            app.getBrowserHandler().sendMail(parent, List.of(), "", "",
                    List.of(new SharedFile(entry.getFileName(), file.getAbsolutePath(), prefs.mailAttachmentMode)), true, false);
            return true;
        }
        boolean done = false;
        try {
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if (actionMode == OPEN && desktop.isSupported(Desktop.Action.OPEN)) {
                    desktop.open(file);
                    done = true;
                }
                else if (actionMode == PRINT && desktop.isSupported(Desktop.Action.PRINT)) {
                    desktop.print(file);
                    done = true;
                }
                else if (actionMode == FOLDER) {
                    if (desktop.isSupported(Desktop.Action.BROWSE_FILE_DIR)) {
                        desktop.browseFileDirectory(file);
                        done = true;
                    }
                    else if (desktop.isSupported(Desktop.Action.OPEN) && file.getParentFile() != null) {
                        desktop.open(file.getParentFile());
                        done = true;
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("FileOpener: " + action + " failed for " + file + ": " + e);
        }
        if (!done) {
            String text = "The desktop cannot do this here: " + action + " " + file.getAbsolutePath();
            System.out.println("FileOpener: " + text);
            if (!GraphicsEnvironment.isHeadless()) {
                SwingUtilities.invokeLater(() -> {
                    JDialog d = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE)
                            .createDialog(parent != null ? SwingUtilities.getWindowAncestor(parent) : null, "File");
                    d.setModal(false);
                    d.setVisible(true);
                });
            }
        }
        return done;
    }
}
