/*
 * Builds and runs one video upload task. Builder.build checks several things: the business is
 * registered, the app context exists, and the file is present, non-empty and not already in a
 * global path set. It then uses the file's MD5 to find cached progress and asks ParamRepo for
 * upload parameters, up to three times. The storage type in the reply picks a Bos, Aws, Ali or
 * Calvilin uploader, which is set up with credentials, parts and timing and returned inside an
 * UploadManager. startUpload repeats the global checks, then calls the uploader's finish, and
 * starts over on connection exceptions.
 */
package app.feed3

import android.content.Context
import com.google.gson.Gson
import com.velreren.qyuploader.net.model.Node
import com.velreren.qyuploader.net.model.OssUploadParams
import com.velreren.qyuploader.net.model.PartInfo
import com.velreren.qyuploader.net.model.CalvilinUploadParams
import com.velreren.qyuploader.net.model.SecureVerificationInfo
import com.velreren.qyuploader.net.model.UploadLocation
import com.velreren.qyuploader.net.model.UploadParams
import app.syvario.CommonUtils2
import app.syvario.FileUtils2
import app.syvario.HashUtils
import app.syvario.LogPublisher
import app.publish.db.PublishProgressDao
import app.upload.EnvInfo
import app.upload.ModuleSpecInfo
import app.upload.PendingFeed
import app.upload.auth.FailureResponse
import app.upload.auth.SuccessResponse
import app.upload.ali.AliSTSCredentials
import app.upload.ali.AliTargetBucket
import app.upload.ali.AliUploadParams
import app.upload.ali.AliUploader
import app.upload.aws2.AwsSTSCredentials
import app.upload.aws2.AwsTargetBucket
import app.upload.aws2.AwsUploadParams
import app.upload.aws2.AwsUploader
import app.upload2.ParamRepo
import app.upload2.StatsReporter
import bos.upload.BosStsCredentials
import bos.upload.BosTargetBucket
import bos.upload.BosUploadParams
import bos.upload.BosVideoUploader
import app.aws.exception.AwsConnectException
import net.gardanex.RetryableException
import calvilin.uploader.CalvilinUploader
import upload.progress.PublishProgress
import uploadconfig.GlobalConfig2
import uploadconfig.UploadParams2
import uploader.BaseUploader
import java.io.File

/**
 * 上传任务管理器
 */
class UploadManager {

    /**
     * Set by Builder.build. The members below reach it through ?., so a manager without an
     * uploader skips their logging and callbacks instead of throwing.
     */
    var uploader: BaseUploader? = null

    /**
     * Holds the slave node from the upload parameters. build sets it only when that node differs
     * from the master node in ossType or params class.
     */
    private var node: Node? = null

    /**
     * Logs the abort under the uploader's business, or "unknown" when there is none, then calls
     * the uploader's onPrepare.
     */
    fun abort() {
        val business = uploader?.business ?: "unknown"
        LogPublisher.instance.logInfo(business, TAG, "upload aborted manually")
        uploader?.onPrepare()
    }

