package com.fenrotix.mitigationphone;

/** The line items of the area LineItemsAreaSelectActivity opens it with: LineItemsActivity. */
public class SaveLineItemsActivity extends LineItemsActivity {}
