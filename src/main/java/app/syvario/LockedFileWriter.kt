/*
 * Writes a string to a file while holding a per-path write lock, so threads writing the same path
 * take turns. writeFile gets the lock from the shared map through lockFor, checks that it is still
 * the mapped one, streams the text through a buffered writer, then unlocks and calls releaseLock
 * to drop the entry once no thread holds or waits on it.
 */
package app.syvario

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

object LockedFileWriter {
	@JvmField
	val locks = ConcurrentHashMap<String, ReentrantReadWriteLock>()
	/**
	 * Creation happens under the map's monitor, so two callers asking for a new path get the same
	 * lock.
	 */
	fun lockFor(path: String): ReentrantReadWriteLock {
		synchronized(locks) {
			if (locks.containsKey(path)) {
				return locks[path]!!
			}
			if (!locks.containsKey(path)) {
				locks[path] = ReentrantReadWriteLock()
			}
			return locks[path]!!
		}
	}

	fun closeQuietly(closeable: Closeable?) {
		try {
			closeable?.close()
		} catch (ioe: IOException) {
			ioe.printStackTrace()
		}
	}

	fun writeFile(res: String?, filePath: String, append: Boolean): Boolean {
		if(res==null) return false
		var lock = lockFor(filePath)
		var bufferedReader: BufferedReader? = null
		var writer: BufferedWriter? = null
		var fileWriter: FileWriter? = null
		try {
			lock.writeLock().lock()
			// releaseLock may remove this lock before it is acquired, and a later caller would
			// then map a new one; retrying keeps every writer on the mapped lock.
			while (locks[filePath] !== lock) {
				lock.writeLock().unlock()
				lock = lockFor(filePath)
				lock.writeLock().lock()
			}
			val chars = CharArray(4 * 1024)
			val fileTemp = File(filePath)
			if (!fileTemp.parentFile.exists()) {
				fileTemp.parentFile.mkdirs()
			}
			if (!fileTemp.exists()) {
				fileTemp.createNewFile()
			}
			fileWriter = FileWriter(fileTemp, append)
			bufferedReader = BufferedReader(StringReader(res))
			writer = BufferedWriter(fileWriter)
			var len: Int
			len = bufferedReader.read(chars)
			while (len != -1) {
				writer.write(chars, 0, len)
				len = bufferedReader.read(chars)
			}
			writer.flush()
			return true
		} catch (e: Exception) {
			e.printStackTrace()
			return false
		} finally {
			closeQuietly(bufferedReader)
			closeQuietly(writer)
			closeQuietly(fileWriter)
			// Unlocking first releases the write lock; the entry is dropped only when no
			// thread is queued or holding it.
			lock.writeLock().unlock()
			releaseLock(filePath)
		}
	}

	fun releaseLock(filePath: String) {
		synchronized(locks) {
			if (locks.containsKey(filePath)) {
				val tempLock = locks[filePath]!!
				if (!tempLock.hasQueuedThreads()
				&& tempLock.readLockCount == 0
				&& !tempLock.isWriteLocked){
					locks.remove(filePath)
				}
			}
		}
	}
}
