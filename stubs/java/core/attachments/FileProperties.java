// Stand-in for the host client's file properties page: a panel listing a shared-file record's properties.
package core.attachments;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.uvc.core.AbstractApplication;

import shared.files.SharedFile;

public class FileProperties extends JPanel {
    private final JPanel rows = new JPanel(new GridBagLayout());
    private int rowCount;

    public FileProperties(SharedFile entry, AbstractApplication app) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addRow("Name", entry.getFileName());
        addRow("Description", entry.getDescription());
        addRow("Size", formatSize(entry.getSize()));
        addRow("Version", String.valueOf(entry.getVersion()));
        addRow("Modified", format(entry.getModified()));
        addRow("Owner", userName(app, entry.getOwnerCode()));
        addRow("Owner's copy dated", format(entry.getOwnerDate()));
        addRow("Server copy dated", entry.getServerDate() == null ? "No server copy" : format(entry.getServerDate()));
        addRow("Kept in sync", entry.getSyncMode() != 0 ? "Yes" : "No");
        String local = entry.getLocalPath();
        addRow("Local file", local == null ? "None" : local);
        addRow("Local copy dated", format(entry.getLocalDate()));
        if (local != null) {
            addRow("Local file present", new File(local).isFile() ? "Yes" : "No");
        }
        add(rows, BorderLayout.NORTH);
    }

    private void addRow(String name, String value) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rowCount++;
        c.insets = new Insets(2, 2, 2, 6);
        c.anchor = GridBagConstraints.WEST;
        rows.add(new JLabel(name + ":"), c);
        JTextField field = new JTextField(value == null ? "" : value);
        field.setName(name);
        field.setEditable(false);
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setOpaque(false);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        rows.add(field, c);
    }

    private static String format(Date d) {
        return d == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(d);
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " bytes";
        }
        if (bytes < 1024 * 1024) {
            return String.format("%.1f KB (%d bytes)", bytes / 1024.0, bytes);
        }
        return String.format("%.1f MB (%d bytes)", bytes / (1024.0 * 1024), bytes);
    }

    private static String userName(AbstractApplication app, int userCode) {
        String name = com.uvc.server.StandInServer.getInstance().getUserName(userCode);
        return name != null ? name : String.valueOf(userCode);
    }
}
