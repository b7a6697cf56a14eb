package app.sdk

/**
 * The muses SDK's version, read by name (a static field "version") when the SDK versions are
 * reported with the global config request.
 */
object SdkVersionHolder {
    @JvmField
    val version: String = "2.12.5.4"
}
