/*
 * Exercises the module's File Store preference panel through the host's Preferences dialog. A test
 * opens the dialog from the File menu, sets the panel's private controls by reflection and presses
 * the dialog's default OK button. It then checks the PreferenceSettings fields and the look of the
 * file table. The second test shows that a refused directory keeps the dialog open and writes none
 * of the settings, and that two options are enabled only for a subscribed user.
 */
package FileShare;

import static FileShare.FileActionsTest.fire;
import static FileShare.FileActionsTest.node;
import static FileShare.FileActionsTest.shown;
import static FileShare.HostFixture.edt;
import static FileShare.HostFixture.field;
import static FileShare.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import FileShare.options.FileStorePreferencePanel;
import com.uvc.ui.colors.ColorChooserButton;
import model.PreferenceSettings;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {
    @TempDir
    File tmp;

    /** Opens the host's File > Preferences and returns its File Store panel. */
    static FileStorePreferencePanel open(HostFixture host) {
        // invokeLater is needed because the dialog is modal: its setVisible does not return until
        // the dialog closes, so invokeAndWait here would block the test. Menu 0, item 0 is the
        // host's File > Preferences item.
        SwingUtilities.invokeLater(() -> ((javax.swing.JFrame)host.app.getMainFrame()).getJMenuBar().getMenu(0).getItem(0).doClick());
        // Component 0 of the tabbed pane is the first tab, which holds the module's file store
        // panel.
        return (FileStorePreferencePanel)shown(JTabbedPane.class).getComponentAt(0);
    }

    static void ok(FileStorePreferencePanel panel) {
        // The press is queued for the same reason as in open. OK can show a modal message when a
        // panel refuses, and that would block a caller that waited for the press.
        SwingUtilities.invokeLater(() -> ((JDialog)panel.parentDialog).getRootPane().getDefaultButton().doClick());
    }

    /**
     * The control is found by field name and set according to its type: combos take an index,
     * spinners a value, colour buttons a Color as its RGB int and text fields a string. Anything
     * else is treated as a toggle button taking a Boolean. A value of the wrong type throws
     * ClassCastException, which edt reports as an AssertionError.
     */
    static void set(FileStorePreferencePanel panel, String name, Object value) {
        edt(() -> {
            Component c = field(panel, name);
            if (c instanceof JComboBox) {
                ((JComboBox<?>)c).setSelectedIndex((Integer)value);
            } else if (c instanceof JSpinner) {
                ((JSpinner)c).setValue(value);
            } else if (c instanceof ColorChooserButton) {
                ((ColorChooserButton)c).setRGB(((Color)value).getRGB());
            } else if (c instanceof JTextField) {
                ((JTextField)c).setText((String)value);
            } else {
                ((AbstractButton)c).setSelected((Boolean)value);
            }
        });
    }

    @Test
    void okWritesTheSettingsAndTheTableAndDownloadsFollow() throws Exception {
        HostFixture host = new HostFixture(new File(tmp, "props"));
        try {
            PreferenceSettings prefs = host.panel.userPrefs;
            // The value is set before opening, so the first assertion shows that the panel reads
            // its starting values from the preference data.
            prefs.fontSizeIndex = 1;
            FileStorePreferencePanel panel = open(host);
            assertEquals(1, edt(() -> ((JComboBox<?>)field(panel, "fontSizeCombo")).getSelectedIndex()));
            assertEquals(prefs.fileStoreDirectory, edt(() -> ((JTextField)field(panel, "directoryField")).getText()));

            File store = new File(tmp, "store");
            // The directory must exist before OK, since the second test shows that a missing one
            // is refused.
            store.mkdirs();
            set(panel, "fontSizeCombo", 3);
            set(panel, "gridStyleCombo", 3);
            set(panel, "refreshStampCheck", true);
            set(panel, "refreshMinutesSpinner", 10);
            set(panel, "backgroundColorChooser", Color.yellow);
            set(panel, "outOfDateColorChooser", Color.orange);
            set(panel, "gridColorChooser", Color.blue);
            set(panel, "maxUploadsSpinner", 7);
            set(panel, "directoryField", store.getPath());
            ok(panel);
            // The dialog closes only when every panel accepts OK, so this also checks that nothing
            // was refused.
            waitFor(() -> !panel.isShowing());

            assertEquals(3, prefs.fontSizeIndex);
            assertEquals(10, prefs.stampRefreshMinutes);
            assertEquals(7, prefs.maxUploads);
            // The colours are stored as "V1 " followed by the background, out-of-date and grid RGB
            // values separated by tabs; with yellow, orange and blue that is "V1
            // -256\t-14336\t-16776961".
            assertEquals("V1 " + Color.yellow.getRGB() + '\t' + Color.orange.getRGB() + '\t' + Color.blue.getRGB(), prefs.gridColors);
            FileShareTable table = host.card().attachmentTable;
            // With font index 3 chosen the table's font has size 16, and grid style 3 shows both
            // horizontal and vertical lines.
            assertEquals(16, table.getFont().getSize());
            assertTrue(table.getShowHorizontalLines() && table.getShowVerticalLines());
            assertEquals(Color.blue, table.getGridColor());
            // The out-of-date colour goes to FileTreeNode.highlightColor, a static field shared by
            // every node. The background colour goes to the viewport of the scroll pane behind the
            // table.
            assertEquals(Color.orange, FileTreeNode.highlightColor);
            assertEquals(Color.yellow, ((javax.swing.JScrollPane)field(host.card(), "scrollPane")).getViewport().getBackground());

            // Selecting the third tree row lists budget.csv, and opening it downloads into the new
            // store directory, which shows that the saved path is used.
            edt(() -> host.panel.folderTree.setSelectionRow(2));
            waitFor(() -> node(host, "budget.csv") != null);
            fire(host, "OpenAction", "budget.csv");
            waitFor(() -> new File(store, "budget.csv").isFile());
        } finally {
            FileActionsTest.close(host);
        }
    }

    @Test
    void aDirectoryThatCannotBeUsedWritesNothingAndTheGoldOptionsFollowTheSubscription() {
        HostFixture host = new HostFixture(new File(tmp, "props"));
        try {
            PreferenceSettings prefs = host.panel.userPrefs;
            String directory = prefs.fileStoreDirectory;
            FileStorePreferencePanel panel = open(host);
            // Without a subscription these two checks start disabled.
            assertFalse(edt(() -> ((Component)field(panel, "autoMarkAvailableCheck")).isEnabled()));
            assertFalse(edt(() -> ((Component)field(panel, "alwaysDownloadCheck")).isEnabled()));
            set(panel, "fontSizeCombo", 2);
            set(panel, "askWhereToSaveCheck", true);
            set(panel, "directoryField", new File(tmp, "missing").getPath());
            ok(panel);
            assertTrue(FileActionsTest.answer(0).startsWith("The directory does not exist"));
            // The refusal writes nothing at all: the font size and ask-where-to-save values,
            // though valid, stay as they were, along with the directory.
            assertEquals(0, prefs.fontSizeIndex);
            assertFalse(prefs.askWhereToSave);
            assertEquals(directory, prefs.fileStoreDirectory);

            // the dialog stays open: with a usable directory OK writes it all
            set(panel, "directoryField", tmp.getPath());
            ok(panel);
            waitFor(() -> !panel.isShowing());
            assertEquals(2, prefs.fontSizeIndex);
            assertTrue(prefs.askWhereToSave);
            // The accepted OK writes all three, with the directory taken as the text typed.
            assertEquals(tmp.getPath(), prefs.fileStoreDirectory);

            // Once the flag is set on the preference data, a newly opened dialog shows both checks
            // enabled.
            prefs.setSubscribedUser(true);
            FileStorePreferencePanel gold = open(host);
            assertTrue(edt(() -> ((Component)field(gold, "autoMarkAvailableCheck")).isEnabled()));
            assertTrue(edt(() -> ((Component)field(gold, "alwaysDownloadCheck")).isEnabled()));
        } finally {
            FileActionsTest.close(host);
        }
    }
}