    /**
     * Checks run in order, and each one ends the call with its own error code. 400 means
     * GlobalConfig2 has no context, 401 means there is no default token, and 402 means the
     * uploader has no business name or that business has no secret. finish is called only when all
     * of them pass.
     */
    fun startUpload() {
        val application = GlobalConfig2.Instance.context
        if (application == null) {
            uploader?.let {
                LogPublisher.instance.logError(
                    it.business ?: "unknown",
                    TAG,
                    "onError: 400 QyUploader not initialized, application context not found"
                )
            }
            uploader?.uploadCallback?.onError(
                400,
                "QyUploader not initialized, application context not found"
            )
            return
        }

        if (GlobalConfig2.Instance.defaultToken == null) {
            uploader?.let {
                LogPublisher.instance.logError(
                    it.business ?: "unknown",
                    TAG,
                    "onError: 401 Application not logged in, authcookie not found"
                )
            }
            uploader?.uploadCallback?.onError(
                401,
                "Application not logged in, authcookie not found"
            )
            return
        }

        // A null uploader gives null here and falls through to the 402 path, where both log and
        // callback are skipped.
        val business = uploader?.business
        if (!business.isNullOrEmpty()) {
            val secret = GlobalConfig2.Instance.getBusinessSecret(business)
            if (!secret.isNullOrEmpty()) {
                // Each of the three connection exceptions logs and calls startUpload again, so the
                // context, token and secret checks all run again before finish is retried. Any
                // other exception leaves this method.
                try {
                    uploader?.finish()
                } catch (e: RetryableException) {
                    LogPublisher.instance.logError(business, TAG, "Unable to connect to bos server, retry...")
                    startUpload() // retry
                } catch (e: AwsConnectException) {
                    LogPublisher.instance.logError(business, TAG, "Unable to connect to aws server, retry...")
                    startUpload() // retry
                } catch (e: app.exception3.RetryableException) {
                    LogPublisher.instance.logError(business, TAG, "Unable to connect to ali server, retry...")
                    startUpload() // retry
                }
                // Returns after finish or after the retry, so the 402 path below is reached only
                // when business or secret is missing.
                return
            }
        }
        uploader?.let {
            LogPublisher.instance.logError(
                it.business ?: "unknown",
                TAG,
                "onError: 402 Module spec info not initialized"
            )
        }
        uploader?.uploadCallback?.onError(
            402,
            "Module spec info not initialized"
        )
    }

    /**
     * Collects task settings that build turns into an UploadManager. The storage fields are filled
     * from the server's reply during build. Callers set only the app key, file, feed, output path
     * and callback, plus verification after a 102 result.
     */
    class Builder(ctx: Context) {
        private var context: Context = ctx

        private var appKey: String? = null
        private var businessToken: String? = null

        /**
         * Set only by setAppKey, to the same value. It is the business tag for logs and stats and
         * is passed to setup, and build dereferences it with !! once validation has passed.
         */
        private var taskTag: String? = null
        /**
         * -1 means no upload parameters yet. Otherwise it holds the storage type (0 bos, 2 aws, 4
         * calvilin, 5 ali) or a security result (101 prohibited, 102 verification required).
         */
        private var resultCode = -1
        /**
         * Defaults to "braralia" and is replaced by the server's uploadType. reportStats sends 0
         * for "bifrost" and 1 for any other value.
         */
        private var uploadType: String = "braralia"
        /**
         * Sent with every initUpload request. It is replaced by the parsed B00007 failure text,
         * and cleared when that text lacks a fallback or token.
         */
        private var secureInfo: SecureVerificationInfo? = null
        private var fallback: String? = null
        private var token: String? = null
        private var feed: PendingFeed? = null
        private var filePath: String? = null
        private var outputPath: String? = null
        private var callback: TaskCallback? = null
        /**
         * Holds the last failure as "(code)message" and is sent with the failure stats.
         */
        private var errorMessage = ""

        private var parallelUpload = false
        /**
         * Difference between the server's masterNode.time and the local clock, handed to the
         * uploader as startTime.
         */
        private var timeOffset: Long = 0
        private var splitUpload = false
        private var uploadUrl: String? = null
        /**
         * Part list from the node params that were applied, passed to the uploader as parts.
         */
        private var partInfoList: List<PartInfo>? = null
        private var slaveNode: Node? = null

        // bos
        private var bosCredentials: BosStsCredentials? = null
        private var bosBucketInfo: BosTargetBucket? = null
        private var bosObjectId: String? = null
        // aws
        private var awsCredentials: AwsSTSCredentials? = null
        private var awsBucketInfo: AwsTargetBucket? = null
        private var awsObjectId: String? = null
        // ali
        private var aliCredentials: AliSTSCredentials? = null
        private var aliBucketInfo: AliTargetBucket? = null
        private var aliObjectId: String? = null
        // calvilin
        private var calvilinAccessToken: String? = null

