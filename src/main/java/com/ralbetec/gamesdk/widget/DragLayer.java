/*
 * Hands touch handling to its DragController. Both touch hooks return false until
 * setDragController is called, and then defer to the controller. onDrop repositions a dropped
 * child by rewriting its layout margins.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer whose child views can be dragged: while its DragController runs a drag, it hands the
 * controller its touch events, and as a drop target it places a dropped child where it was let go.
 * Touches outside a drag pass on to the views below. (Written from its users, SDKButton and
 * DragSource: the first commit has no copy of it.)
 */
public class DragLayer extends FrameLayout implements DragSource, DropTarget {
	protected DragController mDragController;

	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDragController(DragController dragger) {
		mDragController = dragger;
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
	}

	@Override
	public boolean allowDrag() {
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.onTouchEvent(ev);
	}

	@Override
	public boolean onDrop(DragSource source, int left, int top, View dragView, Object dragInfo) {
		// Only this layer's own children are placed; for any other view the drop reports failure.
		if (dragView.getParent() != this) {
			return false;
		}
		int[] here = new int[2];
		getLocationOnScreen(here);
		// The child keeps its width and height, and the new params carry default gravity, so the
		// margins count from the layer's top-left. For example, with the layer at (0, 100) and a
		// drop at (200, 350), the margins become 200 and 250.
		LayoutParams params = new LayoutParams(dragView.getLayoutParams().width, dragView.getLayoutParams().height);
		params.leftMargin = left - here[0];
		params.topMargin = top - here[1];
		dragView.setLayoutParams(params);
		return true;
	}
}
