package app.album

object RequestCodes {
    val CODE_FIRST = 0x101
    /**
     * This is always one above CODE_FIRST, which makes it 0x102.
     */
    val CODE_SECOND = CODE_FIRST + 1

    /** CODE_FIRST under the names that the media pages read. */
    @get:JvmName("firstCodeValue")
    val firstCode: Int
        get() = CODE_FIRST

    fun getFirstCode(): Int = CODE_FIRST
}
