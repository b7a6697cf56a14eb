/*
 * Builds a slash-joined user-agent string once, from a fixed SDK name and version plus OS and JVM
 * system properties, and assigns it to objectKey of each instance.
 */
package app.http3

import app.syvario.JoinUtils
import oss.client.RequestOptions

class DefaultUserAgent : RequestOptions() {

    init {
        objectKey = USER_AGENT
    }

    companion object {
        @JvmField
        val USER_AGENT: String = run {
            val language = System.getProperty("user.language")?:""
            val region = System.getProperty("user.region")?:""
            // Absent properties are passed as empty strings, and spaces become underscores
            // afterwards, so an os.name of "Mac OS X" yields "Mac_OS_X".
            JoinUtils.joinVarargs("/",
                "bce-sdk-android",
                "1.0.7",
                System.getProperty("os.name")?:"",
                System.getProperty("os.version")?:"",
                System.getProperty("java.vm.name")?:"",
                System.getProperty("java.vm.version")?:"",
                System.getProperty("java.version")?:"",
                language,
                region).replace(' ', '_')
        }
    }
}
