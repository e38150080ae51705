// Stand-in for the host client's undo manager: told when the last operation cannot be undone.
package com.uvc.core;

public class UndoManager {
    public void setLastOperationNotUndoableEdit() {
    }
}
