/*
 * Fills unset upload fields, for QY uploads only: a blank app key comes from
 * PublishConfigStore.currentSecret, and a businessType not above zero comes from the channel
 * mapped to that key. fillBusinessType stops when the key is blank, so fill the key first.
 */
package business

import app.publish.task.VideoUploadInfo
import app.publish2.PublishConfigStore

fun VideoUploadInfo.fillBusinessType() {
    if (!this.isQyUploader) {
        return
    }
    val appKey = qyUploadAppKey
    if (appKey.isNullOrBlank() || businessType > 0) {
        return
    }
    val channelInfo = PublishConfigStore.channelMap[appKey] ?: return
    this.businessType = channelInfo.businessType
}

fun VideoUploadInfo.fillQYUploadAppKey() {
    if (!isQyUploader) {
        return
    }
    val appKey = qyUploadAppKey
    if (appKey.isNullOrBlank()) {
        PublishConfigStore.currentSecret?.let {
            qyUploadAppKey = it
        }
    }
}
