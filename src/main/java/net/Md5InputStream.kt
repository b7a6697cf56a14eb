package net

import java.io.FilterInputStream
import java.io.InputStream
import java.security.MessageDigest

/** Reads through [input] and keeps the MD5 of every byte read; [digest] gives it. */
class Md5InputStream(input: InputStream) : FilterInputStream(input) {
    private val md5 = MessageDigest.getInstance("MD5")

    override fun read(): Int {
        val b = super.read()
        if (b != -1) md5.update(b.toByte())
        return b
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val n = super.read(b, off, len)
        if (n > 0) md5.update(b, off, n)
        return n
    }

    fun digest(): ByteArray = md5.digest()
}
