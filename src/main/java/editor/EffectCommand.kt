/*
 * Builds and keeps up to date three editor-wide image effects on a DraftEditor: a
 * picture-in-picture render effect, a base viewport effect and a second viewport effect that
 * carries resource ids from video track 0. Each new effect is paired with a fresh segment in an
 * EffectMediator, registered on the controller, then pushed through proxyHolder.applyEffect. When
 * the controller already finds one, that one is changed in place and resent through updateClip.
 * addOrModifyPIPEffect runs ensureDummyEffect first, so the base viewport exists before the
 * picture-in-picture effect is added. Subclasses supply execute and call these helpers.
 */
package editor

import app.editor2.DraftEditor
import app.imageeffect.ImageEffect2
import app.imageeffect.RenderInfo
import app.info2.AppContextHolder
import app.media.MediaUtil
import app.media.util2.toFilterId
import app.media.util2.toTransitionId
import app.elvavan.NleProxy
import model2.Segment
import model2.TimeRange
import model2.Track
import timeline.SegmentMediator
import java.util.UUID

abstract class EffectCommand(@JvmField var controller: DraftEditor, proxy: NleProxy, @JvmField var commandInfo: CommandInfo) {

    /**
     * Wraps the NleProxy given to the constructor; every apply, update and remove in this class
     * goes through it, while lookups and registration go through controller.
     */
    @JvmField
    var proxyHolder: EditorWrapper = EditorWrapper(proxy)

    // The commands also name the controller the editor proxy, or the proxy.
    val editorProxy: DraftEditor
        get() = controller

    val proxy: DraftEditor
        get() = controller

    abstract fun execute()

    class CommandInfo(var type: Int, var name: String)

    /**
     * A negative specifiedRenderIndex lets each segment keep its own renderIndex; zero or more
     * forces that value into every new render entry, e.g. the default -1 with a segment
     * renderIndex of 3 gives RenderInfo(3), while passing 5 gives RenderInfo(5).
     */
    fun addOrModifyPIPEffect(specifiedRenderIndex: Int = -1) {
        ensureDummyEffect()
        val oldPipSegment: SegmentMediator.EffectMediator? = controller.findPipSegment()
        // Tracks with no segments are dropped; if allTracks is null, neither branch touches any
        // segment.
        val videoTracks: List<Track>? = controller.allTracks?.filter { it.segmentCount > 0 }
        if (oldPipSegment == null) {
            val clipInputMap: MutableMap<String, Int> = mutableMapOf()
            val clipRenderMap: MutableMap<String, RenderInfo> = mutableMapOf()
            val allVideoSegments: List<Segment>? = videoTracks?.flatMap { it.segments }
            allVideoSegments?.forEach { segment ->
                clipInputMap[segment.id] = segment.renderIndex.toFilterId()
                clipRenderMap[segment.id] = RenderInfo(if (specifiedRenderIndex < 0) segment.renderIndex else specifiedRenderIndex)
            }
            val pipEffect = ImageEffect2.PicInPicRender().apply {
                id = "image_effect_${UUID.randomUUID()}"
                order = 710000
                this.clipInputMap = clipInputMap
                this.clipRenderMap = clipRenderMap
            }
            // The segment points at the effect through effectId and reuses the effect's order
            // value as its type, with the same start, duration and layer as the other two effects
            // built here.
            val pipSegment = Segment().apply {
                id = "segment_${UUID.randomUUID()}"
                effectId = pipEffect.id
                type = 710000
                layer = -1
                timeRange = TimeRange().apply {
                    start = 0
                    duration = -1
                }
            }
            SegmentMediator.EffectMediator(pipEffect, pipSegment).run {
                // The mediator is registered on the controller before the proxy applies it, so a
                // later findPipSegment takes the update branch.
                controller.addPipRenderEffect(this)
                proxyHolder.applyEffect(this)
            }
        } else {
            val pipEffect = oldPipSegment.effect as ImageEffect2.PicInPicRender
            val allVideoSegments: List<Segment>? = videoTracks?.flatMap { it.segments }
            allVideoSegments?.forEach { segment ->
                if (!pipEffect.clipRenderMap.keys.contains(segment.id)) {
                    // Without a specified index, a new entry takes the larger of the segment's
                    // renderIndex and the highest renderIndex already in the map, or 0 if it is
                    // empty: with 2 and 7 stored, a segment at 4 gets 7 and one at 9 gets 9.
                    pipEffect.clipRenderMap[segment.id] = RenderInfo(if (specifiedRenderIndex < 0) segment.renderIndex.coerceAtLeast(pipEffect.clipRenderMap.values.maxByOrNull { it.renderIndex }?.renderIndex ?: 0) else specifiedRenderIndex)
                }
                pipEffect.clipInputMap[segment.id] = segment.renderIndex.toFilterId()
            }
            // The effect's maps were changed in place, so the existing clip is resent rather than
            // a new one applied.
            proxyHolder.updateClip(oldPipSegment, false)
        }
    }

