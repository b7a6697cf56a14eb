package app.bootstrap

import android.Manifest
import android.app.Activity
import android.content.Context
import app.config2.UserSession
import app.config6.RuntimeUtils
import app.info2.AppInfoProvider
import app.info2.FeatureSwitch
import app.info2.SessionFacade
import app.info2.SessionInfo
import app.net2.AppConfig
import app.permission.PermissionHelper
import app.publish2.PublishConfig
import app.publish2.PublishConfigStore
import app.util6.PlatformConfig
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.muses.ui.init.CoverConfig
import com.iqiyi.muses.ui.init.PageParam
import device.DeviceParams
import java.util.Locale
import muses.launcher.CallbackRegistry
import muses.launcher.CoverCallback
import muses.launcher.LaunchCallback
import muses.launcher.MuseLauncher
import muses.launcher.MusesConfig
import muses.launcher.MusesEntry
import sysinfo.AppInfo
import sysinfo.DeviceInfo2

/**
 * The app's side of the video editor (muses.*): what MusesEntry.init reads (the app's settings,
 * app and device values and publish config), the permission step that the editor's pages ask for
 * before they go on (MuseLauncher), where the video made on the select page goes next, and the
 * signed-in user whom the editor's requests carry (SessionInfo).
 */
object MusesHost : MusesConfig, AppInfoProvider, FeatureSwitch, SessionInfo, MuseLauncher, CoverCallback {

    private lateinit var context: Context

    /** Hands the app's side to the editor; MusesEntry.init runs before the editor's first page (GuardActivity). */
    @JvmStatic
    fun install(context: Context) {
        this.context = context.applicationContext
        MusesEntry.musesInitializer = this
        MusesEntry.launcher = this
        SessionFacade.setSessionInfo(this)
        if (this !in CallbackRegistry.callbacks) CallbackRegistry.addCallback(this)
    }

    override fun isDebugEnabled() = RuntimeUtils.getDebugBuild()

    /** The app has no offline mode. */
    override fun isOfflineMode() = false

    /** The editor reads it as whether to use its 64-bit libraries (MusesCoreManager.configureArch). */
    override fun isPublishEnabled() = RuntimeUtils.is64Bit()

    /**
     * Publish requests are signed with the app's request key; the app has no upload channel of its
     * own, so an upload with no key takes that secret as its key (fillQYUploadAppKey).
     */
    override fun getTracker() = PublishConfig(AppBootstrap.getInstance().encryptionKey, emptyList())

    override fun getInfoProvider() = this

    override fun getFeatureSwitch() = this

    override fun getAppVersion(): String = AppInfo.getAppVersion(context)

    override fun getChannelId(): String = PlatformConfig.getChannelId(context).orEmpty()

    override fun getDeviceModel(): String = DeviceParams.getModel()

    override fun getOsVersion(): String = AppInfo.getOsVersion()

    override fun getNetworkType(): String = DeviceInfo2.getNetworkType(context).orEmpty()

    override fun getCountryCode(): String = Locale.getDefault().country

    /** The editor's production servers, unless the app runs in test mode. */
    override fun isAllowed() = !AppConfig.isTestMode2()

    override fun getLanguage(): String = AppInfo.getLanguage(context)

    override fun getScreenResolution(): String = AppInfo.getScreenResolution(context)

    override fun getTimeZone(): String = AppInfo.getTimeZone()

    override fun isTablet() = PlatformConfig.isPadDevice()

    override fun isFeatureEnabled() = true

    override fun isFeatureVisible() = true

    /** The user's cookie, as the app's own requests send it (UserSession); empty while signed out. */
    override fun getSessionToken(): String = UserSession.getAuthCookie().orEmpty()

    override fun getAuthCookie(): String = UserSession.getAuthCookie().orEmpty()

    override fun getUserId(): String = UserSession.getUserId().orEmpty()

    /** The editor's pages go on once the app may read and write the videos. */
    override fun launch(context: Context, callback: LaunchCallback) {
        val activity = context as? Activity ?: return
        PermissionHelper.requestWithReason(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            StringUtils.getStringSafe(activity, R.string.perm_tips_storage),
            object : PermissionHelper.PermissionCallback() {
                override fun permissionGranted() = callback.onGranted()
            })
    }

    /** The video that the select page made from the chosen clips goes on to the publish page. */
    override fun onPathSelected(context: Context, path: String) {
        MusesEntry.launchPage(context, PageParam.PublishVideo(videoPath = path,
            uploadKey = PublishConfigStore.getFirstUploadKey().orEmpty()))
    }

    override fun onCoverConfigured(context: Context, coverConfig: CoverConfig) {
    }
}
