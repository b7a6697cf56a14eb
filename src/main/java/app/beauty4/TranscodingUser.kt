/*
 * Holds one uid for the user lists that VoiceManager passes to the engine's mixing calls.
 */
package app.beauty4

data class TranscodingUser(
    var uid: Int = 0
)
