/*
 * Callback that receives integer upload progress values from MomentImageUploader.uploadImage.
 */
package app.moment.upload

interface UploadProgressListener {
    fun onProgress(progress: Int)
}
