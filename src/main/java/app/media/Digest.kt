/*
 * Computes MD5, SHA-1 or SHA-256 digests of files and strings and renders them as lowercase hex.
 * Both the file and the string paths end in toHex, and the short helpers fix the algorithm.
 */
package app.media

import java.io.File
import java.security.DigestInputStream
import java.security.MessageDigest

object Digest {

    enum class Algorithm(val value: String) {
        MD5("MD5"),
        SHA1("SHA-1"),
        SHA256("SHA-256")
    }

    fun hashFile(file: File, algorithm: Algorithm): String {
        // getInstance sits outside the try, so an unknown algorithm name throws to the caller,
        // while any failure while reading, such as a missing file, returns an empty string.
        val digest = MessageDigest.getInstance(algorithm.value)

        return try {
            DigestInputStream(file.inputStream(), digest).use { input ->
                val buffer = ByteArray(1 shl 14)
                // read returns -1 at end of stream, which ends the loop after the last 16 KiB
                // chunk.
                while (input.read(buffer) > 0) {
                    // Reading through the stream updates the digest.
                }

                toHex(input.messageDigest.digest())
            }
        } catch (e: Throwable) {
            ""
        }
    }

    fun hashString(plaintext: String, algorithm: Algorithm): String {
        val digest = MessageDigest.getInstance(algorithm.value)
        digest.reset()
        // Kotlin's toByteArray encodes as UTF-8, so the hash covers the string's UTF-8 bytes.
        digest.update(plaintext.toByteArray())

        return toHex(digest.digest())
    }

    fun toHex(bytes: ByteArray): String {
        val hex = StringBuilder()
        for (byte in bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). A value below 16
            // such as 10 gives "a", which is padded to "0a", so every byte becomes two characters
            // and MD5's 16 bytes give 32.
            val hexString = Integer.toHexString(0xFF and byte.toInt())
            if (1 == hexString.length) {
                hex.append("0").append(hexString)
            } else {
                hex.append(hexString)
            }
        }

        return hex.toString()
    }

    fun md5File(file: File): String = hashFile(file, Algorithm.MD5)

    fun md5String(plaintext: String): String = hashString(plaintext, Algorithm.MD5)

    fun sha1File(file: File): String = hashFile(file, Algorithm.SHA1)
}
