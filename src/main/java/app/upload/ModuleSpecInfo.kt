/*
 * Mutable holder of three required strings, none nullable or defaulted.
 */
package app.upload

data class ModuleSpecInfo(
    var appSecret: String,
    var appVersionName: String,
    var userId: String
)
