/*
 * Mutable holder of three optional strings, each defaulting to null.
 */
package app.upload

data class OpenApiInfo(
    var accessToken:String?=null,
    var appVersionName:String?=null,
    var userId: String?=null
)
