/*
 * Declares an empty data-access class with no members.
 */
package com.fenrotix.mitigationphone.util.data;

public class SupervisorInfoDAO {

}
