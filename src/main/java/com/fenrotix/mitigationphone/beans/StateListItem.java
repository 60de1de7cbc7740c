package com.fenrotix.mitigationphone.beans;

/**
 * A row of a selectable list: its text and whether it is selected.
 */
public class StateListItem {
	private String _text;
	public boolean isItemSelected;

	public StateListItem(String text, boolean isItemSelected) {
		_text = text;
		this.isItemSelected = isItemSelected;
	}

	@Override
	public String toString() {
		return _text;
	}
}
