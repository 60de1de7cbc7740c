/*
 * Makes the views for text wheel items: getItem rejects a bad index, reuses cachedView or builds a
 * new item, then writes the subclass's getItemText into it. Subclasses give only the count and the
 * text, and the two resource ids decide what a new item is and where its text goes.
 */
package com.fenrotix.mitigationphone.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show text. Each item is the layout itemResource (or a plain centred
 * TextView when it is 0), and the text goes into its TextView itemTextResource (or into the item
 * itself when that is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * This affects only items built after the call, since a cached view is reused as it is.
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Any index outside 0 to count-1 returns null before getItemText runs; with three items,
		// index 3 gives null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			if (itemResourceId == 0) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				view = textView;
			} else {
				view = inflater.inflate(itemResourceId, parent, false);
			}
		}
		// With itemTextResourceId 0 the item itself must be a TextView; otherwise the child with
		// that id is used, and if neither exists the text is left unset.
		TextView textView = itemTextResourceId == 0 ? (view instanceof TextView ? (TextView) view : null)
				: (TextView) view.findViewById(itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text is written as an empty string, so a reused view never keeps the previous
			// item's text.
			textView.setText(text == null ? "" : text);
		}
		return view;
	}
}
