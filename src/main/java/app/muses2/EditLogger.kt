/*
 * Collects edit log text per project in memory, keyed by a caller-supplied string, from beginLog
 * until endLog, which uploads the text. logError and logInfo format a line and append it to the
 * open buffer for that key, and they always forward the message to Logger2 as well. A read-write
 * lock guards which keys exist: appends share the read lock, while beginLog and endLog take the
 * write lock to add or remove a key. Each key also has its own monitor object that serializes
 * appends to its StringBuilder.
 */
package app.muses2

import android.os.Process
import app.log3.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

object EditLogger {

    @JvmField
    val instance: EditLogger = this

    private val logLock: ReentrantReadWriteLock = ReentrantReadWriteLock()

    private val logLocks: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * linkedMapOf is not thread-safe, so it is changed only under the write lock and read under
     * the read lock.
     */
    private val logBuffers: MutableMap<String, StringBuilder> = linkedMapOf()

    /**
     * 实时编辑日志输出
     */
    internal fun appendLog(hashCode: String, msg: String) {
        logLock.readLock().lock()
        // If no buffer is open for this key, for example before beginLog or after endLog, the line
        // is dropped.
        if (logLocks[hashCode] != null && logBuffers[hashCode] != null) {
            synchronized(logLocks[hashCode]!!) {
                logBuffers[hashCode]!!.append(msg)
            }
        }
        logLock.readLock().unlock()
    }

    /**
     *  编辑错误日志输出
     */
    fun logError(hashCode: String, tag: String, msg: String?) {
        // A null msg appears as "null" in the buffered line but is passed to Logger2 as an empty
        // string.
        val body = timestamp() + " " + Process.myTid() + " " + "Edit " + " ERROR - " + "[" + tag + "]" + " " + msg + "\n"
        appendLog(hashCode, body)
        Logger2.b(tag, msg ?: "")
    }

    /**
     * 编辑信息日志输出
     */
    fun logInfo(hashCode: String, tag: String, msg: String?) {
        // A line looks like "<yyyy-MM-dd HH:mm:ss> 1234 Edit  INFO - [Tag] msg", with two spaces
        // before the level.
        val body = timestamp() + " " + Process.myTid() + " " + "Edit " + " INFO - " + "[" + tag + "]" + " " + msg + "\n"
        appendLog(hashCode, body)
        Logger2.c(tag, msg ?: "")
    }

    /**
     * 开始记录每个项目的编辑日志
     */
    fun beginLog(hashCode: String) {
        logLock.writeLock().lock()
        // Calling beginLog again for a key that is already open replaces its buffer and drops the
        // text gathered so far.
        logBuffers[hashCode] = StringBuilder()
        logLocks[hashCode] = Object()
        logLock.writeLock().unlock()
    }

    /**
     * 结束记录并提交日志内容
     */
    fun endLog(hashCode: String) {
        logLock.writeLock().lock()
        if (logLocks[hashCode] == null || logBuffers[hashCode] == null) {
            logLock.writeLock().unlock()
            return
        }
        // The lock entry and the buffer are removed together, so later appends for this key are
        // ignored.
        logLocks.remove(hashCode)
        val logBuffer = logBuffers.remove(hashCode)
        // The write lock is released before the upload is enqueued, so appends for other keys are
        // not blocked by LogUploader.
        logLock.writeLock().unlock()
        if (logBuffer != null) {
            // The name comes from opLogName, so it starts with "MUSES_AN_EDIT_OP".
            LogUploader.getInstance().enqueueUpload(logBuffer.toString(), EditLogManager.opLogName())
        }
    }

    private fun timestamp(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        return sdf.format(Date())
    }

}
