/*
 * Derives a cover model (square URL, 16:9 URL, status code) from a recommended-image record by
 * taking the first usable source among the uploaded defaults, the audit image and the recommended
 * image.
 */
package liveshow

import android.text.TextUtils
import com.iqiyi.melmetor.model.AnchorRecommendImageInfo

data class LiveCoverModel(
    var coverUrl: String = "",
    var coverUrl16x9: String = "",
    var authStatus: Int = -100
) {
    companion object {
        @JvmStatic
        fun fromRecImageInfo(recImageInfo: AnchorRecommendImageInfo?): LiveCoverModel {
            var coverUrl = ""
            var coverUrl16x9 = ""
            // -100 stays when no branch derives a status, including a null input, which also
            // yields empty URLs.
            var authStatus = -100
            val auditInfo: AnchorRecommendImageInfo.ImageInfoBean.AuditInfoBean? = recImageInfo?.imageInfo?.auditInfo
            val auditImage = auditInfo?.auditImage
            val uploadRecInfo: AnchorRecommendImageInfo.UploadRecInfo? = recImageInfo?.uploadRecInfo
            // Uploaded defaults win only when both sizes are non-null, and the status then stays
            // -100.
            if (uploadRecInfo?.defaultRecImage1x1 != null && uploadRecInfo.defaultRecImage16x9 != null) {
                coverUrl = uploadRecInfo.defaultRecImage1x1 ?: ""
                coverUrl16x9 = uploadRecInfo.defaultRecImage16x9 ?: ""
            } else if (auditImage != null) {
                coverUrl = auditImage.image1x1 ?: ""
                // The status is copied from the audit info only when the audited square image
                // exists, while its 16:9 URL is taken either way.
                if (auditImage.image1x1 != null) {
                    authStatus = recImageInfo!!.imageInfo.auditInfo.status
                }
                coverUrl16x9 = auditImage.image16x9 ?: ""
            } else if (recImageInfo != null) {
                val imageInfo = recImageInfo.imageInfo
                if (imageInfo != null) {
                    val recImage = imageInfo.recImage
                    if (recImage != null) {
                        coverUrl = recImage.image1x1 ?: ""
                        coverUrl16x9 = recImage.image16x9 ?: ""

                        // A non-empty square recommended image marks status 1.
                        if (!TextUtils.isEmpty(recImage.image1x1)) {
                            authStatus = 1
                        }
                    }
                }
            }
            return LiveCoverModel(coverUrl, coverUrl16x9, authStatus)
        }
    }
}