        /**
         * Also sets taskTag, which build's logging dereferences with !!.
         */
        fun setAppKey(appKey: String): Builder {
            this.appKey = appKey
            this.taskTag = appKey
            return this
        }

        /**
         * Resets resultCode to -1 so the next build asks the server again and sends these values.
         * A build that ended with 102 has already removed the path from the global set, so calling
         * this and then build again is accepted.
         */
        fun setVerification(fallback: String, token: String): Builder {
            this.fallback = fallback
            this.token = token
            this.secureInfo = SecureVerificationInfo(fallback = fallback, token = token)
            resultCode = -1
            return this
        }

        /**
         * Returns null after reporting an error through callback and log, or returns an
         * UploadManager with a configured uploader. The file path is added to the global set
         * before parameters are requested, and it is removed again on result 101, on 102, and on
         * failure.
         */
        fun build(): UploadManager? {
            // Fails with 402 in three cases: an app key has no registered secret, neither app key
            // nor business token is set, or a business token has no registered token.
            if (!appKey.isNullOrEmpty() && GlobalConfig2.Instance.getBusinessSecret(appKey!!).isNullOrEmpty()
                || appKey.isNullOrEmpty() && businessToken.isNullOrEmpty()
                || !businessToken.isNullOrEmpty() && GlobalConfig2.Instance.getBusinessToken(businessToken!!).isNullOrEmpty()
            ) {
                callback?.onError(
                    402,
                    "Module spec info not initialized"
                )
                LogPublisher.instance.logError(
                    taskTag ?: "unknown",
                    TAG,
                    "onError: 402 Module spec info not initialized"
                )
                return null
            }

            if (GlobalConfig2.Instance.context == null) {
                LogPublisher.instance.logError(
                    taskTag!!,
                    TAG,
                    "onError: 400 QyUploader not initialized, application context not found"
                )
                callback?.onError(
                    400,
                    "QyUploader not initialized, application context not found"
                )
                return null
            }

            initStorage(context)

            // Existence is checked before the length read below, so a missing file gives 403 and
            // an existing empty file gives 407.
            if (!FileUtils2.isExistingFile(filePath) || feed == null) {
                LogPublisher.instance.logError(
                    taskTag!!,
                    TAG,
                    "onError: 403 Pending upload video path or feed not set. video url: $filePath feed null? ${feed == null}"
                )
                callback?.onError(
                    403,
                    "Pending upload video path or feed not set"
                )
                return null
            }

            if (File(filePath!!).length() == 0L) {
                LogPublisher.instance.logError(taskTag!!, TAG,
                    "onError: 407 Pending upload video file length is 0")
                callback?.onError(407, "Pending upload video file length is 0")
                return null
            }

            val registeredBusinesses = GlobalConfig2.Instance.registeredBusinesses
            // The file path itself is the key, so a second build for the same path returns 404
            // until the entry is removed.
            if (registeredBusinesses.contains(filePath)) {
                // 有其他任务正在上传相同文件
                LogPublisher.instance.logError(taskTag!!, TAG,
                    "onError: Another task is uploading the same file")
                callback?.onError(404,
                        "Another task is uploading the same file")
                return null
            } else {
                registeredBusinesses.add(filePath!!)
            }

            val uploadManager = UploadManager()

            // Fills resultCode and the storage fields from the server before the when below reads
            // them.
            reportStats()

            // resultCode picks the uploader: 0 is Bos, 2 is Aws, 5 is Ali and 4 is Calvilin. 101,
            // 102, -1 and any other value return null after removing the path from the global set.
            when (resultCode) {
                0 -> {
                    LogPublisher.instance.logInfo(taskTag!!, TAG,
                        "Using bos to upload, useParallelUpload: $parallelUpload")

                    // These three fields are filled together in applyUploadParams. They stay null
                    // when the node's params were not OssUploadParams, and then this line throws
                    // IllegalArgumentException.
                    val bosCreds = bosCredentials ?: throw IllegalArgumentException("BosCredentials not set")
                    val bosBucket = bosBucketInfo ?: throw IllegalArgumentException("BosBucketInfo not set")
                    val bosObjId = bosObjectId ?: throw IllegalArgumentException("BosObjectId not set")

                    uploadManager.uploader = BosVideoUploader(context)
                    val bosVideoUploader = uploadManager.uploader as BosVideoUploader
                    bosVideoUploader.setUploadTarget(BosUploadParams(bosCreds, bosBucket), bosObjId)
                }

                2 -> {
                    LogPublisher.instance.logInfo(taskTag!!, TAG,
                        "Using aws to upload, useParallelUpload: $parallelUpload")

                    val credentials = awsCredentials ?: throw IllegalArgumentException("AwsCredentials not set")
                    val bucket = awsBucketInfo ?: throw IllegalArgumentException("AwsBucketInfo not set")
                    val awsObjId = awsObjectId ?: throw IllegalArgumentException("AwsObjectId not set")

                    uploadManager.uploader = AwsUploader(context)
                    val awsUploader = uploadManager.uploader as AwsUploader
                    val awsUploadParams = AwsUploadParams(credentials, bucket)
                    awsUploader.setUploadTarget(awsUploadParams, awsObjId)
                }

                5 -> {
                    LogPublisher.instance.logInfo(taskTag!!, TAG,
                        "Using ali to upload, useParallelUpload: $parallelUpload")

                    val credentials = aliCredentials ?: throw IllegalArgumentException("AliCredentials not set")
                    val bucket = aliBucketInfo ?: throw IllegalArgumentException("aliBucketInfo not set")
                    val aliObjId = aliObjectId ?: throw IllegalArgumentException("aliObjectId not set")

                    uploadManager.uploader = AliUploader(context)
                    val aliUploader = uploadManager.uploader as AliUploader

                    aliUploader.setUploadParams(AliUploadParams(credentials, bucket), aliObjId)
                }

                4 -> {
                    LogPublisher.instance.logInfo(taskTag!!, TAG,
                        "Using calvilin to upload, useParallelUpload: $parallelUpload")

                    // Only the access token is required. splitUpload and uploadUrl may still be
                    // false and null here.
                    val accessToken = calvilinAccessToken ?: throw IllegalArgumentException("Calvilin access token not set")

                    uploadManager.uploader = CalvilinUploader(context)
                    val calvilinUploader = uploadManager.uploader as CalvilinUploader

                    calvilinUploader.setCredential(
                        accessToken,
                        splitUpload,
                        uploadUrl
                    )
                }

                101 -> {
                    LogPublisher.instance.logError(taskTag!!, TAG,
                        "Prohibited by security check")
                    callback?.onFailure(101, "Prohibited by security check")
                    // Releasing the path lets a later build for the same file pass the 404 check.
                    GlobalConfig2.Instance.registeredBusinesses.remove(filePath)
                    return null
                }

                102 -> {
                    LogPublisher.instance.logError(taskTag!!, TAG,
                        "Blocked by security check, need verification")
                    // secureInfo is non-null here because requestUploadParams sets 102 only after
                    // storing a parsed value whose fallback and token are both non-empty.
                    callback?.onTokenReceived(secureInfo!!.fallback, secureInfo!!.token)
                    GlobalConfig2.Instance.registeredBusinesses.remove(filePath)
                    return null
                }

                else -> {
                    LogPublisher.instance.logError(taskTag!!, TAG,
                        "Fetch upload params failure")
                    callback?.onFailure(0, "Fetch upload params failure")
                    GlobalConfig2.Instance.registeredBusinesses.remove(filePath)
                    return null
                }
            }

            // Applies the server-derived timing, parts and resumable flag to whichever uploader
            // was chosen, then runs setup with the task tag and file paths before attaching the
            // callback.
            uploadManager.uploader!!.startTime = timeOffset
            uploadManager.uploader!!.parts = partInfoList
            uploadManager.uploader!!.isResumable = parallelUpload
            // node is private to UploadManager, so this is the only place the slave node reaches
            // the manager.
            uploadManager.node = slaveNode
            uploadManager.uploader!!.setup(
                taskTag!!,
                UploadParams2(uploadType, feed, filePath, outputPath)
            )
            uploadManager.uploader!!.uploadCallback = callback

            return uploadManager
        }

