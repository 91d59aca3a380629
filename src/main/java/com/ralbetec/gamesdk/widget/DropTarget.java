/*
 * The contract DragController relies on. It finds a target by its screen bounds from
 * getLocationOnScreen, getWidth and getHeight, then hands it the view through onDrop.
 */
package com.ralbetec.gamesdk.widget;

import android.view.View;

/**
 * A view that a dragged view can be dropped on. (Written from its users, SDKButton and
 * DragController: the first commit has no copy of it.)
 */
public interface DropTarget {

	/**
	 * Takes the dropped view, whose top-left corner is to be at (left, top) on the screen.
	 *
	 * @return whether the drop was taken
	 */
	boolean onDrop(DragSource source, int left, int top, View dragView, Object dragInfo);

	/** Where the target is on the screen, as View gives it. */
	void getLocationOnScreen(int[] location);

	/**
	 * In pixels, as View gives them.
	 */
	int getWidth();

	int getHeight();
}
