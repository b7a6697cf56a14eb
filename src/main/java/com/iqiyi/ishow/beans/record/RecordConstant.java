/*
 * Shared constants for the recording flow: two bit values that are ORed into one int flag, string
 * keys for passing results and topic data, and two static tests that read single bits from such a
 * flag.
 */
package com.iqiyi.ishow.beans.record;

public class RecordConstant {

    /**
     * The two values are separate bits (1 and 2), so both can be set at once. For example, 1 | 2 =
     * 3 means both finish and next.
     */
    public static final int BEHAVIOR_FINISH = 1;
    public static final int BEHAVIOR_NEXT_ATY = 2;

    public static final String FLAG_ATY_RESULT = "FLAG_ATY_RESULT";

    public static final String RECORD_MAX_DURATION = "RECORD_MAX_DURATION";
    public static final String RECORD_CONTENT_TYPE = "RECORD_CONTENT_TYPE";
    public static final String RECORD_EDIT_RESULT = "RECORD_EDIT_RESULT";
    public static final String RECORD_TOPIC_ID = "RECORD_TOPIC_ID";
    public static final String RECORD_TOPIC_TITLE = "RECORD_TOPIC_TITLE";


    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_TOPIC_TITLE = "topic_title";
    public static final String KEY_ADDRESS_CITY = "address_city";
    public static final String KEY_ADDRESS_NAME = "address_name";
    public static final String KEY_ADDRESS = "key_address";
    public static final String test = "";

    /**
     * Masks out bit 1. For flag 3, 3 & 1 = 1 > 0, so the result is true. For flag 2, 2 & 1 = 0, so
     * the result is false.
     */
    public static boolean flagFinish(int flag) {
        return (flag & BEHAVIOR_FINISH) > 0;
    }

    /**
     * Masks out bit 2. For flag 3, 3 & 2 = 2, so the result is true. For flag 1, 1 & 2 = 0, so the
     * result is false.
     */
    public static boolean flagNextAty(int flag) {
        return (flag & BEHAVIOR_NEXT_ATY) > 0;
    }
}
