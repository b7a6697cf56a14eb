/*
 * Holds static lists for device tracking and decides whether collection applies. checkEnabled
 * forwards to DeviceInfoUtils. isInOnlineBlacklist checks the device manufacturer against a
 * blacklist string fetched through OnlineConfig.
 */
package tracking2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.support.BiLogger;
import app.support.DeviceInfoUtils;
import config.OnlineConfig;

public class BlacklistConfig {

    public static final String[] searchDomains = { "google.com", "baidu.com", "so.com", "sogou.com", "youku.com", "tudou.com", "letv.com", "sohu.com", "qq.com" };

    /**
     * A public non-final array, unlike the final ones beside it, so callers can replace or change
     * its entries.
     */
    public static String[] playerPackages = { "com.velreren.video", "com.qvod.player", "com.youku.phone", "tv.pps.mobile", "com.baidu.video", "com.pplive.androidphone", "com.sohu.sohuvideo",
            "com.storm.smart", "com.tencent.qqlive", "com.letv.android.client", "com.tudou.android", "com.funshion.video.mobile", "com.qihoo.video", "com.telecom.video", "com.xunlei.kankan", "com.kascend.video", "com.ku6.client.ui", "uc.ucplayer",
            "com.meilishuo", "com.jm.android.jumei", "com.lingan.seeyou", "com.baidu.baiducamera", "com.cubic.autohome", "com.DreamFactory.ChineseChess", "com.meitu.meiyancamera", "com.mogujie", "com.mt.mttt", "com.mt.mtxx.mtxx", "com.rumtel.mobiletv",
            "com.tencent.token", "com.wpd.game.popstarstyle", "com.yinhan.hunter.n91d", "com.zbx.ct.app.lolbox", "pinkdiary.xiaoxiaotu.com", "my.beautyCamera", "com.tencent.mtt", "com.baidu.browser.apps", "com.UCMobile", "com.oupeng.mini.android" };

    public static final String[] manufacturers = { "huawei" };

    public static boolean checkEnabled() {
        return DeviceInfoUtils.isCollectEnabled();
    }

    public static boolean isInOnlineBlacklist(Context context) {
        String factory = Build.MANUFACTURER;
        String onlineBlackList = OnlineConfig.getOnlineBlackList(context);
        if (!TextUtils.isEmpty(onlineBlackList))
            BiLogger.logObject("tv.pps.bi.whitelist", "onlineBlackList = " + onlineBlackList);
        // An empty list or an empty manufacturer always counts as not blacklisted.
        if (TextUtils.isEmpty(onlineBlackList) || TextUtils.isEmpty(factory)) {
            BiLogger.logObject("tv.pps.bi.whitelist", "onlineBlackList or factory == null,not in online blacklist");
            return false;
        }
        // A case-insensitive substring test with no separator parsing. For example, manufacturer
        // "ABC" against the list "xyz,abc" lowercases to "abc", which is found, so the result is
        // true.
        if (onlineBlackList.toLowerCase().contains(factory.toLowerCase())) {
            return true;
        }
        return false;
    }

}
