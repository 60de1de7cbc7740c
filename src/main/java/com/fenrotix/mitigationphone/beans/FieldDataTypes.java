/*
 * Package-private set of field data type constants, with NONE as an explicit no-type value.
 */
package com.fenrotix.mitigationphone.beans;

enum FieldDataTypes {
    TEXT, DATE, CHECKBOX, NUMERIC, LIST,
    DROPDOWN, RADIO, LABEL, NONE
}
