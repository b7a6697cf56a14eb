package com.iqiyi.ishow.mp4effect;

public final class R {
    // Everything is strictly static
    private R() {}

    public static final class string {

        public static final int app_name = 0x7f100094;

        private string() {}
    }
}
