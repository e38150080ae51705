/*
 * Shows shared file entries as a tree-table of folder and file rows, with a status line below and
 * a busy spinner over the table, and carries out the user's file actions on the current tree
 * selection: attaching, removing, saving, emailing, opening and showing properties. Opening goes
 * through validateAttachment, which compares the local copy's dates with the owner and server
 * dates and then opens the file, asks to update it, or hands off to processAttachment.
 * processAttachment either starts a download in a lazily created TransferPanel or asks where to
 * save, and completeDownload finishes that path by opening the file. Reloads run FileListLoader on
 * the application's thread pool, and are deferred through refreshPending while the panel is
 * hidden. Collapsed-node state is saved before and restored after each tree structure change,
 * under a preference key per view mode. setShareContext must run before any method that reads
 * shareContext.
 */
package FileShare;

import model.PreferenceSettings;

import core.attachments.AttachmentValidator;
import shared.files.FileCopier;
import core.attachments.FileOpener;
import core.attachments.FileProperties;
import shared.files.SharedFile;
import core.attachments.TransferPanel;
import core.attachments.TransferStatus;

import com.uvc.border.EdgeBorder;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserAvailabilityData;
import com.uvc.data.UserAvailabilityData.OnlineStatus;
import com.uvc.data.UserInfoData;
import com.uvc.ui.BusyIndicator;
import com.uvc.ui.ColumnTableHeader;
import com.uvc.ui.FileChooser;
import com.uvc.ui.IndicatorType;
import com.uvc.ui.LabelStyle;
import com.uvc.ui.OptionCheckBox;
import com.uvc.ui.OptionPane;
import com.uvc.ui.StyledLabel;
import com.uvc.ui.TreeTableCellEditor;
import com.uvc.ui.TreeTableCellRenderer;
import com.uvc.ui.UIUtils;
import com.uvc.ui.dialog.DialogButtons;
import com.uvc.ui.dialog.PropertyDialog;
import com.uvc.ui.layout.OverlayScrollPaneLayout;
import com.uvc.module.ModuleItemHandlerInterface;
import com.uvc.module.ModuleUtils;
import com.uvc.module.PluggableModuleInterface.LayoutType;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.utils.FileUtils;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import gui.panes.BackdropScrollPane;

import util.ColorParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

/**
 * The tabular FileAttachmentPanel in FileShare module. It handles table model and representation of file attachments.
 */
public class FileAttachmentPanel extends JPanel implements KeyListener, TreeSelectionListener {

    FileShareTable attachmentTable;
    FileTableModel attachmentModel;
    private Frame parentFrame;
    GlobalPoolInterface globalPool;
    /**
     * Set when a refresh arrives while the panel is not showing; cleared by reloadData, and
     * requestTableFocus(true) uses it to run the deferred reload.
     */
    private boolean refreshPending;
    JComponent loadingOverlay;
    PreferenceSettings shareContext;
    AbstractApplication application;
    MainPanel mainPanel;
    String rootDirectory;
    /**
     * Null until ensureTransferPanel creates it and adds it at the top of the panel; until then
     * stopTransfer does nothing.
     */
    TransferPanel transferPanel = null;
    private Properties settings;
    private boolean localCacheEnabled;
    ColumnTableHeader columnHeader;
    /**
     * The view mode read in loadCollapsedNodes; saveCollapsedNodes builds its key from this field,
     * so state is saved under the mode last loaded, not the one mainPanel reports now.
     */
    private int viewMode = 0;

