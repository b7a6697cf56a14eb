package app.album

object RequestCodes {
    val CODE_FIRST = 0x101
    /**
     * This is always one above CODE_FIRST, which makes it 0x102.
     */
    val CODE_SECOND = CODE_FIRST + 1
}
