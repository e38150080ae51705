// Stand-in for the host client's folder dialog: creates or edits one of the user's folders (name and parent).
package dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;

import common.folders.FolderStore;
import model.PreferenceSettings;

public class FolderDialog extends JDialog {
    /** The folder the last OK saved (with its code), for the module to select when it rebuilds its tree; the module clears it. */
    public static GroupFolderData lastSavedFolder;

    private static final String NO_PARENT = "(No parent folder)";

    private final GroupFolderData folder;
    private final int userCode;
    private final GroupFolderData.RecordType recordType;
    private final RefreshScreenInterface module;
    private final AbstractApplication app;

    final JTextField nameField = new JTextField(24);
    final JComboBox<Object> parentCombo = new JComboBox<>();
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");

    /**
     * folder null makes a new folder of recordType for userCode; else folder is edited. parent is
     * the folder preselected as parent of a new folder. folders are the user's folders of that
     * record type, offered as parents. showParent shows the parent choice. flag and iconIndex are
     * host options every caller passes as false and 0; this stand-in has one form.
     */
    public FolderDialog(Frame owner, boolean modal, GroupFolderData folder, boolean flag, int userCode,
            GroupFolderData.RecordType recordType, GroupFolderData parent, List folders, boolean showParent,
            int iconIndex, RefreshScreenInterface module, AbstractApplication app) {
        super(owner, folder == null ? "New Folder" : "Edit Folder", modal);
        this.folder = folder;
        this.userCode = userCode;
        this.recordType = recordType;
        this.module = module;
        this.app = app;

        // Parents offered: none, or any of the folders (code 0 is no folder) except the edited one and those below it.
        DefaultComboBoxModel<Object> choices = new DefaultComboBoxModel<>();
        choices.addElement(NO_PARENT);
        List<GroupFolderData> all = new ArrayList<>();
        if (folders != null) {
            for (Object o : folders) {
                all.add((GroupFolderData)o);
            }
        }
        for (GroupFolderData f : all) {
            if (f.getFolderCode() != 0 && (folder == null || !isSelfOrBelow(f, folder, all))) {
                choices.addElement(f);
            }
        }
        parentCombo.setModel(choices);
        int parentCode = folder != null ? folder.getParentCode() : (parent != null ? parent.getFolderCode() : 0);
        for (int i = 1; i < choices.getSize(); i++) {
            if (((GroupFolderData)choices.getElementAt(i)).getFolderCode() == parentCode) {
                parentCombo.setSelectedIndex(i);
            }
        }
        if (folder != null) {
            nameField.setText(folder.toString());
        }

        nameField.setName("name");
        parentCombo.setName("parent");
        okButton.setName("ok");
        cancelButton.setName("cancel");

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        fields.add(new JLabel("Name:"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        fields.add(nameField, c);
        if (showParent) {
            c.gridx = 0;
            c.gridy = 1;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            fields.add(new JLabel("Parent folder:"), c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            fields.add(parentCombo, c);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(e -> onOk());
        cancelButton.addActionListener(e -> dispose());
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    /** Shows the dialog over relativeTo. flag is a host option every caller passes as false. */
    public void showDialog(Component relativeTo, boolean flag) {
        setLocationRelativeTo(relativeTo);
        setVisible(true);
    }

    /** True when f is top or lies below top in the folder tree. */
    private static boolean isSelfOrBelow(GroupFolderData f, GroupFolderData top, List<GroupFolderData> all) {
        for (int depth = 0; f != null && depth <= all.size(); depth++) {
            if (f.getFolderCode() == top.getFolderCode()) {
                return true;
            }
            int pc = f.getParentCode();
            f = null;
            if (pc != 0) {
                for (GroupFolderData p : all) {
                    if (p.getFolderCode() == pc) {
                        f = p;
                        break;
                    }
                }
            }
        }
        return false;
    }

    /** Saves the folder and tells the module the folder lists changed; the dialog stays open on failure. */
    void onOk() {
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter a folder name.", getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        Object sel = parentCombo.getSelectedItem();
        int parentCode = sel instanceof GroupFolderData ? ((GroupFolderData)sel).getFolderCode() : 0;
        GroupFolderData saved;
        if (folder == null) {
            saved = new GroupFolderData(userCode, recordType, 0, parentCode, name);
        }
        else {
            saved = new GroupFolderData(folder);
            saved.setDescription(name);
            saved.setParentCode(parentCode);
        }
        if (!FolderStore.saveFolder(app.getGlobalPool(), saved, false, true)) {
            JOptionPane.showMessageDialog(this, "The folder could not be saved.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        lastSavedFolder = saved;
        dispose();
        PreferenceSettings prefs = app.getUserPreferenceData();
        prefs.beginFolderUpdate();
        try {
            module.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
        }
        finally {
            prefs.endFolderUpdate();
        }
    }
}
