package com.fenrotix.mitigationphone.util;

import java.util.Date;

public interface DateRule {
    /**
     * Defines if the specified day should be included
     *
     * @param day date to validate
     * @return true if the day should be included, false otherwise
     */
    boolean include(Date day);
}
