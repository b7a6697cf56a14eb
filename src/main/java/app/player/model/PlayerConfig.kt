/*
 * Describes what the player should open: either a play address or URL, or an id with a start time
 * and extra info. The companion holds mutable defaults. Constructors read them at creation, so
 * changing them affects only configs created afterwards.
 */
package app.player.model

class PlayerConfig constructor() {
    var type = defaultFormat
    var tvid: String? = null
    var sourceName: String? = null
    var playAddrOrUrl: String? = null
    var startTime: Long = 0
    var extendInfo: String? = null

    companion object {
        var defaultSourceType = 1
        var defaultSeekMode = 4
        var defaultBufferSize = 9
        var defaultFormat = 11

        const val TYPE_5 = 5
        const val TYPE_6 = 6
        const val TYPE_7 = 7
        const val TYPE_8 = 8

        @JvmStatic
        val seekMode: Int
            get() = defaultSeekMode
        @JvmStatic
        val bufferSize: Int
            get() = defaultBufferSize
        @JvmStatic
        val format: Int
            get() = defaultFormat
    }

    constructor(playAddr: String?) : this() {
        playAddrOrUrl = playAddr
    }

    /**
     * Chains through the address constructor with null, then replaces the default-format type with
     * defaultSourceType.
     */
    constructor(tvid: String?, startTime: Long, extendInfo: String?) : this(null) {
        this.tvid = tvid
        this.startTime = startTime
        this.extendInfo = extendInfo
        type = defaultSourceType
    }

}
