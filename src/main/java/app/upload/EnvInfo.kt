/*
 * Immutable holder for the app context, device identifiers, channel key, auth cookie and log
 * directory.
 */
package app.upload

import android.content.Context

data class EnvInfo(
    val appContext: Context,
    val ptid: String,
    val agentType: String,
    val p1: String,
    val deviceId: String,
    val fingerprint: String,
    val channelKey: String,
    val authcookie: String,
    val logStoreDir: String,
    val deviceModel: String
)
