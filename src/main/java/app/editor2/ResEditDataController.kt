/*
 * Turns a saved draft into lists of resources grouped by ResType for pingback reporting. A draft
 * is loaded from DraftStore and parsed into a Project. Each track type is then scanned: segment
 * ids are matched against the project's resource lists, and each match becomes a
 * MusesResPingbackData appended under its ResType. Video segments' refIds are looked up twice,
 * first among effects (split by category into filter, canvas or effect) and then among
 * transitions. Matches are logged through logResources under a tag before they are added.
 */
package app.editor2

import com.iqiyi.muses.statistics.data.ResType
import app.draft2.DraftStore
import app.imageeffect.ImageEffect2
import app.imageeffect.LabelProvider
import app.log3.Logger2
import model2.EffectItem
import model2.Project
import model2.Resources2
import muses.MusesResPingbackData
import java.util.EnumMap
import java.util.LinkedHashMap

/**
 * Edit data controller responsible for restoring a project from a draft and extracting media resources grouped by [ResType].
 */
object ResEditDataController {
    // Java callers reach the object as ResEditDataController.instance.
    @JvmField
    val instance: ResEditDataController = this


    /** Restore a project from [draftId] and return grouped resources. */
    fun loadDraftResources(draftId: Long): EnumMap<ResType, List<MusesResPingbackData>>? {
        // A missing draft returns null, just as a project with no tracks does, so callers cannot
        // tell these two cases apart.
        val draft = DraftStore.instance.getDraft(draftId) ?: return null
        val project = Project().apply { updateFrom(draft.editEntityJson) }
        return groupResourcesByType(project)
    }

