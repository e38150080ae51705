// Stand-in for the host client's AbstractDragTransferable: base of the module's file drags (a DragTransferable).
package com.uvc.ui.dnd;

import com.uvc.core.AbstractApplication;
import com.uvc.gui.dnd.DragTransferable;

public abstract class AbstractDragTransferable extends DragTransferable {
    protected AbstractDragTransferable(AbstractApplication application) {
        super(application);
    }
}
