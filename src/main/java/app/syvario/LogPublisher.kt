/*
 * Writes per-business log lines to files in the configured log directory's mix folder and uploads
 * finished files as gzip to the crash-log URL. startBusiness must run first for a business: it
 * creates that business's file, records its absolute path in activeFiles and starts a background
 * upload of the folder. logInfo, logError and logRequest append to the recorded file and throw
 * until then. An upload pass lists the files not being written, prunes empty, .gz and old ones,
 * then gzips each survivor beside itself and posts it. It then removes the .gz, and removes the
 * source only after a successful post when asked to.
 */
package app.syvario

import android.os.Process
import android.util.Log
import app.net.NetUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPOutputStream
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import uploadconfig.GlobalConfig2
import uploadconfig.UrlProvider

object LogPublisher {
    /** The callers that read it as a singleton's instance get the object itself. */
    val instance: LogPublisher get() = this

    /**
     * Writes the gzip to the same path plus .gz, truncating any file already there; I/O errors
     * propagate to the caller, and the source is deleted only after all streams are closed.
     */
    fun compressFile(file: File, deleteOrigin: Boolean) {
        FileInputStream(file).use { fis ->
        FileOutputStream(file.path + ".gz").use { fos ->
        GZIPOutputStream(fos).use { gz ->

        val buffer = ByteArray(1024)
        var read: Int
        while ((fis.read(buffer, 0, buffer.size).also { read = it }) != -1) {
            gz.write(buffer, 0, read)
        }

        gz.finish()
        gz.flush()
        gz.close()

        fis.close()
        fos.flush()
        fos.close()
        }
        }
        }
        if (deleteOrigin)
            file.delete()
    }

    /**
     * Copies the source through gzip in 1 KB chunks; closing the gzip stream also closes
     * targetOutput, while sourceInput stays open for the caller.
     */
    fun gzipStream(sourceInput: InputStream, targetOutput: OutputStream) {
        val gzipOutput = GZIPOutputStream(targetOutput)

        val bytes = ByteArray(1024)
        var size: Int
        while ((sourceInput.read(bytes, 0, bytes.size).also { size = it }) != -1) {
            gzipOutput.write(bytes, 0, size)
        }
        gzipOutput.finish()
        gzipOutput.flush()
        gzipOutput.close()
    }

