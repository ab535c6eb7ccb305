/*
 * Builds a day-first date string: a one-character day or month gets a "0" prefix through
 * CommonUtils, then day, "-", month and "-" go to appendFour, and the year is appended last.
 */
package com.obsanor.pancard.util;

import app.helpers.CommonUtils;

public class DateUtil {

    public static String convertDate(int year, int month, int day) {
        StringBuilder s = new StringBuilder();

        String d = String.valueOf(day);
        if (d.length() <= 1) {
            d = CommonUtils.concatStrings("0", d);
        }

        String m = String.valueOf(month);
        if (m.length() <= 1) {
            m = CommonUtils.concatStrings("0", m);
        }


        CommonUtils.appendFour(s, d, "-", m, "-");
        s.append(year);

        return s.toString();
    }

}
