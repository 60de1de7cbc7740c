/*
 * Declares ChatUtils, an empty class with no fields or methods.
 */
package com.fenrotix.mitigationphone.util;

public class ChatUtils {

}
