// Stand-in for the host client's server: users, folders, access lists, shared-file records and their contents, in memory.
package com.uvc.server;

import com.uvc.data.GroupFolderData;
import com.uvc.data.UserAvailabilityData.OnlineStatus;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.utils.UVCLogger;

import common.UserAccess;

import shared.files.FileCopier;
import shared.files.SharedFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loaded from plain-text files in a data directory (see stubs/data/README.txt). Server copies of
 * contents and the users' local copies live in a temporary directory.
 */
public class StandInServer {
    /**
     * Columns of a record row, in order: id, shareType, refId, folderCode, folderOwnerCode,
     * parentItemName, linkedUserCode, linkedItemCode, ownerCode, senderCode, fileName, description,
     * size, modified, version, syncMode, flags, serverDate, content. A queried row adds the local
     * link of the querying machine: localPath, localDate, offline, trackChanges.
     */
    private static final int RECORD_COLUMNS = 19;
    private static final int C_ID = 0, C_SHARETYPE = 1, C_REFID = 2, C_FOLDER = 3, C_FOLDEROWNER = 4, C_OWNER = 8,
        C_FILENAME = 10, C_SIZE = 12, C_SERVERDATE = 17, C_CONTENT = 18;

    /** The largest file the server stores. */
    public static final long MAX_FILE_SIZE = 50L * 1024 * 1024;

    public static class User {
        public final int code;
        public final String login;
        public final String firstName;
        public final String lastName;
        public final OnlineStatus status;
        public final int machineCode;

        User(int code, String login, String firstName, String lastName, OnlineStatus status, int machineCode) {
            this.code = code;
            this.login = login;
            this.firstName = firstName;
            this.lastName = lastName;
            this.status = status;
            this.machineCode = machineCode;
        }

        public String getFullName() {
            return firstName + ' ' + lastName;
        }
    }

    private static class Link {
        String path;
        Date date;
        int offline;
        boolean trackChanges;
    }

    private static volatile StandInServer instance;

    private final List<User> users = new ArrayList<>();
    private final List<GroupFolderData> folders = new ArrayList<>();
    /** viewer, view mode, grantor, access */
    private final List<int[]> accessRows = new ArrayList<>();
    private final Map<Integer, Object[]> files = new LinkedHashMap<>();
    /** record id -> machine code -> local link */
    private final Map<Integer, Map<Integer, Link>> links = new HashMap<>();
    private final Map<Integer, File> contents = new HashMap<>();
    /** "user:module" -> comma-joined user codes, written by GV_UpdateActiveModuleUsers_470 */
    private final Map<String, String> activeModuleUsers = new HashMap<>();
    private final File storeDir;
    private final File machinesDir;
    private int nextFileId = 1;
    private int nextFolderCode = 1;

