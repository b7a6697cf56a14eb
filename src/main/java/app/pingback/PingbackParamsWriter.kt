/*
 * Adds the u and p1 values from the given PingbackParams to each pingback passed in. It returns
 * true every time.
 */
package app.pingback

import android.content.Context
import org.velreren.android.pingback.Pingback
import pingback2.PingbackParams
import pingbackparams.ParamsAppender

/**
 * 全局参数 provider
 *  */
class PingbackParamsWriter : ParamsAppender() {

    override fun appendParams(pingback: Pingback, context: Context, delegate: PingbackParams): Boolean {
        // 添加全局参数
        pingback.addParam("u", delegate.u())
        pingback.addParam("p1", delegate.p1())
        return true
    }

}
