// Stand-in for the host client's DragTransferable: the base of in-application drags; it is the application's drag object while its drag runs.
package com.uvc.gui.dnd;

import com.uvc.core.AbstractApplication;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.image.BufferedImage;

public abstract class DragTransferable extends DragSourceAdapter implements Transferable {
    /** The application (the one global instance) whose drag object this is while dragged. */
    protected final AbstractApplication application;

    protected DragTransferable(AbstractApplication application) {
        this.application = application;
    }

    /**
     * Starts the drag with this as its data and listener. Until dragDropEnd this is the
     * application's drag object. offset is the grab point inside the image (where the pointer sits
     * on it); the image shows only where the platform supports drag images.
     */
    public void startDrag(DragGestureEvent e, Component source, BufferedImage image, Point origin,
                          Point offset, Component glassPaneParent) {
        application.setDragObject(this);
        try {
            boolean withImage = image != null && DragSource.isDragImageSupported();
            e.startDrag(null, withImage ? image : null,
                withImage && offset != null ? new Point(-offset.x, -offset.y) : null, this, this);
        } catch (InvalidDnDOperationException ex) {
            application.setDragObject(null);
        }
    }

    /** The drag is over: the application has no drag object any more. */
    public void dragDropEnd(DragSourceDropEvent e) {
        if (application.getDragObject() == this) {
            application.setDragObject(null);
        }
    }
}
