/*
 * Names setup stages; RtcEngine2 reports InitSdk to callback when creating the SDK manager fails.
 */
package app.live.rtc2

enum class InitStep {
    InitSdk, OpenAudio, OpenCamera
}