    private StandInServer() {
        try {
            File tmp = Files.createTempDirectory("standin-server").toFile();
            storeDir = new File(tmp, "store");
            machinesDir = new File(tmp, "machines");
            storeDir.mkdirs();
            machinesDir.mkdirs();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static StandInServer getInstance() {
        return instance;
    }

    /** Reads users.txt, folders.txt, access.txt and files.txt of dataDir (contents from dataDir/files); becomes the instance. */
    public static synchronized StandInServer load(File dataDir) {
        StandInServer s = new StandInServer();
        try {
            for (String[] r : read(new File(dataDir, "users.txt"))) {
                s.users.add(new User(num(r[0]), r[1], r[2], r[3], OnlineStatus.valueOf("USER" + r[4].toUpperCase()), num(r[5])));
            }
            for (String[] r : read(new File(dataDir, "folders.txt"))) {
                GroupFolderData f = new GroupFolderData(num(r[0]), GroupFolderData.RecordType.valueOf(r[1]), num(r[2]),
                        num(r[3]), r[5], num(r[4]));
                s.folders.add(f);
                s.nextFolderCode = Math.max(s.nextFolderCode, f.getFolderCode() + 1);
            }
            for (String[] r : read(new File(dataDir, "access.txt"))) {
                s.accessRows.add(new int[] { num(r[0]), num(r[1]), num(r[2]), num(r[3]) });
            }
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (String[] r : read(new File(dataDir, "files.txt"))) {
                s.loadFile(r, fmt, new File(dataDir, "files"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        instance = s;
        return s;
    }

    private static List<String[]> read(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            rows.add(line.split("\t", -1));
        }
        return rows;
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    /**
     * files.txt columns: id, view, owner, folder owner, folder code, parent item code, parent item
     * name, sender, file name, description, modified, version, sync mode, flags, server copy (y/n),
     * owner's local copy (y/n). The content is dataDir/files/<file name>.
     */
    private void loadFile(String[] r, SimpleDateFormat fmt, File seedDir) throws IOException, ParseException {
        int id = num(r[0]);
        File seed = new File(seedDir, r[8]);
        Date modified = fmt.parse(r[10]);
        Object[] row = new Object[RECORD_COLUMNS];
        row[0] = id;
        row[1] = num(r[1]);
        row[2] = num(r[5]);
        row[3] = num(r[4]);
        row[4] = num(r[3]);
        row[5] = r[6];
        row[6] = num(r[3]);
        row[7] = num(r[5]);
        row[8] = num(r[2]);
        row[9] = num(r[7]);
        row[10] = r[8];
        row[11] = r[9];
        row[12] = seed.length();
        row[13] = modified;
        row[14] = num(r[11]);
        row[15] = num(r[12]);
        row[16] = Integer.decode(r[13].trim());
        files.put(id, row);
        nextFileId = Math.max(nextFileId, id + 1);
        if (r[14].equals("y")) {
            putContent(row, seed, modified);
        }
        User owner = getUser((Integer)row[C_OWNER]);
        if (r[15].equals("y") && owner != null) {
            File local = new File(new File(machinesDir, Integer.toString(owner.machineCode)), r[8]);
            local.getParentFile().mkdirs();
            Files.copy(seed.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
            local.setLastModified(modified.getTime());
            Link link = new Link();
            link.path = local.getAbsolutePath();
            link.date = modified;
            links.computeIfAbsent(id, k -> new HashMap<>()).put(owner.machineCode, link);
        }
    }

    /** Copies source into the store as the record's server copy dated date. */
    private File putContent(Object[] row, File source, Date date) throws IOException {
        int id = (Integer)row[C_ID];
        File copy = new File(new File(storeDir, Integer.toString(id)), (String)row[C_FILENAME]);
        copy.getParentFile().mkdirs();
        if (!source.getCanonicalFile().equals(copy.getCanonicalFile())) {
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        long time = date.getTime() / 1000 * 1000;
        copy.setLastModified(time);
        contents.put(id, copy);
        row[C_SERVERDATE] = new Date(copy.lastModified());
        row[C_CONTENT] = copy.getAbsolutePath();
        row[C_SIZE] = copy.length();
        return copy;
    }

    // ---- users

    /** The user the host signs in: the first in users.txt. */
    public int getFirstUserCode() {
        return users.get(0).code;
    }

    public synchronized User getUser(int code) {
        for (User u : users) {
            if (u.code == code) {
                return u;
            }
        }
        return null;
    }

    public synchronized String getUserName(int code) {
        User u = getUser(code);
        return u == null ? null : u.getFullName();
    }

    public synchronized OnlineStatus getOnlineStatus(int code) {
        User u = getUser(code);
        return u == null ? OnlineStatus.USEROFFLINE : u.status;
    }

    public boolean isOnline(int code) {
        return getOnlineStatus(code) != OnlineStatus.USEROFFLINE;
    }

    public synchronized int getMachineCode(int userCode) {
        User u = getUser(userCode);
        return u == null ? 0 : u.machineCode;
    }

    /** Fresh list entries for every user but exceptCode, named by full name. */
    public synchronized UserInfoData[] getUserInfoData(int exceptCode) {
        List<UserInfoData> list = new ArrayList<>();
        for (User u : users) {
            if (u.code != exceptCode) {
                list.add(new UserInfoData(0, u.code, u.getFullName(), u.getFullName(), u.login, null, 1, null, 0, 0));
            }
        }
        return list.toArray(new UserInfoData[0]);
    }

    // ---- access lists

    /** What each user gives viewer in a view mode. */
    public synchronized UserAccess[] getAccessList(int viewer, int viewMode) {
        List<UserAccess> list = new ArrayList<>();
        for (int[] a : accessRows) {
            if (a[0] == viewer && a[1] == viewMode) {
                list.add(new UserAccess(a[2], a[3], null));
            }
        }
        return list.toArray(new UserAccess[0]);
    }

    // ---- folders

    /** Copies of every user's folders of a record type. */
    public synchronized GroupFolderData[] getFolders(GroupFolderData.RecordType type) {
        List<GroupFolderData> list = new ArrayList<>();
        for (GroupFolderData f : folders) {
            if (f.getRecordType() == type) {
                list.add(new GroupFolderData(f));
            }
        }
        return list.toArray(new GroupFolderData[0]);
    }

    private GroupFolderData findFolder(int userCode, GroupFolderData.RecordType type, int code) {
        for (GroupFolderData f : folders) {
            if (f.getUserCode() == userCode && f.getRecordType() == type && f.getFolderCode() == code) {
                return f;
            }
        }
        return null;
    }

    /**
     * Inserts (folder code 0: the folder gets a new code) or updates one of userCode's own folders.
     * Refused: another user's folder, an unknown folder, or an empty name.
     */
    public synchronized boolean saveFolder(GroupFolderData folder, int userCode) {
        if (folder.getUserCode() != userCode || folder.getDescription() == null || folder.getDescription().trim().isEmpty()) {
            return false;
        }
        if (folder.getFolderCode() == 0) {
            folder.setFolderCode(nextFolderCode++);
            folders.add(new GroupFolderData(folder));
            return true;
        }
        GroupFolderData old = findFolder(userCode, folder.getRecordType(), folder.getFolderCode());
        if (old == null) {
            return false;
        }
        old.setParentCode(folder.getParentCode());
        old.setDescription(folder.getDescription());
        return true;
    }

    /** Deletes one of userCode's own folders, its subfolders, and the files in them. */
    public synchronized boolean deleteFolder(GroupFolderData folder, int userCode) {
        if (folder.getUserCode() != userCode || findFolder(userCode, folder.getRecordType(), folder.getFolderCode()) == null) {
            return false;
        }
        Set<Integer> codes = new HashSet<>();
        codes.add(folder.getFolderCode());
        boolean grown = true;
        while (grown) {
            grown = false;
            for (GroupFolderData f : folders) {
                if (f.getUserCode() == userCode && f.getRecordType() == folder.getRecordType()
                        && codes.contains(f.getParentCode()) && codes.add(f.getFolderCode())) {
                    grown = true;
                }
            }
        }
        folders.removeIf(f -> f.getUserCode() == userCode && f.getRecordType() == folder.getRecordType()
                && codes.contains(f.getFolderCode()));
        List<Integer> gone = new ArrayList<>();
        for (Object[] row : files.values()) {
            if ((Integer)row[C_SHARETYPE] == folder.getRecordType().dbValue() && (Integer)row[C_FOLDEROWNER] == userCode
                    && codes.contains((Integer)row[C_FOLDER])) {
                gone.add((Integer)row[C_ID]);
            }
        }
        for (int id : gone) {
            removeFile(id);
        }
        return true;
    }

    // ---- file records

    /**
     * queryType 2 (the only one here): the records of view mode shareType, narrowed by id, folderCode
     * and refId when not 0, and to records owned by or filed with userCode when not 0. Each row
     * carries machineCode's local link.
     */
    public synchronized ResultSetInterface queryFiles(int id, int queryType, int shareType, int folderCode, int userCode,
            int refId, int machineCode) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : files.values()) {
            if (queryType == 2 && (id == 0 || (Integer)row[C_ID] == id) && (Integer)row[C_SHARETYPE] == shareType
                    && (folderCode == 0 || (Integer)row[C_FOLDER] == folderCode)
                    && (refId == 0 || (Integer)row[C_REFID] == refId)
                    && (userCode == 0 || (Integer)row[C_OWNER] == userCode || (Integer)row[C_FOLDEROWNER] == userCode)) {
                rows.add(withLink(row, machineCode));
            }
        }
        return new StandInResultSet(rows);
    }

    private Object[] withLink(Object[] row, int machineCode) {
        Object[] out = Arrays.copyOf(row, RECORD_COLUMNS + 4);
        Map<Integer, Link> m = links.get((Integer)row[C_ID]);
        Link link = m == null ? null : m.get(machineCode);
        out[19] = link == null ? null : link.path;
        out[20] = link == null ? null : link.date;
        out[21] = link == null ? 0 : link.offline;
        out[22] = link == null ? Boolean.FALSE : link.trackChanges;
        return out;
    }

    /**
     * Inserts (id 0: the record gets a new id) or updates a record; the server keeps its own
     * server copy and date. saveLink also stores the record's local link as machineCode's.
     */
    public synchronized boolean saveFile(SharedFile entry, int userCode, int machineCode, boolean saveLink) {
        Object[] full = FileCopier.toRow(entry);
        Object[] row = Arrays.copyOf(full, RECORD_COLUMNS);
        int id = (Integer)row[C_ID];
        if (id == 0) {
            id = nextFileId++;
            entry.setId(id);
            row[C_ID] = id;
        }
        else if (!files.containsKey(id)) {
            return false;
        }
        File content = contents.get(id);
        row[C_SERVERDATE] = content == null ? null : new Date(content.lastModified());
        row[C_CONTENT] = content == null ? null : content.getAbsolutePath();
        files.put(id, row);
        if (saveLink) {
            putLink(id, machineCode, (String)full[19], (Date)full[20], (Integer)full[21], (Boolean)full[22]);
        }
        return true;
    }

    /** Stores the record's local link as machineCode's (a null path removes it). */
    public synchronized void saveLink(SharedFile entry, int machineCode) {
        Object[] full = FileCopier.toRow(entry);
        if (files.containsKey((Integer)full[C_ID])) {
            putLink((Integer)full[C_ID], machineCode, (String)full[19], (Date)full[20], (Integer)full[21], (Boolean)full[22]);
        }
    }

    private void putLink(int id, int machineCode, String path, Date date, int offline, boolean trackChanges) {
        Map<Integer, Link> m = links.computeIfAbsent(id, k -> new HashMap<>());
        if (path == null) {
            m.remove(machineCode);
            return;
        }
        Link link = new Link();
        link.path = path;
        link.date = date;
        link.offline = offline;
        link.trackChanges = trackChanges;
        m.put(machineCode, link);
    }

    /** Removes a record, its links and its server copy. */
    public synchronized boolean deleteFile(int id) {
        if (!files.containsKey(id)) {
            return false;
        }
        removeFile(id);
        return true;
    }

    private void removeFile(int id) {
        files.remove(id);
        links.remove(id);
        File content = contents.remove(id);
        if (content != null) {
            content.delete();
        }
    }

    /** True when the record exists. */
    public synchronized boolean hasFile(int id) {
        return files.containsKey(id);
    }

    /** The local path the record's owner has linked on the owner's machine, or null. */
    public synchronized String getOwnerLocalPath(int id) {
        Object[] row = files.get(id);
        Map<Integer, Link> m = links.get(id);
        if (row == null || m == null) {
            return null;
        }
        Link link = m.get(getMachineCode((Integer)row[C_OWNER]));
        return link == null ? null : link.path;
    }

    // ---- contents

    /** The server copy of a record's content, null if none. */
    public synchronized File getContentFile(int fileId) {
        return contents.get(fileId);
    }

    public synchronized Date getServerDate(int fileId) {
        File f = contents.get(fileId);
        return f == null ? null : new Date(f.lastModified());
    }

    /** Stores source as the record's server copy, dated now; the record f takes the copy and its date. */
    public synchronized void storeContent(SharedFile f, File source) {
        Object[] row = files.get(FileCopier.toRow(f)[C_ID]);
        if (row == null || source == null || !source.isFile() || source.length() > MAX_FILE_SIZE) {
            UVCLogger.log(UVCLogger.WARNING, "StandInServer.storeContent: cannot store " + source + " for " + f);
            return;
        }
        try {
            f.setLocation(putContent(row, source, new Date()));
        } catch (IOException e) {
            UVCLogger.logException(e, "StandInServer.storeContent: " + e, false);
        }
    }

    /** Copies record srcId's server copy to record dstId (as dated now); false if either is missing. */
    public synchronized boolean copyContent(int srcId, int dstId) {
        File src = contents.get(srcId);
        Object[] row = files.get(dstId);
        if (src == null || row == null) {
            return false;
        }
        try {
            putContent(row, src, new Date());
            return true;
        } catch (IOException e) {
            UVCLogger.logException(e, "StandInServer.copyContent: " + e, false);
            return false;
        }
    }

    // ---- procedures

    /** Runs a named procedure for userCode; returns the rows changed (0 for an unknown name). */
    public synchronized int runProcedure(String name, int userCode, Object[] params) {
        if (name.equals("GV_UpdateActiveModuleUsers_470")) {
            activeModuleUsers.put(userCode + ":" + params[0], (String)params[1]);
            return 1;
        }
        UVCLogger.log(UVCLogger.WARNING, "StandInServer: no procedure " + name);
        return 0;
    }

    /** The users a module of userCode last showed, as GV_UpdateActiveModuleUsers_470 stored them (null if never). */
    public synchronized String getActiveModuleUsers(int userCode, int module) {
        return activeModuleUsers.get(userCode + ":" + module);
    }

    private static class StandInResultSet implements ResultSetInterface {
        private final Iterator<Object[]> rows;
        private Object[] current;

        StandInResultSet(List<Object[]> rows) {
            this.rows = rows.iterator();
        }

        public boolean moveNext() {
            current = rows.hasNext() ? rows.next() : null;
            return current != null;
        }

        public Object getValue(int column) {
            return current[column - 1];
        }

        public void close() {
            current = null;
        }
    }
}
