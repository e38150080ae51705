// Stand-in for the host client's folder dialog: creates or edits one of the user's folders (name and parent).
package dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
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
            GroupFolderData.RecordType recordType, GroupFolderData parent, List<GroupFolderData> folders, boolean showParent,
            int iconIndex, RefreshScreenInterface module, AbstractApplication app) {
        super(owner, folder == null ? "New Folder" : "Edit Folder", modal);
        this.folder = folder;
        this.userCode = userCode;
        this.recordType = recordType;
        this.module = module;
        this.app = app;

        // Parents offered: none, or any of the folders (code 0 is no folder) except the edited one and those below it.
        int parentCode = folder != null ? folder.getParentCode() : (parent != null ? parent.getFolderCode() : 0);
        DefaultComboBoxModel<Object> choices = new DefaultComboBoxModel<>(new Object[] { "(No parent folder)" });
        for (GroupFolderData f : folders) {
            if (f.getFolderCode() != 0 && (folder == null || !isSelfOrBelow(f, folder, folders))) {
                choices.addElement(f);
                if (f.getFolderCode() == parentCode) {
                    choices.setSelectedItem(f);
                }
            }
        }
        parentCombo.setModel(choices);
        if (folder != null) {
            nameField.setText(folder.toString());
        }

        nameField.setName("name");
        parentCombo.setName("parent");
        okButton.setName("ok");
        cancelButton.setName("cancel");

        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        fields.add(new JLabel("Name:"));
        fields.add(nameField);
        if (showParent) {
            fields.add(new JLabel("Parent folder:"));
            fields.add(parentCombo);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(e -> onOk());
        cancelButton.addActionListener(e -> dispose());
        getRootPane().setDefaultButton(okButton);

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
        while (f != null && f.getFolderCode() != top.getFolderCode()) {
            int pc = f.getParentCode();
            f = all.stream().filter(p -> pc != 0 && p.getFolderCode() == pc).findFirst().orElse(null);
        }
        return f != null;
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
