/*
 * Static file helpers. They turn a path string into a File, treating null or empty as no file, and
 * then check, delete, take the extension of or read that file. exists and pathExists share that
 * null handling, and getFilesDir forwards to another helper of the same name.
 */
package app.common.util

import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

object FileUtils2 {

    /** The app's files directory, on external storage where asked for and mounted (app.util4.FileUtils2 decides). */
    @JvmStatic
    fun getFilesDir(context: Context, preferExternal: Boolean): File =
        app.util4.FileUtils2.getFilesDir(context, preferExternal)

    @JvmStatic
    fun deleteFile(filePath: String): Boolean {
        // False both when the file is missing and when deletion fails.
        return File(filePath).let { file ->
            file.exists() && file.delete()
        }
    }

    @JvmStatic
    fun deleteFileInDir(dirPath: String, fileName: String): Boolean {
        // The directory and name are joined with the platform separator.
        return File("${dirPath}${File.separator}${fileName}").let { file ->
            file.exists() && file.delete()
        }
    }

    @JvmStatic
    fun toFileOrNull(filePath: String?): File? {
        return if (filePath == null || TextUtils.isEmpty(filePath)) {
            null
        } else {
            File(filePath)
        }
    }

    @JvmStatic
    fun getFileExtension(filePath: String): String {
        // Examples: "a/archive.tar.gz" gives "gz", ".bashrc" gives "bashrc", and "notes." or
        // "README" give "". An empty path also gives "".
        val file = toFileOrNull(filePath) ?: return ""
        val name = file.name
        if (name.contains(".")) {
            val start = name.lastIndexOf(".") + 1
            if (start < file.name.length) {
                return file.name.substring(start, file.name.length)
            }
        }
        return ""
    }

    @JvmStatic
    fun fileExists(file: File?): Boolean {
        return file?.exists() ?: false
    }

    @JvmStatic
    fun pathExists(filePath: String?): Boolean {
        return fileExists(toFileOrNull(filePath))
    }

    /** PublishManager2's name for pathExists. */
    @JvmStatic
    fun exists(filePath: String?): Boolean = pathExists(filePath)

    @JvmStatic
    fun readFileText(file: File?): String {
        if (file == null) return ""
        // Every line gets '\n' appended, so the result ends in a newline even if the file does
        // not, and "\r\n" endings come back as "\n".
        val result = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(FileInputStream(file)))
            var line: String? = reader.readLine()
            while (line != null) {
                result.append(line).append('\n')
                line = reader.readLine()
            }
            reader.close()
        } catch (e: IOException) {
            // Returns the lines read before the failure
        } finally {
            reader?.close()
        }
        return result.toString()
    }
}
