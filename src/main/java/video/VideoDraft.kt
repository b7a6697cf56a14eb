package video

/**
 * A recorded video kept as a draft: its cover image file and the file that describes the edit.
 */
data class VideoDraft(val thumbnail: String, val jsonPath: String)
