/*
 * Starts the library and routes into its pages. A host must assign musesInitializer before calling
 * init, which reads it to configure the subsystems one after another and sets initialized only
 * after all of them return. launchPage maps a PageId to an Activity through createIntent.
 * pushActivity and popActivity keep a stack of weak references to open pages so that
 * finishAllActivities can close them from the top down.
 */
package muses.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.media.FeatureToggle
import app.muses2.MusesLibFileManager
import app.muses3.MusesCoreManager
import app.muses3.StateCallback
import app.publish.config.SystemConfig
import app.publish2.PublishManager
import app.sdk.SdkBootstrap
import app.stats2.MusesStats
import app.toast.ToastUtils2
import com.iqiyi.muses.ui.init.PageParam
import com.iqiyi.muses.ui.publish.PublishVideoActivity
import com.iqiyi.muses.ui.selectcover.SelectCoverActivity
import com.iqiyi.muses.ui.selectvideo.VideoSelectActivity
import muses.resource.MusesResourceManager
import java.lang.ref.WeakReference
import java.util.Stack

object MusesEntry {
    @JvmStatic
    lateinit var musesInitializer: MusesConfig;
    var launcher: MuseLauncher? = null;
    @get:JvmStatic
    @get:JvmName("isInitialized")
    var initialized = false;
    var config = SystemConfig();
    var activityStack: Stack<WeakReference<Activity>> = Stack<WeakReference<Activity>>();

    @JvmStatic
    fun finishAllActivities() {
        // Each entry is popped before it is checked, so cleared references and pages already
        // finishing are discarded, and an exception from one page does not stop the rest from
        // being closed.
        while (!activityStack.isEmpty()) {
            try {
                val topRef: WeakReference<Activity> = activityStack.pop()
                val topActivity = topRef.get()
                if (topActivity != null && !topActivity.isFinishing && !topActivity.isDestroyed) {
                    topActivity.finish()
                }
            } catch (ex: Throwable) {
            }

        }
    }

    @JvmStatic
    fun init(application: Application) {
        // Reading musesInitializer here throws if it has not been assigned yet, since it is
        // lateinit.
        FeatureToggle.setEnabled(musesInitializer.isOfflineMode());
        MusesStats.debugMode = musesInitializer.isDebugEnabled()
        MusesLibFileManager.setDebug(musesInitializer.isPublishEnabled())
        SdkBootstrap.getInstance().addListener(musesInitializer.getInfoProvider());
        SdkBootstrap.getInstance().addCallback(musesInitializer.getFeatureSwitch())
        SdkBootstrap.getInstance().init(application)
        MusesResourceManager.init(application)

        PublishManager.reportRiskResponse(musesInitializer.getTracker())
        MusesCoreManager.configureArch(application, musesInitializer.isPublishEnabled())
        MusesCoreManager.init(application, musesInitializer.getInfoProvider())

        // Set last, so an exception from any step above leaves initialized false.
        initialized = true;
    }


    @JvmStatic
    fun isReady(): Boolean {
        // Short-circuits: initNle runs only when the library has loaded and been verified.
        return MusesLibFileManager.hasLoaded() && MusesLibFileManager.isVerified() && MusesLibFileManager.initNle()
    }

    @JvmStatic
    fun preload(loadCallback: StateCallback) {
        MusesLibFileManager.initWithCallback(loadCallback)
    }


    /**
     * 根据参数跳转到目标页面
     */
    @JvmStatic
    fun launchPage(context: Context, param: PageParam) {
        val intent: Intent? = createIntent(context, param.pageId)
        if (intent != null) {
            // The target page receives the whole PageParam under this key.
            intent.putExtra("extra_key_jump_params", param)
            context.startActivity(intent)
        } else {
            // An unknown page only shows a toast; no exception is raised.
            ToastUtils2.showText(context, "页面不存在")
        }
    }

    fun pushActivity(activity: Activity) {
        // The same Activity is pushed again only when another one sits above it; a repeated push
        // of the top page is ignored.
        if (activityStack.isEmpty()) {
            activityStack.push(WeakReference<Activity>(activity))
        } else {
            val topRef: WeakReference<Activity> = activityStack.peek()
            val topActivity = topRef.get()
            if (topActivity != activity) {
                activityStack.push(WeakReference<Activity>(activity))
            }
        }
    }

    fun popActivity(activity: Activity) {
        if (!activityStack.isEmpty()) {
            val topRef: WeakReference<Activity> = activityStack.peek()
            val topActivity = topRef.get()
            // Only the top entry is ever removed; if the given Activity is deeper, or the top
            // reference has been cleared, the stack stays as it is.
            if (topActivity == activity) {
                activityStack.pop()
            }
        }
    }

    /**
     * 根据页面ID创建跳转Intent
     *
     * @param context 当前上下文
     * @return 对应页面的Intent，未知页面返回null
     */
    fun createIntent(context: Context, pageId: PageId): Intent? {
        val activityClass: Class<out Activity>

        when (pageId) {
            PageId.SELECT_VIDEO -> {
                activityClass = VideoSelectActivity::class.java
            }

            PageId.SELECT_COVER -> {
                activityClass = SelectCoverActivity::class.java
            }

            PageId.PUBLISH_VIDEO -> {
                activityClass = PublishVideoActivity::class.java
            }

            else -> {
                return null
            }
        }
        return Intent(context, activityClass)

    }
}