        /**
         * Fill in resultCode, uploadType etc.
         */
        private fun reportStats() {
            // The progress cache is keyed by the MD5 of the file contents, so the same content
            // under another path still finds earlier progress.
            val md5 = HashUtils.md5(File(filePath!!))
            val progressList = queryCache(md5)

            var fileKey: String? = null
            var fileId: String? = null

            // With no cached entry, both keys stay null and the server receives neither.
            if (!progressList.isNullOrEmpty()) {
                run {
                    // Only the first cached entry is used. A "bifrost" entry gives its fileKey as
                    // the object key. A "braralia" entry gives only the text after the last
                    // "/", so "a/b/f123" becomes file id "f123".
                    val progress = progressList[0]
                    // return@run leaves only the run block, so fileId stays null for a "bifrost"
                    // entry.
                    if (progress.uploadType == "bifrost") {
                        fileKey = progress.fileKey
                        return@run
                    }
                    if (progress.uploadType == "braralia") {
                        fileId = progress.fileKey.substringAfterLast("/")
                    }
                }
            }

            // Only a builder still at -1 asks the server. Both a fresh builder and one reset by
            // setVerification qualify.
            if (resultCode == -1) {

                // The measured time covers all request attempts, including retries.
                val currentTimeMillis = CommonUtils2.elapsedRealtime()
                requestUploadParams(fileKey, fileId)
                // -1 means every attempt failed or the master ossType was not one of 0, 2, 4 or 5.
                // 101 and 102 are reported as failures too, with errorMessage as the reason.
                if (resultCode == -1
                    || resultCode == 102
                    || resultCode == 101
                ) {
                    StatsReporter.reportFailure(
                        taskTag!!,
                        -1,
                        -1,
                        File(filePath!!).length(),
                        1,
                        CommonUtils2.elapsedRealtime() - currentTimeMillis,
                        errorMessage
                    )
                } else {
                    // Success stats carry the storage type twice, as feed.ossType and as the
                    // result code string, plus the file id taken from the server's params.
                    StatsReporter.reportUploadTarget(
                        taskTag!!,
                        if (uploadType != "bifrost") 1 else 0,
                        feed!!.ossType,
                        File(filePath!!).length(),
                        1,
                        CommonUtils2.elapsedRealtime() - currentTimeMillis,
                        feed!!.fileId,
                        resultCode.toString()
                    )
                }
            }
        }

