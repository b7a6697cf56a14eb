/*
 * Shared constants. userAgent embeds CLIENT_VERSION without quotes, so the version appears as the
 * bare number 5.0 inside single-quoted text.
 */
package com.syroro.base;

public class Const {
    public static final String LOG_TAG = "SyroRo";

    public static final String PROTOCOL_VERSION = "1.1";
    public static final String CLIENT_VERSION = "5.0";

    public static final String userAgent = "{'sdk':{'type':'Android','version':"+CLIENT_VERSION+"},\'capabilities\':" +
            "{'continualIceGathering': true," +
            "'unifiedPlan': true,'streamRemovable': true}}";

}
