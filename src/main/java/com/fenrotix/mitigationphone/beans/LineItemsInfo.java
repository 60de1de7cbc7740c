/*
 * Item and category code view, implemented by LineItemCategoryItems.
 */
package com.fenrotix.mitigationphone.beans;

public interface LineItemsInfo {

	public String getItemCode();
	public String getCatCode();
}
