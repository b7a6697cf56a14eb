/*
 * Provides pingback parameters: u is read from QyContext on every call, and p1 is the fixed
 * constructor value.
 */
package app.pingback

import android.content.Context
import org.velreren.context.QyContext
import pingback2.PingbackParamsBase

/**
 * QiyiId提供者
 *  */
class QiyiIdProvider(val appContext: Context, val p1: String) : PingbackParamsBase() {

    override fun u(): String = QyContext.getQiyiId(appContext)

    override fun p1(): String = p1

}
