/*
 * A table tag that keeps its width as an HTML attribute instead of a style. Its defaults are width
 * 100% and border 1.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

public class HTMLTable extends HTMLTag {
    public HTMLTable() {
        super("table");
        setWidth("100%");
        setBorder("1");
    }

    @Override
    public String Width() {
        return Attributes().getValue("width", "100%");
    }

    @Override
    public void setWidth(String value) {
        Attributes().put("width", value);
    }

    /**
     * Falls back to "0" only when the border attribute has been removed, since the constructor
     * sets "1".
     */
    public String Border() {
        return Attributes().getValue("border", "0");
    }

    public void setBorder(String value) {
        Attributes().put("border", value);
    }
}
