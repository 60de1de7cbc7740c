/*
 * Minimal contract for items exposing a name and id as strings.
 */
package com.fenrotix.mitigationphone.beans;

public interface ILossItem {
    String Name();

    String Id();
}
