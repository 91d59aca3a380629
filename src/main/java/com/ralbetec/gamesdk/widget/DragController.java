/*
 * Holds the state of one drag (the view, its source and its info) from startDrag until drop clears
 * it. The DragLayer passes it every touch event. onInterceptTouchEvent records the down point and
 * claims the events while a drag is on. onTouchEvent shifts the view by translation on moves and
 * ends the drag on up or cancel, after which the source is told the outcome through
 * onDropCompleted.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag at a time: startDrag picks up a view of a DragSource, the DragLayer hands over the
 * touch events that move it with the finger, and the DropTarget under the finger where it is let go
 * places it. (Written from its users, SDKButton, DragSource and DragLayer: the first commit has no
 * copy of it.)
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;

	private final List<DropTarget> dropTargets = new ArrayList<DropTarget>();
	/** Where the finger went down, on the screen. */
	private float downX;
	private float downY;
	/** Where the dragged view was picked up, on the screen. */
	private final int[] start = new int[2];
	private View dragView;
	private DragSource dragSource;
	private Object dragInfo;

	public DragController(Context context) {
	}

	public void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	/** Picks the view up; while a drag is on, further calls change nothing. */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (dragView != null || !source.allowDrag()) {
			return;
		}
		dragView = v;
		dragSource = source;
		this.dragInfo = dragInfo;
		// The screen position before any translation is the base that the drop position is
		// measured from.
		v.getLocationOnScreen(start);
	}

	/** Whether the layer is to take the touch events from its children: while a drag is on. */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			downY = ev.getRawY();
		}
		return dragView != null;
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return false;
		}
		// Offsets count from the down point recorded in onInterceptTouchEvent, so that call must
		// see ACTION_DOWN first. For example, picked up at (40, 200), down at (100, 100) and up at
		// (130, 90): the translation is (30, -10) and the drop is at (70, 190).
		int dx = (int) (ev.getRawX() - downX);
		int dy = (int) (ev.getRawY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationX(dx);
			dragView.setTranslationY(dy);
			break;
		case MotionEvent.ACTION_UP:
			drop(targetAt((int) ev.getRawX(), (int) ev.getRawY()), start[0] + dx, start[1] + dy);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag has no target, so the source hears of a failed drop and the view
			// snaps back.
			drop(null, 0, 0);
			break;
		}
		return true;
	}

	/** The drop target last added of those under (x, y) on the screen, or null. */
	private DropTarget targetAt(int x, int y) {
		int[] at = new int[2];
		// Searching from the end makes the last-added target win where targets overlap. The right
		// and bottom edges count as outside.
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = dropTargets.get(i);
			target.getLocationOnScreen(at);
			if (x >= at[0] && y >= at[1] && x < at[0] + target.getWidth() && y < at[1] + target.getHeight()) {
				return target;
			}
		}
		return null;
	}

	/** Gives the view to the target, if any, to place at (left, top); a view no target takes goes back. */
	private void drop(DropTarget target, int left, int top) {
		View view = dragView;
		DragSource source = dragSource;
		// The drag state is cleared before the callbacks run, so a callback can begin a new drag.
		dragView = null;
		dragSource = null;
		view.setTranslationX(0);
		view.setTranslationY(0);
		boolean success = target != null && target.onDrop(source, left, top, view, dragInfo);
		dragInfo = null;
		source.onDropCompleted((View) target, success);
	}
}
