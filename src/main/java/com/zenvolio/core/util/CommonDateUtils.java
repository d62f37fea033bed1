/*
 * Holds two shared SimpleDateFormat patterns, one month-day with hour and minute and one
 * year-month-day, for formatting and parsing.
 */
package com.zenvolio.core.util;

import java.text.SimpleDateFormat;

public class CommonDateUtils {

    public static final SimpleDateFormat MD_2_HM_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    public static final SimpleDateFormat YMD_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
}
