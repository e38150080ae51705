// Stand-in for the host client's user preference data: the signed-in user's settings, stores, folder and access lists.
package model;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.module.AbstractPanelPluggableModule;
import com.uvc.server.StandInServer;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;
import com.uvc.utils.UVCLogger;

import common.UserAccess;

import shared.files.FileCopier;
import shared.files.SharedFile;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.UIManager;

public class PreferenceSettings implements UserPreferenceDataInterface {
    private static final int[] VIEW_MODES = { 100, 0, 1, 2, 3, 5 };

    // the signed-in user
    public String firstName;
    public String lastName;
    public String userName;

    // file store settings (FileStorePreferencePanel)
    public String fileStoreDirectory = System.getProperty("user.home");
    public boolean askWhereToSave = false;
    /** 0 none, 1 vertical, 2 horizontal, 3 both. */
    public int gridStyle = 0;
    /** "V1 <background>\t<out-of-date>\t<grid>" RGB values; by default the colours the preference panel shows. */
    public String gridColors;
    public int fontSizeIndex = 0;
    /** Minutes between local-copy stamp refreshes; 0 off. */
    public int stampRefreshMinutes = 0;
    /** Bit 0: new files are marked available offline. */
    public int autoMarkOptions = 0;
    /** Bit 0: new files are kept in sync (stored on the server). */
    public int keepInSyncOptions = 1;
    public boolean alwaysDownload = false;
    public int maxUploads = 5;
    public boolean restrictedMode = false;

    // other host settings the module reads
    public String dataDirectory = new File(System.getProperty("user.home"), ".filestore-standin").getPath();
    public int mailAttachmentMode = 0;
    /** The value a file's offline column takes when switched on. */
    public int offlineValue = 1;

    private final StandInServer server;
    private final int userCode;
    private final PreferenceProperties localStore = new PreferenceProperties();
    private final PreferenceProperties remoteStore = new PreferenceProperties();
    private final CopyOnWriteArrayList<AbstractPanelPluggableModule> modules = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AbstractPanelPluggableModule> listeners = new CopyOnWriteArrayList<>();
    private volatile Map<GroupFolderData.RecordType, GroupFolderData[]> folderLists = new HashMap<>();
    private volatile Map<Integer, UserAccess[]> accessLists = new HashMap<>();
    private boolean subscribed = false;
    private int updateDepth = 0;

    /** The signed-in user's preference data; loads the folder and access lists from the server. */
    public PreferenceSettings(StandInServer server, int userCode) {
        this.server = server;
        this.userCode = userCode;
        StandInServer.User u = server.getUser(userCode);
        firstName = u.firstName;
        lastName = u.lastName;
        userName = u.login;
        Color grid = UIManager.getColor("Table.gridColor");
        gridColors = "V1 " + Color.white.getRGB() + '\t' + new Color(255, 204, 204).getRGB() + '\t'
                + (grid != null ? grid : Color.gray).getRGB();
        reload();
    }

    private void reload() {
        Map<GroupFolderData.RecordType, GroupFolderData[]> f = new HashMap<>();
        for (GroupFolderData.RecordType t : GroupFolderData.RecordType.values()) {
            f.put(t, server.getFolders(t));
        }
        Map<Integer, UserAccess[]> a = new HashMap<>();
        for (int vm : VIEW_MODES) {
            a.put(vm, server.getAccessList(userCode, vm));
        }
        folderLists = f;
        accessLists = a;
    }

    // ---- modules and listeners

    public void registerModule(AbstractPanelPluggableModule m) {
        modules.addIfAbsent(m);
    }

    public void unregisterModule(AbstractPanelPluggableModule m) {
        modules.remove(m);
    }

    public List<AbstractPanelPluggableModule> getModules() {
        return new ArrayList<>(modules);
    }

    public void addPreferenceListener(AbstractPanelPluggableModule l) {
        listeners.addIfAbsent(l);
    }

    public void removePreferenceListener(AbstractPanelPluggableModule l) {
        listeners.remove(l);
    }

    // ---- update brackets: the outermost end re-reads the lists and tells the listeners

