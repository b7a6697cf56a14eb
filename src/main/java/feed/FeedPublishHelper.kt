/*
 * Reads feed-publish switches from the remote service config and keeps a local flag, set by
 * markPublishOpened, that shouldShowTips and isPublishOpened read.
 */
package feed

import android.content.Context
import app.account2.ServiceConfig
import device.util.PreferenceStore

object FeedPublishHelper {

    @JvmStatic
    fun shouldShowTips(context: Context?): Boolean {
        val config = ServiceConfig.getInstance().configSource?.cloudConf?.calriTec?.isOpenTips ?: 0
        // Tips show only when the remote flag is exactly 1 and the opened flag is unset; a null
        // context gives false.
        if (config == 1) {
            return context?.let { !PreferenceStore.getInstance(it).getBoolean("feed_publish_opened_v2", false) } ?: false
        }
        return false
    }

    @JvmStatic
    fun getImageMaxSize(): Long {
        // Any null link in the chain yields 0.
        val config = ServiceConfig.getInstance().configSource?.cloudConf?.calriTec?.image_maxsize ?: 0L
        return config
    }

    @JvmStatic
    fun isPublishOpened(context: Context?): Boolean {
        return context?.let { PreferenceStore.getInstance(it).getBoolean("feed_publish_opened_v2", false) } ?: false
    }

    fun markPublishOpened(context: Context?): Unit? {
        return context?.let {
            PreferenceStore.getInstance(it).setBoolean("feed_publish_opened_v2", true)
        }
    }

}
