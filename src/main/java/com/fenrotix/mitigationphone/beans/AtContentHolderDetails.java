package com.fenrotix.mitigationphone.beans;

/**
 * One row of AT_CONTENT_HOLDER_DETAILS (an asset-tracking content holder). Callers only test
 * whether such rows exist.
 */
public class AtContentHolderDetails {
}
