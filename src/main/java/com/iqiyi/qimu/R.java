package com.iqiyi.qimu;

public final class R {

    private R() {}

    /**
     * String resources.
     */
    public static final class string {
        public static final int app_name = 2131755156;

        private string() {}
    }
}
