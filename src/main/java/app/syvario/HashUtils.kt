/*
 * Computes a file's MD5 digest and renders bytes as lowercase hex, two characters per byte;
 * HashUtils re-exposes the digest and a null-or-empty check.
 */
package app.syvario

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

fun toHexString(src: ByteArray?): String {
    val builder = StringBuilder("")
    if (src != null && src.isNotEmpty()) {
        for (i in src.indices) {
            // Masking maps the signed byte into 0..255, so -1 becomes 255, "ff", and 10 becomes
            // "a", padded to "0a".
            val v = 255 and src[i].toInt()
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                builder.append(0)
            }
            builder.append(hv)
        }
        return builder.toString()
    }
    return ""
}

/**
 * 计算文件的 Md5
 */
fun File.md5(): String {
    var fis: FileInputStream? = null
    var digest: MessageDigest? = null
    val buffer = ByteArray(1024)
    try {
        digest = MessageDigest.getInstance("MD5")
        fis = FileInputStream(path)
        var numRead = 0
        while (true) {
            numRead = fis.read(buffer, 0, 1024)
            when {
                (numRead != -1) -> digest.update(buffer, 0, numRead)
                else -> break
            }
        }
    } catch (e: Exception) {
        // Any failure while opening or reading, such as a missing file, returns an empty string
        // instead of a hash.
        e.printStackTrace()
        return ""
    } finally {
        fis?.close()
    }
    // Reached only after the read loop finished, so digest is set; the result has 32 hex
    // characters.
    val temp = digest!!.digest()
    return toHexString(temp)
}

/**
 * The same digests for callers that name them through HashUtils.
 */
object HashUtils {
    @JvmStatic fun md5(file: File) = file.md5()

    @JvmStatic fun isEmpty(value: String?) = value.isNullOrEmpty()
}
