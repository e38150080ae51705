/*
 * Builds and runs the Swing panel of a pluggable file-sharing module. A column of view buttons on
 * the left picks a view mode, a tree lists users and their folders for that mode, and a card
 * container on the right holds the file list panel. Switching views saves the current selection,
 * stores the new mode in viewMode, and starts a background refresh. loadUsers and rebuildTree then
 * recompute the users, folders and tree nodes shared through the instance fields. Selection state
 * lives behind dataLock and the user list behind usersLock. initialize, setupMainMenuItems and
 * setupToolbarItems must all have run before the view, menu and button updates work, because those
 * updates reach into the fields each of them creates.
 */
package FileShare;

import common.FileRefreshInfo;
import common.FolderTreeBuilder;
import model.PreferenceSettings;
import common.UserAccess;
import common.actions.ActionResources;
import common.actions.ActionState;
import common.actions.AttachmentActions;
import common.folders.FolderStore;

import FileShare.options.FileStoreFoldersPanel;
import FileShare.options.FileStorePreferencePanel;

import com.uvc.MainApplication;
import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.UserInfoData;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.module.AbstractPanelPluggableModule;
import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggableModulePanelInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.theme.ThemeBorders;
import com.uvc.ui.ActionFactory;
import com.uvc.ui.MenuSeparator;
import com.uvc.ui.MessageDialog;
import com.uvc.ui.ModuleMenu;
import com.uvc.ui.ModuleMenuItem;
import com.uvc.ui.ModulePopupMenu;
import com.uvc.ui.ModuleSplitPane;
import com.uvc.ui.NavigationBar;
import com.uvc.ui.RadioMenuItem;
import com.uvc.ui.SearchField;
import com.uvc.ui.SectionHeader;
import com.uvc.ui.ThemedScrollPane;
import com.uvc.ui.ThemedViewport;
import com.uvc.ui.ToolPanel;
import com.uvc.ui.ToolbarButton;
import com.uvc.ui.ToolbarIconButton;
import com.uvc.ui.ToolbarSeparator;
import com.uvc.ui.UIUtils;
import com.uvc.ui.controls.HeaderPanel;
import com.uvc.ui.controls.LinkButton;
import com.uvc.ui.controls.LinkStyle;
import com.uvc.gui.icons.IconLoader;
import com.uvc.ui.icons.IconScaler;
import com.uvc.ui.tree.IconTreeNode;
import com.uvc.utils.ArrayMap;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import dialogs.FolderDialog;

import lombok.SneakyThrows;

/**
 * Serves as the listener for every action it creates with ActionFactory, passing this.
 * actionPerformed dispatches on the command string. getPanelListener returns this same object as
 * the component listener, so componentShown can trigger a deferred refresh.
 */
