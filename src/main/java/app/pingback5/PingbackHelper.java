/*
 * Sends analytics pings in two ways: sendActPingback builds an act URL by hand and sends it, while
 * the other two methods hand a ready statistics object to MessageDelivery. The act URL carries the
 * caller's values next to device, user, version, channel, session and membership data gathered
 * from context and platform helpers. Default parameters are turned off, so the URL built here is
 * the whole payload.
 */
package app.pingback5;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringCodec;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

import app.passport.VipUtils;
import app.util6.PlatformConfig;

public class PingbackHelper {
     public static void sendActPingback(Context context, String str, String str2, String str3, String str4, String str5) {
        StringBuilder sb=new StringBuilder();
        sb.append("http://pingback.example/v5/alt/act?");
        // The user info is fetched once from the passport module and read only for the pu
        // parameter.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));

        // Caller values map as str5 to t, str to block, str2 to rpage, str3 to rseat and str4 to
        // v_fv.
        sb.append("t=").append(str5);
        sb.append("&bstp=").append("0");
        sb.append("&p1=").append(PlatformConfig.provideDeviceName(context));
                sb.append("&u=").append(StringCodec.i(QyContext.getQiyiId(context)));
        // pu is empty when the user has no login response.
        sb.append("&pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId());
                sb.append("&v=").append(QyContext.getClientVersion(context));
                sb.append("&mkey=").append(QyContext.getAppChannelKey());
        sb.append("&rseat=").append(str3);
        sb.append("&block=").append(str);
        // position is always sent as an empty value.
        sb.append("&position=").append("");
        sb.append("&rpage=").append(str2);
        // stime is the wall-clock time in milliseconds when the URL is built.
        sb.append("&stime=").append(System.currentTimeMillis());
                sb.append("&de=").append(QyContext.getSid());
        sb.append("&hu=").append(VipUtils.getVipType());
        sb.append("&qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext()));
        sb.append("&mod=").append(VipUtils.getRuntimeMode());
                sb.append("&v_fv=").append(str4);
        // Default parameters are turned off, so only the values appended above are sent.
        Pingback.obtain().setUrl(sb.toString()).disableDefaultParams().send();

    }
    public static void sendClickStatistics(Context context, ClickPingbackStatistics clickPingbackStatistics) {
            MessageDelivery.getInstance().deliver(context, clickPingbackStatistics);

    }
    public static void sendClickStatisticsNew(Context context, ClickPingbackNewStatistics clickPingbackNewStatistics) {
        MessageDelivery.getInstance().deliver(context,clickPingbackNewStatistics);
    }
}
