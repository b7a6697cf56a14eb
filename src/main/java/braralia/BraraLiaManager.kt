/*
 * Runs video uploads on background threads and turns the uploader's callbacks into UploadListener
 * events. startUpload spawns a thread that builds an UploadTask through createUploadTask, stores
 * it in tasks under an id derived from that thread, and resumes it. The same id is returned to the
 * caller so abortTask can cancel it. setChannels fills channelMap and then calls initUploader,
 * which configures the shared upload environment and registers one module per stored channel.
 */
package braralia

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import app.info2.AppContextHolder
import app.info2.SessionFacade
import app.media.util2.child
import app.prefs.MusesPaths
import app.upload.EnvInfo
import app.upload.ModuleSpecInfo
import app.upload.PendingFeed
import com.velreren.security.fingerprint.FingerPrintManager
import kotlin.concurrent.thread
import app.log3.Logger2
import org.velreren.context.QyContext
import session.data.SessionInfo

object BraraLiaManager {
  /**
   * Spaces become underscores and a null or blank model becomes "NUL", e.g. "Pixel 7" gives
   * "Pixel_7"; it is passed as the last EnvInfo argument in initUploader.
   */
  private val deviceModel = Build.MODEL?.takeIf { it.isNotBlank() }?.replace(" ", "_") ?: "NUL"
  /**
   * Maps a channel key to the value used for its ModuleSpecInfo; entries persist across
   * setChannels calls.
   */
  private val channelMap = mutableMapOf<String, String>()

  interface UploadListener {
    fun onProgress(progress: Int)
    fun onError(uploadErrorCode: Int, statisticCode: String)
    fun onResult(braraLiaResult: SessionInfo?)
  }

  /**
   * Keyed by ids from buildTaskId, so the key for a task matches the id startUpload hands back.
   */
  private val tasks = mutableMapOf<String, UploadTask>()
  val appContext: Context
    get() = QyContext.getAppContext()

  fun startUpload(uploadAppKey: String,
                  videoPath: String,
                  coverPath: String?,
                  fallback: String?,
                  token: String?,
                  callBack: UploadListener): String {
    val hasCover = !coverPath.isNullOrEmpty()
    // One SessionInfo per upload, filled in by onResult and then handed to the listener.
    val sessionInfo = SessionInfo()
    // The task is created and resumed on this new thread, so startUpload returns at once without
    // waiting for the upload.
    val threadId = thread(name = "hybrid-cloud") {
      val task = createUploadTask(uploadAppKey,
          videoPath,
          coverPath,
          fallback,
          token,
          object : UploadCallback() {
            override fun onFailure(errorCode: Int, errorMsg: String?) {
              Logger2.error("BraraLiaManager", "onUploadFailure, errorCode: $errorCode")
              // Only codes 0, 1, 2, 100 and 101 have their own statistic code; any other failure
              // code reports "unknown".
              val statistics = when (errorCode) {
                0 -> "E52000"
                1 -> "E52001"
                2 -> "E52002"
                100 -> "E52003"
                101 -> "E52004"
                else -> "unknown"
              }
              callBack.onError(errorCode, statistics)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
              callBack.onError(errorCode, "E51001")
            }

            override fun onResult(result: PendingFeed) {
              Logger2.info("BraraLiaManager", "QYUploadManager, onUploadSuccess -> result: ${result.uploadType}, ${result.url}")
              // An uploadType of exactly "braralia" gives mode 1 and reads fileId and coverFileId;
              // any other type gives mode 0 and takes qid from ossObjectId.
              val uploadMode = if (result.uploadType == "braralia") 1 else 0
              sessionInfo.expireTime = uploadMode
              sessionInfo.interval = result.ossType
              if (uploadMode == 0) {
                sessionInfo.qid = result.ossObjectId
              } else {
                sessionInfo.qid = result.fileId
                // coverId
                sessionInfo.token = result.coverFileId
              }
              // url
              sessionInfo.oaid = result.url?.let {
                Base64.encode(it.toByteArray(), Base64.NO_WRAP)
                    .toString(Charsets.UTF_8)
                }
              // coverUrl
              sessionInfo.deviceId = result.coverUrl?.let {
                Base64.encode(it.toByteArray(), Base64.NO_WRAP)
                    .toString(Charsets.UTF_8)
                }
              // A result without an encoded url is dropped: the listener gets neither onResult nor
              // an error.
              if (!TextUtils.isEmpty(sessionInfo.oaid)) {
                callBack.onResult(sessionInfo)
              }
            }

            override fun onProgress(stage: Int, stageProgress: Float) {
              Logger2.info("BraraLiaManager", "onUploadProgress, $stageProgress")
              // With a cover, stage 0 fills 0 to 90, e.g. 50 gives 45; without one it passes
              // through, so 50 stays 50. Stage 2 fills 90 to 100, e.g. 50 gives 95. Other stages
              // report nothing.
              if (stage == 0) {
                if (hasCover)
                  callBack.onProgress((stageProgress * 0.9F).toInt())
                else
                  callBack.onProgress(stageProgress.toInt())
              } else if (stage == 2) {
                callBack.onProgress((stageProgress * 0.1F).toInt() + 90)
              }
            }

            override fun onFeedFinished(pendingFeed: PendingFeed?,
                                        stage: Int,
                                        isSuccess: Boolean,
                                        filePath: String?,
                                        elapsedTime: Long,
                                        speed: Int,
                                        errorMsg: String?,
                                        endpoint: String?) {
              // ignored
            }

            override fun onTokenReceived(verifyUrl: String?, verifyToken: String?) {
              Logger2.info("BraraLiaManager", "onRequestSecurityVerification")
              // 不做验信, 原样输出来给端上做
              val errorMsg = """{"fallback": "$verifyUrl", "token": "$verifyToken"}"""
              callBack.onError(800001, errorMsg)
            }
          })
      // A null task means start returned false, and no callback is sent to the listener in that
      // case.
      task?.resume()
    }
    // Thread ids match Thread.currentThread().id inside createUploadTask, so this is the key under
    // which the task was stored, e.g. thread 42 gives "hybrid-cloud-42".
    val taskId = buildTaskId(threadId.id.toString())
    Logger2.info("BraraLiaManager", "uploadVideo, $taskId")
    return taskId
  }

