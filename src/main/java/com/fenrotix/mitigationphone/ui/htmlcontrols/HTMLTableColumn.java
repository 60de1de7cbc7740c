/*
 * A td cell tag with no default attributes or styles.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

public class HTMLTableColumn extends HTMLTag
{
    public HTMLTableColumn()
    {
        super("td");
    }
}
