/*
 * A Hashtable with a lookup that returns a given default when the key is absent.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

import java.util.Hashtable;

public class KeyValuePair<T1, T2> extends Hashtable<T1, T2> {

    public T2 getValue(T1 key, T2 defaultValue){
        return this.containsKey(key) ? this.get(key) : defaultValue;
    }
}
