/*
 * A tr row tag with no default attributes or styles.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

public class HTMLTableRow extends HTMLTag {
    public HTMLTableRow() {
        super("tr");
    }
}
