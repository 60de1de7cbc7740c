package com.fenrotix.mitigationphone.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items a WheelView shows.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * The view for the item at index; cachedView, when not null, is a view made earlier by this
	 * adapter that may be filled again.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
}
