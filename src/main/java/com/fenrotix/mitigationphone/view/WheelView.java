package com.fenrotix.mitigationphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical picker showing five items of its adapter with the current one in the middle between
 * two lines. Dragging up or down moves the current item one step per item height; a tap on an
 * item above or below the middle makes that item current. A cyclic wheel wraps from the last
 * item to the first and back.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;

	private final Paint linePaint = new Paint();
	private float lastTouchY;
	private float dragDistance;
	private boolean moved;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			currentItem = 0;
		}
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is wrapped on a cyclic wheel and ignored on any other.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			buildItems();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		buildItems();
	}

	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		for (int offset = -half; offset <= half; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = ((index % count) + count) % count;
			}
			View item;
			if (index >= 0 && index < count) {
				item = viewAdapter.getItem(index, null, this);
				item.setAlpha(offset == 0 ? 1f : 0.45f);
			} else {
				// An empty slot before the first or after the last item keeps the item height.
				item = viewAdapter.getItem(0, null, this);
				item.setVisibility(INVISIBLE);
			}
			addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / VISIBLE_ITEMS;
		float top = itemHeight * (VISIBLE_ITEMS / 2);
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || !isEnabled()) {
			return false;
		}
		float itemHeight = (float) getHeight() / VISIBLE_ITEMS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			lastTouchY = event.getY();
			dragDistance = 0;
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragDistance += lastTouchY - event.getY();
			lastTouchY = event.getY();
			while (itemHeight > 0 && dragDistance >= itemHeight) {
				setCurrentItem(currentItem + 1);
				dragDistance -= itemHeight;
				moved = true;
			}
			while (itemHeight > 0 && dragDistance <= -itemHeight) {
				setCurrentItem(currentItem - 1);
				dragDistance += itemHeight;
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved && itemHeight > 0) {
				int slot = (int) (event.getY() / itemHeight) - VISIBLE_ITEMS / 2;
				setCurrentItem(currentItem + slot);
			}
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		default:
			return true;
		}
	}
}
