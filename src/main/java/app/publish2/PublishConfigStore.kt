/*
 * Keeps the current publish config as shared companion-object state. updateConfig sets the config
 * and secret, indexes its channels by upload key, and hands the config to the upload manager. The
 * lookups then read that index. Upload responses whose code is not "A00000" get their callback
 * parameters logged.
 */
package app.publish2

import app.log3.Logger2
import app.muses2.EditLogManager
import org.json.JSONObject
import app.publish.task.VideoUploadInfo
import muses.upload.MusesUploadManager

class PublishConfigStore {

    companion object {

        val channelMap = mutableMapOf<String, PublishConfig.ChannelInfo>()

        public var currentSecret: String? = null

        public var currentConfig: PublishConfig? = null

        /** The secret that signs the publish requests; empty while no config is set. */
        fun provideApiParam(): String = currentSecret ?: ""

        @JvmStatic
        fun updateConfig(config: PublishConfig?) {
            currentConfig = config
            currentSecret = config?.publishSecret
            // The map is not cleared here, so earlier channels stay and a repeated key overwrites
            // them. A null config leaves the map unchanged.
            config?.channels?.forEach { channelMap[it.qyUploadKey] = it }
            MusesUploadManager.applyModelPaths(config)
        }

        @JvmStatic
        fun logUploadResult(entity: VideoUploadInfo, response: JSONObject) {
            // runCatching swallows any failure while building or sending the debug log.
            runCatching {
                if ("A00000" != response.optString("code")) {
                    val params = entity.uploadCallback.entries
                    val debugStr = JSONObject(params).toString()
                    EditLogManager.uploadLog(debugStr, "MUSES_PUB_SIGN")
                    Logger2.log("MusesPublishService", "uploadDebugLog, $debugStr")
                }
            }
        }

        fun getBusinessType(key: String): Int {
            // An unknown key yields 0.
            return channelMap[key]?.businessType ?: 0
        }

        fun getFirstUploadKey(): String? {
            // mutableMapOf keeps insertion order, so this is the earliest added key, or null when
            // the map is empty.
            return channelMap.values.firstOrNull()?.qyUploadKey
        }
    }
}
