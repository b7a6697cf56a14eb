/*
 * Wraps java.io file operations in helpers that report failure through a Boolean return or by
 * throwing. Both unzip functions call ensureDirectory first, and unzipTo checks each entry's
 * resolved path before copying it through writeTo. writeStream is the copy loop used for raw
 * resources.
 */
package app.media.util2

import app.log3.Logger2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * This throws only when the path is an existing regular file. An existing directory passes
 * unchanged, because mkdirs is tried only when nothing exists.
 */
fun File.ensureDirectory() {
    if (isFile) throw RuntimeException("This path is not a directory.")
    if (!exists() && !mkdirs()) throw RuntimeException("Failed to create directory.")
}

/**
 * The target is overwritten, and any exception from copyTo is logged and returned as false.
 */
fun File.copyFileSafely(targetPath: File): Boolean {
    val ret = runCatching { copyTo(targetPath, true) }
    ret.onFailure {
        Logger2.error("FileExtensions", "copyTo", it)
    }
    return ret.isSuccess
}

@Throws(IOException::class)
fun File.create(): Boolean {
    if (exists()) return true

    // With no parent, both checks see null, so the function returns false without creating
    // anything.
    if (parentFile?.exists() != true && parentFile?.mkdirs() != true) {
        return false
    }

    return createNewFile()
}

fun File.deleteIfExists(): Boolean {
    if (exists() && isFile) return delete()
    if (exists() && isDirectory) return deleteRecursively()
    // A missing path counts as success.
    return true
}

@Throws(IOException::class)
inline fun File.moveTo(target: File) {
    copyTo(target, true)
    // The source is deleted only after the target is seen to exist, and copyTo throws before that
    // if the copy fails.
    check(target.takeIf { it.exists() } != null) { "move failed: $this -> $target" }
    delete()
}

fun File.unzipOrThrow(dirPath: String) {
    File(dirPath).ensureDirectory()
    ZipFile(this).use { it.unzipTo(dirPath) }
}

@Throws(IOException::class)
fun ZipFile.unzipTo(dir: String) {
    val head = File(dir)
    head.ensureDirectory()
    val root = head.canonicalPath

    entries().iterator().forEach { entry: ZipEntry ->
        // 拒绝解压到目标目录之外的条目
        val entryPath = File("$dir/${entry.name}").canonicalPath
        // Adding the separator stops a sibling such as root "out" matching "outx". An entry like
        // "../a" resolves above root and is rejected before anything is written.
        if (entryPath != root && !entryPath.startsWith(root + File.separator)) {
            throw IOException("Illegal zip entry: ${entry.name}")
        }
        if (entry.isDirectory) {
            File("$dir/${entry.name}").mkdirs()
        } else {
            val inputStream = getInputStream(entry)
            val file = File("$dir/${entry.name}")
            if (!file.exists()) file.create()
            // writeTo closes both streams by default, and use closes them if the copy fails.
            inputStream.use { FileOutputStream(file).use { output -> it.writeTo(output, DEFAULT_BUFFER_SIZE) } }
        }
    }
}

fun File.writeStream(input: InputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE) {
    // Exceptions from opening or copying are caught here and not rethrown.
    runCatching {
        val output = FileOutputStream(this)
        val buffer = ByteArray(bufferSize)
        input.use { i ->
            output.use { o ->
                while (true) {
                    val size = i.read(buffer)
                    if (size == -1) break
                    o.write(buffer, 0, size)
                }
            }
        }
    }
}

fun File.lengthOrZero(): Long {
    // Returns 0L if length() throws.
    return runCatching { length() }.getOrDefault(0L)
}

fun File.isMd5Same(md5: String): Boolean = exists() && app.media.md5(this).equals(md5, true)

fun File.makeExist(): File { runCatching { mkdirs() }; return this }

/** use resolve 代替 */
@Deprecated("使用 kotlin.io.resolve 替代", ReplaceWith("resolve(fileName)"))
inline fun File.child(fileName: String): File = File(this, fileName)
