// Stand-in for the host client's application base: the one instance modules reach for the host's services.
package com.uvc.core;

import com.uvc.data.ModuleItemData;
import com.uvc.module.ModuleItemHandlerInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerInterface;
import com.uvc.services.MessengerMessageInterface;
import com.uvc.services.MessengerModuleInterface;

import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import model.PreferenceSettings;

public abstract class AbstractApplication {
    private static volatile AbstractApplication globalInstance;

    private final ThreadPool threadPool = new ThreadPool();
    private final DesktopExtensions desktopExtensions = new DesktopExtensions(this);
    private final BrowserHandler browserHandler = new BrowserHandler(this);
    private final UndoManager undoManager = new UndoManager();
    private final List<MessengerInterface> messengerListeners = new CopyOnWriteArrayList<>();
    private volatile Transferable dragObject;

    /** The last item a handler for another module was asked to open, and its item type. */
    public volatile ModuleItemData lastOpenedItem;
    public volatile int lastOpenedItemType;

    protected AbstractApplication() {
        globalInstance = this;
    }

    public static AbstractApplication getGlobalInstance() {
        return globalInstance;
    }

    public abstract GlobalPoolInterface getGlobalPool();

    public abstract PreferenceSettings getUserPreferenceData();

    public abstract MessengerModuleInterface getMessengerModule();

    public abstract Frame getMainFrame();

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    public DesktopExtensions getDesktopExtensions() {
        return desktopExtensions;
    }

    public BrowserHandler getBrowserHandler() {
        return browserHandler;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    /** The transferable of the drag in progress inside this application, or null. */
    public Transferable getDragObject() {
        return dragObject;
    }

    public void setDragObject(Transferable t) {
        dragObject = t;
    }

    public void addMessengerListener(MessengerInterface l) {
        if (!messengerListeners.contains(l)) {
            messengerListeners.add(l);
        }
    }

    public void removeMessengerListener(MessengerInterface l) {
        messengerListeners.remove(l);
    }

    /** Hands an incoming message to every messenger listener, on the event thread. */
    public void deliverMessage(MessengerMessageInterface msg, String text, byte[] data) {
        Runnable r = () -> {
            for (MessengerInterface l : messengerListeners) {
                l.newMessage(msg, text, data);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        }
        else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** The handlers of the other modules for an item type: here one stand-in that shows the item. */
    public ModuleItemHandlerInterface[] getModuleItemHandlers(int itemType) {
        return new ModuleItemHandlerInterface[] { new OtherModuleItemHandler(this, itemType) };
    }
}
