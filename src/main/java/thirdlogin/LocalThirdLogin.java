package thirdlogin;

import android.content.Context;

import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;

import app2.PassportSession;

/**
 * QQ and Weibo sign-in when their app is installed. The QQ and Weibo sign-in SDKs are sign-in
 * services this app does not carry, so the sign-in goes the host's SNS way as it does without the
 * app (PassportBridge.getSnsLogin), and the page hears the answer there.
 */
public class LocalThirdLogin {

    public void doQqLogin(Context context, LoginEventListener view, ThirdpartyLoginActions actions) {
        PassportSession.getAccountService().getSnsLogin().doQqLogin(context, view, actions);
    }

    public void doWeiboLogin(Context context, LoginEventListener view, ThirdpartyLoginActions actions) {
        PassportSession.getAccountService().getSnsLogin().doWeiboLogin(context, view, actions);
    }
}
