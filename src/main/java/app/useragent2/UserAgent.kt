/*
 * Builds one user-agent string from JVM system properties when the companion is first used. Every
 * new instance then takes that same string as its objectKey.
 */
package app.useragent2

import app.syvario.JoinUtils
import oss.client.RequestOptions

/**
 * Request options carrying the SDK user agent string.
 *
 */
class UserAgent : RequestOptions() {

    init {
        objectKey = userAgent;
    }

    companion object {
        /**
         * The parts are joined with "/", and spaces in each property become underscores. The
         * locale suffix is added only when both user.language and user.region are set; for "en"
         * and "US" it is " en_US", appended after java.version. A missing os.name, java.vm.version
         * or java.version adds an empty part.
         */
        val userAgent = run {
            var userAgent2 = ""
            val language = System.getProperty("user.language")
            val region = System.getProperty("user.region")
            if (language != null && region != null) {
                userAgent2 =
                    " " + language.replace(' ', '_') + "_" + region.replace(' ', '_')
            }
           JoinUtils.joinVarargs("/",
                "aws-sdk-android",
                "2.16.1 " + (System.getProperty("os.name")?:"").replace(' ', '_'),
                System.getProperty("os.version")?.replace(' ', '_') + ' ' + System.getProperty("java.vm.name")?.replace(' ', '_'),
                (System.getProperty("java.vm.version")?:"").replace(' ', '_'),
                (System.getProperty("java.version")?.replace(' ', '_') ?: "") + userAgent2)
        }
    }
}
