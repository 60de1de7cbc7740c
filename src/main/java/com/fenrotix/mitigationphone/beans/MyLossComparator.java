/*
 * Orders Loss objects by contact name using String.compareTo, which compares case-sensitively by
 * character code. For example, "Zoe" sorts before "adam" because uppercase letters have lower
 * codes.
 */
package com.fenrotix.mitigationphone.beans;

import java.util.Comparator;

public class MyLossComparator implements Comparator<Loss> {

	@Override
	public int compare(Loss beanObject1, Loss beanObject2) {
		return beanObject1.getContactName().compareTo(beanObject2.getContactName());
	}

}
