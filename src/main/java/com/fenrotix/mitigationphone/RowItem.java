package com.fenrotix.mitigationphone;

/**
 * One title shown by CustomAdapter.
 */
public class RowItem {

    private String title;

    public RowItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