        /**
         * Makes up to three calls to ParamRepo.initUpload. A success with data applies it and
         * stops. B00006 stops with 101, and B00007 stops with 102 or 101. UP0005 drops the cache
         * and the cached keys, then tries again, and any other result also tries again. If no
         * attempt succeeds, resultCode stays -1.
         */
        private fun requestUploadParams(objectKey: String?, fileId: String?) {
            var objectKeyCpy = objectKey
            var fileIdCpy = fileId
            // 3 downTo 1 gives exactly three attempts; i is not used in the body.
            for (i in 3 downTo 1) {
                // A missing latitude or longitude is sent as 0.0.
                val uploadParams = ParamRepo.initUpload(
                    taskTag!!,
                    UploadLocation(feed!!.latitude ?: 0.0, feed!!.longitude ?: 0.0),
                    objectKeyCpy,
                    fileIdCpy,
                    File(filePath!!).length(),
                    secureInfo
                )

                if (uploadParams is SuccessResponse<*>) {
                    // A success whose data is null is not applied, so the loop tries again.
                    val data = uploadParams.successData as UploadParams?
                    if (data != null) {
                        applyUploadParams(data)
                        break
                    }
                } else if (uploadParams is FailureResponse) {
                    errorMessage = "(${uploadParams.failureCode})${uploadParams.failureMessage}"
                    if (uploadParams.hasCodeB00006()) {
                        resultCode = 101
                        break
                    } else if (uploadParams.hasCodeB00007()) {
                        // The failure message is parsed as JSON for SecureVerificationInfo. An
                        // empty message skips parsing and ends as 101.
                        if (uploadParams.failureMessage.isNotEmpty()) {
                            val secureInfo: SecureVerificationInfo? =
                                Gson().fromJson(uploadParams.failureMessage, SecureInfoTypeToken().type)

                            this.secureInfo = secureInfo
                            if (secureInfo != null && secureInfo.fallback.isNotEmpty() && secureInfo.token.isNotEmpty()
                            ) {
                                resultCode = 102
                                break
                            }
                        }
                        // Reached when the parsed info is null or lacks a fallback or token. No
                        // partial value is kept, so the next request sends null.
                        this.secureInfo = null
                        resultCode = 101
                        break
                    } else if (uploadParams.hasCodeUP0005()) {
                        // The server rejected the cached keys, so cached progress for this MD5 is
                        // deleted and the next attempt sends neither key.
                        clearCache(HashUtils.md5(File(filePath!!)))
                        objectKeyCpy = null
                        fileIdCpy = null
                    }
                } else {
                    // For a response that is neither success nor failure, only the error text is
                    // kept and the loop goes on.
                    errorMessage = "(${uploadParams.code})${uploadParams.msg}"
                }
            }
        }

