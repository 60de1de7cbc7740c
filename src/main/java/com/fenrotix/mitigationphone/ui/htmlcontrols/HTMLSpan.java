/*
 * A span tag with no default attributes or styles.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

public class HTMLSpan extends HTMLTag {
    public HTMLSpan() {
        super("span");
    }
}
