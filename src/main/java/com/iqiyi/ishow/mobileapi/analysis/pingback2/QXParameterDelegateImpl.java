/*
 * Supplies the common pingback fields (de, dfp, mkey, p1, pu, u, v and huMirror) from the auth and
 * base parameter objects and the primary value chosen in Pingback2Manager.init.
 */
package com.iqiyi.ishow.mobileapi.analysis.pingback2;

import api.params.AuthParam;
import api.params.BaseApiParams;

import pingback2.PingbackParamsBase;

import app.config6.RuntimeUtils;

public class QXParameterDelegateImpl extends PingbackParamsBase {

    private BaseApiParams baseApiParam;
    private AuthParam authParam;
    private String primaryParam;

    public QXParameterDelegateImpl(BaseApiParams baseApiParam, AuthParam authParam, String primaryParam) {
        this.baseApiParam = baseApiParam;
        this.authParam = authParam;
        this.primaryParam = primaryParam;
    }

    @Override
    public String de() {
        return authParam.getDe();
    }

    @Override
    public String dfp() {
        return authParam.getDfp();
    }

    /**
     * Debug builds keep the base class value instead of the auth one.
     */
    @Override
    public String huMirror() {
        if (RuntimeUtils.getDebugBuild()) {
            return super.huMirror();
        } else {
            return authParam.getHuMirror();
        }
    }

    @Override
    public String mkey() {
        return baseApiParam.getMkey();
    }

    /**
     * Returns the build-dependent value fixed when the instance was constructed.
     */
    @Override
    public String p1() {
        return primaryParam;
    }

    /**
     * Logged-out users report pu as "0" rather than any user id.
     */
    @Override
    public String pu() {
        if (authParam.isLogin()) {
            return authParam.getUserId();
        } else {
            return "0";
        }
    }


    @Override
    public String u() {
        return baseApiParam.getDeviceId();
    }

    @Override
    public String v() {
        return baseApiParam.getPluginVer();
    }

}
