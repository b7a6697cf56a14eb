/*
 * Persists the shared draft held by DraftHolder: save swaps in a fresh CropConfig keyed by the
 * current time, getId reads that key, and toJson nests the draft's JSON under an album_template
 * field.
 */
package app.timeline

import app.media.util2.currentTimeMillis
import model2.CropConfig
import org.json.JSONObject

object AlbumTemplateStore : Persistable<CropConfig> {
    override fun getId(): String {
        return DraftHolder.getDraft().resourceId!!
    }

    override fun save() {
        val time = currentTimeMillis()
        val project = CropConfig().apply {
            resourceId = time.toString()
        }
        DraftHolder.setDraft(project)
    }

    override fun toJson(): String {
        val draft = DraftHolder.getDraft()
        val json = JSONObject().apply {
            put("album_template", draft.toJson())
        }
        return json.toString()
    }

    /**
     * Does nothing; the draft carries no modification time here.
     */
    override fun touch() {

    }

}
