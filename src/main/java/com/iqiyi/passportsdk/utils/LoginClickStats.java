package com.iqiyi.passportsdk.utils;

import app.util7.PingbackSender;

/** Click pingbacks of the one-key (mobile) login page. */
public final class LoginClickStats {
    private LoginClickStats() {
    }

    /**
     * A click on another login way below the one-key login: 2 SMS, 3 WeChat, 4 QQ, 5 password,
     * as the other-ways view numbers them.
     */
    public static void onOtherWayClick(int way) {
        PingbackSender.sendClick("psprt_other_" + way, "quick_login");
    }
}
