/*
 * Reads audio entries from external MediaStore storage, newest added first, into SongInfo objects,
 * and keeps only those isValidSong accepts. Any exception is logged, and the songs gathered so far
 * are returned. The cursor is closed in every case.
 */
package localmusic

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import app.log10.Logger2
import liveshow.SongInfo

object LocalSongUtils {

    fun getLocalSongList(context: Context): List<SongInfo> {
        val result = mutableListOf<SongInfo>()
        var cursor: Cursor? = null
        try {
            // A null cursor returns the empty list at once.
            cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE
                ), null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC"
            ) ?: return result
            var count = cursor.count
            if (count > 0) {
                // The size check runs before each add, so up to 501 songs are kept, and rejected
                // rows do not count.
                while (result.size <= 500) {
                    if (!cursor.moveToNext()) {
                        break
                    }
                    val song = SongInfo()
                    song.name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                    song.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                    song.desc = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                    song.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                    song.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                    // The file path is read only for songs that pass.
                    if (!isValidSong(song.duration, song.size)) {
                        continue
                    }
                    song.url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                    result.add(song)
                }
            }
        } catch (e: Exception) {
            Logger2.logError("LocalSongUtils", "getLocalSongList e = " + e.message)
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * Time is in milliseconds and size in bytes. For example, 30000 ms gives 0 min 30 s and is
     * rejected, while 31000 ms with 2 MiB passes.
     */
    fun isValidSong(time: Int, size: Long): Boolean {
        if (time <= 0 || size <= 0) {
            return false
        }

        val seconds = time / 1000
        val minute = seconds / 60
        val second = seconds % 60

        if (minute % 60 <= 0 && second <= 30) {
            return false
        }


        // The file must be larger than 1048576 bytes.
        if (size <= 1024 * 1024) {
            return false
        }

        return true
    }
}
