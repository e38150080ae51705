// Stand-in for the host client's ApplicationTransferable: base of drags of application items (a DragTransferable).
package com.uvc.gui.transfer;

import com.uvc.core.AbstractApplication;
import com.uvc.gui.dnd.DragTransferable;

public abstract class ApplicationTransferable extends DragTransferable {
    protected ApplicationTransferable(AbstractApplication application) {
        super(application);
    }
}
