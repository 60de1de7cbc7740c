/*
 * Maps an item of type T to a section title string.
 */
package com.fenrotix.mitigationphone.ui;

public interface Sectionizer<T> {
	public String getSectionTitleForItem(T instance);
}
