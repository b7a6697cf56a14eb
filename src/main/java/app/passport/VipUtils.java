/*
 * Reduces the logged-in user's VIP type, level and status strings, fetched from the passport
 * module, to one int code, or -1 when the user, login response or VIP data is missing or no rule
 * matches; getRuntimeMode just returns ModeContext.getAppLm().
 */
package app.passport;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 已废弃
 */
@Deprecated
public class VipUtils {
    public static final String TAG = "aux";

    public static int getVipType() {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
            // Each value stays 0 unless its string is non-null, StringCodec.q returns false for it
            // and it parses; a NumberFormatException is only logged, leaving that value and any
            // later ones at 0.
            int vipGt = 0, vipGc = 0, vipGj = 0;
            try {
                if (userInfo.getLoginResponse().vip.type != null && !StringCodec.q(userInfo.getLoginResponse().vip.type)) {
                    vipGt = Integer.parseInt(userInfo.getLoginResponse().vip.type);
                }

                if (userInfo.getLoginResponse().vip.level != null && !StringCodec.q(userInfo.getLoginResponse().vip.level)) {
                    vipGc = Integer.parseInt(userInfo.getLoginResponse().vip.level);
                }

                if (userInfo.getLoginResponse().vip.status != null && !StringCodec.q(userInfo.getLoginResponse().vip.status)) {
                    vipGj = Integer.parseInt(userInfo.getLoginResponse().vip.status);
                }
            } catch (NumberFormatException e) {
                Logger2.e(TAG, e.toString());
            }

            // Rules are tried in order, so type 1, level 5, status 0 returns 0 here, while status
            // 1 falls through to 3; in each later branch the two halves together require level >=
            // 0 with status 1.
            if (vipGt > 0 && vipGc > 0 && (vipGj == 2 || vipGj == 0)) {
                return 0;
            } else if (vipGt == 1 && vipGc > 0 && vipGj == 1 || vipGt == 1 && vipGj == 1 && vipGc == 0) {
                return 3;
            } else if (vipGt == 3 && vipGc > 0 && vipGj == 1 || vipGt == 3 && vipGj == 1 && vipGc == 0) {
                return 2;
            } else if (vipGt == 4 && vipGc > 0 && vipGj == 1 || vipGt == 4 && vipGj == 1 && vipGc == 0) {
                return 4;
            }
        }

        return -1;
    }

    public static String getRuntimeMode() {
        return org.velreren.context.mode.ModeContext.getAppLm();
    }
}
