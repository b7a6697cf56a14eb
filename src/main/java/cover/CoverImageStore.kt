package cover

import android.content.Context
import app.live.control.LiveApi

/** The anchor's last live cover, kept for the next preview and for sharing (LiveApi's cover store). */
object CoverImageStore {

    /** Keeps the cover; null removes it. */
    fun save(context: Context?, url: String?) = LiveApi.saveCoverImage(context, url ?: "")

    fun getCoverPath(context: Context?): String = LiveApi.getCoverImage(context)
}
