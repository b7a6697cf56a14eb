/*
 * Checks whether external storage is mounted and whether the app's external files directory holds
 * a file named qxplayer_config.
 */
package app.log4

import android.content.Context
import android.os.Environment
import java.io.File

object StorageChecker {

    fun isExternalStorageMounted(): Boolean {
        // 获取外部存储是否可用
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    fun hasConfigFile(context: Context): Boolean {
        if (isExternalStorageMounted()) {
            // A null directory, or storage that is not mounted, makes the result false.
            val dir = context.getExternalFilesDir("")
            if (dir != null) {
                val file = File(dir.absolutePath + File.separator + "qxplayer_config")
                return file.exists()
            }
        }
        return false
    }
}
