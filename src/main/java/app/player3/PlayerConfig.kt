/*
 * Holds the player's logging and storage settings. When external storage is mounted, the Context
 * constructor creates a player_config directory with a log subdirectory under the app's external
 * files dir and points configRoot, logPath and iniPath there. The nested builder resolves only
 * configRoot and copies its values into a fresh config.
 */
package app.player3

import android.content.Context
import android.text.TextUtils
import app.log4.StorageChecker
import java.io.File

/**
 * Puma player config
 */
class PlayerConfig() {
    var printInConsole = false
    var logOutputEnabled = false
    var codecType = 5;
    var deviceId: String? = null
    var logToFile: Boolean = false
    var logPath = "" // set data dir
    var configRoot = "" // set data dir
    var iniPath = "" // set data dir

    /**
     * With a null context nothing runs, so every path stays empty and deviceId stays null. With a
     * context, deviceId becomes empty even when storage is not mounted.
     */
    constructor(context: Context?) : this() {
        context?.run {
            if (StorageChecker.isExternalStorageMounted()) {
                // set data dir
                val appDir = File(getExternalFilesDir(null), "player_config")
                // The result of mkdirs is ignored, so the paths are recorded even if the
                // directories could not be created.
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                configRoot = appDir.absolutePath
                val logDir = File(appDir, "log")
                if (!logDir.exists()) {
                    logDir.mkdirs()
                }
                logPath = logDir.absolutePath
                iniPath = File(appDir, "hcdnlivenet.ini").absolutePath
            }
            this@PlayerConfig.deviceId = ""
        }
    }

    class PlayerConfigBuilder(private val context: Context) {
        var codecType = 5;
        var deviceId = ""
        var logToFile: Boolean = false
        var configRoot = ""
        var printInConsole = false
        var logOutputEnabled = false

        init {
            if (StorageChecker.isExternalStorageMounted()) {
                // set data dir
                val appDir = File(context.getExternalFilesDir(null), "player_config")
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                configRoot = appDir.absolutePath
            }
        }

        fun build(): PlayerConfig {
            val config = PlayerConfig()
            // configRoot and deviceId are copied only when non-empty, so otherwise the config
            // keeps "" and null; logPath and iniPath are never set here and stay empty.
            if (!TextUtils.isEmpty(configRoot)) {
                config.configRoot = configRoot
            }
            if (!TextUtils.isEmpty(deviceId)) {
                config.deviceId = deviceId
            }
            config.codecType = codecType
            config.printInConsole = printInConsole
            config.logOutputEnabled = logOutputEnabled
            config.logToFile = logToFile
            return config
        }

        fun withCodecType(codecType: Int): PlayerConfigBuilder {
            this.codecType = codecType
            return this
        }
    }
}
