/*
 * Builds one agent string when the class loads, joining with slashes the OS name, the Android
 * release, and the sanitized device model and build ID. It then assigns that string to objectKey
 * on every new instance.
 */
package app.useragent

import android.os.Build
import app.syvario.ByteCodec
import app.syvario.JoinUtils
import oss.client.RequestOptions

class UserAgent : RequestOptions() {
    var offset: Long = 0

    companion object {
        val USER_AGENT: String

        init {
            USER_AGENT = JoinUtils.joinVarargs("/",
                    "aliyun-sdk-android", "2.9.2(" + (System.getProperty("os.name") ?: ""),
                    "Android " + Build.VERSION.RELEASE,
                    ByteCodec.sanitize(Build.MODEL) + ";" + ByteCodec.sanitize(Build.ID) + ")")
        }
    }

    init {
        objectKey = USER_AGENT
    }
}
