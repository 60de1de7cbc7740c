/*
 * Pairs a Loss with a public selection flag; the no-argument constructor leaves them null and
 * false.
 */
package com.fenrotix.mitigationphone.beans;

public class ListMultiRowSelector {
	public boolean mItemSelected ;
	public Loss mLoss;
	public ListMultiRowSelector(Loss loss, boolean selectItem){
		this.mItemSelected = selectItem;
		mLoss = loss;
	}
	public ListMultiRowSelector(){}

}
