package com.zenrelor.xavi.weefine.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * type 0: the stamp in saved file names, down to the millisecond so that the shots of one
     * burst get different names; type 1: a readable date and time for the date stamp.
     */
    public static String getTime(int type) {
        String pattern = type == 0 ? "yyyyMMdd_HHmmssSSS" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
