package app.text2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date and time profiles of XEP-0082 (XMPP date and time profiles), each with the format that
 * writes and reads it: CCYY-MM-DD, hh:mm:ss[.sss][TZD] and CCYY-MM-DDThh:mm:ss[.sss]TZD.
 */
public enum XepDateProfile {
    XEP_0082_DATE_PROFILE("yyyy-MM-dd"),
    XEP_0082_DATETIME_PROFILE("yyyy-MM-dd'T'HH:mm:ssXXX"),
    XEP_0082_DATETIME_MILLIS_PROFILE("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
    XEP_0082_TIME_PROFILE("HH:mm:ss"),
    XEP_0082_TIME_ZONE_PROFILE("HH:mm:ssXXX"),
    XEP_0082_TIME_MILLIS_PROFILE("HH:mm:ss.SSS"),
    XEP_0082_TIME_MILLIS_ZONE_PROFILE("HH:mm:ss.SSSXXX");

    private final String pattern;

    XepDateProfile(String pattern) {
        this.pattern = pattern;
    }

    /** A new format for this profile (DateFormat is not thread-safe, so each caller gets its own). */
    public DateFormat createFormat() {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