    public synchronized void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        synchronized (this) {
            if (--updateDepth > 0) {
                return;
            }
            updateDepth = 0;
        }
        reload();
        for (AbstractPanelPluggableModule l : listeners) {
            l.refreshCache(35, userCode, null);
        }
    }

    public void beginUpdate(AbstractPanelPluggableModule source) {
        beginUpdate();
    }

    public void endUpdate(AbstractPanelPluggableModule source) {
        endUpdate();
    }

    public void beginFolderUpdate() {
        beginUpdate();
    }

    public void endFolderUpdate() {
        endUpdate();
    }

    public void beginRefresh() {
        beginUpdate();
    }

    public void endRefresh() {
        endUpdate();
    }

    /** A module reports its selection (a record id and its paths) for other modules; there are none here. */
    public void setSelection(int id, String paths, boolean unused1, boolean unused2) {
    }

    // ---- stores and user

    public PreferenceProperties getUserProperties(UserPreferenceDataInterface.StoreType type) {
        return type == UserPreferenceDataInterface.StoreType.LOCALSTORE ? localStore : remoteStore;
    }

    /** The code of this machine, under which the server keeps this machine's local links. */
    public int getUserLocalMachineCode() {
        return server.getMachineCode(userCode);
    }

    public UserInfoData getMyUserInfoData() {
        return new UserInfoData(0, userCode, firstName + ' ' + lastName, firstName + ' ' + lastName, userName, null, 1,
                userName + "@example.com", 2, 0);
    }

    /** Unpaid unless setSubscribedUser says otherwise. */
    public boolean isSubscribedUser(String product, boolean unused, Object unused2, Object unused3) {
        return subscribed;
    }

    /** For tests: makes the user a subscriber (or not). */
    public void setSubscribedUser(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** Colour slot (0 background, 1 out-of-date, 2 grid) of a "V1 bg\tout-of-date\tgrid" string; null if absent. */
    public static Color getColor(String scheme, int slot) {
        if (scheme == null || scheme.length() < 3) {
            return null;
        }
        String[] parts = StringUtils.split(scheme.substring(3), '\t');
        if (slot >= parts.length) {
            return null;
        }
        try {
            return new Color(Integer.parseInt(parts[slot].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- folders and access

    /** Every user's folders of a record type (ownOnly: the signed-in user's), as last read from the server. */
    public GroupFolderData[] getGroupFolderData(GroupFolderData.RecordType type, boolean ownOnly) {
        GroupFolderData[] all = folderLists.getOrDefault(type, new GroupFolderData[0]);
        List<GroupFolderData> list = new ArrayList<>();
        for (GroupFolderData f : all) {
            if (!ownOnly || f.getUserCode() == userCode) {
                list.add(new GroupFolderData(f));
            }
        }
        return list.toArray(new GroupFolderData[0]);
    }

    /** The default folder (code 0) of a user for a record type, with the given access. */
    public GroupFolderData getDefaultFolder(GroupFolderData.RecordType type, int folderUser, int access) {
        String caption = type.name().charAt(0) + type.name().substring(1).toLowerCase();
        String name = folderUser == userCode ? caption : server.getUserName(folderUser) + " - " + caption;
        return new GroupFolderData(folderUser, type, 0, 0, name, access);
    }

    /** What each user gives the signed-in user in a view mode, as last read from the server. */
    public UserAccess[] getAccessList(int viewMode) {
        UserAccess[] list = accessLists.get(viewMode);
        return list == null ? new UserAccess[0] : list.clone();
    }

    /** The access a user gives the signed-in user in a view mode (0 if none), read from the server (fresh is always true). */
    public UserAccess getUserAccess(int viewMode, int otherUser, boolean fresh) {
        for (UserAccess a : server.getAccessList(userCode, viewMode)) {
            if (a.userCode == otherUser) {
                return a;
            }
        }
        return new UserAccess(otherUser, 0, null);
    }

    // ---- files

    /** Whether a file of this size may be stored on the server. */
    public boolean canStoreFileOnServer(File file, long size, boolean warn) {
        boolean ok = file.isFile() && size <= StandInServer.MAX_FILE_SIZE;
        if (!ok && warn) {
            UVCLogger.log(UVCLogger.WARNING, "The server cannot store " + file + " (" + size + " bytes)");
        }
        return ok;
    }

    /** The sync mode a new file gets: 1 (kept in sync on the server) when the keep-in-sync option is on, else 0. */
    public int getSyncMode(int viewMode, String path, boolean isNew) {
        return (keepInSyncOptions & 1) != 0 ? 1 : 0;
    }

    /** The server holds a copy of the file. */
    public boolean isCached(SharedFile f) {
        return f.getId() != 0 && server.getContentFile(f.getId()) != null;
    }

    /** The user wants files from the server copy (always-download option) and there is one. */
    public boolean prefersServerCopy(SharedFile f) {
        return alwaysDownload && isCached(f);
    }

    /** notify: tells the other clients that files of the file's folder owner changed. */
    public void fileChanged(SharedFile f, boolean isNew, boolean notify) {
        if (notify) {
            sendChangeNotice(f.getFolderOwnerCode());
        }
    }

    /** notify: tells the other clients that files of the folder owner changed. */
    public void folderChanged(int folderCode, int folderOwner, boolean isNew, boolean notify) {
        if (notify) {
            sendChangeNotice(folderOwner);
        }
    }

    private void sendChangeNotice(int folderOwner) {
        AbstractApplication app = AbstractApplication.getGlobalInstance();
        if (app != null && app.getMessengerModule() != null) {
            app.getMessengerModule().sendMessageCmd(309370, 150, MessengerModuleInterface.MessageFlags.REALTIMESERVER,
                    MessengerModuleInterface.MessageStatus.DEFAULT, "", "V2\r35\r0\r" + folderOwner + '\r', null, 0, true);
        }
    }

    /** Re-reads the entry's local copy; notify tells the other clients. */
    public void refreshEntry(SharedFile f, boolean notify) {
        FileCopier.checkLocalCopy(f, getUserLocalMachineCode(), null, AbstractApplication.getGlobalInstance(), false, true);
        fileChanged(f, false, notify);
    }

    /** The entry takes the server's copy of its content (and its date); notify tells the other clients. */
    public void updateEntry(SharedFile f, boolean isNew, boolean notify) {
        if (server.hasFile(f.getId())) {
            f.setLocation(server.getContentFile(f.getId()));
        }
        fileChanged(f, isNew, notify);
    }

    /** The entry is gone: tells the other clients. */
    public void removeEntry(SharedFile f) {
        fileChanged(f, false, true);
    }
}
