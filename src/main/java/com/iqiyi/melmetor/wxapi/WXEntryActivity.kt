/*
 * Handles WeChat responses of type 1 for a logged-in passport session by broadcasting the returned
 * code under GET_WX_CODE and closing; every other response goes to the parent activity's handler.
 */
package com.iqiyi.melmetor.wxapi

import app.notify.NotificationCenter
import app2.PassportSession
import com.iqiyi.melmetor.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

class WXEntryActivity : com.velreren.video.wxapi.WXEntryActivity() {
    override fun onResp(baseResp: BaseResp?) {
        if (baseResp?.type == 1) {
            if (PassportSession.isLoggedIn()) {
                if (baseResp is SendAuth.Resp) {
                    NotificationCenter.getInstance().dispatch(R.id.GET_WX_CODE, baseResp.code)
                }
                // The activity closes here even when the response is not a SendAuth.Resp, in which
                // case nothing is dispatched.
                finish()
            } else {
                super.onResp(baseResp)
            }

        } else {
            super.onResp(baseResp)
        }
    }
}
