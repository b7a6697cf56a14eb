/*
 * Extension shortcuts that delegate to Digest's MD5 and SHA-1 helpers.
 */
package app.media

import java.io.File

fun File.md5(): String = Digest.md5File(this)

fun String.md5(): String = Digest.md5String(this)

fun File.sha1(): String = Digest.sha1File(this)
