/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrotix.mitigationphone;

public class QuickAction {
}
