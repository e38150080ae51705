// Stand-in for the host client's DropUtils: ends a drop that is refused.
package com.uvc.gui;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;

public class DropUtils {
    private DropUtils() {
    }

    /** Rejects the drop; if it was already accepted, completes it as failed instead. */
    public static void rejectDrop(DropTargetDropEvent e) {
        try {
            e.rejectDrop();
        } catch (InvalidDnDOperationException ex) {
            e.dropComplete(false);
        }
    }
}
