/*
 * Callable that returns the QXApi service obtained from the shared ApiHolder.
 */
package solratec

import app.net2.ApiHolder
import com.iqiyi.ishow.mobileapi.QXApi

object QXApiProvider : () -> QXApi {

    override fun invoke(): QXApi {
        return ApiHolder.getInstance().getService(QXApi::class.java)
    }
}
