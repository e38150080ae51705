// Stand-in for the host client's file properties page: a panel listing a shared-file record's properties.
package core.attachments;

import java.awt.BorderLayout;
import java.awt.GridLayout;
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
    private final JPanel rows = new JPanel(new GridLayout(0, 2, 6, 4));

    public FileProperties(SharedFile entry, AbstractApplication app) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addRow("Name", entry.getFileName());
        addRow("Description", entry.getDescription());
        addRow("Size", entry.getSize() + " bytes");
        addRow("Version", String.valueOf(entry.getVersion()));
        addRow("Modified", format(entry.getModified()));
        addRow("Owner", com.uvc.server.StandInServer.getInstance().getUserName(entry.getOwnerCode()));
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
        rows.add(new JLabel(name + ":"));
        JTextField field = new JTextField(value == null ? "" : value);
        field.setName(name);
        field.setEditable(false);
        rows.add(field);
    }

    private static String format(Date d) {
        return d == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(d);
    }
}