        /**
         * Copies the master node's settings into the builder and the feed. resultCode is set from
         * ossType before the params class is checked. A mismatched params class therefore leaves
         * the credentials null, and build later throws. An ossType outside 0, 2, 4 and 5 leaves
         * resultCode at -1.
         */
        private fun applyUploadParams(uploadParams: UploadParams) {
            uploadType = uploadParams.uploadType
            feed!!.uploadType = uploadParams.uploadType
            val ossType = uploadParams.masterNode.ossType
            feed!!.ossType = ossType
            // Only the value 1 enables parallel upload, which build passes on as isResumable.
            parallelUpload = uploadParams.parallelUpload == 1
            // For example, a masterNode.time of 1,000,500 against a local 1,000,000 gives 500.
            timeOffset = uploadParams.masterNode.time - CommonUtils2.currentTimeMillis()
            LogPublisher.instance.logInfo(taskTag!!, TAG,
                "uploadType: ${uploadParams.uploadType}, ossType: $ossType, parallel: $parallelUpload")

            // ossType 0, 2 and 5 read OssUploadParams: endpoint, bucket, object id, and
            // credentials with access key, secret key, session token and expiry. ossType 4 reads
            // CalvilinUploadParams.
            when (ossType) {
                0 -> {
                    resultCode = 0
                    val uploadMeta = uploadParams.masterNode.params
                    if (uploadMeta is OssUploadParams) {
                        // bos 上传元数据
                        feed!!.ossObjectId = uploadMeta.objectId
                        feed!!.fileId = uploadMeta.fileId

                        val bosBucketInfo = BosTargetBucket(uploadMeta.endpoint, uploadMeta.bucket)
                        val credential = uploadMeta.credential
                        val bosCredentials = BosStsCredentials(
                            credential.accessKeyId, credential.secretAccessKey, credential.sessionToken, credential.expireTime)

                        this.bosCredentials = bosCredentials
                        this.bosBucketInfo = bosBucketInfo
                        bosObjectId = uploadMeta.objectId
                        partInfoList = uploadMeta.partInfoList
                    }
                }
                2 -> {
                    resultCode = 2
                    val uploadMeta = uploadParams.masterNode.params
                    if (uploadMeta is OssUploadParams) {
                        // aws 上传元数据
                        feed!!.ossObjectId = uploadMeta.objectId
                        feed!!.fileId = uploadMeta.fileId

                        val bucketInfo = AwsTargetBucket(uploadMeta.endpoint, uploadMeta.bucket)
                        val credential = uploadMeta.credential
                        val credentials = AwsSTSCredentials(
                            credential.accessKeyId, credential.secretAccessKey, credential.sessionToken, credential.expireTime)

                        awsCredentials = credentials
                        awsBucketInfo = bucketInfo
                        awsObjectId = uploadMeta.objectId
                        partInfoList = uploadMeta.partInfoList
                    }
                }
                5 -> {
                    resultCode = 5
                    val uploadMeta = uploadParams.masterNode.params
                    if (uploadMeta is OssUploadParams) {
                        // ali 上传元数据
                        feed!!.ossObjectId = uploadMeta.objectId
                        feed!!.fileId = uploadMeta.fileId

                        val bucketInfo = AliTargetBucket(uploadMeta.endpoint, uploadMeta.bucket)
                        val credential = uploadMeta.credential
                        val credentials = AliSTSCredentials(
                            credential.accessKeyId, credential.secretAccessKey, credential.sessionToken, credential.expireTime)

                        aliCredentials = credentials
                        aliBucketInfo = bucketInfo
                        aliObjectId = uploadMeta.objectId
                        partInfoList = uploadMeta.partInfoList
                    }
                }
                4 -> {
                    resultCode = 4
                    val uploadMeta = uploadParams.masterNode.params
                    if (uploadMeta is CalvilinUploadParams) {
                        // calvilin 上传元数据
                        feed!!.fileId = uploadMeta.fileId
                        calvilinAccessToken = uploadMeta.credential.accessToken
                        splitUpload = uploadMeta.splitUpload == 1
                        // Only the first URL is used, and a null list leaves uploadUrl null.
                        uploadUrl = uploadMeta.uploadUrls?.get(0)
                        partInfoList = uploadMeta.partInfoList
                    }
                }
            }
            // A slave node is kept only if it differs from the master in ossType or in the class
            // of its params. A matching one is dropped by the early return, which skips nothing
            // else because this is the last step.
            val slave = uploadParams.slaveNode
            if (slave != null) {
                // 备用节点与主节点相同时不再记录
                if (slave.ossType == uploadParams.masterNode.ossType
                    && slave.params!!.javaClass.name == uploadParams.masterNode.params!!.javaClass.name) {
                    return
                }
                slaveNode = slave
            }
        }