    /** Group all resources used by the project into categories; null when the project has no tracks. */
    fun groupResourcesByType(editData: Project?): EnumMap<ResType, List<MusesResPingbackData>>? {
        editData ?: return null
        // A null or empty track list returns null rather than an empty map.
        val tracks = editData.tracks?.takeIf { it.isNotEmpty() } ?: return null
        // EnumMap iterates its keys in ResType declaration order, whatever order they were added
        // in.
        val dataList = EnumMap<ResType, List<MusesResPingbackData>>(ResType::class.java)
        val resources: Resources2? = editData.resources

        // Background music
        resources?.audios?.let { audios ->
            val segmentIds = arrayListOf<String>()
            // Ids are kept in track and then segment order, and duplicates are kept, so ids [a, a,
            // b] yield three entries if both resources exist.
            tracks.filter { it.type == "audio" }.forEach { segmentIds.addAll(it.segments.map { seg -> seg.resId }) }
            // Each id is a linear search over the resource list, and ids with no matching resource
            // are dropped without notice.
            val segmentInfos = segmentIds.mapNotNull { id -> audios.firstOrNull { it.id == id } }
            logResources(segmentInfos, "music")
            for (ai in segmentInfos) {
                // Each addition copies the current list into a new ArrayList and stores that copy
                // back, so n matches make n copies and the map's lists are replaced rather than
                // mutated.
                val list = ArrayList(dataList[ResType.AUDIO] ?: emptyList())
                list.add(MusesResPingbackData(ai.path, ai.label))
                dataList[ResType.AUDIO] = list
            }
        }

        // Filters for project
        resources?.effects?.let { effects ->
            val effectSegments = arrayListOf<String>()
            // Filter tracks and effect tracks both resolve against resources.effects; only the
            // track type decides whether a match lands under FILTER or EFFECT.
            tracks.filter { it.type == "filter" }.forEach { effectSegments.addAll(it.segments.map { seg -> seg.resId }) }
            val effectInfos = effectSegments.mapNotNull { id -> effects.firstOrNull { it.id == id } }
            logResources(effectInfos, "filter")
            for (ei in effectInfos) {
                val list = ArrayList(dataList[ResType.FILTER] ?: emptyList())
                list.add(MusesResPingbackData(ei.path, ei.label))
                dataList[ResType.FILTER] = list
            }
        }

        // Stickers
        resources?.stickers?.let { stickers ->
            val stickerSegments = arrayListOf<String>()
            tracks.filter { it.type == "sticker" }.forEach { stickerSegments.addAll(it.segments.map { seg -> seg.resId }) }
            val stickerInfos = stickerSegments.mapNotNull { id -> stickers.firstOrNull { it.id == id } }
            logResources(stickerInfos, "overlay")
            for (si in stickerInfos) {
                val list = ArrayList(dataList[ResType.STICKER] ?: emptyList())
                list.add(MusesResPingbackData(si.path, si.label))
                dataList[ResType.STICKER] = list
            }
        }

        // Text fonts and font effects
        resources?.texts?.let { texts ->
            val subtitleSegments = arrayListOf<String>()
            tracks.filter { it.type == "text" }.forEach { subtitleSegments.addAll(it.segments.map { seg -> seg.resId }) }
            val subtitleInfos = subtitleSegments.mapNotNull { id -> texts.firstOrNull { it.id == id } }
            logResources(subtitleInfos, "subtitle")
            for (ti in subtitleInfos) {
                // A null or empty path is skipped, and the font effect and the font are checked
                // separately, so one text can add to both keys, one of them, or neither. Here the
                // id fields serve as the second value instead of a label.
                ti.fontEffectPath?.takeIf { it.isNotEmpty() }?.let {
                    val list = ArrayList(dataList[ResType.FONT_EFFECT] ?: emptyList())
                    list.add(MusesResPingbackData(it, ti.fontEffectId))
                    dataList[ResType.FONT_EFFECT] = list
                }
                ti.fontPath?.takeIf { it.isNotEmpty() }?.let {
                    val list = ArrayList(dataList[ResType.FONT] ?: emptyList())
                    list.add(MusesResPingbackData(it, ti.fontId))
                    dataList[ResType.FONT] = list
                }
            }
        }

        // Effects on effect tracks
        resources?.effects?.let { effects ->
            val effectSegments = arrayListOf<String>()
            // These entries come before any clip effects that the video pass below appends to
            // EFFECT.
            tracks.filter { it.type == "effect" }.forEach { effectSegments.addAll(it.segments.map { seg -> seg.resId }) }
            val effectInfos = effectSegments.mapNotNull { id -> effects.firstOrNull { it.id == id } }
            logResources(effectInfos, "effect")
            for (ei in effectInfos) {
                val list = ArrayList(dataList[ResType.EFFECT] ?: emptyList())
                list.add(MusesResPingbackData(ei.path, ei.label))
                dataList[ResType.EFFECT] = list
            }
        }

        // Per-clip filters, effects and canvases referenced by video segments
        resources?.effects?.let { effects ->
            // Collect effect ids referenced by video segments
            val clipEffectIds = arrayListOf<String>()
            // Every refId of a video segment is collected, and ids that are not effects fall out
            // in the lookup below.
            tracks.filter { it.type == "video" }.forEach { t -> t.segments.forEach { s -> clipEffectIds.addAll(s.refIds) } }
            val clipEffects = clipEffectIds.mapNotNull { id -> effects.firstOrNull { it.id == id } }
            // LinkedHashMap keeps categories in first-seen order, so output order follows the
            // first clip effect of each category. A null category can become a key but matches no
            // branch below.
            val catMap = LinkedHashMap<String?, MutableList<EffectItem>>()
            for (ci in clipEffects) {
                val cat = ci.category
                catMap.getOrPut(cat) { arrayListOf() }.add(ci)
            }
            // Categories outside the branches below fall through the when and are neither logged
            // nor recorded.
            for (key in catMap.keys) {
                when (key) {
                    "effect_filter", "filter" -> {
                        catMap[key]?.let { infos ->
                            logResources(infos, "clip-filter")
                            for (ci in infos) {
                                // Clip filters are appended to FILTER after the filters from
                                // filter tracks.
                                val list = ArrayList(dataList[ResType.FILTER] ?: emptyList())
                                list.add(MusesResPingbackData(ci.path, ci.label))
                                dataList[ResType.FILTER] = list
                            }
                        }
                    }
                    "image_effect" -> {
                        catMap[key]?.let { infos ->
                            logResources(infos, "clip-effect")
                            for (ci in infos) {
                                // The three background types never reach EFFECT, and only
                                // BackgroundImage records anything, using backgroundPath instead
                                // of path. For example, [BackgroundImage, BackgroundBlur, other]
                                // yields one CANVAS entry and one EFFECT entry.
                                if (ci is ImageEffect2.BackgroundImage || ci is ImageEffect2.BackgroundColor || ci is ImageEffect2.BackgroundBlur) {
                                    if (ci is ImageEffect2.BackgroundImage) {
                                        val bg: String? = ci.backgroundPath
                                        val label: String? = ci.label
                                        val list = ArrayList(dataList[ResType.CANVAS] ?: emptyList())
                                        list.add(MusesResPingbackData(bg, label))
                                        dataList[ResType.CANVAS] = list
                                    }
                                } else {
                                    val list = ArrayList(dataList[ResType.EFFECT] ?: emptyList())
                                    list.add(MusesResPingbackData(ci.path, ci.label))
                                    dataList[ResType.EFFECT] = list
                                }
                            }
                        }
                    }
                }
            }
        }

        // Transitions for all clips
        resources?.transitions?.let { transitions ->
            // Collect transition ids referenced by video segments
            val transitionIds = arrayListOf<String>()
            // These are the same refIds as in the clip pass, and an id counts here only if it
            // exists in transitions.
            tracks.filter { it.type == "video" }.forEach { t -> t.segments.forEach { s -> transitionIds.addAll(s.refIds) } }
            val transitionInfos = transitionIds.mapNotNull { id -> transitions.firstOrNull { it.id == id } }
            logResources(transitionInfos, "transitions")
            for (ti in transitionInfos) {
                val list = ArrayList(dataList[ResType.TRANSITION] ?: emptyList())
                list.add(MusesResPingbackData(ti.path, ti.label))
                dataList[ResType.TRANSITION] = list
            }
        }

        // Once tracks exist, the map is returned non-null even if nothing matched, and keys
        // without matches are absent rather than mapped to empty lists.
        return dataList
    }

    /**
     * Writes one log line with the labels joined by ", ". A null label prints as the text "null",
     * and tag only names the group in the message.
     */
    fun logResources(items: Collection<LabelProvider>, tag: String) {
        Logger2.log(
            "ResEditDataController",
            "getResData, $tag: [${items.joinToString { it.label ?: "null" }}]"
        )
    }
}
