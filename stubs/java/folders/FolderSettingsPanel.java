// Stand-in for the host client's folder list editor: the user's folders of one record type, added, renamed and deleted, saved on OK.
package folders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;

import common.folders.FolderStore;
import common.folders.PreferredFolders;
import model.PreferenceSettings;

public class FolderSettingsPanel extends JPanel {
    private final int userCode;
    private final GroupFolderData.RecordType recordType;
    private final RefreshScreenInterface refresh;
    private final AbstractApplication app;
    private Component parentDialog;

    /** Working copies of the folders; new ones have folder code 0. */
    private final List<GroupFolderData> folders = new ArrayList<>();
    /** Folders from the server (their codes tell them apart) that were renamed, and those deleted. */
    private final Set<GroupFolderData> renamed = new HashSet<>();
    private final List<GroupFolderData> deleted = new ArrayList<>();
    private boolean modified;

    final DefaultListModel<GroupFolderData> listModel = new DefaultListModel<>();
    final JList<GroupFolderData> list = new JList<>(listModel);
    final JTextField nameField = new JTextField(20);
    final JButton addButton = new JButton("Add");
    final JButton renameButton = new JButton("Rename");
    final JButton deleteButton = new JButton("Delete");

    public FolderSettingsPanel(int userCode, GroupFolderData.RecordType recordType, RefreshScreenInterface refresh,
            AbstractApplication app) {
        super(new BorderLayout(6, 6));
        this.userCode = userCode;
        this.recordType = recordType;
        this.refresh = refresh;
        this.app = app;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        list.setName("folders");
        nameField.setName("name");
        addButton.setName("add");
        renameButton.setName("rename");
        deleteButton.setName("delete");
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            GroupFolderData f = list.getSelectedValue();
            if (f != null) {
                nameField.setText(f.toString());
            }
            updateButtons();
        });
        addButton.addActionListener(e -> addFolder());
        renameButton.addActionListener(e -> renameFolder());
        deleteButton.addActionListener(e -> deleteFolder());

        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(addButton);
        buttons.add(renameButton);
        buttons.add(deleteButton);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        JPanel south = new JPanel(new BorderLayout(6, 0));
        south.add(new JLabel("Folder name:"), BorderLayout.WEST);
        south.add(nameField, BorderLayout.CENTER);

        add(new JScrollPane(list), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        load();
    }

    /** The dialog the panel is shown in; parent of its messages. */
    public void setParentDialog(Component dialog) {
        parentDialog = dialog;
    }

    /** True when the list has unsaved changes. */
    public boolean isModified() {
        return modified;
    }

    /**
     * Writes the changes to the server: deletes the removed folders, saves the new and renamed
     * ones, and tells the module the folder lists changed (inside a folder-update bracket, which
     * re-reads them). The list is then reloaded. Returns Boolean.TRUE when every change was saved.
     * isApplying is true for Apply (dialog stays open) and false for OK; both save the same way.
     */
    public Object save(boolean isApplying) {
        if (!modified) {
            return Boolean.TRUE;
        }
        boolean ok = true;
        boolean changed = false;
        for (GroupFolderData f : deleted) {
            boolean done = PreferredFolders.update(app.getGlobalPool(), f, true);
            ok &= done;
            changed |= done;
        }
        for (GroupFolderData f : folders) {
            if (f.getFolderCode() == 0 || renamed.contains(f)) {
                boolean done = FolderStore.saveFolder(app.getGlobalPool(), f, false, true);
                ok &= done;
                changed |= done;
            }
        }
        if (changed) {
            PreferenceSettings prefs = app.getUserPreferenceData();
            prefs.beginFolderUpdate();
            try {
                refresh.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
            }
            finally {
                prefs.endFolderUpdate();
            }
        }
        load();
        return Boolean.valueOf(ok);
    }

    /** Reads the user's folders of the record type from the preference data (which hands out copies). */
    private void load() {
        folders.clear();
        renamed.clear();
        deleted.clear();
        for (GroupFolderData f : app.getUserPreferenceData().getGroupFolderData(recordType, false)) {
            if (f.getUserCode() == userCode && f.getFolderCode() != 0) {
                folders.add(f);
            }
        }
        modified = false;
        refreshList(null);
    }

    private void refreshList(GroupFolderData select) {
        listModel.clear();
        folders.forEach(listModel::addElement);
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i) == select) {
                list.setSelectedIndex(i);
            }
        }
        updateButtons();
    }

    private void updateButtons() {
        boolean sel = list.getSelectedValue() != null;
        renameButton.setEnabled(sel);
        deleteButton.setEnabled(sel);
    }

    private String enteredName() {
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(parentDialog,
                    "Please enter a folder name.", "Folders", javax.swing.JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return name;
    }

    /** Adds a top-level folder named as the name field says. */
    void addFolder() {
        String name = enteredName();
        if (name == null) {
            return;
        }
        GroupFolderData f = new GroupFolderData(userCode, recordType, 0, 0, name);
        folders.add(f);
        modified = true;
        refreshList(f);
    }

    /** Gives the selected folder the name in the name field. */
    void renameFolder() {
        GroupFolderData f = list.getSelectedValue();
        String name = enteredName();
        if (f == null || name == null || name.equals(f.toString())) {
            return;
        }
        f.setDescription(name);
        if (f.getFolderCode() != 0) {
            renamed.add(f);
        }
        modified = true;
        refreshList(f);
    }

    /** Removes the selected folder and the folders below it (deepest first when saved). */
    void deleteFolder() {
        GroupFolderData f = list.getSelectedValue();
        if (f == null) {
            return;
        }
        List<GroupFolderData> gone = new ArrayList<>();
        collectBelow(f, gone);
        for (GroupFolderData g : gone) {
            folders.removeIf(x -> x == g); // identity: new folders all have code 0, so equals cannot tell them apart
            renamed.remove(g);
            if (g.getFolderCode() != 0) {
                deleted.add(g);
            }
        }
        modified = true;
        refreshList(null);
        nameField.setText("");
    }

    /** Adds the folders below f, deepest first, then f. */
    private void collectBelow(GroupFolderData f, List<GroupFolderData> out) {
        for (GroupFolderData c : folders) {
            if (f.getFolderCode() != 0 && c.getParentCode() == f.getFolderCode()) {
                collectBelow(c, out);
            }
        }
        out.add(f);
    }
}
