/*
 * Pingback interceptor that stamps each pingback with app version, channel, platform, resolution,
 * entry type, login type, a new-user flag and, outside debug builds, an abtest value, using the
 * two parameter objects given at construction.
 */
package com.iqiyi.ishow.mobileapi.analysis.pingback2;

import android.text.TextUtils;

import api.params.AuthParam;
import api.params.BaseApiParams;

import app.pingback.hook.PingbackInterceptor;

import app.util4.ClientTagUtils;

import app.config6.RuntimeUtils;

import org.velreren.android.pingback.Pingback;

/**
 * 本地拦截器
 *
 */
public class QXInterceptor implements PingbackInterceptor {
    private BaseApiParams baseApiParam;
    private AuthParam authParam;

    public QXInterceptor(BaseApiParams baseApiParam, AuthParam authParam) {
        this.baseApiParam = baseApiParam;
        this.authParam = authParam;
    }

    @Override
    public boolean intercept(Pingback pingback) {
        // Without both parameter objects nothing is added, and the method still returns true, as
        // it does on every path.
        if (baseApiParam == null || authParam == null) {
            return true;
        }
        pingback.addParam("appv", baseApiParam.getHostVer()); //应用版本
        // An empty or null channel or platform becomes an empty string instead of being passed as
        // is.
        pingback.addParam("adcrid", TextUtils.isEmpty(authParam.getChannelId()) ? "" : authParam.getChannelId());//渠道
        pingback.addParam("adplt", !TextUtils.isEmpty(authParam.getPlatform())? authParam.getPlatform() : "");//平台号
        pingback.addParam("re", baseApiParam.getResolution()); //屏幕分辨率
        pingback.addParam("inistype", authParam.getInitType());//首次进入类型
        pingback.addParam("xc_dlfs", authParam.getLoginType());//登录方式
        pingback.addParam("biduppb", "1");
        // Only a flag equal to 1 gives "1"; any other value, such as 0 or 2, gives "0".
        pingback.addParam("nu", authParam.getNewUserFlag() == 1 ? "1" : "0");
        //非调试包拼接abtest参数。
        if (!RuntimeUtils.getDebugBuild()) {
            pingback.addParam("abtest", ClientTagUtils.getChannelOverride());
        }
        return true;
    }
}