        /**
         * Prepares PublishProgressDao before reportStats uses it through queryCache and
         * clearCache.
         */
        private fun initStorage(context: Context) {
            PublishProgressDao.init(context)
        }

        /**
         * Deletes all progress rows for this MD5; it runs when the server answers UP0005.
         */
        private fun clearCache(md5: String) {
            PublishProgressDao.deleteByMd5(md5)
        }

        /**
         * Returns the cached progress rows for this MD5, of which reportStats reads only the
         * first.
         */
        private fun queryCache(md5: String): List<PublishProgress>? =
            PublishProgressDao.findAllByMd5(md5)

        fun setOutputPath(outputPath: String?): Builder {
            this.outputPath = outputPath
            return this
        }

        fun setFeed(feed: PendingFeed): Builder {
            this.feed = feed
            return this
        }

        fun setFilePath(filePath: String?): Builder {
            this.filePath = filePath
            return this
        }

        fun setCallback(callback: TaskCallback): Builder {
            this.callback = callback
            return this
        }

        companion object
    }

    companion object {
        private const val TAG = "QYUploadManager"

        /**
         * Registers the module spec for appKey before checking for a context, so registration
         * happens even when this returns false. It returns false when GlobalConfig2 has no context
         * or when LogPublisher.startBusiness throws.
         */
        @JvmStatic
        fun init(appKey: String, moduleInfo: ModuleSpecInfo): Boolean {
            GlobalConfig2.Instance.registerBusiness(appKey, moduleInfo)
            if (GlobalConfig2.Instance.context == null) {
                return false
            }

            try {
                LogPublisher.instance.startBusiness(appKey)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        /**
         * Hands envInfo to GlobalConfig2.init and is exposed to Java as a static method.
         */
        @JvmStatic
        fun configure(envInfo: EnvInfo) {
            GlobalConfig2.Instance.init(envInfo)
        }
    }
}
