package app.ext

enum class SamplingMode {
    SAMPLING_UP,
    SAMPLING_DOWN,
    SAMPLING_FIXED
}
