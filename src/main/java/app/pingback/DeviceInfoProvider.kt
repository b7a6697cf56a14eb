package app.pingback

import android.content.Context
import com.velreren.security.fingerprint.constants.DfpServerUrlEnum
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo
import org.velreren.context.QyContext
import passport.login.PassportInfoProvider

/**
 * What the fingerprint SDK is told about the device and the signed-in user when the muses stats
 * start it: the same values that the app's own start gives it, with the device id read from
 * QyContext.
 */
class DeviceInfoProvider : IFingerPrintInfo {

    override fun getIqid(context: Context?): String? = null

    override fun getOaid(context: Context?): String? = null

    override fun getUserId(): String? = PassportInfoProvider.getPassportUserId()

    override fun getServerUrl(): DfpServerUrlEnum = DfpServerUrlEnum.SHUMEI

    override fun getDeviceId(context: Context?): String? = QyContext.getQiyiId(context ?: QyContext.getAppContext())

    override fun getAuthCookie(): String? = PassportInfoProvider.getPassportToken()
}
