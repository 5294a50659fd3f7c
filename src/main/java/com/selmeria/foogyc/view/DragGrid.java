/*
 * Lets the user reorder grid cells by long press and drag. Each touch-down records the touch point
 * and column count, and installs a long-click listener that holds a copy of that down event. Once
 * a floating picture exists and dragPosition is valid, onTouchEvent takes over. Moves slide the
 * picture and animate the cells between the dragged and hovered positions; up or cancel removes
 * the picture, shows the dragged cell again and has the adapter redraw.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid whose tiles can be reordered by long-pressing one and dragging it. The last tile (the add
 * button) neither moves nor takes a drop.
 */
public class DragGrid extends GridView {
	/** toString() of the last animation started in a move; its end commits the move (DragAnimationListener). */
	String lastAnimationId;
	/**
	 * Adapter position being dragged; onTouchEvent handles the drag only while this is not
	 * INVALID_POSITION.
	 */
	int dragPosition;
	int dropPosition;
	int startPosition;
	int itemHeight;
	int itemWidth;
	int itemTotalCount;
	int rowCount;
	int columnCount;
	int remainder;
	/** Touch point inside the dragged cell. */
	int dragPointX;
	int dragPointY;
	/** Grid position on the screen. */
	int dragOffsetX;
	int dragOffsetY;
	int touchX;
	int touchY;
	boolean isMoving = false;
	View dragItemView;
	Vibrator vibrator;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;

	public DragGrid(Context context) {
		super(context);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			// Kept at one or more even if the grid reports a zero or negative column count.
			columnCount = Math.max(1, getNumColumns());
			// MotionEvent.obtain copies the event, since the framework recycles ev after dispatch;
			// a new listener for each press carries that press's down point.
			setOnItemLongClickListener(new DragLongClickListener(this, MotionEvent.obtain(ev)));
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The floating window lives in screen space, so it gets raw coordinates; onMove
				// needs grid-local ones for pointToPosition.
				onDrag((int) ev.getRawX(), (int) ev.getRawY());
				if (!isMoving) {
					onMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			}
			// Every event is consumed during a drag, so the grid neither scrolls nor fires clicks.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Shows the dragged cell's picture in a floating window under the finger. */
	public void startDrag(Bitmap dragBitmap, int rawX, int rawY) {
		removeDragImage();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// A finger at raw (300, 500) with dragPoint (40, 20) puts the window's corner at (260,
		// 480); onDrag uses the same offsets, so the picture keeps its spot under the finger.
		windowParams.x = rawX - dragPointX;
		windowParams.y = rawY - dragPointY;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not touchable or focusable, so the finger's moves keep going to the grid beneath.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.alpha = 0.8f;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(dragBitmap);
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	/** A drag begins: nothing has moved yet. */
	public void onDragStart() {
		dropPosition = dragPosition;
		lastAnimationId = null;
	}

	private void onDrag(int rawX, int rawY) {
		windowParams.x = rawX - dragPointX;
		windowParams.y = rawY - dragPointY;
		windowManager.updateViewLayout(dragImageView, windowParams);
	}

	/** Shifts the cells between the drag position and the one under (x, y) by one place toward the drag position. */
	private void onMove(int x, int y) {
		int position = pointToPosition(x, y);
		// Gaps between cells, the last tile and the dragged cell's own slot start no shift.
		if (position == AdapterView.INVALID_POSITION || position == getCount() - 1 || position == dragPosition) {
			return;
		}
		dropPosition = position;
		int step = dropPosition > dragPosition ? 1 : -1;
		// From drag 2 to drop 5, step is 1 and i runs 3, 4, 5, each cell sliding into the slot of
		// i - 1; from 2 to 0, i runs 1, 0, each sliding to i + 1.
		for (int i = dragPosition + step; i != dropPosition + step; i += step) {
			// getChildAt counts visible children only; cells scrolled off screen come back null
			// and are skipped.
			View cell = getChildAt(i - getFirstVisiblePosition());
			View target = getChildAt(i - step - getFirstVisiblePosition());
			if (cell == null || target == null) {
				continue;
			}
			TranslateAnimation animation = new TranslateAnimation(0, target.getLeft() - cell.getLeft(),
					0, target.getTop() - cell.getTop());
			// Fill-after keeps each cell drawn at its new slot once the animation ends, since the
			// layout itself does not change here.
			animation.setFillAfter(true);
			animation.setDuration(300L);
			animation.setAnimationListener(new DragAnimationListener(this));
			// Overwritten on each pass, so only the final cell's animation id remains.
			lastAnimationId = animation.toString();
			cell.startAnimation(animation);
		}
	}

	private void stopDrag() {
		removeDragImage();
		if (dragItemView != null) {
			dragItemView.setVisibility(View.VISIBLE);
			dragItemView = null;
		}
		((DragAdapter) getAdapter()).notifyDataSetChanged();
		// Lets ancestors intercept touches again after the drag.
		requestDisallowInterceptTouchEvent(false);
	}

	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			// Cleared so that a second call does nothing.
			dragImageView = null;
		}
	}
}
