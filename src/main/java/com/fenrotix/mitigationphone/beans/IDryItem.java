/*
 * A loss item that also reports an integer count.
 */
package com.fenrotix.mitigationphone.beans;

public interface IDryItem extends ILossItem {
    int Count();
}
