/*
 * Copies a batch of file entries and then deletes a second batch, as a Swing task whose run() does
 * the work and whose runSwingUpdate() updates the selection and cursor afterwards. When a copied
 * shared entry has no owner and its source needs a server copy, run() registers this object as a
 * messenger listener and sends an encrypted request. It then polls every 500 ms while newMessage
 * removes answered entries from the pending lists. Entries with failed copies or failed requests
 * go into failedRequests, and any secondary item whose entry is listed there is not deleted.
 * runSwingUpdate unregisters the listener only if run() set listening.
 */
package FileShare;

import model.PreferenceSettings;

import shared.files.FileCopier;
import shared.files.SharedFile;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.ui.MessageDialog;
import com.uvc.gui.SwingTask;
import com.uvc.services.MessengerInterface;
import com.uvc.services.MessengerMessageInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.StringUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

class FileCopyTask implements SwingTask, MessengerInterface {
    boolean refreshOnFinish;
    FileTreeNode[] primaryItems, secondaryItems;
    boolean busy, listening;
    /**
     * pendingItems and pendingRequests are parallel lists: index i of one pairs with index i of
     * the other. Both, and failedRequests, are only changed under the pendingItems lock.
     */
    final ArrayList pendingItems; //here we add all items whose copy requests were sent
    ArrayList pendingRequests, failedRequests;
    final MainPanel panel;

