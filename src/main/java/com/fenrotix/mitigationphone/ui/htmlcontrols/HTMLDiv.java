/*
 * A div tag with a default width style of 100%.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

public class HTMLDiv extends HTMLTag {
    public HTMLDiv() {
        super("div");
        setWidth("100%");
    }
}
