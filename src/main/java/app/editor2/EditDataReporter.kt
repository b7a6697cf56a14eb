/*
 * Reports which resources an edit project uses, and saves that project, each on a new background
 * thread that callers do not wait for. reportResources builds the project from the stored draft,
 * or falls back to the project passed in. It then matches segments on tracks of each type to
 * resources by id, logs their labels through logPingbackOnOutput, and reports each match to
 * MusesStats with a ResType. Video segments are handled separately: their extra ids are looked up
 * among effects and transitions. saveEditData hands its arguments to SaveEditDataTask.
 */
package app.editor2

import app.draft2.DraftStore
import app.imageeffect.ImageEffect2
import app.imageeffect.LabelProvider
import app.log3.Logger2
import app.stats2.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import kotlin.concurrent.thread
import model2.Project

class EditDataReporter {

    fun reportResources(draftId: Long, subEditData: Project?) {
        thread {
            // The stored draft takes priority over subEditData, and its JSON is parsed into a
            // fresh Project; if there is no draft and subEditData is null, nothing is reported.
            val editData = DraftStore.instance.getDraft(draftId)
                ?.let {
                    Project().apply {
                        updateFrom(it.editEntityJson)
                    }
                }
                ?: subEditData
            ?: return@thread
            val tracks = editData.tracks
            // With no tracks there are no segments to match, so no resource kind is reported.
            if (tracks.isNullOrEmpty()) return@thread

            val resources = editData.resources

            // Each block runs only when its resource list is non-null, and mapNotNull drops
            // segments whose resourceId matches nothing. A resource is reported once per segment
            // using it, so two audio segments pointing at the same id report it twice.
            resources?.audios?.let {
                val audios = tracks.filter { track -> track.type == "audio" }.flatMap { track -> track.segments }
                    .mapNotNull { seg -> it.firstOrNull { r -> r.id == seg.resourceId } }
                logPingbackOnOutput(audios, "music")
                audios.forEach { r -> MusesStats.instance.resourceStats.reportOutput(ResType.AUDIO, r.path, r.label) }
            }

            // The effects list serves three lookups with different ResTypes: "filter" tracks here,
            // "effect" tracks further down, and video extra ids after that.
            resources?.effects?.let {
                val filters = tracks.filter { track -> track.type == "filter" }.flatMap { track -> track.segments }
                    .mapNotNull { seg -> it.firstOrNull { r -> r.id == seg.resourceId } }
                logPingbackOnOutput(filters, "filter")
                filters.forEach { r -> MusesStats.instance.resourceStats.reportOutput(ResType.FILTER, r.path, r.label) }
            }

            resources?.stickers?.let {
                val stickers = tracks.filter { track -> track.type == "sticker" }.flatMap { track -> track.segments }
                    .mapNotNull { seg -> it.firstOrNull { r -> r.id == seg.resourceId } }
                logPingbackOnOutput(stickers, "overlay")
                stickers.forEach { r -> MusesStats.instance.resourceStats.reportOutput(ResType.STICKER, r.path, r.label) }
            }

            resources?.texts?.let {
                val texts = tracks.filter { track -> track.type == "text" }.flatMap { track -> track.segments }
                    .mapNotNull { seg -> it.firstOrNull { r -> r.id == seg.resourceId } }
                logPingbackOnOutput(texts, "subtitle")
                // Text resources report their fonts rather than the text itself; each path is
                // reported only when non-null and non-empty, paired with its matching name.
                texts.forEach { r ->
                    r.fontEffectPath?.takeIf { path -> path.isNotEmpty() }?.let { path ->
                        MusesStats.instance.resourceStats.reportOutput(ResType.FONT_EFFECT, path, r.fontEffectName)
                    }
                    r.fontPath?.takeIf { path -> path.isNotEmpty() }?.let { path ->
                        MusesStats.instance.resourceStats.reportOutput(ResType.FONT, path, r.fontName)
                    }
                }
            }

            resources?.effects?.let {
                val effects = tracks.filter { track -> track.type == "effect" }.flatMap { track -> track.segments }
                    .mapNotNull { seg -> it.firstOrNull { r -> r.id == seg.resourceId } }
                logPingbackOnOutput(effects, "effect")
                effects.forEach { r -> MusesStats.instance.resourceStats.reportOutput(ResType.EFFECT, r.path, r.label) }
            }

            // Video segments are collected once and shared by the extra-effect and transition
            // blocks.
            val videoSegments = tracks.filter { track -> track.type == "video" }.flatMap { track -> track.segments }

            resources?.effects?.let {
                // Grouping by category lets each category go through one branch; categories not
                // named below are skipped without logging.
                val extraEffects = videoSegments.flatMap { seg -> seg.extraIds }
                    .mapNotNull { id -> it.firstOrNull { r -> r.id == id } }
                    .groupBy { it.category }
                extraEffects.keys.forEach {e1->
                    when (e1) {
                        "image_effect" -> {
                            extraEffects.get(e1)?.let { list ->
                                logPingbackOnOutput(list, "clip-effect")
                                list.forEach { r2 ->
                                    when(r2) {
                                        is ImageEffect2.BackgroundImage -> {
                                            MusesStats.instance.resourceStats.reportOutput(ResType.CANVAS,
                                                r2.backgroundPath,
                                                r2.label)
                                        }
                                        is ImageEffect2.BackgroundColor, is ImageEffect2.BackgroundBlur -> {
                                            // other backgrounds are not reported
                                        }
                                        else -> {
                                            // Any other image effect is reported as a plain
                                            // EFFECT.
                                            MusesStats.instance.resourceStats.reportOutput(ResType.EFFECT, r2.path, r2.label)
                                        }
                                    }
                                }
                            }
                        }
                        "filter", "effect_filter" -> {
                            // Both categories are reported as FILTER under the one log category
                            // "clip-filter".
                            extraEffects.get(e1)?.let { list ->
                                logPingbackOnOutput(list, "clip-filter")
                                list.forEach { r2 ->
                                    MusesStats.instance.resourceStats.reportOutput(ResType.FILTER, r2.path, r2.label)
                                }
                            }
                        }
                    }

                }

            }

            resources?.transitions?.let {
                // The same extra ids are matched against the transitions list, so an id found only
                // among effects is reported only by the block above, and vice versa.
                val transitions = videoSegments.flatMap { seg -> seg.extraIds }
                    .mapNotNull { id -> it.firstOrNull { r -> r.id == id } }
                logPingbackOnOutput(transitions, "transition")
                transitions.forEach { r -> MusesStats.instance.resourceStats.reportOutput(ResType.TRANSITION, r.path, r.label) }
            }
        }
    }


    fun logPingbackOnOutput(collection: Collection<LabelProvider>, category: String) {
        // Labels are joined with joinToString's default ", " separator, and a null item or label
        // prints as "null".
        Logger2.log("CommonEditDataControllerKotlin", "pingbackOnOutput, $category: [${collection.joinToString(transform = OutputNameFunction.INSTANCE)}]")
    }


    fun saveEditData(draftId: Long, subEditData: Project?, isSubEditDataPreferred: Boolean) {
        // Returns at once; failures inside the task are swallowed, so the caller never learns
        // whether the upload happened.
        thread(block = SaveEditDataTask(isSubEditDataPreferred, subEditData, draftId))
    }
}
