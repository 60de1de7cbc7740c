/*
 * Plain pair of a pricing reference id and name, held in public fields.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public class PricingReference {
	public String ref_id;
	public String ref_nm;
}
