package app.support;

import com.velreren.baselib.utils.com4;

public class NumberParser {
    public static int parseInt(String str) {
        if (com4.q(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String str, long j) {
        if (com4.q(str)) {
            return j;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException unused) {
            return j;
        }
    }
}