    /**
     * Sets the wait cursor only on the event dispatch thread; runSwingUpdate clears it with
     * setCursor(null).
     */
    FileCopyTask(MainPanel _panel, FileTreeNode[] _primaryItems, FileTreeNode[] _secondaryItems, boolean _refreshOnFinish) {
        panel = _panel;
        busy = false;
        listening = false;
        pendingItems = new ArrayList();
        pendingRequests = new ArrayList();
        failedRequests = new ArrayList();
        primaryItems = _primaryItems;
        secondaryItems = _secondaryItems;
        refreshOnFinish = _refreshOnFinish;
        if (SwingUtilities.isEventDispatchThread())
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    @Override
    public void run() {
        for (FileTreeNode primaryItem : primaryItems) {
            if (primaryItem == null) continue;
            // An id of 0 marks an entry with no stored record yet, so after a successful copy it
            // is added to the item cache and updated as new.
            boolean isNew = (primaryItem.entry.getId() == 0);
            if (FileCopier.copy(primaryItem.entry, panel.app, panel.userPrefs.getUserLocalMachineCode(), true, true, false)) {
                if (isNew) panel.itemCache.putFile(primaryItem.entry, true);
                panel.userPrefs.updateEntry(primaryItem.entry, isNew, true);
                // The source is removed from extraData whether or not it is used, so each mapping
                // is consumed once.
                SharedFile source = (SharedFile) panel.extraData.remove(primaryItem.entry);
                if (primaryItem.entry.getShareType() != 0 && primaryItem.entry.getOwner() == null) {
                    if (source != null && source.needsServerCopy()) {
                        // The listener is added once, before the first request is sent, so an
                        // early reply is not missed.
                        if (!listening) {
                            panel.app.addMessengerListener(this);
                            listening = true;
                        }
                        // The pair is queued before the request goes out so a reply arriving at
                        // once can find it in newMessage.
                        synchronized (pendingItems) {
                            pendingItems.add(primaryItem.entry);
                            pendingRequests.add(source);
                        }
                        sendCopyRequest(source, primaryItem.entry);
                    }
                    else if (primaryItem.entry.getLocalFile() != null)
                        panel.userPrefs.refreshEntry(primaryItem.entry, true);
                }
            }
            else {
                MessageDialog.show(panel, LocaleUtils.getString("Resources/LocaleInfo", "Failed_to_open_file"), LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 0);
                // A failed copy still consumes its source and records it in failedRequests, which
                // keeps the matching secondary item from being deleted.
                SharedFile source = (SharedFile)panel.extraData.remove(primaryItem.entry);
                if (source != null)
                    synchronized (pendingItems) { failedRequests.add(source); }
            }
        }
        if (pendingItems.size() > 0) {
            int polls = 0, timeouts = 0;
            // Waits until every pending reply has arrived, the pool disconnects, a sleep returns
            // false, or the retry limit is reached.
            while (!panel.globalPool.isDisconnected()) {
                // At 500 ms per poll, 120 polls is 60 s. On the 15th timeout the wait is
                // abandoned, roughly 15 minutes in, after 14 resends.
                if (polls >= 120) { //timed out for 60 s; resend requests
                    UVCLogger.log(UVCLogger.WARNING, "MSGCMDFILECOPYFILERESPONSE timed out...");
                    ++timeouts;
                    if (timeouts >= 15) { //timed out for 15 minutes; let's give up
                        UVCLogger.log(UVCLogger.WARNING, "Exception in EDT MSGCMDFILECOPYFILERESPONSE timed out. " + panel.globalPool.getUserIDCode());
                        // Every request still pending is marked as failed, so its secondary item
                        // is kept.
                        synchronized (pendingItems) { failedRequests.addAll(pendingRequests); }
                        break;
                    }
                    polls = 0;
                    // Requests are resent under the lock so the parallel lists cannot shift while
                    // they are being read by index.
                    synchronized (pendingItems) {
                        for (int index = 0; index < pendingItems.size(); index++)
                            sendCopyRequest((SharedFile) pendingRequests.get(index), (SharedFile) pendingItems.get(index));
                    }
                }
                ++polls;
                if (SystemUtils.sleep(500)) { //wait 500 milliseconds before checking again
                    synchronized (pendingItems) { if (pendingItems.isEmpty()) break; }
                }
                else break;
            }
        }
        // Deletion happens only after the wait, so failedRequests is complete by now.
        for (FileTreeNode taskSecondaryItem : secondaryItems) {
            if (taskSecondaryItem == null || failedRequests.contains(taskSecondaryItem.entry)) continue;
            if (FileCopier.delete(taskSecondaryItem.entry, panel.app, false)) {
                panel.userPrefs.removeEntry(taskSecondaryItem.entry);
                panel.itemCache.removeFile(taskSecondaryItem.entry);
            }
        }
    }

    @Override
    public void runSwingUpdate() {
        panel.app.getUndoManager().setLastOperationNotUndoableEdit();
        if (listening)
            panel.app.removeMessengerListener(this);
        PreferenceSettings prefs = (PreferenceSettings)(Object)panel.app.getUserPreferenceData();
        prefs.beginUpdate(panel);
        // Primary items come first, then secondary items. Nulls are kept and skipped in the loop.
        FileTreeNode[] items = new FileTreeNode[primaryItems.length + secondaryItems.length];
        System.arraycopy(primaryItems, 0, items, 0, primaryItems.length);
        System.arraycopy(secondaryItems, 0, items, primaryItems.length, secondaryItems.length);
        // With several items, code ends up as the id of the last non-null item and names joins all
        // paths with commas, e.g. paths a and b give "a,b".
        if (items.length > 1) {
            short code = 0;
            String names = "";
            for (FileTreeNode item : items) {
                if (item != null) {
                    code = item.entry.getId();
                    if (names.length() > 0)
                        names += ',';
                    names += item.entry.getPath();
                }
            }
            prefs.setSelection(code, names, false, true);
        }
        else
            prefs.setSelection(items[0].entry.getId(), items[0].entry.getPath(), false, true);
        prefs.endUpdate(panel);
        panel.setCursor(null);
        if (refreshOnFinish)
            panel.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
    }

    private void sendCopyRequest(SharedFile _targetEntry, SharedFile _destinationEntry) {
        // The body is a header line, then one line each for the target and the destination, each
        // as tab-separated id, name and id. It is encrypted with the user ID code and sent with
        // command 251.
        StringBuilder buffer = new StringBuilder("V3\r");
        buffer.append(_targetEntry.getId()).append('\t').append(_targetEntry.getName()).append('\t').append(_targetEntry.getId());
        buffer.append('\r');
        buffer.append(_destinationEntry.getId()).append('\t').append(_destinationEntry.getName()).append('\t').append(_destinationEntry.getId());
        String simpleMessage = security.crypto.MessageCipher.encrypt(buffer.toString(), panel.globalPool.getUserIDCode(), 0, 4);
        panel.app.getMessengerModule().sendMessageCmd(309375, 251, MessengerModuleInterface.MessageFlags.ENCRYPTEDREALTIMESERVER, MessengerModuleInterface.MessageStatus.DEFAULT, "", simpleMessage, null, 0, true);
    }

    public void newChatlineMessage(MessengerMessageInterface message, String chatlineMessage) {
    }

    /**
     * Only command 252 is handled, and the body is decrypted with the same parameters used in
     * sendCopyRequest when flag bit 0x200 is set.
     */
    public void newMessage(MessengerMessageInterface message, String simpleMessage, byte[] objectMessage) {
        if (message.getCmd() == 252) {
            if ((message.getMessageFlags() & 0x200) > 0)
                simpleMessage = security.crypto.MessageCipher.decrypt(simpleMessage, panel.globalPool.getUserIDCode(), 0, 4);
            String[] parts;
            synchronized (pendingItems) {
                for (Object pendingItem : pendingItems) {
                    SharedFile pending = (SharedFile) pendingItem;
                    // Field 2 of the body's second line is matched against the pending id, and
                    // field 3 equal to 0 means success.
                    parts = StringUtils.split(StringUtils.split(simpleMessage, '\r')[1], '\t');
                    if (NumberUtils.parseInt(parts[2], 0) == pending.getId()) {
                        if (NumberUtils.parseInt(parts[3], 0) == 0) {
                            // On success the entry takes its new location before both preference
                            // updates.
                            pending.setLocation(pending.getNewLocation());
                            panel.userPrefs.updateEntry(pending, false, false);
                            panel.userPrefs.updateEntry(pending, true, true);
                        }
                        else {
                            MessageDialog.show(panel, LocaleUtils.getString("Resources/LocaleInfo", "FileCopyFailed") + ' ' + pending.getName(), LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 0);
                            failedRequests.add(pendingRequests.get(pendingItems.indexOf(pending)));
                        }
                        // The request is removed first because its index is found through the
                        // item, which is removed next. The break then stops the for-each, which
                        // would fail after a removal.
                        pendingRequests.remove(pendingItems.indexOf(pending));
                        pendingItems.remove(pending);
                        break;
                    }
                }
            }
        }
    }

    public void reconnectNotify() {

    }

    public void newIMPresenceMessage(MessengerMessageInterface message, String imPresenceMessage) {
    }

    public void onWorkingOfflineOnline(boolean onOrOff) {
    }

}
