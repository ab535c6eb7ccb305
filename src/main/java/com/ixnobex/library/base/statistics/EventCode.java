/*
 * Holds event code constants; the only one defined is on_time_page.
 */
package com.ixnobex.library.base.statistics;

public class EventCode {
    public static final String EC_ON_TIME_PAGE = "on_time_page";
}
