/*
 * Exposes an item's code, description and category code to pricing code.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public interface CustomPricingInfo {

	public String getItemCode();

	public String getItemDescription();

	public String getCategoryCode();
}
