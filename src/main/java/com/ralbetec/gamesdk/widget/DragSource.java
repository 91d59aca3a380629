package com.ralbetec.gamesdk.widget;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 *
 */
public interface DragSource {

    /**
     * Set the drag controller that will handle our drag, and info to send to it
     * about its source.
     */
    void setDragController(DragController dragger);

    /**
     * This method is called on the drag source when the drop has been made to a
     * drop target.
     *
     * @param target
     *            The object that has received the drop.
     * @param success
     *            Whether or not the drop was successful.
     */
    void onDropCompleted(View target, boolean success);

    /**
     * Called before starting a drag; return false to refuse it.
     */
    boolean allowDrag();
}