    /**
     * Sends the file synchronously as the POST body, so it must not run on the main thread; a
     * non-null Response holds an open body the caller has to close, and an IOException yields
     * null.
     */
    fun postFile(url: String, file: File, header: Map<String, String>): Response? {
        val body = RequestBody.create(MediaType.parse("application/zip"), file)
        val builder = Request.Builder()
        for ((k, v) in header) {
            builder.addHeader(k, v)
        }
        val request = builder.url(url).post(body).build()
        val okHttpClient: OkHttpClient = OkHttpClient().newBuilder().build()
        try {
            val response = okHttpClient.newCall(request).execute()
            return response
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    // business -> path of the log file currently being written
    private val activeFiles = ConcurrentHashMap<String, String>()

    /**
     * Appends a line of timestamp, thread id, ERROR, [tag] and message to the business's file, and
     * throws when startBusiness has not registered that business.
     */
    fun logError(business: String, tag: String, msg: String?) {
        if (activeFiles.isEmpty() || activeFiles[business].isNullOrEmpty()) {
            throw Exception("Logger not initialized")
        }

        activeFiles[business]?.let { filename ->
            val logMessage = "$timestampNow ${Process.myTid()} Publish  ERROR - [$tag] $msg\n"
            LockedFileWriter.writeFile(logMessage, filename, append = true)
        }
    }

    /**
     * Counts calendar-day boundaries in the default time zone, not 24-hour spans, with 365 days
     * per year: 23:00 to 01:00 the next day gives 1, and the last day of a non-leap year (day 365)
     * to the first of the next gives 365 + (1 - 365) = 1.
     */
    fun daysBetween(oldTime: Long, newTime: Long): Int {
        val cal = Calendar.getInstance()
        cal.timeInMillis = oldTime
        val oldYear = cal.get(Calendar.YEAR)
        val oldDay = cal.get(Calendar.DAY_OF_YEAR)

        cal.timeInMillis = newTime
        val newYear = cal.get(Calendar.YEAR)
        val newDay = cal.get(Calendar.DAY_OF_YEAR)
        return (newYear - oldYear) * 365 + (newDay - oldDay)
    }

    fun listUploadable(filepath: String): Array<File>? {
        val logFile = File(filepath)
        // Returns null when the folder is missing or no business has started, so nothing is
        // uploaded before startBusiness.
        if (!logFile.exists() || activeFiles.isEmpty()) return null

        // files that are not currently being written to
        val list0 = logFile.walkBottomUp()
            .filter { it.isFile && !activeFiles.containsValue(it.absolutePath) }
            .toList().toTypedArray()
        // Active files are left out of this recursive list, which keeps a freshly created, still
        // empty log from being deleted.
        deleteEmptyFiles(list0)

        // Only the folder's top level is passed here and to deleteOldFiles, so subfolders are
        // pruned of empty files only.
        deleteZipFiles(logFile.listFiles() ?: emptyArray())

        deleteOldFiles(logFile.listFiles() ?: emptyArray())

        // The folder is listed again so the files removed above are not returned.
        return logFile.walkBottomUp()
            .filter { it.isFile && !activeFiles.containsValue(it.absolutePath) }
            .toList().toTypedArray()

    }

    fun zipLogFile(logFile: File?) {
        if (logFile != null && logFile.exists() && logFile.isFile) {
            try {
                // Compression failures are printed and swallowed; uploadLogFile checks for the .gz
                // file instead.
                compressFile(logFile, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun uploadLogFile(logFile: File?, delete: Boolean){
        if (logFile != null && logFile.isFile && logFile.exists()) {
            zipLogFile(logFile)
            val zipFile = File(logFile.path + ".gz")
            if (zipFile.exists() && zipFile.isFile) {
                val uploaded = uploadZip(zipFile)
                // The .gz is removed whether or not the post succeeded, so a failed file is
                // compressed again on the next pass.
                zipFile.delete()
                if (uploaded && delete) {
                    logFile.delete()
                }
            }
        }
    }

    /**
     * Writes the URL and headers as INFO lines, so like logInfo it throws for a business that was
     * not started.
     */
    fun logRequest(business: String, tag: String, request: Request) {
        logInfo(business, tag, "[OkHttp] ---> Start:")
        logInfo(business, tag, "[OkHttp] url: ${request.url()}")
        logInfo(business, tag, "[OkHttp] headers: ${request.headers()}")


    }

    fun logInfo(business: String, tag: String, msg: String?) {
        if (activeFiles.isEmpty() || activeFiles[business].isNullOrEmpty()) {
            throw Exception("Logger not initialized")
        }

        activeFiles[business]?.let { filename ->
            val logMessage = "$timestampNow ${Process.myTid()} Publish  INFO - [$tag] $msg\n"
            LockedFileWriter.writeFile(logMessage, filename, append = true)
        }
    }

    fun startBusiness(business: String) {
        val configParams = GlobalConfig2.Instance

        var dir = File(configParams.logDir, "mix")
        if (!dir.exists()) dir.mkdirs()

        // The stamp has one-second resolution, so a repeated start within the same second names an
        // existing file, which createNewFile leaves intact and later lines append to.
        val date = timestampForFile
        val name = "mix" + "_" + configParams.getBusinessUploadType(business) + "_" + business + "_" + configParams.platform +
                "_" + configParams.deviceName + "_" + date + ".txt"
        val file = File(dir, name)
        file.createNewFile()
        // Replacing an earlier path for this business drops that file from the active set, so the
        // upload started below may send and delete it.
        activeFiles[business] = file.absolutePath
        dir = File(configParams.logDir, "mix")
        uploadAsync(dir.absolutePath, true)
    }

    fun deleteEmptyFiles(files: Array<File>?) {
        if (files == null || files.isEmpty())
            return
        for (file in files) {
            if (file.exists() && file.isFile && file.length() == 0L) {
                file.delete()
            }
        }
    }

    fun deleteZipFiles(files: Array<File>?) {
        if (files == null || files.isEmpty())
            return
        for (file in files) {
            if (file.exists() && file.isFile && file.name.endsWith(".gz")) {
                file.delete()
            }
        }
    }

    fun deleteOldFiles(files: Array<File>?) {
        if (files == null || files.isEmpty())
            return
        val curr = System.currentTimeMillis()
        for (file in files) {
            if (file.exists() && file.isFile) {
                val day = daysBetween(file.lastModified(), curr)
                // A negative count means a modification time in the future; such files are deleted
                // along with those more than 7 days old.
                if (day > 7 || day < 0) {
                    file.delete()
                }
            }
        }
    }

    fun uploadZip(logFile: File): Boolean {

        val header = HashMap<String, String>()
        header["File-Name"] = logFile.name
        header["Content-Encoding"] = "gzip"

        val url = UrlProvider.getCrashLogUrl()
        val result = postFile(url, logFile, header)
        if (result != null) {
            // Only status 200 counts as success, and use closes the response either way.
            return result.use { it.code() == 200 }
        }else{
            Log.e("PublishLog", "result = null logFIle = ${logFile.name}")
            return false
        }
    }

    fun uploadAsync(filepath: String, delete: Boolean){
        Thread {
            // The network check runs on the new thread, and any other type skips the pass
            // entirely.
            val type = NetUtils.getNetworkType(GlobalConfig2.Instance.context)
            if (type == 1 || type == 3){
                uploadAll(filepath, delete)
            }
        }.start()
    }

    /**
     * Synchronized on the object, so passes started by several startBusiness calls run one at a
     * time, and each lists the folder after the previous pass finished.
     */
    @Synchronized
    fun uploadAll(filepath: String, delete: Boolean){
        val files = listUploadable(filepath)
        if (files == null || files.isEmpty())
            return
        for (file in files) {
            uploadLogFile(file, delete)
        }
    }

    /**
     * Both stamps use the default time zone and a new formatter per read; this one is digits only,
     * for use in file names.
     */
    val timestampForFile: String
        get() = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(Date())

    val timestampNow: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(Date())
}
