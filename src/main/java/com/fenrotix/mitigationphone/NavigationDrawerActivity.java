/*
 * Plain empty class with no members that extends no Android type.
 */
package com.fenrotix.mitigationphone;

public class NavigationDrawerActivity {

}