  fun abortTask(taskId: String) {
    // Unknown ids are ignored; a task cancelled before resume runs is aborted there because
    // UploadTask keeps a cancelled flag.
    tasks[taskId]?.cancel()
    tasks.remove(taskId)
    Logger2.info("BraraLiaManager", "abort, $taskId")
  }

  fun createUploadTask(uploadAppKey: String,
                       videoPath: String,
                       coverPath: String?,
                       fallback: String?,
                       token: String?,
                       callback: UploadCallback): UploadTask? {
    val context = appContext
    val task = UploadTask()
    // Stored before start so abortTask can find it while the manager is being built; removed again
    // when start returns false.
    tasks[buildTaskId(Thread.currentThread().id.toString())] = task
    val ret = task.start(context,
        uploadAppKey,
        pendingUploadVideoPath = videoPath,
        pendingUploadCoverPath = coverPath,
        fallback = fallback,
        token = token,
        callback = callback)
    if (ret) {
      return task
    }
    tasks.remove(buildTaskId(Thread.currentThread().id.toString()))
    return null
  }

  val uploadDir: String
    get() = AppContextHolder.appContext?.let {
      // Falls back to an empty string when there is no app context or no log dir.
      MusesPaths.getMusesExternalLogDir(it)?.child("upload")?.absolutePath
    } ?: ""

  /**
   * Later pairs with the same key overwrite earlier ones; a null list adds nothing but still
   * reinitializes the uploader.
   */
  fun setChannels(channelList: List<Pair<String, String>>?) {
    channelList?.let {
      it.forEach {
        channelMap[it.first] = it.second
      }
    }
    initUploader()
  }

  fun buildTaskId(threadId: String): String {
    return "hybrid-cloud-$threadId"
  }

  fun initUploader() {
    // Throws if AppContextHolder has no context yet; this.appContext below reads QyContext
    // instead.
    val appContext = AppContextHolder.appContext!!
    val screenResolution = SessionFacade.getScreenResolution()
    val appVersion = SessionFacade.getAppVersion()
    val deviceModel = SessionFacade.getDeviceModel()
    // qiyi id, iQid
    val dfp = QyContext.getQiyiId(this.appContext) ?: ""
    // fingerprint id, fId
    val fingerPrint = FingerPrintManager.getInstance().getCachedFingerPrint(this.appContext) ?: ""
    val countryCode = SessionFacade.getCountryCode()
    val authCookie = SessionFacade.getAuthCookie()
    // upload, cache for log file
    val diskCache = uploadDir
    val envInfo = EnvInfo(appContext, screenResolution, appVersion, deviceModel, dfp,
        fingerPrint, countryCode, authCookie, diskCache, this.deviceModel)
    // Test mode is switched on exactly when SessionFacade.isAllowed() returns false.
    UploadTask.initEnv(envInfo, !SessionFacade.isAllowed())
    Logger2.info("BraraLiaManager", "initQYUploader")

    // Every channel stored so far is registered again on each call, with its value, the current OS
    // version and the user id.
    channelMap.forEach {
      val moduleInfo = ModuleSpecInfo(it.value, SessionFacade.getOsVersion(), SessionFacade.getUserId())
      UploadTask.registerModule(it.key, moduleInfo)
      Logger2.info("BraraLiaManager", "initQYUploader, key: ${it.key}")
    }
  }
}
