package app.media.util

import com.google.gson.Gson

object GsonHolder {

    /**
     * One default-configured Gson shared by all callers; Gson instances are thread-safe.
     */
    val gson = Gson()
}