    /**
     * Returns at once when the controller already finds the dummy segment, so repeated calls add
     * it only once.
     */
    fun ensureDummyEffect() {
        val dummySegment: SegmentMediator.EffectMediator? = controller.findDummyEffectSegment()
        if (dummySegment != null)
            return
        //  ensure dummy
        val dummyEffect = MediaUtil.getDummyZip(AppContextHolder.appContext)
        ImageEffect2.ViewportBase().run {
            id = "image_effect_${UUID.randomUUID()}"
            order = 709999
            effectPath = dummyEffect.absolutePath
            SegmentMediator.EffectMediator(this, Segment().apply {
                id = "segment_${UUID.randomUUID()}"
                // this@run names the ViewportBase, because inside apply the receiver this is the
                // Segment.
                effectId = this@run.id
                type = 709999
                layer = -1
                timeRange = TimeRange().apply {
                    start = 0
                    duration = -1
                }
            }).run {
                controller.addDummyEffect(this)
                proxyHolder.applyEffect(this)
            }
        }
    }

    /**
     * Only video track 0 is read, first for at most one transition id per segment and then for one
     * filter id per segment, so all transition ids come before all filter ids; a null track yields
     * an empty list.
     */
    fun collectResourceIds(): List<Int> {
        return mutableListOf<Int>().apply {
            controller.getVideoTrack(0)?.segments?.forEach{
                // find keeps only the first extra reference that the controller resolves as a
                // transition; a segment with no such reference, or with no internalInfos entry for
                // it, adds nothing.
                it.extraResRefs.find { transId -> controller.findTransitionById(transId) != null }?.let { refId ->
                    it.internalInfos[refId]?.let { segRefResId ->
                        add(segRefResId.resId.toTransitionId())
                    }
                }
            }
            controller.getVideoTrack(0)?.segments?.forEach{
                add(it.renderIndex.toFilterId())
            }
        }
    }

    fun removeEffect() {
        // Does nothing when the controller finds no secondary dummy segment.
        val secondarySegment = controller.findSecondaryDummySegment() ?: return
        proxyHolder.removeClip(secondarySegment)
    }

    fun applyResourceIds() {
        val sourceSegment = controller.findSecondaryDummySegment()
        // The ids are collected before branching, so creating and updating use the same array.
        val resourceIds: IntArray = collectResourceIds().toIntArray()

        if (sourceSegment == null) {
            // make sure required effects
            val dummyEffect = MediaUtil.getRgba2RgbZip(AppContextHolder.appContext)
            ImageEffect2.ViewportBase().run {
                id = "image_effect_${UUID.randomUUID()}"
                order = 550000
                effectPath = dummyEffect.absolutePath
                val secondDummySegment = SegmentMediator.EffectMediator(this, Segment().apply {
                    id = "segment_${UUID.randomUUID()}"
                    effectId = this@run.id
                    type = 550000
                    layer = -1
                    timeRange = TimeRange().apply {
                        start = 0
                        duration = -1
                    }
                    materialIds = resourceIds

                }).run {
                    // run returning this only hands back the mediator so it can be registered and
                    // applied below.
                    this
                }

                controller.addDummyEffectSlot(secondDummySegment)
                proxyHolder.applyEffect(secondDummySegment)
            }
        } else {
            // The new array replaces the segment's previous ids before the clip is resent; the !!
            // throws if the mediator holds no segment.
            sourceSegment.segment!!.materialIds = resourceIds
            proxyHolder.updateClip(sourceSegment, false)
        }
    }
}
