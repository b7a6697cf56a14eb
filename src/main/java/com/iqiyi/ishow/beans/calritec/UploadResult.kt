/*
 * Gathers an upload's returned file ID, paths and URLs with image metadata; every field is mutable
 * and defaults to null, zero or empty.
 */
package com.iqiyi.ishow.beans.calritec

data class UploadResult(
        var file_id: String? = null,  // 上传完成之后，返回的文件ID
        var file_path: String? = null,    // 上传完成之后，返回的文件路径
        var httpInnerUrl: String? = null,   // 文件内网下载地址
        var share_url: String? = null,  // 外网地址

        var width: Int = 0, // 图片宽度
        var height: Int = 0,    // 图片高度
        var size: Double = 0.0,    // 图片大小

        var path: String = "",    // 图片路径
        var thumbBase64: String? = null,    // 微缩图

) {
    /**
     * Only path is wrapped in quotes, so an empty path stays visible; thumbBase64 is printed in
     * full.
     */
    override fun toString(): String {
        return "UploadResult(file_id=$file_id, file_path=$file_path, httpInnerUrl=$httpInnerUrl, share_url=$share_url, width=$width, height=$height, size=$size, path='$path', thumbBase64=$thumbBase64)"
    }
}
