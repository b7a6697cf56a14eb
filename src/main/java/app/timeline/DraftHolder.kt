/*
 * Holds one CropConfig draft for the process, created on first read with a timestamp resourceId
 * and replaced through setDraft.
 */
package app.timeline

import app.media.util2.currentTimeMillis
import model2.CropConfig

object DraftHolder {

    /**
     * Stays null until the first getDraft or setDraft call.
     */
    private var draft: CropConfig? = null

    fun getDraft(): CropConfig {
        var result = draft
        if (result == null) {
            val time = currentTimeMillis()
            result = CropConfig().apply {
                resourceId = time.toString()
            }
            draft = result
        }
        return result
    }

    @Synchronized
    fun setDraft(newDraft: CropConfig) {
        draft = newDraft
    }
}