    /** Creates new form FileAttachmentPanel */
    public FileAttachmentPanel(Frame frame, GlobalPoolInterface globalPool, MainPanel owner, AbstractApplication application) {
        // Must come first: it creates scrollPane and statusLabel, which the rest of the
        // constructor uses.
        initComponents();
        this.globalPool = globalPool;
        parentFrame = frame;
        this.application = application;
        mainPanel = owner;
        // Assigned through the class, so every FileTreeNode sees the MainPanel of the most
        // recently constructed panel.
        FileTreeNode.mainPanel = mainPanel;
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The model and the table both get this panel, which is how they reach its methods.
        attachmentModel = new FileTableModel(this);
        attachmentTable = new FileShareTable(this, attachmentModel);
        refreshPending = false;
        attachmentTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        TreeTableCellRenderer treeRenderer = new TreeTableCellRenderer(attachmentTable);
        TreeTableCellEditor treeEditor = new TreeTableCellEditor(treeRenderer);
        // Column index 0 (the model's treeColumn) holds the tree, so it gets the tree editor.
        attachmentModel.columns[0].cellEditor = treeEditor;
        // The overlay layout is what lets the spinner be added below with the "overlay" constraint
        // and sit over the table instead of taking a viewport slot.
        scrollPane.setLayout(new OverlayScrollPaneLayout());

        // show a loading / refreshing indicator in the table scroll pane
        loadingOverlay = BusyIndicator.create(IndicatorType.SPINNER, false);
        // 40 by 40 at the top-left corner, hidden until reloadData shows it.
        loadingOverlay.setBounds(0, 0, 40, 40);
        loadingOverlay.setVisible(false);
        scrollPane.add(loadingOverlay, "overlay", 0);
        loadingOverlay.validate();

        // The header is built from the model's column descriptors, and install needs the viewport
        // to be set first, so these four calls keep this order.
        columnHeader = new ColumnTableHeader(attachmentModel.columns);
        attachmentTable.setTableHeader(columnHeader);
        scrollPane.setViewportView(attachmentTable);
        columnHeader.install(scrollPane);

        scrollPane.setViewportBorder(new EdgeBorder(false, false, true, false, Color.white));
        UIUtils.configureScrollPane(scrollPane, false, false, false, true, false);
        // Key presses reach keyPressed and tree selection changes reach valueChanged, both on this
        // panel.
        attachmentTable.addKeyListener(this);
        attachmentTable.getTree().addTreeSelectionListener(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    private void applyColors() {
        // gridStyle 1 shows row lines only, 2 column lines only, 3 both. Any other value shows
        // neither.
        attachmentTable.setRowLinesVisible(shareContext.gridStyle == 1 || shareContext.gridStyle == 3);
        attachmentTable.setColumnLinesVisible(shareContext.gridStyle == 2 || shareContext.gridStyle == 3);

        // Falls back to a light pink when gridColors has no entry at index 1.
        FileTreeNode.highlightColor = new Color(0xff, 0xcc, 0xcc);
        Color color = PreferenceSettings.getColor(shareContext.gridColors, 1);
        if (color != null) {
            FileTreeNode.highlightColor = color;
        }
        // Grid color falls back in this order: gridColors index 2, then the background color
        // darkened to 85 %, then the look-and-feel's Table.gridColor. The background is fetched
        // without the white default, so a missing background does not produce a darkened white.
        Color gridColor = PreferenceSettings.getColor(shareContext.gridColors, 2);
        if (gridColor == null) {
            Color color2 = resolveBackgroundColor(false);
            if (color2 != null) {
                gridColor = UIUtils.darken(color2, 0.85f);
            } else {
                gridColor = UIManager.getColor("Table.gridColor");
            }
        }
        attachmentTable.setGridColor(gridColor);
        ((BackdropScrollPane) scrollPane).setBackdrop(null, 0, attachmentTable);
        ((BackdropScrollPane) scrollPane).setBackdropColor(resolveBackgroundColor(true));
        attachmentTable.setBackground(new Color(255, 255, 255, 0));
    }

    /**
     * Tries gridColors index 0, then the "FileStoreColor" setting parsed by ColorParser, then
     * white only when allowWhite is true. With allowWhite false it can return null, which
     * applyColors handles.
     */
    private Color resolveBackgroundColor(boolean allowWhite) {
        Color color = PreferenceSettings.getColor(shareContext.gridColors, 0);
        if (color == null) {
            String hexColor = settings.getProperty("FileStoreColor");
            color = ColorParser.parse(hexColor);
        }
        if (color == null && allowWhite) {
            color = Color.white;
        }
        return color;
    }

    public void applySettings(Properties props, boolean isLocalCacheEnabled, boolean isDaemon) {
        // Colors are reapplied only when isDaemon is true; otherwise the new properties take
        // effect at the next applyColors call.
        settings = props;
        localCacheEnabled = isLocalCacheEnabled;
        if (isDaemon) {
            applyColors();
        }
    }

    public void refreshSettings() {
        rootDirectory = shareContext.fileStoreDirectory;
        attachmentTable.applyFont(shareContext.fontSizeIndex, 10);

        // check the highlight color for changes.  If it has changed, refresh the view.
        Color oldColor = FileTreeNode.highlightColor;
        applyColors();
        if (!oldColor.equals(FileTreeNode.highlightColor)) {
            onRefresh(RefreshType.NORMAL);
        }
    }

    public void onLayoutChanged(LayoutType layoutType, boolean isVertical, boolean isTwoPane) {
    }

    public void setShareContext(PreferenceSettings shareContext) {
        this.shareContext = shareContext;
        rootDirectory = shareContext.fileStoreDirectory;

        // Column layout comes from the remote store under "FileShareColumns"; onPreferencesChanged
        // writes it back.
        columnHeader.loadColumns(shareContext.getUserProperties(StoreType.REMOTESTORE), "FileShareColumns");
        attachmentTable.applyFont(shareContext.fontSizeIndex, 10);

        applyColors();
    }

    public void stopTransfer() {
        if (transferPanel != null) {
            transferPanel.cancel();
        }
    }

    public void onPreferencesChanged(StoreType type) {
        // The local store receives the collapsed-node state; any other store type receives the
        // column layout.
        if (type == StoreType.LOCALSTORE) {
            saveCollapsedNodes();
        } else {
            columnHeader.saveColumns();
        }
    }

    public void requestTableFocus(boolean reload) {
        // Reloads only when the caller asks and a refresh was deferred while the panel was hidden.
        if (reload && refreshPending) {
            reloadData();
        }
        attachmentTable.requestFocusInWindow();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // Ignored while a cell is being edited, so Delete keeps working inside the editor.
        if ((!attachmentTable.isEditingCell()) && UIUtils.isDeleteKey(keyCode)) {
            // At most one row with no file row among the selection means a folder row, so the
            // whole folder is offered for deletion. Any larger selection goes to removeSelected,
            // which does nothing if no file rows are selected.
            if (getSelectedCount() <= 1 && getSelectedFileNode() == null) {
                if (getSelectedFolderNode() != null) {
                    mainPanel.confirmDeleteFolder(getSelectedFolderNode().folderData);
                }
            } else {
                removeSelected();
            }
            e.consume();
        } else if (keyCode == KeyEvent.VK_ENTER) {
            TreePath selPath = attachmentTable.getTree().getSelectionPath();
            // For a folder row, openItem2 opens the item linked to its first file. The
            // openSelectedItem call that follows returns at once because no file row is selected.
            if (selPath != null && selPath.getLastPathComponent() instanceof FolderTreeNode) {
                openItem2(null);
            }
            openSelectedItem(false);
            e.consume();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Runs on every selection change so toolbar state and the selection count stay in step.
        mainPanel.updateButtonStates();
        updateStatus();
    }

    public void onRefresh(RefreshType refreshType) {
        // While hidden, only the flag is set, and requestTableFocus(true) performs the reload
        // later. While showing, collapsed state is saved first because the reload rebuilds the
        // tree.
        if (!isShowing()) {
            refreshPending = true;
        } else {
            saveCollapsedNodes();
            reloadData();
        }
    }

    private void saveCollapsedNodes() {
        // With viewMode 10 the key is "FileShareCollapsedNodesLevel1-10", so each view mode keeps
        // its own collapsed set.
        String key = "FileShareCollapsedNodesLevel1-" + viewMode;
        String collapsedHash = attachmentTable.getCollapsedState();
        shareContext.getUserProperties(StoreType.LOCALSTORE).setProperty(null, key, collapsedHash);
    }

    private void loadCollapsedNodes() {
        // Refreshes the viewMode field first, so later saves go under the mode now shown. If
        // nothing is stored, a null hash is passed on.
        viewMode = mainPanel.getViewMode();
        String key = "FileShareCollapsedNodesLevel1-" + viewMode;
        String collapsedHash = shareContext.getUserProperties(StoreType.LOCALSTORE).getProperty(null, key, null);
        attachmentTable.restoreCollapsedState(attachmentModel.getRootNode(), collapsedHash);
    }

    SharedFile[] toAttachments(FileTreeNode[] selNodes) {
        // Same length and order as the input, taking each node's entry.
        SharedFile[] fileAttachments = new SharedFile[selNodes.length];
        for (int i = 0; i < selNodes.length; ++i) {
            fileAttachments[i] = selNodes[i].entry;
        }
        return fileAttachments;
    }

    FileTreeNode[] getSelectedNodes() {
        TreePath treePaths[] = attachmentTable.getTree().getSelectionPaths();
        FileTreeNode[] selNodes;
        // Never returns null: no selection gives an empty array. Folder rows are dropped, so the
        // result can be shorter than the number of selected rows.
        if (treePaths == null || treePaths.length == 0) {
            selNodes = new FileTreeNode[0]; // no selection
        } else {
            List selected = new ArrayList(treePaths.length);
            for (TreePath selectionPath : treePaths) {
                if (selectionPath.getLastPathComponent() instanceof FileTreeNode) {
                    selected.add((FileTreeNode) selectionPath.getLastPathComponent());
                }
            }
            selNodes = (FileTreeNode[]) selected.toArray(new FileTreeNode[selected.size()]);
        }

        return selNodes;
    }

    FileTreeNode getSelectedFileNode() {
        FileTreeNode node = null;
        // Uses the single path JTree reports for the selection. Null when nothing is selected or
        // that row is a folder.
        TreePath treePath = attachmentTable.getTree().getSelectionPath();
        if (treePath != null && treePath.getLastPathComponent() instanceof FileTreeNode) {
            node = (FileTreeNode) treePath.getLastPathComponent();
        }

        return node;
    }

    FolderTreeNode getSelectedFolderNode() {
        FolderTreeNode folderNode = null;
        TreePath treePath = attachmentTable.getTree().getSelectionPath();
        // Null when nothing is selected or the row is neither a folder nor a file node.
        if (treePath != null) {
            if (treePath.getLastPathComponent() instanceof FolderTreeNode) {
                folderNode = (FolderTreeNode) treePath.getLastPathComponent();
            } else if (treePath.getLastPathComponent() instanceof FileTreeNode) {
                // a file is selected, need its folder
                folderNode = ((FileTreeNode) treePath.getLastPathComponent()).folder;
            }
        }
        return folderNode;
    }

    int getSelectedCount() {
        // Counts table rows, folder rows included, unlike getSelectedNodes, which counts only
        // files.
        return attachmentTable.getSelectedRowCount();
    }

    void openItem2(FileTreeNode node) {
        // open up first attachment if no attachment selected in the group
        FolderTreeNode folder = (node == null ? getSelectedFolderNode() : node.folder);
        if (folder == null) {
            return;
        }
        // In view mode 10 the folder is selected in MainPanel instead of opening anything.
        if (mainPanel.getViewMode() == 10) {
            // select this folder in the shared folders tree
            mainPanel.selectFolder(folder.folderData);
        } else {
            if (node == null) {
                // no attachment selected.  If folder empty, return
                if (folder.getChildren().isEmpty()) {
                    return;
                }
                // Assumes a folder's children are file nodes; the first one stands in for the
                // folder.
                node = (FileTreeNode) folder.getChildren().get(0);
            }
            int refId = node.entry.getLinkedItemCode();
            int userCode = node.entry.getLinkedUserCode();
            // The handlers come from the item type derived from the folder's table type. Each
            // receives the same item data, and the first handler whose openItem returns true ends
            // the loop.
            ModuleItemHandlerInterface associatedModules[] = application.getModuleItemHandlers(
                ModuleUtils.getItemTypeFromTableRef(folder.type, 0));
            for (ModuleItemHandlerInterface module : associatedModules) {
                ModuleItemData itemData = new ModuleItemData(userCode, folder.ownerCode, refId, folder.folderCode, 0);
                if (module.openItem(itemData, false, null)) {
                    break;
                }
            }
        }

    }

    void addAttachments(ActionEvent e) {
        UserInfoData users[] = mainPanel.getSelectedUsers();
        // if selected user is self and no folders yet - need to warn user that folders have to be set up first.
        if (mainPanel.getViewMode() == 10) {
            // shared folder mode
            GroupFolderData folders[] = mainPanel.getSelectedFolders();
            if (users.length == 1 && (users[0].getUserCode() == globalPool.getUserIDCode())) {
                if (mainPanel.getFoldersFor(users).length == 0) {
                    OptionPane.showDialog(
                        this,
                        LocaleUtils.getString("Resources/LocaleInfo", "NoFoldersDefinedMessage"),
                        LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"),
                        0, 3, FileActionHandler.ACTION_NEW_FOLDER, new FileActionHandler(this), true);
                    return;
                }
            }
            if (folders.length != 0 && !folders[0].isReadOnly()) {
                FileChooser dialog = FileChooser.getInstance(this, true);
                dialog.setMultiSelectionEnabled(true);
                dialog.addActionListener(new FileActionHandler(this, FileActionHandler.ACTION_ATTACH_FILES, folders[0]));
                dialog.showUVCOpenDialog(application.getDesktopExtensions().getGlassPaneParent(this));

                return;
            }
            // else ask user what folder to add attachments to
        }
        // The folder dialog needs at least one selected user.
        if (users.length == 0) {
            return;
        }
        // this only tells which user node is selected, if any folder was selected then it will be auto selected
        // in the folder selection dialog.
        FolderTreeNode node = getSelectedFolderNode();
        AttachFileDialog folderDialog = new AttachFileDialog(
            OptionPane.getFrameForComponent(this),
            false,
            users,
            attachmentModel.folderNodes,
            node,
            application);
        // Runs after the folder dialog closes. Nothing happens unless the dialog was approved with
        // a folder that is not restricted and whose selected flag is false; then a multi-select
        // chooser attaches files to that folder.
        Runnable invokeLater = () -> {
            if (folderDialog.isApproved() && (folderDialog.getSelectedFolder() != null)) {
                FolderTreeNode folderNode = folderDialog.getSelectedFolder();
                if (folderNode != null && !folderNode.isRestricted()) {
                    if (folderNode.selected) {
                        return;
                    }
                    FileChooser fileDialog = FileChooser.getInstance(this, true);
                    fileDialog.setMultiSelectionEnabled(true);
                    fileDialog.addActionListener(new FileActionHandler(this, FileActionHandler.ACTION_ATTACH_FILES, folderNode));
                    fileDialog.showUVCOpenDialog(application.getDesktopExtensions().getGlassPaneParent(this));
                }
            }
        };
        folderDialog.showDialog(application.getDesktopExtensions().getGlassPaneParent(this), invokeLater, true);
    }

    public boolean isAcceptable(final String localPath, int size, boolean offline) {
        // For a file available offline, size 100 is refused as well. In every case a null local
        // path is refused.
        if (offline) {
            // return false for local data
            return (size != 100) && (localPath != null);
        }
        return localPath != null;
    }

    /**
     * Returns null in three cases: a shortcut that cannot be resolved (after a warning), an empty
     * target folder outside view mode 10, or a file whose absolute path is already stored on an
     * entry with the same refId. Callers must handle null.
     */
    FileTreeNode createFileAttachment(File attachFile, Object targetTo, FileTreeNode orig) {
        // A shortcut is resolved first, so the duplicate check below compares the target's path,
        // the path the new entry stores.
        if (FileUtils.isShortcut(attachFile)) {
            attachFile = FileUtils.resolveShortcut(attachFile);
            if (attachFile == null) {
                OptionPane.showMessage(
                    OptionPane.getFrameForComponent(this),
                    LocaleUtils.getString("Resources/LocaleInfo", "AttachShortcutFailed"),
                    LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
                    0, true);
                return null;
            }
        }
        String absPath = attachFile.getAbsolutePath();
        int refId;
        int folderCode;
        int itemCode;
        int userCode;
        // For a GroupFolderData the folder code fills refId and itemCode, and the folder's user
        // code fills folderCode and userCode. For example, folder code 7 with user code 3 gives
        // refId 7, itemCode 7, folderCode 3, userCode 3.
        if (targetTo instanceof GroupFolderData) {
            refId = itemCode = ((GroupFolderData) targetTo).getFolderCode();
            folderCode = userCode = ((GroupFolderData) targetTo).getUserCode();
        } else {
            FolderTreeNode folderNode = null;
            FileTreeNode firstFile = null;
            if (targetTo instanceof FolderTreeNode) {
                folderNode = (FolderTreeNode) targetTo;
                if (folderNode.getChildren().size() > 0) {
                    firstFile = (FileTreeNode) folderNode.getChildren().get(0);
                }
            } else if (targetTo instanceof FileTreeNode) {
                firstFile = (FileTreeNode) targetTo;
                folderNode = firstFile.folder;
            }
            refId = folderNode.folderCode;
            folderCode = folderNode.ownerCode;
            // In view mode 10 the link points at the folder itself. In other modes it borrows the
            // linked item and user from the folder's first file, or from the given file node, so
            // an empty folder yields null.
            if (mainPanel.getViewMode() == 10) {
                itemCode = refId;
                userCode = folderCode;
            } else {
                if (firstFile == null) {
                    return null;
                }
                itemCode = firstFile.entry.getLinkedItemCode();
                userCode = firstFile.entry.getLinkedUserCode();
            }
        }
        // Duplicate check: the same absolute local path under the same refId is not attached
        // twice.
        for (SharedFile existing : attachmentModel.fileRows) {
            if (existing.getRefId() == refId && absPath.equals(existing.getLocalPath())) {
                // already exists
                return null;
            }
        }
        int syncMode;
        // A duplicated node keeps the original's sync mode. A new file takes the preference for
        // the current view mode and path.
        if (orig != null) {
            syncMode = orig.entry.getSyncMode();
        } else {
            syncMode = shareContext.getSyncMode(mainPanel.getViewMode(), attachFile.getAbsolutePath(), true);
        }
        // A new unsaved record (id 0) owned by the current user, with the file's name, a version
        // name built by appending " - 1.0", its length, and its file date as both dates.
        SharedFile attachment = new SharedFile(
            0,
            mainPanel.getViewMode(),
            refId,
            attachFile.getName() + " - 1.0",
            attachFile.getName(),
            attachFile.length(),
            FileCopier.getFileDate(attachFile),
            0, syncMode, null, attachFile.getAbsolutePath(), globalPool.getUserIDCode(),
            FileCopier.getFileDate(attachFile), 0, 0);
        attachment.setLinkTarget(targetTo.toString(), folderCode, userCode, itemCode);
        FileTreeNode node = new FileTreeNode(attachment, "");
        return node;
    }

    FileTreeNode duplicateAttachment(FileTreeNode attachment, Object targetTo) {
        // Two ways to copy. When there is no local path, or the entry is a committed file
        // attachment, only the record is copied. Otherwise the local file is attached again
        // through createFileAttachment, which inherits the original's sync mode and can return
        // null for a duplicate.
        String localPath = attachment.entry.getLocalPath();
        // can't use the link otherwise
        if (localPath == null || (attachment.entry.isFileAttachment() && attachment.entry.isCommitted())) {
            // copy record
            int refId;
            int folderCode;
            int itemCode;
            int userCode;
            if (targetTo instanceof GroupFolderData) {
                refId = itemCode = ((GroupFolderData) targetTo).getFolderCode();
                folderCode = userCode = ((GroupFolderData) targetTo).getUserCode();
            } else if (targetTo instanceof FolderTreeNode) {
                FolderTreeNode folderNode = (FolderTreeNode) targetTo;
                refId = folderNode.folderCode;
                folderCode = folderNode.ownerCode;
                if (mainPanel.getViewMode() == 10) {
                    itemCode = refId;
                    userCode = folderCode;
                } else {
                    if (folderNode.getChildren().size() <= 0) {
                        return null;
                    }
                    itemCode = ((FileTreeNode) folderNode.getChildren().get(0)).entry.getLinkedItemCode();
                    userCode = ((FileTreeNode) folderNode.getChildren().get(0)).entry.getLinkedUserCode();
                }
            } else {
                // The record-copy branch accepts only GroupFolderData or FolderTreeNode targets;
                // any other target yields null.
                return null;
            }
            SharedFile attachmentCopy = new SharedFile(attachment.entry, attachment.entry.isCommitted());
            attachmentCopy.setId(0); // new record
            attachmentCopy.setOwnerCode(globalPool.getUserIDCode()); // set owner as me
            attachmentCopy.setRefId(refId);
            // The copy is reset to a new, unsaved record owned by the current user, with no server
            // date and pointing at the target folder.
            attachmentCopy.setServerDate((Date) null);
            attachmentCopy.setLinkTarget(targetTo.toString(), folderCode, userCode, itemCode);
            // if a file attachment add it to the extraData map so that its actual contents may be copied later
            if (attachment.entry.isFileAttachment() && attachment.entry.isCommitted()) {
                // The map pairs the copy with its source entry, so the source's server content can
                // be found for the copy later.
                mainPanel.extraData.put(attachmentCopy, attachment.entry);
            }
            return new FileTreeNode(attachmentCopy, "");
        } else {
            // copy both link and file record
            return createFileAttachment(new File(localPath), targetTo, attachment);
        }
    }

    void removeSelected() {
        // Editing is cancelled first so a pending edit is not committed to a row that is about to
        // be removed.
        if (attachmentTable.isEditing()) {
            TableCellEditor editor = attachmentTable.getCellEditor();
            editor.cancelCellEditing();
        }
        FileTreeNode selNodes[] = getSelectedNodes();
        if (selNodes.length == 0) {
            return;
        }
        // sendLink starts true. It turns false when mode 10 has a writable first selected folder,
        // when any selected node is in an unrestricted folder, or when any node is owned by the
        // current user. View mode 100 forces it back to true.
        boolean sendLink = true;
        if (mainPanel.getViewMode() == 10) {
            GroupFolderData folders[] = mainPanel.getSelectedFolders();
            if (folders.length != 0 && !folders[0].isReadOnly()) {
                sendLink = false;
            }
        }
        boolean hasFile = false;
        for (FileTreeNode node : selNodes) {
            if (sendLink) {
                // if we find a node that is not restricted, then we are OK to send link
                if (!node.folder.isRestricted()) {
                    sendLink = false;
                }
            }
            if (node.entry.getOwnerCode() == globalPool.getUserIDCode()) {
                sendLink = false;
            }
            if (node.entry.getLocalPath() != null) {
                hasFile = true;
            }
        }
        if (mainPanel.getViewMode() == 100) {
            sendLink = true;
        }

        // Example: two nodes owned by others in restricted folders, none with a local path,
        // outside modes 10 and 100. sendLink stays true and hasFile false, so only the warning is
        // shown and nothing is removed.
        if (sendLink && !hasFile) {
            OptionPane.showMessage(
                OptionPane.getFrameForComponent(this),
                LocaleUtils.getString("Resources/LocaleInfo", "FileAttachmentRemoveWarning"),
                LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
                0,
                true);
            return;
        }
        OptionCheckBox deleteLinkCopy = new OptionCheckBox(LocaleUtils.getString("Resources/LocaleInfo", "DeleteFileCopy"));
        // sendLink chooses both the question and the handler action (delete or remove). The
        // delete-copy checkbox is shown only when a selected node has a local file, and it starts
        // checked only when sendLink is true.
        Object text = (sendLink ? LocaleUtils.getString("Resources/LocaleInfo", "Are_you_sure_you_want_to_remove_file_attachment_link?") : LocaleUtils.getString("Resources/LocaleInfo",
            "Are_you_sure_you_want_to_remove_file_attachment?"));
        if (sendLink) {
            // default answer is "yes, delete copy"
            deleteLinkCopy.setSelected(true);
        }

        if (hasFile) {
            text = new Object[] { text, deleteLinkCopy };
        }
        OptionPane.showDialog(
            OptionPane.getFrameForComponent(this),
            text,
            LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"),
            0,
            3, (sendLink ? FileActionHandler.ACTION_DELETE : FileActionHandler.ACTION_REMOVE), new FileActionHandler(this, selNodes, deleteLinkCopy), true);
    }

    void openSelectedFile() {
        FileTreeNode node = getSelectedFileNode();
        if (node == null) {
            return;
        }
        // Opens the stored local path directly, skipping the date checks in validateAttachment.
        FileOpener.open(new File(node.entry.getLocalPath()), node.entry, 4, attachmentTable, shareContext, application);
    }

    void openSelectedItem(boolean launch) {
        FileTreeNode node = getSelectedFileNode();
        if (node == null) {
            return;
        }
        // Requests the local copy with commitState 0 and action mode 2 when launching, 1
        // otherwise.
        validateAttachment(node, true, 0, launch ? 2 : 1);
    }

    void saveSelected() {
        FileTreeNode selNodes[] = getSelectedNodes();
        if (selNodes.length == 0) {
            return;
        }
        saveAttachments(selNodes);
    }

    void saveAttachments(FileTreeNode[] selNodes) {
        // save contents of attachments to chosen directory
        ensureTransferPanel();
        // One file gets a save dialog preset to its local path, or to its bare file name when no
        // local copy exists. Several files get a directory chooser starting at the local
        // directory.
        if (selNodes.length == 1) {
            FileChooser fileDialog = FileChooser.getInstance(this, false);
            fileDialog.setSelectedFile(selNodes[0].entry.getLocalPath() != null ? new File(selNodes[0].entry.getLocalPath()) : new File(selNodes[0].entry.getFileName()));
            fileDialog.setDialogTitle(LocaleUtils.getString("Resources/LocaleInfo", "Select_Directory_Title"));
            fileDialog.addActionListener(new FileActionHandler(this, FileActionHandler.ACTION_SAVE_TO_DIRECTORY, selNodes));
            fileDialog.showUVCSaveDialog(application.getDesktopExtensions().getGlassPaneParent(this), true);
        } else {
            SwingPluggableExtensions.showDirectoryChooser(
                getLocalDirectory(true),
                this, LocaleUtils.getString("Resources/LocaleInfo", "Select"),
                LocaleUtils.getString("Resources/LocaleInfo", "Select_Directory_Title"), new FileActionHandler(this, FileActionHandler.ACTION_SAVE_TO_DIRECTORY, selNodes), application.getDesktopExtensions().getGlassPaneParent(this));
        }
    }

    void emailAttachments() {
        FileTreeNode selNodes[] = getSelectedNodes();
        if (selNodes.length == 0) {
            return;
        }
        // A single file is validated with action mode 3, and the rest happens in the validation
        // path, possibly after a prompt or download.
        if (selNodes.length == 1) {
            FileTreeNode node = getSelectedFileNode();
            if (node != null) {
                validateAttachment(node, true, 0, 3);
            }
            return;
        }
        List attachments = new ArrayList();
        for (FileTreeNode node : selNodes) {
            // Action mode 0 validates without opening. Only files that validateAttachment reports
            // as locally available are collected.
            if (validateAttachment(node, true, 0, 0)) {
                attachments.add(new SharedFile(node.entry.getFileName(), node.entry.getLocalPath(), shareContext.mailAttachmentMode));
            }
        }
        // only send if all attachments present
        if (attachments.size() == selNodes.length) {
            application.getBrowserHandler().sendMail(
                null, new ArrayList(),
                "", "",
                attachments,
                true, false);
        }
    }

    void showProperties() {
        FileTreeNode nodes[] = getSelectedNodes();
        if (nodes.length == 0) {
            return;
        }
        // Opens one non-modal 400 by 500 properties dialog per selected file.
        for (FileTreeNode selectedNode : nodes) {
            FileProperties props = new FileProperties(selectedNode.entry, application);
            PropertyDialog fileDialog = new PropertyDialog(
                OptionPane.getFrameForComponent(this),
                false,
                props,
                selectedNode.entry.getFileName() + ' ' + LocaleUtils.getString("Resources/LocaleInfo", "Properties"), null,
                DialogButtons.CLOSE);
            fileDialog.setSize(400, 500);
            UIUtils.positionWindow(fileDialog, false, true);
            fileDialog.setVisible(true);
        }
    }

    /**
     * Validate attachment, to ensure that local copy exists and is valid when necessary.
     *
     * @param attachment       the FileAttachment to validate
     * @param forLocalTransfer whether the operation need attachment to be downloaded to the local drive
     * @param commitState      the nature of current operation
     * @param actionMode       the nature of pending action
     * @return {@code true} if the attachment is locally available upon successful return of this method.  Otherwise attachment will not be available until update of its
     * row and subsequent response through the update listener
     */
    final boolean validateAttachment(FileTreeNode attachment, boolean forLocalTransfer, int commitState, int actionMode) {
        // This branch runs when a local copy is recorded (both path and local date). The returned
        // value can be true only here, through ensureLocalFile.
        if (forLocalTransfer && attachment.entry.getLocalPath() != null && attachment.entry.getLocalDate() != null) {
            FileCopier.checkLocalCopy(attachment.entry, shareContext.getUserLocalMachineCode(), getLocalDirectory(false), application, false, true);
            if (!attachment.entry.isVersionCurrent()) {
                // A stale committed file attachment loses its local link and is validated again
                // with commitState 2 and no local check, which goes to the commitState 2 branch
                // below and downloads the server copy when its sync mode is non-zero.
                if (attachment.entry.isCommitted() && attachment.entry.isFileAttachment()) {
                    // local copy is out of date, drop it and fetch the server copy
                    FileCopier.setLocalFile(attachment.entry, application, shareContext.getUserLocalMachineCode(), null, null, 0, 0, false, false);
                    refreshTree(true);
                    UVCLogger.debug("Email file attachment local file link has a different version stamp than server: "
                        + attachment.entry.getServerDate());
                    return validateAttachment(attachment, false, 2, actionMode);
                }
                // An uncommitted entry whose local date differs from the owner date is only
                // logged; flow continues to the checks below.
                if (!attachment.entry.isCommitted() && !attachment.entry.getLocalDate().equals(attachment.entry.getOwnerDate())) {
                    UVCLogger.debug("Email file attachment local file link has a different version stamp than owner: "
                        + attachment.entry.getServerDate());
                }
            }
            // check for retrieval of the latest version
            if (attachment.entry.getOwnerCode() != globalPool.getUserIDCode() && attachment.entry.getLocalDate().before(attachment.entry.getOwnerDate())) {
                OptionPane.showDialog(
                    this,
                    LocaleUtils.getString("Resources/LocaleInfo", "Newer_version_of_file_is_available._Would_you_like_to_update_local_file?"),
                    LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
                    0,
                    3, FileActionHandler.ACTION_OPEN, new FileActionHandler(this, commitState, actionMode, attachment), true);
                return false;
            }
            if (attachment.entry.getOwnerCode() == globalPool.getUserIDCode() && attachment.entry.isCommitted() && attachment.entry.getLocalDate().before(attachment.entry.getServerDate())) {
                OptionPane.showDialog(
                    this,
                    LocaleUtils.getString("Resources/LocaleInfo", "Newer_version_of_file_is_available._Would_you_like_to_update_local_file?"),
                    LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
                    0,
                    3, FileActionHandler.ACTION_OPEN, new FileActionHandler(this, commitState, actionMode, attachment), true);
                return false;
            }
            // file already exists, nothing further to do but handle open/launch
            return ensureLocalFile(attachment, actionMode);
        }
        // With commitState 2 only entries with a non-zero sync mode are transferred; the copy is
        // never available on return.
        if (commitState == 2) {
            if (attachment.entry.getSyncMode() != 0) {
                processAttachment(attachment, 2, actionMode);
            }
            return false;
        }
        if (attachment.entry.getOwnerCode() != globalPool.getUserIDCode()) {
            UserAvailabilityData avail = application.getMessengerModule().getUserAvailability(attachment.entry.getOwnerCode(), 0, null);
            // A non-owner is switched to the server copy (commitState 2) on a first request for a
            // syncing entry when the preferences favor the server copy or the owner is offline.
            // Otherwise the given commitState is passed through.
            if (commitState == 0 && attachment.entry.getSyncMode() != 0
                && (shareContext.prefersServerCopy(attachment.entry)
                || avail.getOnlineStatus() == OnlineStatus.USEROFFLINE)) {
                processAttachment(attachment, 2, actionMode);
            } else {
                processAttachment(attachment, commitState, actionMode);
            }
            return false;
        }
        // For the owner: a committed entry fetches the server copy. An uncommitted entry with no
        // server date and flag bit 0x20 set waits for the copy through AttachmentValidator and
        // fetches only if that wait succeeds. Anything else is reported as a link that is no
        // longer valid, with a browse action.
        if (attachment.entry.isCommitted()) {
            processAttachment(attachment, 2, actionMode);
        } else if (attachment.entry.getServerDate() == null && (attachment.entry.getFlags() & 0x20) > 0) {
            UVCLogger.log(UVCLogger.WARNING, "FileAttachment with CopyParent flag set but hasn't been copied yet!");
            AttachmentValidator validator = new AttachmentValidator(application, shareContext, null);
            if (validator.waitForCopy(attachment.entry)) {
                processAttachment(attachment, 2, actionMode);
            }
        } else {
            // not a valid link for the local user to follow
            OptionPane.showDialog(
                this,
                LocaleUtils.getString("Resources/LocaleInfo", "Link_no_longer_valid"),
                LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"),
                0, 3, FileActionHandler.ACTION_BROWSE, new FileActionHandler(this, FileActionHandler.ACTION_BROWSE, 0, attachment), true);
        }
        return false;
    }

    /**
     * Uncommitted, already-saved (id not 0), synced entries with no server date get a commit
     * attempt first on commitState 0, because a server copy is preferred. A transfer
     * already running on the node ends the call with no action.
     */
    private void processAttachment(FileTreeNode attachment, int commitState, int actionMode) {
        if (attachment.isInProgress()) {
            // transfer already active
            return;
        }

        // unfortunately, we may have to stop the show until the file is actually committed
        if (commitState == 0 && attachment.entry.getId() != 0
            && attachment.entry.getSyncMode() != 0
            && attachment.entry.getServerDate() == null) {
            // commit it
            FileCopier.commitToServer(attachment.entry, application, false);
            // The commit did not produce a server copy. If the owner is online, the attachment is
            // re-validated with commitState 1, which transfers the owner's copy without another
            // commit. If offline, a warning is shown and nothing transfers.
            if (attachment.entry.getServerDate() == null) {
                String msg = LocaleUtils.getString("Resources/LocaleInfo", "ServerCopyNotYetAvailable");
                if (application.getMessengerModule().getUserAvailability(attachment.entry.getOwnerCode(), 0, null).getOnlineStatus() != OnlineStatus.USEROFFLINE) {
                    validateAttachment(attachment, false, 1, actionMode);
                } else {
                    OptionPane.showMessage(
                        this,
                        msg,
                        LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
                        2,
                        true);
                }
                return;
            }
        }
        ensureTransferPanel();
        // The transfer panel is used only when saving without asking and a store directory is set;
        // otherwise a save dialog asks for the location.
        boolean useTransferPanel = (!shareContext.askWhereToSave && shareContext.fileStoreDirectory != null);
        if (useTransferPanel) {
            // Stored on the node so completeDownload can carry out the open or launch once the
            // transfer finishes.
            attachment.actionMode = actionMode;
            String attachLocation = attachment.entry.getLocalPath();
            // Without a recorded local path, the target is built from the local directory and the
            // entry's file name by getUniqueFile.
            if (attachLocation == null) {
                attachLocation = FileUtils.getUniqueFile(
                    getLocalDirectory(false), attachment.entry.getFileName(),
                    true).getAbsolutePath();
            }
            transferPanel.startTransfer(
                attachment,
                commitState == 2, false, attachLocation);
        } else {
            FileChooser fileDialog = FileChooser.getInstance(this, false, getLocalDirectory(true));
            fileDialog.setSelectedFile(attachment.entry.getLocalPath() != null ? new File(attachment.entry.getLocalPath()) : new File(attachment.entry.getFileName()));
            fileDialog.setDialogTitle(LocaleUtils.getString("Resources/LocaleInfo", "Select_Directory_Title"));
            // commitState 2 makes the dialog's handler use ACTION_SAVE_AS, any other value
            // ACTION_SAVE.
            int type = (commitState == 2 ? FileActionHandler.ACTION_SAVE_AS : FileActionHandler.ACTION_SAVE);
            fileDialog.addActionListener(new FileActionHandler(this, type, actionMode, attachment));
            fileDialog.showUVCSaveDialog(application.getDesktopExtensions().getGlassPaneParent(this), true);
        }
    }

    private void ensureTransferPanel() {
        // Created once and reused. validate lays the panel out again now that a component was
        // added at the top.
        if (transferPanel == null) {
            transferPanel = new TransferPanel(application, shareContext, false);
            add(transferPanel, BorderLayout.NORTH);
            transferPanel.applyComponentOrientation(getComponentOrientation());
            validate();
        }
    }

    final String getLocalDirectory(boolean warnIfNull) {
        String localDirectory = shareContext.fileStoreDirectory;
        // In view mode 100 the directory is a subdirectory of dataDirectory, created if missing.
        // Otherwise it is fileStoreDirectory, which may be null.
        if (mainPanel.getViewMode() == 100) {
            // local data links keep their copies in a separate directory
            File attachmentDir = new File(shareContext.dataDirectory, "EmailLocalLinkAttachments");
            if (!attachmentDir.exists()) {
                attachmentDir.mkdirs();
            }
            localDirectory = attachmentDir.getAbsolutePath();
        }

        return localDirectory;
    }

    void completeDownload(FileTreeNode node, int commitState) {
        // Any status other than COMPLETED ends the call, so nothing is opened for a failed or
        // cancelled transfer.
        if (commitState != TransferStatus.COMPLETED) {
            // something went wrong
            return;
        }
        node.loadIcon(application);
        refreshTree(true);
        // Uses the action mode processAttachment stored on the node.
        ensureLocalFile(node, node.actionMode);
    }

    final void refreshTree(boolean retainState) {
        // A structure change from the root rebuilds every row and would lose expansion, so the
        // state is saved first when asked. Restore always runs; with retainState false it uses the
        // last saved state.
        if (retainState) {
            saveCollapsedNodes();
        }
        // resync the whole tree from its root
        attachmentModel.fireTreeStructureChanged(attachmentModel, new Object[] { attachmentModel.getRoot() }, null, null);
        loadCollapsedNodes();
    }

    final boolean ensureLocalFile(FileTreeNode attachment, int actionMode) {
        File localFile = new File(attachment.entry.getLocalPath());
        // A recorded copy that is gone from disk loses its local link. The owner gets a fresh
        // validation with action mode 0, so nothing opens afterwards; anyone else gets a warning.
        // Either way the call returns false.
        if (!localFile.exists()) {
            // invalidate the local copy
            FileCopier.setLocalFile(attachment.entry, application, shareContext.getUserLocalMachineCode(), null, null, 0, 0, true, false);
            refreshTree(true);
            if (attachment.entry.getOwnerCode() == globalPool.getUserIDCode()) {
                validateAttachment(attachment, false, 0, 0);
            } else {
                OptionPane.showMessage(
                    this,
                    LocaleUtils.getString("Resources/LocaleInfo", "Local_link_no_longer_available"),
                    LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
                    2, true);
            }
            return false;
        }
        // file exists
        if (actionMode != 0) {
            FileOpener.open(localFile, attachment.entry, actionMode, attachmentTable, shareContext, application);
        }
        return true;
    }

    private void reloadData() {
        // When MainPanel reports no pending selection change, nothing happens and refreshPending
        // keeps its value.
        if (!mainPanel.selectionDirty) {
            // no need to reload
            return;
        }
        refreshPending = false;
        // The wait cursor, status text and spinner are set only on the event dispatch thread and
        // only if the spinner is not already shown; this method does not clear them.
        if (SwingUtilities.isEventDispatchThread()) {
            if (!loadingOverlay.isVisible()) {
                // show a change to the cursor and status bar to indicate what's being done
                attachmentTable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                statusLabel.setText(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Refreshing._Please_wait..."));
                loadingOverlay.setVisible(true);
            }
        }
        application.getThreadPool().invokeInBackground(new FileListLoader(this));
    }

    final void updateStatus() {
        StringBuilder msg = new StringBuilder();
        // Example: 12 rows with 3 selected gives "12", the found text, ten spaces, "3" and the
        // selected text. With 0 or 1 selected only the first part appears. The row count includes
        // folder rows.
        msg.append(attachmentTable.getRowCount());
        msg.append(' ');
        msg.append(LocaleUtils.getText("Record(s)_found"));
        // show number of items selected, if more than 1.
        int selected = attachmentTable.getSelectedRowCount();
        if (selected > 1) {
            msg.append("          ");
            msg.append(selected);
            msg.append(' ');
            msg.append(LocaleUtils.getText("items_selected"));
        }
        statusLabel.setText(msg.toString());
    }

    void showPopup(MouseEvent event) {
        // Only popup-trigger events are handled.
        if (event.isPopupTrigger()) {
            Point hit = event.getPoint();
            FolderTreeNode folder = getSelectedFolderNode();
            FileTreeNode nodes[] = getSelectedNodes();
            if (event.getComponent() == attachmentTable) {
                int selIndex = attachmentTable.rowAtPoint(hit);
                // A right-click on an unselected row moves the selection there when at most one
                // file is selected, so a multi-file selection survives the click. Clicks outside
                // any row (index -1) or on other components keep the current selection.
                if (selIndex != -1 && selIndex != attachmentTable.getSelectedRow() && nodes.length <= 1) {
                    // select clicked on row and rerun node check
                    TreePath path = attachmentTable.getTree().getPathForRow(selIndex);
                    attachmentTable.getTree().setSelectionPath(path);
                    if (path != null && path.getLastPathComponent() instanceof FileTreeNode) {
                        nodes = new FileTreeNode[1];
                        nodes[0] = (FileTreeNode) path.getLastPathComponent();
                        // The menu gets the clicked file and its folder, or no files and the
                        // clicked folder.
                        folder = nodes[0].folder;
                    } else {
                        nodes = new FileTreeNode[0];
                        // also make sure we select the folder, though we MAY not have a folder if nothing selected
                        if (path != null && path.getLastPathComponent() instanceof FolderTreeNode) {
                            folder = (FolderTreeNode) path.getLastPathComponent();
                        }
                    }
                }
            }
            // The menu receives the selected row count, which includes folder rows.
            mainPanel.showItemMenu(event, nodes, folder, attachmentTable.getSelectedRowCount());
        }
    }

    private void initComponents() {
        scrollPane = new BackdropScrollPane();
        footerPanel = new JPanel();
        statusLabel = new StyledLabel(LabelStyle.STATUS);

        setLayout(new BorderLayout());

        scrollPane.setMinimumSize(new Dimension(0, 0));
        // Preferred size 175 by 50 with no minimum, so the split around the panel can shrink the
        // list to nothing.
        scrollPane.setPreferredSize(new Dimension(175, 50));
        add(scrollPane, BorderLayout.CENTER);

        footerPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));

        // A single space gives the status label its height before the first status message.
        statusLabel.setText(" ");
        footerPanel.add(statusLabel);

        add(footerPanel, BorderLayout.SOUTH);

    }

    /**
     * Created in initComponents as a BackdropScrollPane; applyColors relies on that type when it
     * casts.
     */
    private JScrollPane scrollPane;
    private JPanel footerPanel;
    private JLabel statusLabel;

}
