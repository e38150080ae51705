// Stand-in for the host client's undo manager: remembers whether the last operation can be undone.
package com.uvc.core;

public class UndoManager {
    private boolean lastOperationUndoable = true;

    public void setLastOperationNotUndoableEdit() {
        lastOperationUndoable = false;
    }
}
