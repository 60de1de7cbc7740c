package com.fenrotix.mitigationphone;

/**
 * Six comparison operators. Each constant's name is a two-letter abbreviation.
 */
public enum Operator {
    /**
     * equal operator
     */
    eq,
    /**
     * greater than operator
     */
    gt,
    /**
     * greater than or equal operator
     */
    ge,
    /**
     * less than operator
     */
    lt,
    /**
     * less than or equal operator
     */
    le,
    /**
     * not equal operator
     */
    ne
}
