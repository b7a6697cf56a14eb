/*
 * Inspects local files: takes a lowercase extension from the name, maps it to a MIME type through
 * Android's MimeTypeMap, checks for an existing regular file, and sizes an upload timeout in
 * seconds.
 */
package app.syvario

import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

object FileUtils2 {

    fun getMimeType(file: File): String {
        // Fallback kept when the file has no usable extension or MimeTypeMap does not know it.
        var type = "file/*"
        getFileExtension(file)?.let {
            val tmpType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
            if (!tmpType.isNullOrEmpty()) {// 匹配上再赋值，否则默认为  任意文件
                type = tmpType
            }
        }
        return type
    }

    fun getFileExtension(file: File?): String? {
        // The file must exist on disk and not be a directory, so a path that does not exist yet
        // gives null.
        return if (file == null || !file.exists() || file.isDirectory || "" == file.name) {
            null
        } else {
            val name = file.name
            if (name.endsWith(".")) {
                null
            } else {
                // The last dot wins, so "a.tar.GZ" gives "gz" and ".bashrc" gives "bashrc".
                val index = name.lastIndexOf(".")
                if (index == -1) {
                    null
                } else {
                    name.substring(index + 1).lowercase(Locale.US)
                }
            }
        }
    }

    /**
     * 获取上传文件的耗时，单位：秒
     *
     * @param remainingRetryCount 剩余重试次数
     * @param fileSize 文件大小
     */
    fun getUploadTimeout(remainingRetryCount: Int, fileSize: Int): Long {
        if (fileSize <= 0) {
            return 30L
        }

        val fileSizeKB = fileSize / 1000
        if (fileSizeKB < 1000) {
            return 10L
        }

        // Sizes use decimal units: 5,000,000 bytes is 5000 KB, giving 5000 / 1000 * 3 = 15 s with
        // two retries left and 25 s otherwise; 2,000,000 bytes gives 6, raised to 10.
        val multiple = if (remainingRetryCount == 2) 3 else 5
        val timeout = fileSizeKB.toFloat() / 1000 * multiple
        return timeout.toLong().coerceAtLeast(10L)
    }

    /**
     * 判断文件是否存在
     *
     * @param path: 文件位置（含文件名）
     * @return 是否存在
     */
    fun isExistingFile(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }

        val tmpFile = File(path)
        return tmpFile.exists() && tmpFile.isFile
    }

}
