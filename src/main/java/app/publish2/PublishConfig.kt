/*
 * Holds a publish secret, a settable signature, and upload channels, each with its own key, secret
 * and business type.
 */
package app.publish2

class PublishConfig(
    val publishSecret: String, val channels: List<ChannelInfo>
) {
    var signature: String = ""

    class ChannelInfo(
        val qyUploadKey: String,
        val qyUploadSecret: String,
        val businessType: Int
    )
}
