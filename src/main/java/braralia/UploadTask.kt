/*
 * Wraps one UploadManager for a single upload. start builds it from the app key, video path,
 * optional cover path and optional verification pair, and keeps it only when build succeeds.
 * resume then either starts or aborts it depending on whether cancel came first. The companion
 * configures the environment and registers modules for every upload.
 */
package braralia

import android.content.Context
import app.feed3.UploadManager
import app.upload.EnvInfo
import app.upload.ModuleSpecInfo
import app.upload.PendingFeed
import uploadconfig.UrlProvider

class UploadTask {
  private var uploader: UploadManager? = null
  private var cancelled = false

  fun start(context: Context,
            uploadAppKey: String,
            pendingUploadFeed: PendingFeed = PendingFeed(),
            pendingUploadVideoPath: String,
            pendingUploadCoverPath: String?,
            fallback: String?,
            token: String?,
            callback: UploadCallback): Boolean {
      val builder = UploadManager.Builder(context)
          .setAppKey(uploadAppKey)
          .setFeed(pendingUploadFeed)
          .setFilePath(pendingUploadVideoPath)
          .setCallback(callback)

    // An empty or null cover path leaves the output path unset.
    if (!pendingUploadCoverPath.isNullOrEmpty())
      builder.setOutputPath(pendingUploadCoverPath)
    // Verification is set only when both values are non-blank; one alone is ignored.
    if (!fallback.isNullOrBlank() && !token.isNullOrBlank()) {
      builder.setVerification(fallback, token)
    }

    val manager = builder.build()
    if (manager != null) {
      uploader = manager
    }
    return manager != null
  }

  fun resume() {
    // A cancel that arrives before resume makes resume abort instead of starting.
    if (cancelled) {
      uploader?.abort()
    } else {
      uploader?.startUpload()
    }
  }

  fun cancel() {
    cancelled = true
    uploader?.abort()
  }

  companion object {
    fun initEnv(envInfo: EnvInfo, useQaEnv: Boolean) {
      UploadManager.configure(envInfo)
      UrlProvider.setTestMode(useQaEnv)
    }

    fun registerModule(appKey: String, moduleInfo: ModuleSpecInfo) {
      UploadManager.init(appKey, moduleInfo)
    }
  }
}
