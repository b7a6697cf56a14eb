package org.velreren.android.corejar.utils;

/**
 * String checks of the core jar.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
