package com.iqiyi.hcim.utils;

public class NumUtils {
    /** 0 for null, empty or non-numeric text. */
    public static long parseLong(String text) {
        if (text == null || text.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