public class MainPanel extends AbstractPanelPluggableModule
  implements ModuleActionComponentInterface, ActionListener, ComponentListener
{
  /**
   * Source of the signed-in user's code, the offline flag and the remote procedures used by
   * setSelection and the refresh paths.
   */
  GlobalPoolInterface globalPool;
  /**
   * The main application.
   */
  MainApplication app;
  /**
   *  Top level frame
   */
  private Frame ownerFrame;
  /** filestore folders */
  FileShareTree folderTree;
  /**
   * Replaced with a fresh node on every rebuildTree. selectFolder searches it, and the tree
   * expansion state is saved and restored against it per view mode.
   */
  IconTreeNode rootNode;
  PreferenceSettings userPrefs;
  /**
   * The local store holds split-pane positions, tree expansion and the last selected users and
   * folders per view mode. remoteProps holds only the view button index.
   */
  PreferenceProperties localProps;
  private PreferenceProperties remoteProps;
  /**
   * Stays null until loadUsers fills it; getUsers loads it lazily. It is sorted, with the
   * signed-in user's "My Files" entry at index 0.
   */
  private List cachedUsers;
  /**
   * usersLock serializes loading of the user list. dataLock guards selectedUsers, selectedFolders
   * and selectionDirty, which the tree selection and background work both touch.
   */
  private final Object usersLock = new Object();
  private final Object dataLock = new Object();
  /**
   * Starts as an empty array rather than null, so the length checks in collectItems,
   * updateButtonStates and the menus work before anything has been selected.
   */
  private UserInfoData[] selectedUsers = new UserInfoData[0];
  /**
   * Only loadUsers assigns subscribedFolders and defaultFolders, both rebuilt for the current view
   * mode. Until then they are null, so rebuildTree and getFoldersFor need a prior loadUsers.
   */
  private GroupFolderData[] subscribedFolders;
  private GroupFolderData[] defaultFolders;
  /**
   * When set, saveSelection writes the selected users and folders to local properties.
   * setSelection sets it on every call.
   */
  boolean selectionDirty = false; //If true, contains unsaved folder selection
  private GroupFolderData[] selectedFolders;
  /**
   * Created in initialize; it holds the loaded files per user and view. Pruning and removal here
   * force later reloads.
   */
  FileDataCacheCollection itemCache;
  private boolean rebuildingTree = false; //Set while building the tree
  /** File list panel shown in the card container. */
  private FileAttachmentPanel cardPanel;
  /**
   * Static, so every constructed panel reassigns the same icon.
   */
  public static ImageIcon defaultNodeIcon;
  NavigationBar navBar;
  private SearchField searchField;
  /**
   * Index of the selected view button, from 0 for file store to 6 for project, in the order the
   * buttons are added. It is also the index into viewMenu and is persisted remotely as
   * FileShareViewType.
   */
  int viewType = 0;
  /**
   * View mode codes set by refreshViewMode: 10 file store, 100 inbox, 0 contact, 1 calendar, 2
   * task, 3 note, 5 project.
   */
  private int viewMode = -1; // Current view mode (-1 if not set)
  /**
   * Set when the preferred folders change. The next rebuildTree then selects
   * FolderDialog.lastSavedFolder and clears this flag.
   */
  private boolean pendingFolderSelect = false;
  /**
   * True when the user list must be reloaded the next time the panel is shown. refreshUsers sets
   * it while the panel is hidden, and loadUsers clears it.
   */
  private boolean needsRefresh = true;
  /**
   * Holds a folder only when it belongs to the signed-in user; the edit and delete folder actions
   * act on it.
   */
  GroupFolderData contextFolder = null; //Selected folder for edit/delete (null if not own folder)
  private AbstractButton fileStoreButton;
  private AbstractButton inboxButton;
  private AbstractButton contactButton;
  private AbstractButton taskButton;
  private AbstractButton calendarButton;
  private AbstractButton noteButton;
  private AbstractButton projectButton;
  /**
   * The flavors offered for drags: a plain file list, plus a local object reference for drags
   * within the same JVM.
   */
  static final DataFlavor[] dragFlavors = { DataFlavor.javaFileListFlavor,
    new DataFlavor("application/x-java-jvm-local-objectref", "FileDragNode") };
  /**
   * Search text, trimmed and upper-cased in refreshScreen, so matchesFilter compares upper-cased
   * names against it.
   */
  private String filterText = "";
  private String lastFilterText = "";
  /**
   * Comma-separated user codes last sent to the server by setSelection. A repeat of the same
   * selection therefore skips the remote call.
   */
  private String lastUserKey = "";
  /**
   * Access entries for the current view mode, loaded by loadUsers. It is null in file store mode,
   * and getAccess prefers it over the preferences.
   */
  private UserAccess[] accessList; //List of users affecting current tree
  //Popup menus
  private ModulePopupMenu mainPopupMenu;
  private ModulePopupMenu folderPopupMenu;
  //Popup menu actions
  private ModuleMenuItem refreshMenuItem;
  private ModuleMenuItem openItem;
  //Menu items
  private ModuleMenu attachmentMenu;
  private ModuleMenu folderMenu;
  private ModuleMenu headersMenu;
  private ModuleMenu sortByMenu;
  private ModuleMenu viewMenu;
  private ModuleMenuItem newFolderItem;
  private ModuleMenuItem newFolderPopupItem;
  private ModuleMenuItem editFolderItem;
  private ModuleMenuItem deleteFolderItem;
  private ModuleMenuItem editFolderListItem;
  private AttachmentActions userActions;
  private AttachmentActions viewActions;
  //Toolbar buttons
  private ToolbarButton newFolderTool;
  private ToolbarButton attachTool;
  private ToolbarButton openTool;
  private ToolbarButton deleteTool;
  private ToolbarButton emailTool;
  private ToolbarButton printTool;
  private ToolbarButton saveTool;
  //Extra data items
  ArrayMap extraData = new ArrayMap();
  private JButton attachButton;
  private JPanel cardContainer;
  private JScrollPane leftScroll;
  private JButton editGroupsButton;
  private JSplitPane leftSplit;
  private JPanel mainBody;
  private JPanel treePanel;
  private JPanel actionsPanel;
  private JPanel listPanel;
  private JPanel rightPanel;
  private JPanel actionBox;
  private JPanel viewButtonsPanel;
  private JSplitPane mainSplit;
  private JPanel topPanel;
  private JScrollPane treeScroll;

  /**
   * Calls initComponents first, because every later step reaches into the panels it creates:
   * header, scroll panes, split panes and button containers.
   */
  public MainPanel(Frame ownerFrame, GlobalPoolInterface globalPool, AbstractApplication app) {
    this.globalPool = globalPool;
    this.ownerFrame = ownerFrame;
    this.app = (MainApplication)app;
    initComponents();
    //Set up the navigation bar
    navBar = ((HeaderPanel)topPanel).getNavigationBar();
    topPanel.add(navBar, "Center");
    //Set up tool panel
    JPanel oldToolPanel = ((HeaderPanel)topPanel).getToolPanel();
    searchField = SearchField.create(this, null);
    oldToolPanel.add(searchField);
    //Set up folders tree
    folderTree = new FileShareTree(this, (ThemedScrollPane)treeScroll, this.app);
    treeScroll.setViewportView(folderTree);
    // The scroll pane factory may or may not return a ThemedScrollPane. If it does not, the
    // viewport is replaced with a ThemedViewport, and actionsPanel must be set again as the view
    // because the new viewport starts empty.
    if (leftScroll instanceof ThemedScrollPane) {
      ((ThemedScrollPane)leftScroll).setBackgroundStyle(true, UIUtils.useThemeBackground());
    }
    else {
      leftScroll.setViewport(new ThemedViewport());
      leftScroll.setViewportView(actionsPanel);
      ((ThemedViewport)leftScroll.getViewport()).setBackgroundStyle(true, UIUtils.useThemeBackground());
    }
    leftScroll.setBorder(BorderFactory.createEmptyBorder());
    treeScroll.setBorder(BorderFactory.createEmptyBorder());
    treeScroll.setViewportBorder(BorderFactory.createEmptyBorder());
    leftSplit.setBorder(BorderFactory.createEmptyBorder());
    // Loaded here rather than statically, so the icon lookup runs only when a panel is actually
    // built.
    defaultNodeIcon = IconLoader.getIcon("FileStore/DefaultNode");
    //Set up main panel
    cardPanel = new FileAttachmentPanel(ownerFrame, this.globalPool, this, this.app);
    cardContainer.add(cardPanel, "TaskCard");
    leftScroll.getVerticalScrollBar().setUnitIncrement(10);
    // Setup buttons
    this.fileStoreButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "File_Store_Groups", "ShowAction", this));
    this.inboxButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "Inbox", "ShowAction2", this));
    this.contactButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "Contact", "ShowAction3", this));
    this.taskButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "Task", "ShowAction4", this));
    this.calendarButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "Calendar", "ShowAction5", this));
    this.noteButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "Note", "ShowAction6", this));
    this.projectButton = SwingPluggableExtensions.createToggleButton(ActionFactory.createAction(
        "Resources/LocaleInfo", "Project", "ShowAction7", this));
    // The group keeps at most one view button selected, which is the state refreshViewMode reads
    // to pick the mode.
    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(this.fileStoreButton);
    modeGroup.add(this.inboxButton);
    modeGroup.add(this.contactButton);
    modeGroup.add(this.taskButton);
    modeGroup.add(this.calendarButton);
    modeGroup.add(this.noteButton);
    modeGroup.add(this.projectButton);
    this.fileStoreButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.fileStoreButton);
    this.inboxButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.inboxButton);
    this.contactButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.contactButton);
    this.taskButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.taskButton);
    this.calendarButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.calendarButton);
    this.noteButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.noteButton);
    this.projectButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.viewButtonsPanel.add(this.projectButton);
    //Setup action panel
    this.editGroupsButton.setAction(ActionFactory.createLinkAction("Resources/LocaleInfo", "CreateEditFolderList", "EditGroupAction", this));
    this.attachButton.setAction(ActionFactory.createLinkAction("Resources/LocaleInfo", "Attach_a_File", "AttachAction", this));
    this.actionBox.setBorder(new TitledBorder(ThemeBorders.getGroupBorder(),
        LocaleUtils.getString("Resources/LocaleInfo", "FileStoreActions")));
    //Set up navigation bar
    this.navBar.setTitleKey("Resources/LocaleInfo", "FileStore");
    this.listPanel.add(new SectionHeader(false, "Resources/LocaleInfo", "Module_Type"), "North");
    final SectionHeader treeLabel = new SectionHeader(false, "Resources/LocaleInfo", "Folders");
    // The "Folders" header is attached to the tree's scroll pane, not added to a layout, so it is
    // never placed in a panel here.
    treeLabel.attachTo(treeScroll);
    //Add selection listeners
    this.folderTree.addTreeSelectionListener(new FolderSelectionListener(this));
  }

  /**
   * Runs after the preference dialog closes (see showPreferences). The card panel rereads its
   * settings, and the cache is reset so files are reloaded under the new preferences.
   */
  public void updatePreferences() {
    this.cardPanel.refreshSettings();
    this.itemCache.reset();
  }

  public void setupTheme(Properties oldThemeSettings, boolean newThemeSettings, boolean oldPane) {
    this.cardPanel.applySettings(oldThemeSettings, newThemeSettings, oldPane);
  }

  @Override
  public void screenLayoutChanged(PluggableModuleInterface.LayoutType layoutType, boolean oldFullScreen) {
    this.cardPanel.onLayoutChanged(layoutType, oldFullScreen, false);
  }

  @Override
  public void initialize() {
    // Needs userPrefs and both property stores before anything else, because the split positions,
    // the cache and the saved view type all come from them.
    this.userPrefs = this.app.getUserPreferenceData();
    this.localProps = this.userPrefs.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
    this.remoteProps = this.userPrefs.getUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE);
    this.mainSplit.setDividerLocation(
        this.localProps.getIntValue(null, "FileShareSplitPane", 200));
    ((ModuleSplitPane)this.leftSplit).restoreDividerLocation(this.localProps, "FileShareSplitPane2", true);
    this.userPrefs.addPreferenceListener(this);
    this.itemCache = new FileDataCacheCollection(this.app, this.userPrefs);
    // The stored view type is read as a comma-separated value and only the first field is used.
    // For example, "4" or "4,x" gives viewType 4, the calendar button. A field that does not parse
    // gives 0.
    String[] values = StringUtils.split(
        this.remoteProps.getValue(null, "FileShareViewType", "0"), ',');
    if (values.length > 0) {
      this.viewType = NumberUtils.parseInt(values[0], 0);
    }
    // Clamps an out-of-range index to the file store button. With seven buttons, a stored value of
    // 9 becomes 0.
    if (this.viewType >= this.viewButtonsPanel.getComponentCount()) {
      this.viewType = 0;
    }
    AbstractButton modeButton = (AbstractButton)this.viewButtonsPanel.getComponent(this.viewType);
    if (!modeButton.isSelected()) {
      modeButton.setSelected(true);
    }
    //Update the view mode
    refreshViewMode();
    this.userPrefs.registerModule(this);
    this.cardPanel.setShareContext(this.userPrefs);
  }

  /**
   * Detaches from the preference service and stops any running transfer in the card panel before
   * releasing the shared action resources.
   */
  public void cleanup() {
    this.userPrefs.removePreferenceListener(this);
    this.userPrefs.unregisterModule(this);
    this.cardPanel.stopTransfer();
    ActionResources.release();
    ActionState.reset();
  }

  //Test if the specified tree node matches with the temp. filter
  public boolean matchesFilter(Object val) {
    if (!(val instanceof FileTreeNode)) {
      return false;
    }
    FileTreeNode filenode = (FileTreeNode)val;
    if ((this.filterText.length() != 0) && 
        (!filenode.entry.getFileName().toUpperCase().contains(this.filterText)) &&
        ((filenode.entry.getDescription() == null) || 
        (!filenode.entry.getDescription().toUpperCase().contains(this.filterText)))) {
      return false;
    }
    //Contact and note views show every file
    if ((getViewMode() == 0) || (getViewMode() == 3)) {
      return true;
    }
    //Check if this file matches the tree filter
    for (GroupFolderData folder : selectedFolders) {
      if ((filenode.entry.getFolderCode() == folder.
          getFolderCode()) &&
          (filenode.entry.getUserCode() == folder.
          getUserCode())) {
        return true;
      }
    }
    return false;
  }

  //Set the view mode from the selected view button
  private void refreshViewMode() {
    // The selection is saved before viewMode changes, because saveSelection keys the folder list
    // by getViewMode(). Saving afterwards would overwrite the new mode's entry with the old mode's
    // folders. The -1 check skips the save on the first call from initialize.
    if (this.viewMode != -1) {
      saveSelection();
    }
    // The order of checks decides the mode. If no listed button is selected, the file store button
    // is assumed and the mode is 10.
    if (this.inboxButton.isSelected()) {
      this.viewMode = 100;
    }
    else if (this.contactButton.isSelected()) {
      this.viewMode = 0;
    }
    else if (this.calendarButton.isSelected()) {
      this.viewMode = 1;
    }
    else if (this.taskButton.isSelected()) {
      this.viewMode = 2;
    }
    else if (this.noteButton.isSelected()) {
      this.viewMode = 3;
    }
    else if (this.projectButton.isSelected()) {
      this.viewMode = 5;
    }
    else {
      this.viewMode = 10;
    }
    // Folder editing exists only in file store mode, so the edit-groups link and the Folder menu
    // are enabled there alone.
    this.editGroupsButton.setVisible(this.viewMode == 10);
    this.folderMenu.setEnabled(this.viewMode == 10);
    this.actionBox.repaint();
  }

  //Get the viewMode for the current mode
  int getViewMode() {
    return this.viewMode;
  }

  //Show the selected item in the card panel
  void showItemCard(FileTreeNode filenode, int intent) {
    this.cardPanel.completeDownload(filenode, intent);
  }

  /**
   * Copies the users and their folders under dataLock, then queries the cache outside the lock, so
   * a slow cache fill does not block selection changes. With no selected users, the result is an
   * empty list.
   */
  List collectItems() {
    ArrayList items = new ArrayList();
    UserInfoData[] users;
    GroupFolderData[] folders;
    synchronized (this.dataLock) {
      users = this.selectedUsers;
      folders = getFoldersFor(this.selectedUsers);
    }
      // getFoldersFor needs subscribedFolders and defaultFolders from a prior loadUsers.
      if (users.length != 0) {
        this.itemCache.collectFiles(users, folders,
            getViewMode(), this, items);
      }
    return items;
  }

  @Override
  public ModuleActionComponentInterface getModuleActionComponentsInterface() {
    return this;
  }

  @Override
  public ImageIcon getModuleIcon(
    PluggableModulePanelInterface.TitleAndIconType titleType) {
    // Tab and medium views use the tab icon, and the special view uses the special icon at its own
    // size. Dual view scales the special icon to 28 pixels, or 42 on high-resolution screens. Mini
    // and large views scale it to 32, or 48. Every other type gets the small icon.
    if ((titleType == PluggableModulePanelInterface.TitleAndIconType.TABVIEW) || 
      (titleType == PluggableModulePanelInterface.TitleAndIconType.MEDIUM))
      return IconLoader.getIcon("TabViewFileStoreIcon");

    if (titleType == PluggableModulePanelInterface.TitleAndIconType.SPCIALVIEW) {
      return IconLoader.getIcon("SpecialViewFileStoreIcon");
    }
    if (titleType == PluggableModulePanelInterface.TitleAndIconType.DUALVIEW) {
      return IconScaler.scale(IconLoader.getIcon(
        "SpecialViewFileStoreIcon"), 
        UIUtils.isHighResolution() ? 42 : 28, 
        UIUtils.isHighResolution() ? 42 : 28, true);
    }
    if ((titleType == PluggableModulePanelInterface.TitleAndIconType.MINIVIEW) || 
      (titleType == PluggableModulePanelInterface.TitleAndIconType.LARGE)) {
      return IconScaler.scale(IconLoader.getIcon(
        "SpecialViewFileStoreIcon"), 
        UIUtils.isHighResolution() ? 48 : 32, 
        UIUtils.isHighResolution() ? 48 : 32, true);
    }

    return IconLoader.getIcon("SmallFileStoreIcon");
  }

  @Override
  public JPanel getPanel() {
    return this;
  }

  @Override
  public ComponentListener getPanelListener() {
    return this;
  }

  @Override
  public PluggablePanelInterface[] getPreferencePanels(PluggableModuleInterface.PreferencePanelType panelType) {
    if (panelType != PluggableModuleInterface.PreferencePanelType.NORMAL) {
      return null;
    }
    return new PluggablePanelInterface[] { 
        new FileStorePreferencePanel(
          this.userPrefs, this.app), 
      new FileStoreFoldersPanel(
      this.userPrefs, this, this.app) };
  }

  @Override
  public PluggablePanelInterface[] getPrintingPreferencePanels() {
    return null;
  }

  //Start a background task to refresh the users tree
  private void refreshUsers() {
    if (isShowing()) {
      this.app.getThreadPool().invokeInBackground(new MainPanelRefreshTask(this));
    }
    else {
      this.needsRefresh = true;
    }
  }

  @Override
  public void reconnectNotify() {
    this.itemCache.pruneEntries(new UserInfoData[0], -1);
    refreshUsers();
  }

  public ApplicationInterface.ModuleType getModuleType() {
    return ApplicationInterface.ModuleType.FILESTORE;
  }

  // Flushes cache entries for a user and requests a refresh
  // when the change affects the current view
  public void refreshCache(int moduleType, int filterFlags, String[] accessTypeList) {
    if (moduleType == 100) {
      this.itemCache.removeEntries(filterFlags, -1);
      // With no view mode chosen yet there is nothing shown to refresh, so only the cache entry is
      // dropped.
      if (getViewMode() == -1) {
        return;
      }
      if (getViewMode() == 10)
      {
        this.app.broadcastRefresh(10, moduleType, filterFlags, this,
            RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
      }
      else {
        // If this user's access changed, send a message to refresh
        UserAccess vmMember =
          getAccess(getViewMode(),filterFlags);
        UserAccess vmMember2 =
          this.userPrefs.getUserAccess(getViewMode(),filterFlags,true);
        if (vmMember.access != vmMember2.access) {
          this.app.broadcastRefresh(10, moduleType, filterFlags, this,
            RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
        }
      }
    }
    else if (moduleType == 35) {
      if (getViewMode() == 10) {
        //Flush the cache entry for this userCode
        this.itemCache.removeEntries(filterFlags, -1);
        this.app.broadcastRefresh(10, moduleType, filterFlags, this,
            RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
      }
    }
    else if ((moduleType == 31) || (moduleType == 30) ||
      (moduleType == 33) || (moduleType == 36)) {
      boolean refreshNeeded = false;
      // Pairs each module type with its view: 31 with calendar (1), 30 with task (2), 33 with
      // project (5), and 36 with inbox (100). A refresh is needed only if either the cached or the
      // current access for that user is above zero.
      if (((moduleType == 31) && (getViewMode() == 1)) ||
        ((moduleType == 30) && (getViewMode() == 2)) ||
        ((moduleType == 33) && (getViewMode() == 5)) ||
        ((moduleType == 36) && (getViewMode() == 100)))
      {
        refreshNeeded = (getAccess(getViewMode(),filterFlags).access > 0) ||
          (this.userPrefs.getUserAccess(getViewMode(),filterFlags,true).access > 0);
      }
      if (refreshNeeded) {
        // Flush the cache entry for this userCode
        this.itemCache.removeEntries(filterFlags, -1);
        this.app.broadcastRefresh(10, moduleType, filterFlags,
            this, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
      }
    }
  }

  // Sends a message to the other users to refresh their cache and screen.
  private void sendRefreshMessage(int type, int flags, int userCode) {
    String message = 
      "V2\r" + Integer.toString(type) + '\r' + 
      Integer.toString(flags) + '\r' + 
      Integer.toString(userCode) + '\r';
    this.app.getMessengerModule().sendMessageCmd(309370, 150, 
      MessengerModuleInterface.MessageFlags.REALTIMESERVER, 
      MessengerModuleInterface.MessageStatus.DEFAULT, "", message, 
      null, 0, true);
  }

  @Override
  public void refreshScreen(RefreshScreenInterface.RefreshType refreshType, Object extraData) {
    //If there is a current filter to be performed, update the stored filter
    String newFilter = this.searchField.getText().trim().toUpperCase();
    if (!newFilter.equals(this.filterText)) {
      this.filterText = newFilter;
      this.lastFilterText = newFilter;
    }
    //Perform any tasks that actions require
    if (refreshType == RefreshScreenInterface.RefreshType.REFRESHUSERCACHE) {
      refreshUsers();
    }
    else if (refreshType == RefreshScreenInterface.RefreshType.REFRESHCACHE) {
      this.itemCache.removeEntries(this.globalPool.getUserIDCode(), -1);
    }
    else if (refreshType == RefreshScreenInterface.RefreshType.REFRESHFILES) {
      // With a user list such as "12,15", each user's entries are removed. The screen refreshes
      // only if some removal reported a change and the update's view type is -1 or the current
      // mode. Otherwise the method returns without touching the card panel.
      final FileRefreshInfo data = (FileRefreshInfo)extraData;
      if (data.userCodes != null) {
        boolean refresh = false;
        for (final String username : StringUtils.split(data.userCodes, ',')) {
          final int userCode = NumberUtils.parseInt(username, 0);
          if (itemCache.removeEntries(userCode, data.viewType) && (data.viewType == -1 || data.viewType == getViewMode())) {
            refresh = true;
          }
        }
        if (refresh == false) {
          // No files in current view, don't refresh anything
          return;
        }
      }
      else {
        // Same rule for a single user: skip the refresh unless the removal reported a change and
        // the view type applies to the current mode.
        if (!this.itemCache.removeEntries(data.userCode, data.viewType) || (data.viewType != -1 && data.viewType != getViewMode())) {
          return;
        }
      }
    }
    else if (refreshType == RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS) {
      // The folders have changed - tell others
      sendRefreshMessage(35, 0, this.globalPool.getUserIDCode());
      //Select the saved folder when the tree is rebuilt
      pendingFolderSelect = true;
      return;
    }
    //Simply pass refresh to the panel and the items
    this.cardPanel.onRefresh(refreshType);
  }

  //Select the specified folder in the tree
  void selectFolder(GroupFolderData folder) {
    Enumeration e = this.rootNode.breadthFirstEnumeration();
    while (e.hasMoreElements()) {
      IconTreeNode node = (IconTreeNode)e.nextElement();
      if ((node.getUserObject() instanceof GroupFolderData)) {
        GroupFolderData curFolder = (GroupFolderData)node.getUserObject();
        if (curFolder.equals(folder)) {
          //Select this tree node
          TreeNode[] nodes = ((DefaultTreeModel)folderTree.getModel()).getPathToRoot(node);
          TreePath path = new TreePath(nodes);
          folderTree.setSelectionPath(path);
          return;
        }
      }
    }
  }

  //Root of the folder tree to select files
  void rebuildTree() {
    //Set while the tree is rebuilt
    rebuildingTree = true;
    UserInfoData[] users = new UserInfoData[getUsers().size()];
    getUsers().toArray(users);
    //Set up and sort folders
    rootNode = new IconTreeNode("root");
    rootNode.removeAllChildren();
    IconTreeNode root = rootNode;
    IconTreeNode firstNode = null;
    //Get the last-selected folders, else the last-selected users
    String[] savedEntries = new String[0];
    String userList = null;
    int usercode = 0;
    int folder = 0;
    int type = 0;
    // The saved folder list is stored per view mode, so switching modes restores that mode's own
    // last folder.
    userList = localProps.getValue(userList,
      "SelectedFileShareFoldersV2_" + getViewMode());
    if ((userList != null) && (userList.length() > 0)) {
      savedEntries = StringUtils.split(userList, ',');
    }
    if (savedEntries.length > 0) {
      // Only the first saved entry is used. An entry "42_7_3" gives user code 42, folder code 7
      // and record type 3. An entry with fewer than three parts leaves all three at 0.
      final String[] parts = StringUtils.split(savedEntries[0], '_');
      if (parts.length >= 3) {
        usercode = NumberUtils.parseInt(parts[0], 0);
        folder = NumberUtils.parseInt(parts[1], 0);
        type = NumberUtils.parseInt(parts[2], 0);
      }
    }
    else {
      // With no saved folders for this mode, the node for the first saved user is selected
      // instead.
      userList =
          localProps.getValue(null, "SelectedFileShareUsers");
      if ((userList != null) && (userList.length() > 0)) {
        savedEntries = StringUtils.split(userList, ',');
      }

      if (savedEntries.length > 0) {
        usercode = NumberUtils.parseInt(savedEntries[0], 0);
      }
    }
    for (UserInfoData user : users) {
      IconTreeNode userNode = new IconTreeNode(user,
        user.getIcon(), null, null);
      ArrayList parentNodes;
      // The user node becomes the selection target only if nothing has been chosen yet. A matching
      // folder later replaces it.
      if ((firstNode == null) && (usercode == user.getUserCode()))
        firstNode = userNode;
      List childNodes = new ArrayList();
      parentNodes = new ArrayList();
      //Add default folders
      for (GroupFolderData defaultFolder : defaultFolders) {
        if (defaultFolder.getUserCode() == 
            user.getUserCode()) {
          IconTreeNode groupNode = new IconTreeNode(defaultFolder,
              defaultFolder.getIcon(), null, null);
          if ((usercode == defaultFolder.getUserCode()) &&
              (type == defaultFolder.
              getRecordType().dbValue()) &&
              (defaultFolder.getFolderCode() == folder)) {
            firstNode = groupNode;
          }
          userNode.add(groupNode);
          parentNodes.add(groupNode);
        }
      }
      //Regular folders
      for (GroupFolderData subFolder : subscribedFolders) {
        // Folders with code 0 are skipped, and the rest are attached to their owner.
        // pendingFolderSelect takes priority over the saved entry and is consumed by the first
        // match, so later rebuilds fall back to the saved selection.
        if (subFolder.getFolderCode() != 0 &&
            subFolder.getUserCode() == user.getUserCode()) {
          IconTreeNode groupNode = new IconTreeNode(subFolder,
            subFolder.getIcon(), null, null);
          //Select a node depending on previously selected folder
          if (pendingFolderSelect && FolderDialog.lastSavedFolder != null &&
              FolderDialog.lastSavedFolder.getRecordType() == subFolder.getRecordType() &&
              FolderDialog.lastSavedFolder.getFolderCode() == subFolder.getFolderCode()) {
            firstNode = groupNode;
            folder = 0;
            // Reset to avoid interfering with more tree builds
            pendingFolderSelect = false;
            FolderDialog.lastSavedFolder = null;
          }
          else if (usercode == subFolder.
              getUserCode() &&
              type == subFolder.
              getRecordType().dbValue() &&
              subFolder.getFolderCode() == folder) {
            firstNode = groupNode;
          }
          userNode.add(groupNode);
          parentNodes.add(groupNode);
          // Folders with no parent stay under the user node. Others are collected and moved under
          // their parent folder in the next loop.
          if (subFolder.getParentCode() == 0) {
            userNode.add(groupNode);
          }
          else {
            childNodes.add(groupNode);
          }
        }
      }
      //Add child nodes to their parents
      for (IconTreeNode childNode :
          (ArrayList<IconTreeNode>) childNodes) {
        // parentNodes holds every folder node built for this user, so a child can find its parent
        // whichever order the folders arrived in.
        FolderTreeBuilder.attachToParent(childNode, parentNodes, userNode, null,
          null);
      }
      //Sort the user node
      IconTreeNode.sortChildren(userNode);
      //Add the own user, users with folders, or every user in contact and note views
      if ((user.getUserCode() == 
          this.globalPool.getUserIDCode()) ||
          (!userNode.isLeaf()) ||
          (getViewMode() == 0) || (getViewMode() == 3)) {
        rootNode.add(userNode);
      }
      }
    // Expansion is restored against the new root for the current mode. The saved paths therefore
    // need to match the rebuilt nodes.
    folderTree.setModel(new DefaultTreeModel(root));
    folderTree.restoreExpansion(localProps, rootNode, getViewMode());
    //Clear rebuild flag
    rebuildingTree = false;
    //Open selected user/group
    if (firstNode == null) {
      firstNode = (IconTreeNode) // Select first group
          rootNode.getFirstLeaf();
    }
    if (firstNode != null) {
      TreeNode[] nodes = ((DefaultTreeModel)folderTree.getModel()).getPathToRoot(firstNode);
      TreePath path = new TreePath(nodes);
      folderTree.setSelectionPath(path);
    }
  }

  // Sets the current users/groups as the selected ones
  void setSelection(List newUsers, ArrayList newFolders,
      boolean userChange) {
    StringBuilder users = new StringBuilder();
    synchronized (this.dataLock) {
      this.selectedUsers = 
          new UserInfoData[newUsers.size()];
      newUsers.toArray(this.selectedUsers);
      this.selectedFolders =
          new GroupFolderData[newFolders.size()];
      newFolders.toArray(this.selectedFolders);
      this.selectionDirty = true;
      for (int i = 0; i < this.selectedUsers.length; i++) {
        if (i > 0) {
          users.append(',');
        }
        users.append(this.selectedUsers[i].getUserCode());
      }

    }

    // The server's active-users record is updated only when the user list actually changed, and
    // never while offline.
    if (!this.lastUserKey.equals(users.toString())) {
      this.lastUserKey = users.toString();
      if (!this.globalPool.isWorkingOffline()) {//Ensure the active module users record is up-to-date
        final RemoteProcedureInterface update = this.globalPool.getRemoteProcedure(
            "GV_UpdateActiveModuleUsers_470", 2, null);
        update.setShowWarningMessage(false);
        update.setParamValue(0, (short)10);
        update.setParamValue(1, this.lastUserKey);
        update.executeSql(2);
        update.close();
      }
    }
    // After any selection change, the cache keeps only entries relevant to the newly selected
    // users in this mode.
    this.itemCache.pruneEntries(this.selectedUsers, getViewMode());
  }

  //Returns a list of the folders for the specified users
  GroupFolderData[] getFoldersFor(UserInfoData[] users) {
    ArrayList folders = new ArrayList(
      this.subscribedFolders.length);
    for (UserInfoData user : users) {
      for (GroupFolderData folder : this.defaultFolders) {
        if (folder.getUserCode() == user.getUserCode()) {
          folders.add(folder);
        }
      }
      for (GroupFolderData folder : this.subscribedFolders) {
        if (folder.getUserCode() == user.getUserCode()) {
          folders.add(folder);
        }
      }
    }
    return ((GroupFolderData[])folders.toArray(
      new GroupFolderData[folders.size()]));
  }

  //Returns the folders for the last-selected users
  GroupFolderData[] getSelectedFolders() {
    return this.selectedFolders;
  }

  //Returns a copy of the current user selection
  UserInfoData[] getSelectedUsers() {
    synchronized (this.dataLock) {
      return this.selectedUsers.clone();
    }
  }

  /**
   * Builds a new entry each call for the signed-in user, labeled "My Files", using the names from
   * the preferences.
   */
  UserInfoData getMyFilesUser() {
    return new UserInfoData(0, this.globalPool.getUserIDCode(), 
      LocaleUtils.getString("Resources/LocaleInfo", "My_Files"), 
      this.userPrefs.firstName + ' ' + this.userPrefs.lastName, 
      this.userPrefs.userName, null, 0, "", 2, 0);
  }

  /**
   * Double-checked lazy load. The first caller loads the list under usersLock, and later callers
   * get the cached list without locking.
   */
  List getUsers() {
    if (this.cachedUsers == null) {
      synchronized (this.usersLock) {
        if (this.cachedUsers == null) {
          return loadUsers();
        }
      }
    }
    return this.cachedUsers;
  }

  //Get user data that matches the specified user code
  UserInfoData getUser(int userCode) {
    for (UserInfoData user : (List<UserInfoData>) getUsers()) {
      if (user.getUserCode() == userCode)
        return user;
    }
    return null;
  }

  //Get the specific access to one user in a view mode.
  UserAccess getAccess(int vm, int userCode) {
    //Use accessList if in the current view mode
    if ((accessList != null) && (vm == getViewMode())) {
      for (UserAccess vmMember : accessList) {
        if (vmMember.userCode == userCode) {
          return vmMember;
        }
      }
      return new UserAccess(userCode,0,null);
    }
    //Else use the preferences
    return userPrefs.getUserAccess(vm, userCode, true);
  }

  // Gets the users for the current view mode and the folders
  // they share.
  ArrayList loadUsers() {
    synchronized (this.usersLock) {
      this.needsRefresh = false;
      final ImageIcon availIcon = IconLoader.getIcon("CalendarAvailableTimeAccess");
      ImageIcon fullIcon;
      ImageIcon readIcon;
      // Calendar, task and project modes have their own full-access and read-only icons. Every
      // other mode uses the generic pair.
      if (getViewMode() == 1) {
        fullIcon = IconLoader.getIcon("CalendarFullAccess");
        readIcon = IconLoader.getIcon("CalendarReadOnlyAccess");
      } else if (getViewMode() == 2) {
        fullIcon = IconLoader.getIcon("TaskFullAccess");
        readIcon = IconLoader.getIcon("TaskReadOnlyAccess");
      } else if (getViewMode() == 5) {
        fullIcon = IconLoader.getIcon("ProjectFullAccess");
        readIcon = IconLoader.getIcon("ProjectReadOnlyAccess");
      } else {
        fullIcon = IconLoader.getIcon("FullAccess");
        readIcon = IconLoader.getIcon("ReadOnlyAccess");
      }
      final List defaultFolderList = new ArrayList();
      final List sharedFolders = new ArrayList();
      List availableUsers = new ArrayList();
      GroupFolderData.RecordType access = GroupFolderData.RecordType.DEFAULT;
      final UserInfoData[] uvcListUsers = this.app.getMessengerModule().getUserInfoData(MessengerModuleInterface.UserInfoType.UVCLIST);
      this.accessList = null;
      //Without the subscription, other users get no access
      final boolean isGoldPlatinumUser =
          this.userPrefs.isSubscribedUser("GOLD1", false, null, null);
      // Each mode takes its own access list. Inbox, calendar, task and project also set the record
      // type for folders. Contact and note keep DEFAULT, so those modes create no folders.
      if (getViewMode() == 100) {
        this.accessList = this.userPrefs.getAccessList(100);
        access = GroupFolderData.RecordType.INBOX;
      }
      else if (getViewMode() == 0) {
        this.accessList = this.userPrefs.getAccessList(0);
      }
      else if (getViewMode() == 1) {
        this.accessList = this.userPrefs.getAccessList(1);
        access = GroupFolderData.RecordType.CALENDAR;
      }
      else if (getViewMode() == 2) {
        this.accessList = this.userPrefs.getAccessList(2);
        access = GroupFolderData.RecordType.TASK;
      }
      else if (getViewMode() == 5) {
        this.accessList = this.userPrefs.getAccessList(5);
        access = GroupFolderData.RecordType.PROJECT;
      }
      else if (getViewMode() == 3) {
        this.accessList = this.userPrefs.getAccessList(3);
      }
      else {
        // File store mode has no access list. Every messenger user starts at access 0 and is
        // offered, and the list is narrowed to folder owners further down.
        for (final UserInfoData user : uvcListUsers) {
          user.setAccessType(0);
        }
        availableUsers.addAll(Arrays.asList(uvcListUsers));
        access = GroupFolderData.RecordType.FILESTORE; //Force actual users selection
      }
      //Get list of users that need to be checked
      if (this.accessList != null)
      {
        // For each access entry, only the first messenger user with that code is taken. Its access
        // type comes from the entry when subscribed, otherwise 0.
        for (UserAccess vmMember : this.accessList) {
          for (UserInfoData user : uvcListUsers) {
            if (user.getUserCode() == vmMember.userCode) {
              if (isGoldPlatinumUser) {
                user.setAccessType(vmMember.access);
              }
              else {
                user.setAccessType(0);
              }
              // The icon is set only when the record type is still DEFAULT, that is in contact and
              // note modes: 2 in the low bits gives the full icon, 1 the read-only icon.
              if (!(access != GroupFolderData.RecordType.DEFAULT) &&
                  ((user.getAccessType() & 0xF) ==
                  2)) {
                user.setIcon(fullIcon);
              } else if (!(access != GroupFolderData.RecordType.DEFAULT) &&
                 ((user.getAccessType() & 0xF) ==
                 1)) {
                user.setIcon(readIcon);
              }
              availableUsers.add(user);
              // Users with no access, or in DEFAULT modes, get no default folder. Otherwise one
              // default folder is requested for them with their access value.
              if (
                 ((user.getAccessType() & 0xF) <= 0) ||
                 (access == GroupFolderData.RecordType.DEFAULT)) break;
              defaultFolderList.add(this.userPrefs.getDefaultFolder(
                access, vmMember.userCode, vmMember.access));
              break;
            }
          }

        }

      }
      // The list is sorted before the own user is inserted, so that user stays at index 0 after
      // the sort.
      Collections.sort(availableUsers);
      GroupFolderData folderCopy;
      // Shared folders are loaded only in modes with a record type, and only when subscribed or in
      // file store mode.
      if ((access != GroupFolderData.RecordType.DEFAULT) &&
        ((isGoldPlatinumUser) || (access == GroupFolderData.RecordType.FILESTORE)))
      {
        for (GroupFolderData folderInfo : this.userPrefs.getGroupFolderData(access,
          false)) {
          // The signed-in user's folders are always kept. Other users' folders are kept only when
          // subscribed and their owner is among the available users. Kept folders are copied, so
          // the icons set below do not change the preference objects.
          boolean add = folderInfo.getUserCode() == this.globalPool.getUserIDCode();
          if ((!add) && (isGoldPlatinumUser)) {
            for (UserInfoData user : (List<UserInfoData>) availableUsers) {
              if (folderInfo.getUserCode() == user.getUserCode()) {
                add = true;
                break;
              }
            }
          }
          if (add) {
            folderCopy = new GroupFolderData(folderInfo);
            sharedFolders.add(folderCopy);
          }
        }
      }
      // Reduce the users to filestore folder if required
      if (access == GroupFolderData.RecordType.FILESTORE) {
        for (Iterator iter = availableUsers.iterator(); iter.hasNext();) {
          UserInfoData user = (UserInfoData)iter.next();
          boolean found = false;
          for (GroupFolderData folder : (List<GroupFolderData>) sharedFolders) {
            if ((folder.getUserCode() == user.getUserCode())) {
              found = true;
              break;
            }
          }
          if (!found)
            iter.remove();
        }
      }
      // The own user comes first
      UserInfoData rootUser = getMyFilesUser();
      availableUsers.add(0, rootUser);
      if (access != GroupFolderData.RecordType.FILESTORE) {
        rootUser.setIcon(fullIcon);
      }
      else {
        rootUser.setIcon(new ImageIcon(getClass().getResource("/Icons/Basic/" + "UVBuddy16.png")));
      }
      // Modes with their own record type also get a default folder for the signed-in user, placed
      // first.
      if ((access != GroupFolderData.RecordType.DEFAULT) && (access != GroupFolderData.RecordType.FILESTORE))
      {
        defaultFolderList.add(0, this.userPrefs.getDefaultFolder(
          access, rootUser.getUserCode(), 130));
      }
      // Published together while still holding usersLock, so getUsers callers see the list and
      // folders of the same load.
      this.subscribedFolders = 
        ((GroupFolderData[])sharedFolders.toArray(
        new GroupFolderData[sharedFolders.size()]));
      this.defaultFolders = 
        ((GroupFolderData[])defaultFolderList.toArray(
        new GroupFolderData[defaultFolderList.size()]));
      this.cachedUsers = availableUsers;
      ArrayList folders = new ArrayList(sharedFolders);
      folders.addAll(defaultFolderList);
      // Icons by low access bits: 2 full; 1 read-only, or the available-time icon for calendar
      // folders; 4 read-only. Other values keep the folder's existing icon.
      for (GroupFolderData folderInfo :
          (ArrayList<GroupFolderData>) folders) {
        if ((folderInfo.getUserAccess() & 0xF) ==
          2) {
          folderInfo.setIcon(fullIcon);
        }
        else if ((folderInfo.getUserAccess() & 0xF) ==
          1) {
          if (folderInfo.getRecordType() == 
              GroupFolderData.RecordType.CALENDAR)
            folderInfo.setIcon(availIcon);
          else {
            folderInfo.setIcon(readIcon);
          }
        }
        else if ((folderInfo.getUserAccess() & 0xF) ==
          4) {
          folderInfo.setIcon(readIcon);
        }
      }
      return (ArrayList)availableUsers;
    }
  }

  /**
   * Writes nothing unless setSelection has marked the selection dirty. Users are stored as "5,12",
   * and folders under the current mode's key as user_folder_type, for example "5_7_3,12_2_3".
   */
  final void saveSelection() {
    synchronized (this.dataLock) {
      if (this.selectionDirty) {
        StringBuffer users = new StringBuffer();
        for (int i = 0; i < this.selectedUsers.length;
            i++) {
          if (i > 0) {
            users.append(',');
          }
          users.append(this.selectedUsers[i].getUserCode());
        }
        this.localProps.setValue(null, 
          "SelectedFileShareUsers", users.toString());
        //Also store the folder selection
        StringBuffer folderStr = new StringBuffer();
        for (int i = 0; i < this.selectedFolders.length; i++) {
          if (i > 0) {
            folderStr.append(',');
          }
          folderStr.
            append(this.selectedFolders[i].getUserCode()).append('_').
            append(this.selectedFolders[i].getFolderCode()).append('_').
            append(this.selectedFolders[i].getRecordType().dbValue());
        }
        this.localProps.setValue(null, 
          "SelectedFileShareFoldersV2_" + getViewMode(), folderStr.toString());
      }
    }
  }

  @Override
  public void saveUserProperties(UserPreferenceDataInterface.StoreType storeType) {
    if (storeType == UserPreferenceDataInterface.StoreType.LOCALSTORE) {
      saveSelection();
      //Save the tree state
      this.folderTree.saveExpansion(this.localProps, this.rootNode, getViewMode());
      //Store the split pane position
      this.localProps.setIntValue(null, "FileShareSplitPane", this.mainSplit.getDividerLocation());
      ((ModuleSplitPane)this.leftSplit).saveDividerLocation();
    }
    else {
      this.remoteProps.setValue(null, "FileShareViewType", Integer.toString(this.viewType));
    }

    this.cardPanel.onPreferencesChanged(storeType);
  }

  @Override
  public String getTitle(PluggableModulePanelInterface.TitleAndIconType titleType) {
    return LocaleUtils.getString("Resources/LocaleInfo", "FileStore");
  }

  @Override
  public void componentHidden(ComponentEvent evt)
  {
  }

  @Override
  public void componentMoved(ComponentEvent evt)
  {
  }

  @Override
  public void componentResized(ComponentEvent evt)
  {
  }

  /**
   * Returns if the panel is not actually on screen. A reload left pending while hidden starts now.
   * The table gets focus only when no reload is pending.
   */
  @Override
  public void componentShown(ComponentEvent arg0) {
    if (!isShowing()) {
      return;
    }
    if (this.needsRefresh) {
      refreshUsers();
    }
    this.app.modulePanelShown(this);
    this.cardPanel.requestTableFocus(!this.needsRefresh);
  }

  /**
   * Builds all menus only in PHASE1 and returns null for every other phase. Every popup, submenu
   * and folder item used later is created here, so these fields are null until this runs.
   */
  public List setupMainMenuItems(
    ModuleActionComponentInterface.LoadingPhase loadingPhase) {
    if (loadingPhase != ModuleActionComponentInterface.LoadingPhase.PHASE1) {
      return null;
    }

    this.mainPopupMenu = new ModulePopupMenu();
    this.folderPopupMenu = new ModulePopupMenu();
    // The popup menus use their own item instances, separate from the menu bar items created
    // further down, so their enabled state is set separately in showFolderMenu and showItemMenu.
    this.refreshMenuItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/MainPackage/LocaleInfo", "Refresh", "RefreshAction", this));
    this.userActions = new AttachmentActions(this, false);
    this.openItem = new ModuleMenuItem(ActionFactory.createAction("Resources/LocaleInfo", "Open_Parent_Item", "EditAction", this));
    this.newFolderItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "New_Folder", "NewFolderAction", this), true);
    this.newFolderPopupItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "New_Folder", "NewFolderAction", this), true);
    this.editFolderItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Edit_Folder", "EditFolderAction", this), true);
    this.deleteFolderItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Delete_Folder", "DeleteFolderAction", this), true);
    this.editFolderListItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Edit_Folder_List", "EditGroupAction", this), true);
    this.mainPopupMenu.add(this.openItem);
    this.mainPopupMenu.add(this.newFolderItem);
    for (final JComponent item : (ArrayList<JComponent>) (ArrayList) this.userActions.getMenuItems()) {
      this.mainPopupMenu.add(item);
    }
    this.folderPopupMenu.add(this.newFolderPopupItem);
    this.folderPopupMenu.add(this.editFolderItem);
    this.folderPopupMenu.add(this.deleteFolderItem);
    this.folderPopupMenu.add(new MenuSeparator());
    this.folderPopupMenu.add(this.editFolderListItem);
    this.folderPopupMenu.add(this.refreshMenuItem);

    //Add submenu items
    List listData = new ArrayList();
    //Attachment menu
    this.attachmentMenu =
      new ModuleMenu(
      "Resources/LocaleInfo", "Attachment", "AttachmentMenuAction", true);
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MENUBAR, -1, this.attachmentMenu));
    this.attachmentMenu.setMenuListener(this);
    //Folders menu
    this.folderMenu =
      new ModuleMenu(
      "Resources/LocaleInfo", "Folder", "FolderMenuAction", true);
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MENUBAR, -1, this.folderMenu));
    this.folderMenu.setMenuListener(this);
    //Headers menu
    this.headersMenu =
      new ModuleMenu(
      "Resources/LocaleInfo", "Headers", "HeadersAction", false);
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.VIEW, -1, this.headersMenu));
    this.headersMenu.setMenuListener(this);
    //Sort menu items
    this.sortByMenu =
      new ModuleMenu(
      "Resources/LocaleInfo", "Sort_by", "SortByMenuAction", false);
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.VIEW, -1, this.sortByMenu));
    this.sortByMenu.setMenuListener(this);
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.VIEW, -1, new MenuSeparator()));
    //View menu
    ButtonGroup modeGroup = new ButtonGroup();
    this.viewMenu = new ModuleMenu(
        "Resources/Task/LocaleInfo", "Current_View", null, false);
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.VIEW, -1, this.viewMenu));
    final RadioMenuItem fsItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "FileStore", "ShowAction", this));
    modeGroup.add(fsItem);
    this.viewMenu.add(fsItem);
    final RadioMenuItem inboxItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Inbox", "ShowAction2", this));
    modeGroup.add(inboxItem);
    this.viewMenu.add(inboxItem);
    final RadioMenuItem contactItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Contact", "ShowAction3", this));
    modeGroup.add(contactItem);
    this.viewMenu.add(contactItem);
    RadioMenuItem taskItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Task", "ShowAction4", this));
    modeGroup.add(taskItem);
    this.viewMenu.add(taskItem);
    RadioMenuItem calendarItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Calendar", "ShowAction5", this));
    modeGroup.add(calendarItem);
    this.viewMenu.add(calendarItem);
    RadioMenuItem noteItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Note", "ShowAction6", this));
    modeGroup.add(noteItem);
    this.viewMenu.add(noteItem);
    RadioMenuItem projectItem = new RadioMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Project", "ShowAction7", this));
    modeGroup.add(projectItem);
    this.viewMenu.add(projectItem);
    this.viewActions = new AttachmentActions(this, false);
    for (final JComponent item : (ArrayList<JComponent>) (ArrayList) this.viewActions.getMenuItems()) {
      this.attachmentMenu.add(item);
    }
    // Folder menu positions are fixed: 0 new, 1 edit, 2 delete, 3 separator, 4 edit folder list.
    // updateUIMainMenu enables them by index.
    final ModuleMenuItem newFolderItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "New_Folder", "NewFolderAction", this), true);
    this.folderMenu.add(newFolderItem);
    final ModuleMenuItem editFolderItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Edit_Folder", "EditFolderAction", this), true);
    this.folderMenu.add(editFolderItem);
    final ModuleMenuItem deleteFolderItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Delete_Folder", "DeleteFolderAction", this), true);
    this.folderMenu.add(deleteFolderItem);
    this.folderMenu.add(new MenuSeparator());
    final ModuleMenuItem editFolderListItem = new ModuleMenuItem(ActionFactory.createAction(
        "Resources/LocaleInfo", "Edit_Folder_List", "EditGroupAction", this), true);
    this.folderMenu.add(editFolderListItem);

    return listData;
  }

  // Updates the module's menus before they are shown.
  public void updateUIMainMenu(JMenu menu, 
    ModuleActionComponentInterface.ParentType parentType) {
    if (parentType == ModuleActionComponentInterface.ParentType.VIEW) {
      //View and headers menu
      final JRadioButtonMenuItem modeItem = (JRadioButtonMenuItem)this.viewMenu.getMenuComponent(this.viewType);
      if (!modeItem.isSelected()) {
        modeItem.setSelected(true);
      }
    }
    else if (parentType == ModuleActionComponentInterface.ParentType.DEFAULT) {
      if (menu == this.headersMenu) {
        this.cardPanel.columnHeader.updateHeadersMenu(this.headersMenu);
      }
      else if (menu == this.sortByMenu) {
        this.cardPanel.columnHeader.updateSortMenu(this.sortByMenu);
      }
      //Folders menu
      else if (menu == this.folderMenu) {
        // The context folder is set only in file store mode, with exactly one selected folder
        // owned by the signed-in user. Edit and delete are enabled only in that case.
        this.contextFolder = null;
        if ((getViewMode() == 10) && 
            (this.selectedFolders != null) && 
            (this.selectedFolders.length == 1) && 
            (this.selectedFolders[0].getUserCode() == 
            this.globalPool.getUserIDCode())) {
          this.contextFolder = this.selectedFolders[0];
        }
        ((JMenuItem)menu.getMenuComponent(0)).setEnabled(getViewMode() == 10);
        ((JMenuItem)menu.getMenuComponent(1)).setEnabled(this.contextFolder != null);
        ((JMenuItem)menu.getMenuComponent(2)).setEnabled(this.contextFolder != null);
        ((JMenuItem)menu.getMenuComponent(4)).setVisible(getViewMode() == 10);
      }
      else { //Other submenu
        ((JMenuItem)menu.getMenuComponent(0)).setEnabled((this.selectedUsers.length > 0) && (getViewMode() != 100));

        this.viewActions.update(this.cardPanel.toAttachments(this.cardPanel.getSelectedNodes()), (getViewMode() != 100));
      }
    }
  }

  // The toolbar is set up here.
  public List setupToolbarItems(
    ModuleActionComponentInterface.LoadingPhase loadingPhase) {
    if (loadingPhase != ModuleActionComponentInterface.LoadingPhase.PHASE1) {
      return null;
    }
    List listData = new ArrayList();
    //New folder icon
    this.newFolderTool = new ToolbarIconButton();
    this.newFolderTool.setAction(ActionFactory.createToolbarAction(
        "Resources/LocaleInfo", "New_Folder", "New_Folder", "NewFolderAction", this));
    this.newFolderTool.setIconName("FileStore/NewFolder");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.newFolderTool));
    //Attach Icon
    this.attachTool = new ToolbarIconButton();
    this.attachTool.setAction(ActionFactory.createToolbarAction(
        "Resources/LocaleInfo", "Attach", "Attach", "AttachAction", this));
    this.attachTool.setIconName("FileStore/Attach");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.attachTool));
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
    //Open Icon
    this.openTool = new ToolbarIconButton();
    this.openTool.setAction(ActionFactory.createToolbarAction(
        "Resources/MainPackage/LocaleInfo", "Open", "Open", "OpenAction", this));
    this.openTool.setIconName("FileStore/Open");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.openTool));
    //Delete icon
    this.deleteTool = new ToolbarIconButton();
    this.deleteTool.setAction(ActionFactory.createToolbarAction(
        "Resources/LocaleInfo", "Remove", "Remove", "DeleteAction", this));
    this.deleteTool.setIconName("FileStore/Delete");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.deleteTool));
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
    //Print icon
    this.printTool = new ToolbarIconButton();
    this.printTool.setAction(ActionFactory.createToolbarAction(
        "Resources/MainPackage/LocaleInfo", "Print", "Print", "PrintAction", this));
    this.printTool.setIconName("FileStore/Print");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.printTool));
    //EMail icon
    this.emailTool = new ToolbarIconButton();
    this.emailTool.setAction(ActionFactory.createToolbarAction(
        "Resources/LocaleInfo", "Email", "Email", "EMailAction", this));
    this.emailTool.setIconName("FileStore/Forward");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.emailTool));
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
    //Save icon
    this.saveTool = new ToolbarIconButton();
    this.saveTool.setAction(ActionFactory.createAction(
        "Resources/MainPackage/LocaleInfo", "Save", "SaveAction", this));
    this.saveTool.setIconName("FileStore/Save");
    listData.add(new ModuleActionComponentData(
      ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.saveTool));
    return listData;
  }

  //Update the state of buttons with the selected item
  void updateButtonStates() {
    final FileTreeNode selected = this.cardPanel.getSelectedFileNode();
    final boolean validView = ((this.selectedUsers.length > 0) && (getViewMode() != 100));
    //Default buttons
    this.attachButton.setEnabled(validView);
    this.newFolderTool.setEnabled(getViewMode() == 10);
    this.attachTool.setEnabled(validView);
    //Selection-dependant
    this.openTool.setEnabled(selected != null);
    this.deleteTool.setEnabled(selected != null);
    this.printTool.setEnabled(selected != null);
    this.emailTool.setEnabled(selected != null);
    this.saveTool.setEnabled(selected != null);
  }

  @Override
  public void updateUI() {
    super.updateUI();
    //Update popup menu
    if (this.mainPopupMenu != null) {
      SwingUtilities.updateComponentTreeUI(this.mainPopupMenu);
    }
    if (this.folderPopupMenu != null) {
      SwingUtilities.updateComponentTreeUI(this.folderPopupMenu);
    }
    if (this.leftScroll != null) {
      if (leftScroll.getViewport() instanceof ThemedViewport) {
        ((ThemedViewport)this.leftScroll.getViewport()).setBackgroundStyle(true, UIUtils.useThemeBackground());
      }
    }
    if (this.searchField != null) {
      // The search field is recreated rather than restyled, and the returned instance replaces the
      // field.
      this.searchField = this.searchField.recreate(this);
    }
  }

  @Override
  public void applyComponentOrientation(ComponentOrientation o) {
    // Popup menus are not in the component tree, so they do not get the new orientation with the
    // panel and are updated here.
    super.applyComponentOrientation(o);
    //Update popup menus
    if (this.mainPopupMenu != null) {
      this.mainPopupMenu.applyComponentOrientation(o);
    }
    if (this.folderPopupMenu != null) {
      this.folderPopupMenu.applyComponentOrientation(o);
    }
  }

  //Show a menu for the currently-selected group folder (triggered right-click etc)
  void showFolderMenu(MouseEvent e, GroupFolderData folder, boolean isTree) {
    if (getViewMode() != 10) {
      return;
    }
    final Component c = e.getComponent();
    Point point = e.getPoint();
    if (folder != null && folder.getUserCode() == globalPool.getUserIDCode()) {
      contextFolder = folder;
    }
    else {
      contextFolder = null;
    }
    //"New FileStore Group"
    final UserInfoData[] users = getSelectedUsers();
    newFolderPopupItem.setEnabled((users.length > 0) &&
        (users[0].getUserCode() == this.globalPool.getUserIDCode()));
    //"Edit FileStore Group"
    //"Delete FileStore Group"
    editFolderItem.setEnabled(contextFolder != null);
    deleteFolderItem.setEnabled(contextFolder != null);
    //Refresh icon
    refreshMenuItem.setVisible(isTree);
    UIUtils.showPopup(folderPopupMenu, c, point);
  }

  //Show a popup menu for the selected item
  void showItemMenu(MouseEvent evt, FileTreeNode[] items,
      FolderTreeNode parentNode, int row) {
    if (getViewMode() == 10) {
      if (items.length == 0) {
        //Try to get the folder
        if (parentNode != null) {
          showFolderMenu(evt, parentNode.folderData, false);
          return;
        }
      }
    }

    final Component c = evt.getComponent();
    Point point = evt.getPoint();
    //Main menu actions
    final boolean validView = ((this.selectedUsers.length > 0) && (getViewMode() != 100));
    this.userActions.attachItem.setEnabled(validView);
    this.userActions.update(this.cardPanel.toAttachments(items), (this.getViewMode() != 100));
    this.newFolderItem.setVisible(getViewMode() == 10);
    this.openItem.setVisible(getViewMode() != 10);
    this.openItem.setEnabled((this.cardPanel.getSelectedCount()  > 0) && (getViewMode() != 10));
    UIUtils.showPopup(this.mainPopupMenu, c, point);
  }

  /**
   * Starts a background task for the given items.
   * Nothing is done if both arrays are empty.
   *
   * @param nodes items to transfer
   * @param fileNodes items owned by this user
   */
  void transferItems(FileTreeNode[] nodes, FileTreeNode[] fileNodes, boolean forExport) {
    if (nodes == null) {
      nodes = new FileTreeNode[0];
    }
    if (fileNodes == null) {
      fileNodes = new FileTreeNode[0];
    }
    if ((nodes.length == 0) && (fileNodes.length == 0)) {
      return;
    }

    this.app.getThreadPool().invokeInBackground(new FileCopyTask(
      this, nodes, fileNodes, forExport));
  }

  @Override
  public void setupQuickLinks(JPanel panel, int index)
  {
  }

  /**
   * updatePreferences is passed as the callback, so closing the dialog refreshes settings and
   * resets the cache.
   */
  private void showPreferences(PluggablePanelInterface[] fileStorePanels)
  {
        this.app.showPreferenceDialog(MessageDialog.getFrameForComponent(this), fileStorePanels, () -> updatePreferences());
  }

  /**
   * "ShowAction" gives index 0. "ShowActionN" gives N minus '1', so "ShowAction5" becomes 4, the
   * calendar button. The matching button is selected before the mode is recomputed and users
   * reloaded.
   */
  private void onShowAction(ActionEvent evt)
  {
    this.viewType = 
      ((evt.getActionCommand() == "ShowAction") ? 0 : 
      evt.getActionCommand().
      charAt("ShowAction".length()) - '1');

    AbstractButton viewButton = (AbstractButton)
      this.viewButtonsPanel.getComponent(this.viewType);
    if (!viewButton.isSelected()) {
      viewButton.setSelected(true);
    }
    refreshViewMode();
    //Load/reload users list
    refreshUsers();
  }

  /**
   * Opens the folder dialog to create a new folder or to edit
   * the specified folder
   *
   * @param newFolder if true, creates a new folder, otherwise edits folder
   */
  void openFolderDialog(boolean newFolder, GroupFolderData folder) {
    if ((getViewMode() != 10) || (this.selectedFolders == null)) {
      return;
    }
    // Use the currently selected folder
    if (folder == null) {
      folder = this.contextFolder;
    }
    GroupFolderData parentFolder = folder;
    if (newFolder) {
      folder = null;
    }
    if ((this.subscribedFolders == null) || ((!newFolder) && (folder == null))) {
      return;
    }
    //Get the own folder list
    final List ownFolders = new ArrayList();
    // The dialog is offered only the signed-in user's own subscribed folders as possible parents.
    for (GroupFolderData subscribedFolder : this.subscribedFolders) {
      if (subscribedFolder.getUserCode() == this.globalPool.getUserIDCode()) {
        ownFolders.add(subscribedFolder);
      }
    }
    //Show the folder dialog
    FolderDialog dialog = new FolderDialog(MessageDialog.getFrameForComponent(this), 
        false, folder, //Creates new folder if folder is null
        false, this.globalPool.getUserIDCode(), GroupFolderData.RecordType.FILESTORE,
        parentFolder, ownFolders, true, 0, this, this.app);
    dialog.showDialog(this.app.getDesktopExtensions().getGlassPaneParent(this), false);
  }

  /**
   * Shows a confirmation dialog to delete the specified folder, and
   * if the user agrees, delete the folder.
   *
   * @param folder if null, uses the folder specified by the context menu
   */
  void confirmDeleteFolder(GroupFolderData folder) {
    if ((getViewMode() != 10) || (this.selectedFolders == null)) {
      return;
    }
    if (folder == null) {
      folder = this.contextFolder;
    }
    if (folder == null) {
      return; //Folder not owned by this user
    }
    //Show delete confirmation dialog
    final String msg = StringUtils.replace(
      LocaleUtils.getString("Resources/LocaleInfo", 
      "This_action_will_cause_all_tasks_linked_to_this_folder_to_be_deleted.\n" + 
      "Are_you_sure_you_want_to_continue?"), "%1", folder.toString());

    MessageDialog.showCallbackDialog(MessageDialog.getFrameForComponent(this), 
      msg, 
      LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"), 0, 3, FolderProgressCallback.PROGRESS_START, 
      new FolderProgressCallback(this, folder), true);
  }

  /** Responds to menu, toolbar and button actions */
  @Override
  public void actionPerformed(ActionEvent evt) {
    final String command = evt.getActionCommand();
    if ((command == "FindAction") || 
      (command == "QuickFindAction"))
      refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
    else
      if (command.startsWith("ShowAction")) {
        // Expansion is saved under the old view mode before onShowAction switches modes, since
        // rebuildTree later restores it per mode.
        this.folderTree.saveExpansion(this.localProps, this.rootNode, getViewMode());
        onShowAction(evt);
      }
      else if (command == "NewFolderAction") {
        openFolderDialog(true, null);
      }
      else if (command == "EditFolderAction") {
        openFolderDialog(false, null);
      }
      else if (command == "DeleteFolderAction") {
        confirmDeleteFolder(null);
      }
      else if (command == "DeleteAction") {
        this.cardPanel.removeSelected();
      }
      else if (command == "AttachAction") {
        this.cardPanel.addAttachments(evt);
      }
      else
        if (command == "EditGroupAction") {
          final FileStoreFoldersPanel panel = new FileStoreFoldersPanel(
            this.userPrefs, this, this.app);
          showPreferences(new PluggablePanelInterface[] { panel });
        }
        //Toolbar actions
        else if (command == "OpenAction") {
          this.cardPanel.openSelectedItem(false);
        }
        else if (command == "FolderAction") {
          this.cardPanel.openSelectedFile();
        }
        //PARENT item
        else if (command == "EditAction") {
          this.cardPanel.openItem2(this.cardPanel.getSelectedFileNode());
        }
        //Print a document
        else if (command == "PrintAction") {
          this.cardPanel.openSelectedItem(true);
        }
        //Save a document to the PC
        else if (command == "SaveAction") {
          this.cardPanel.saveSelected();
        }
        // Save a document to the PC
        else if (command == "DownloadAction") {
          this.cardPanel.saveSelected();
        }
        //Shows properties for an item
        else if (command == "PropertiesAction") {
          this.cardPanel.showProperties();
        }
        else if (command == "EMailAction") {
          this.cardPanel.emailAttachments();
        }
        else if (command == "RefreshAction") {
          //Reset cache, this ensures files are refreshed
          this.itemCache.pruneEntries(new UserInfoData[0], -1);
          refreshUsers();
        }
  }


  /**
   * Handles three drop sources: a dragged folder, dragged file nodes, and external files.
   */
  @SneakyThrows
  boolean importDrop(Object dropNode, Transferable data, int action) {
      if ((this.app.getDragObject() instanceof FolderTransferable)) {
        // A dragged folder is re-parented under the drop target, or made top-level (parent 0) when
        // the target is null. Only after a successful save is the folder refresh run, bracketed by
        // begin and end update on the preferences.
        GroupFolderData parent = (GroupFolderData)dropNode;
        FolderTransferable transfer = (FolderTransferable)this.app.getDragObject();
        transfer.folder.setParentCode(parent != null ? parent.getFolderCode() : 0);

        if (FolderStore.saveFolder(this.globalPool, transfer.folder, false, true)) {
          this.userPrefs.beginFolderUpdate();
          refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
          this.userPrefs.endFolderUpdate();
        }
      }
      else {
        //If attachments were dropped, create a FileNode for it
        if ((this.app.getDragObject() instanceof FileDragTransferable))  {
          FileDragTransferable transfer = (FileDragTransferable)this.app.getDragObject();
          // Marks the drag source as dropped. Copies duplicate every item. Moves skip items with
          // no content that are unavailable, and also pass the items the signed-in user owns or
          // sent as the second list to the transfer.
          transfer.dropped = true;
          // Items that have no content and are not available are skipped for actions other than
          // copy. Items owned or sent by the signed-in user also go in the second list.
          if (action == DnDConstants.ACTION_COPY) {
            ArrayList attachments = new ArrayList();
            for (FileTreeNode item : (List<FileTreeNode>) transfer.items) {
              FileTreeNode localFile = this.cardPanel.duplicateAttachment(item, dropNode);
              if (localFile == null) {
                continue;
              }
              attachments.add(localFile);
            }
            transferItems((FileTreeNode[])attachments.toArray(new FileTreeNode[attachments.size()]), null, true);
          }
          else
          {
            ArrayList attachments = new ArrayList();
            ArrayList moveFiles = new ArrayList();
            for (FileTreeNode item : (List<FileTreeNode>) transfer.items) {
              if ((item.entry.getContent() == null) && 
                (!item.entry.isAvailable())) {
                continue;
              }
              FileTreeNode localFile = this.cardPanel.duplicateAttachment(item, dropNode);
              if (localFile == null) {
                continue;
              }
              //Items owned by this user are also passed as the second list
              if ((item.entry.getOwnerCode() == 
                  this.globalPool.getUserIDCode()) || 
                  (item.entry.getSenderCode() == 
                  this.globalPool.getUserIDCode()))
                moveFiles.add(item);
              attachments.add(localFile);
            }

            transferItems(
              (FileTreeNode[])attachments.toArray(new FileTreeNode[attachments.size()]), 
              (FileTreeNode[])moveFiles.toArray(new FileTreeNode[moveFiles.size()]), 
              true);
          }
        }
        else {
          // Any other drop is read as a file list. Files the card panel cannot turn into
          // attachments are skipped.
          List fileList = (List)data.getTransferData(DataFlavor.javaFileListFlavor);
          File[] files = new File[fileList.size()];
          fileList.toArray(files);
          ArrayList attachments = new ArrayList();
          for (File file : files) {
            FileTreeNode attachment = this.cardPanel.createFileAttachment(file, dropNode, null);
            if (attachment != null) {
              attachments.add(attachment);
            }
          }
          transferItems((FileTreeNode[])attachments.toArray(new FileTreeNode[attachments.size()]), null, true);
        }
      }
      // The result is true on every path that completes; an exception from reading the transfer
      // data propagates.
      return true;
  }

  
  /**
   * Lays out the panel: the header on top, and a horizontal split below. Its left side is a
   * vertical split with the folder tree above the view buttons and action links, and its right
   * side is the card container.
   */
  private void initComponents()
  {
    this.mainBody = new ToolPanel();
    this.mainSplit = new ModuleSplitPane(3, false);
    this.leftSplit = new ModuleSplitPane(0, false, 340);
    this.treePanel = new JPanel();
    this.treeScroll = new ThemedScrollPane();
    this.listPanel = new ToolPanel();
    this.leftScroll = SwingPluggableExtensions.createScrollPane();
    this.actionsPanel = new ToolPanel();
    this.viewButtonsPanel = new ToolPanel();
    this.actionBox = new ToolPanel();
    this.editGroupsButton = new LinkButton(LinkStyle.PLAIN, 16);
    this.attachButton = new LinkButton(LinkStyle.PLAIN, 16);
    this.rightPanel = new ToolPanel();
    this.cardContainer = new ToolPanel();
    this.topPanel = new HeaderPanel();

    setLayout(new BorderLayout());

    this.mainBody.setLayout(new BorderLayout());

    this.mainSplit.setDividerLocation(150);
    this.mainSplit.setContinuousLayout(true);

    // The tree's resize weight of 1.0 gives it any extra height, while the bottom list keeps its
    // size.
    this.leftSplit.setDividerLocation(340);
    // The tree is on top. A resize weight of 1.0 gives any extra height to the tree.
    this.leftSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.leftSplit.setResizeWeight(1.0D);
    this.leftSplit.setContinuousLayout(true);

    this.treePanel.setMinimumSize(new Dimension(40, 100));
    this.treePanel.setLayout(new BorderLayout());

    this.treeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.treeScroll.setMinimumSize(new Dimension(50, 40));
    this.treeScroll.setPreferredSize(new Dimension(250, 100));
    this.treePanel.add(this.treeScroll, "Center");

    this.leftSplit.setTopComponent(this.treePanel);

    this.listPanel.setLayout(new BorderLayout());

    this.leftScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.leftScroll.setMinimumSize(new Dimension(40, 100));

    this.actionsPanel.setLayout(new BorderLayout(0, 6));

    this.viewButtonsPanel.setBorder(
      BorderFactory.createEmptyBorder(2, 4, 0, 4));
    // A single column with any number of rows, so each added view button gets its own full-width
    // row.
    this.viewButtonsPanel.setLayout(new GridLayout(0, 1, 0, 2));
    this.actionsPanel.add(this.viewButtonsPanel, "North");

    // The action links are stacked vertically.
    this.actionBox.setLayout(new BoxLayout(this.actionBox, BoxLayout.Y_AXIS));

    this.editGroupsButton.setForeground(Color.blue);
    this.editGroupsButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.editGroupsButton.setVerticalAlignment(SwingConstants.TOP);
    this.actionBox.add(this.editGroupsButton);

    this.attachButton.setForeground(Color.blue);
    this.attachButton.setHorizontalAlignment(SwingConstants.LEADING);
    this.attachButton.setVerticalAlignment(SwingConstants.TOP);
    this.actionBox.add(this.attachButton);

    this.actionsPanel.add(this.actionBox, "Center");

    this.leftScroll.setViewportView(this.actionsPanel);

    this.listPanel.add(this.leftScroll, "Center");

    this.leftSplit.setBottomComponent(this.listPanel);

    this.mainSplit.setLeftComponent(this.leftSplit);

    this.rightPanel.setMinimumSize(new Dimension(20, 0));
    this.rightPanel.setLayout(new BorderLayout());

    this.cardContainer.setLayout(new CardLayout());
    this.rightPanel.add(this.cardContainer, "Center");

    this.mainSplit.setRightComponent(this.rightPanel);

    this.mainBody.add(this.mainSplit, "Center");

    add(this.mainBody, "Center");

    add(this.topPanel, "North");
  }
}
