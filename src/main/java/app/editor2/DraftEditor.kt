/*
 * Holds one draft timeline and lets callers add, find and build segments on it, each paired with
 * its resource in a mediator. All track, resource and settings access goes through
 * getTemplateDataHelper, which returns the Timeline created at construction, so every method
 * shares state through that object. Adders register the resource, fill in a missing segment order
 * from OrderRegistry limits or the settings counters, then append to a track. Finders look a
 * segment up by track order and position, resolve its resource ids and build new mediator segments
 * from it. saveDraft and exportDraft hand the timeline's project to an EditDataReporter.
 */
package app.editor2

import app.imageeffect.ImageEffect2
import app.info2.AppContextHolder
import app.media.MediaUtil
import app.media.util2.appendSegment
import app.media.util2.getSegment
import app.muses2.OrderRegistry
import app.timeline.EditableTimeline
import app.timeline.Timeline
import model2.AudioItem
import model2.BaseResource
import model2.EffectItem
import model2.Segment
import model2.Settings2
import model2.Size2
import model2.TimeRange
import model2.Track
import model2.TransitionItem
import model2.VideoItem
import timeline.SegmentMediator
import timeline.SegmentMediator.AudioMediator
import timeline.SegmentMediator.EffectMediator
import timeline.SegmentMediator.TransitionMediator
import timeline.SegmentMediator.VideoMediator
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class DraftEditor(
    val callingEditDataType: Int,
    private val isPrincipalDraft: Boolean,
    private var isEnableAttachedEffectAutoAdjust: Boolean,
    private var isEnableAutoKeepRatio: Boolean
) {
    /**
     * initialize() runs here, before any method can read the timeline.
     */
    var draftContext: Timeline = Timeline().apply { initialize() }
        private set
    /**
     * Receives the timeline's project in saveDraft and exportDraft.
     */
    private val draftCache = EditDataReporter()
    /**
     * getResourcePaths returns this same mutable set, not a copy, so a change made through either
     * one is seen by both.
     */
    val resourceIds = mutableSetOf<String>()
    private val canvasSizes = ConcurrentHashMap<Int, Pair<Int, Int>>()

    /**
     * Returns null at the first missing link: no track, no segment at position, or no video whose
     * id equals the segment's resourceId. findAudioTrackById searches videos, so the mediator
     * pairs a VideoItem with the segment.
     */
    fun findVideoMediator(order: Int, position: Int): VideoMediator? {
        val track = getVideoTrack(order)
        val segs = track?.getSegment(position)
        return segs?.let { seg ->
            val audio = findAudioTrackById(seg.resourceId)
            audio?.let { VideoMediator(it, seg) }
        }
    }

    /**
     * Looks up track 0 with the flag false, not true as getVideoTrack does. It uses the end of the
     * last segment in list order, so segments ending at 3000 then 5000 give 5000. A missing track
     * or an empty or null list gives 0.
     */
    fun getTotalDuration(): Long {
        return getTemplateDataHelper().getVideoTrack(0, false)?.let { track ->
            if (track.segments.isNullOrEmpty()) 0L else {
                track.segments!!.last().getTrackEnd().toLong()
            }
        } ?: run { 0L }
    }

    /**
     * True when at least one video resource has itemType 10.
     */
    fun hasType10Video(): Boolean {
        return getTemplateDataHelper().getVideos().any { it.itemType == 10 }
    }

    /**
     * getCanvasConfig() must not return null or the !! throws; a missing canvasSize is created
     * first so both writes have a target.
     */
    fun setCanvasSize(width: Int, height: Int) {
        if (getCanvasConfig()!!.canvasSize == null) {
            getCanvasConfig()!!.canvasSize = Size2()
        }
        getCanvasConfig()!!.canvasSize!!.width = width
        getCanvasConfig()!!.canvasSize!!.height = height
    }

    /**
     * Does nothing unless both effect and segment are present. An order of zero or below becomes
     * the upper limit, the value findDummyEffectSegment searches for. The main track must exist or
     * !! throws.
     */
    fun addDummyEffect(dummyEffectMediator: SegmentMediator.EffectMediator) {
        if (dummyEffectMediator.getEffect() != null && dummyEffectMediator.getSegment() != null) {
            addResource(dummyEffectMediator.getEffect())
            if (dummyEffectMediator.getSegment()!!.order <= 0) {
                dummyEffectMediator.getSegment()!!.order = OrderRegistry.OrderUpperLimit.getUpperLimit()
            }
            getMainTrack()!!.segments.add(dummyEffectMediator.getSegment()!!)
        }
    }

    /**
     * Reuses the effect with id keep_ratio if one exists, otherwise builds and registers one from
     * the keep-ratio zip. Each call adds a new segment without checking, so two calls add two;
     * containsSegmentFrom tells whether one is already there. The mediator is returned even when
     * there is no audio track and nothing is appended.
     */
    fun addKeepRatioSegment(videoSegment: Segment): EffectMediator {
        var effect = findResourceById("keep_ratio")
        // A reused effect keeps the order it was built with; the new segment's order and rank
        // always take this mapped value.
        val order = OrderRegistry.VideoOrderMapper.toOrder(videoSegment.order)
        effect = effect ?: run {
            val filter = ImageEffect2.ViewportBase().apply {
                id = "keep_ratio"
                path = MediaUtil.getKeepRatioZip(AppContextHolder.getAppContext()).absolutePath
                this.order = order
            }
            addResource(filter)
            filter
        }
        val segment = Segment().apply {
            id = "segment_${UUID.randomUUID()}"
            ownerOrder = videoSegment.order
            ownerZOrder = videoSegment.zOrder
            zOrder = -1
            this.order = order
            rank = order
            resourceId = effect.id
            timeRange = TimeRange().apply {
                start = 0
                duration = -1
            }
        }
        getAudioTrack()?.segments?.add(segment)
        return EffectMediator(effect, segment)
    }

    /**
     * Same steps as addDummyEffect, but zero or below becomes the AR base, which
     * findSecondaryDummySegment searches for.
     */
    fun addDummyEffectSlot(dummyEffectMediator: SegmentMediator.EffectMediator) {
        if (dummyEffectMediator.getEffect() != null && dummyEffectMediator.getSegment() != null) {
            addResource(dummyEffectMediator.getEffect())
            if (dummyEffectMediator.getSegment()!!.order <= 0) {
                dummyEffectMediator.getSegment()!!.order = OrderRegistry.ArOrderBase.getArBase()
            }
            getMainTrack()!!.segments.add(dummyEffectMediator.getSegment()!!)
        }
    }

    /**
     * Fills in the lower limit for an order of zero or below; findPipSegment later matches by
     * resource type, not by this order.
     */
    fun addPipRenderEffect(pipRenderEffectMediator: SegmentMediator.EffectMediator) {
        if (pipRenderEffectMediator.getEffect() != null && pipRenderEffectMediator.getSegment() != null) {
            addResource(pipRenderEffectMediator.getEffect())
            if (pipRenderEffectMediator.getSegment()!!.order <= 0) {
                pipRenderEffectMediator.getSegment()!!.order = OrderRegistry.OrderLowerLimit.getLowerLimit()
            }
            getEffectTrack()!!.segments.add(pipRenderEffectMediator.getSegment()!!)
        }
    }

    /**
     * The video and the segment must be non-null or !! throws. The resource is registered even if
     * no track exists for order.
     */
    fun addVideoSegment(order: Int, videoMediator: SegmentMediator.VideoMediator) {
        val video = videoMediator.getVideo()!!
        addResource(video)
        val segment = videoMediator.getSegment()!!
        // Only negative orders are replaced, while the dummy and pip adders also replace zero.
        // Track 0 draws from the core counter and other tracks from the ext counter.
        if (segment.order < 0) {
            val settings = getSettings()
            segment.order = if (order == 0) {
                settings.getCoreCounter().next()
            } else {
                settings.getExtCounter().next()
            }
        }
        val track = getVideoTrack(order)
        val settingsCanvas = getCanvasConfig()
        track?.appendSegment(order, segment, settingsCanvas?.keepRatio ?: false)
    }

    /**
     * Returns null when the mediator, its segment or its video is missing, or when audioIndex is 0
     * or hasAudio is false. The AudioItem is not passed to addResource here.
     */
    fun createLinkedAudio(order: Int, videoMediator: SegmentMediator.VideoMediator?): AudioMediator? {
        return if (videoMediator?.getSegment() != null && videoMediator.getVideo() != null) {
            val video = videoMediator.getVideo()!!
            if (video.audioIndex == 0 || !video.hasAudio) {
                return null
            }
            val audio = AudioItem().apply {
                id = "audio_${UUID.randomUUID()}"
                sourcePath = video.sourcePath
                type = "0"
                // The audio follows the same file, forward or reversed, that the video segment
                // uses.
                path = if (!videoMediator.getSegment()!!.reverse) {
                    video.path
                } else {
                    video.reversePath
                }
            }

            // zOrder takes the video segment's layer, not its zOrder.
            val segment = Segment(videoMediator.getSegment()!!).apply {
                resourceId = audio.id
                this.order = order
                zOrder = videoMediator.getSegment()!!.layer
                clipIn = videoMediator.getSegment()!!.clipIn
                clipOut = videoMediator.getSegment()!!.clipOut
                timeRange = TimeRange(videoMediator.getSegment()!!.timeRange)
                sourceRange.start = videoMediator.getSegment()!!.sourceRange.start
                sourceRange.duration = videoMediator.getSegment()!!.sourceRange.duration
            }
            AudioMediator(audio, segment)
        } else {
            null
        }
    }

    /**
     * The segment is built but not added to any track. A missing internalInfos entry advances the
     * player counter. The zOrder lookup uses resourceId, which is already filter.id, so both
     * lookups read the same entry.
     */
    fun createFilterSegment(filter: EffectItem, videoSegment: Segment): EffectMediator {
        val segment = Segment(videoSegment).apply {
            id = "segment_${UUID.randomUUID()}"
            resourceId = filter.id
            ownerOrder = videoSegment.order
            ownerZOrder = videoSegment.zOrder

            val filterInfo = videoSegment.internalInfos?.get(filter.id)
            order = filterInfo?.order ?: getSettings().getPlayerCounter().next()

            val zOrderInfo = videoSegment.internalInfos?.get(resourceId)
            zOrder = zOrderInfo?.zOrder ?: -1

            timeRange = TimeRange().apply {
                start = 0
                duration = -1
            }
        }
        return EffectMediator(filter, segment)
    }

    /**
     * Like createFilterSegment, but a missing order comes from the smile counter, no owner fields
     * are set, and the time range is the one the copy gives, not 0 and -1.
     */
    fun createTransitionSegment(transition: TransitionItem, videoSegment: Segment): TransitionMediator {
        val segment = Segment(videoSegment).apply {
            id = "segment_${UUID.randomUUID()}"
            resourceId = transition.id

            val transitionInfo = videoSegment.internalInfos?.get(transition.id)
            order = transitionInfo?.order ?: getSettings().getSmileCounter().next()

            val zOrderInfo = videoSegment.internalInfos?.get(resourceId)
            zOrder = zOrderInfo?.zOrder ?: -1
        }
        return TransitionMediator(transition, segment)
    }

    /**
     * A missing internalInfos entry leaves order at -1 and uses no counter.
     */
    fun createImageEffectSegment(imageEffect: EffectItem, videoSegment: Segment): EffectMediator {
        val segment = Segment(videoSegment).apply {
            id = "segment_${UUID.randomUUID()}"
            resourceId = imageEffect.id
            ownerOrder = videoSegment.order
            ownerZOrder = videoSegment.zOrder
            rank = imageEffect.order

            val effectInfo = videoSegment.internalInfos?.get(imageEffect.id)
            order = effectInfo?.order ?: -1

            val zOrderInfo = videoSegment.internalInfos?.get(resourceId)
            zOrder = zOrderInfo?.zOrder ?: -1
        }
        return EffectMediator(imageEffect, segment)
    }

    /**
     * The audio segment's order is the video track order passed in.
     */
    fun findAudioForSegment(order: Int, position: Int): AudioMediator? {
        return findVideoMediator(order, position)?.let { videoMediator ->
            createLinkedAudio(order, videoMediator)
        }
    }

    /**
     * Resolves extraResRefs in order, skips ids with no effect, and uses the first of type
     * effect_filter or filter.
     */
    fun findFilterSegment(order: Int, position: Int): EffectMediator? {
        return getVideoTrack(order)?.getSegment(position)?.let { seg ->
            seg.extraResRefs.mapNotNull { findResourceById(it) }
                .firstOrNull {
                    it.type == "effect_filter" || it.type == "filter"
                }?.let { filter ->
                    createFilterSegment(filter, seg)
                }
        }
    }

    /**
     * One mediator for each referenced effect of type image_effect, in extraResRefs order; an
     * empty list if the track or segment is missing.
     */
    fun findImageEffectSegments(order: Int, position: Int): List<EffectMediator> {
        getVideoTrack(order)?.getSegment(position)?.let { videoSegment ->
            val effects = videoSegment.extraResRefs.mapNotNull { id -> findResourceById(id) }
            val imageEffects = effects.filter { it.type == "image_effect" }
            return imageEffects.map { createImageEffectSegment(it, videoSegment) }
        }
        return emptyList()
    }

    /**
     * The first reference that resolves to a transition wins.
     */
    fun findTransitionSegment(order: Int, position: Int): TransitionMediator? {
        return getVideoTrack(order)?.getSegment(position)?.let { seg ->
            seg.extraResRefs.mapNotNull { findTransitionById(it) }
                .firstOrNull()?.let { transition ->
                    createTransitionSegment(transition, seg)
                }
        }
    }

    /**
     * Only the first segment with the upper-limit order is checked; if its effect is missing or
     * its kind is not 19 the result is null, even when a later segment would match.
     */
    fun findDummyEffectSegment(): EffectMediator? {
        return getMainTrack()?.segments?.firstOrNull {
            it.order == OrderRegistry.OrderUpperLimit.getUpperLimit()
        }?.let { seg ->
            findResourceById(seg.resourceId)?.let { effect ->
                if (effect.kind == 19) {
                    EffectMediator(effect, seg)
                } else {
                    null
                }
            }
        }
    }

    fun findSecondaryDummySegment(): EffectMediator? {
        return getMainTrack()?.segments?.firstOrNull {
            it.order == OrderRegistry.ArOrderBase.getArBase()
        }?.let { seg ->
            findResourceById(seg.resourceId)?.let { effect ->
                if (effect.kind == 19) {
                    EffectMediator(effect, seg)
                } else {
                    null
                }
            }
        }
    }

    /**
     * The !! relies on the predicate's lookup of the same id having just succeeded.
     */
    fun findPipSegment(): EffectMediator? {
        return getEffectTrack()?.segments?.firstOrNull {
            findResourceById(it.resourceId) is ImageEffect2.PicInPicRender
        }?.let { seg ->
            EffectMediator(
                findResourceById(seg.resourceId)!!,
                seg
            )
        }
    }

    /**
     * A null or empty id returns null without searching.
     */
    fun findTransitionById(resId: String?): TransitionItem? {
        return if (resId.isNullOrEmpty()) {
            null
        } else {
            getTemplateDataHelper().getTransitions().firstOrNull { it.id == resId }
        }
    }

    fun findAudioTrackById(resId: String?): VideoItem? {
        return if (resId.isNullOrEmpty()) {
            null
        } else {
            getTemplateDataHelper().getVideos().find { it.id == resId }
        }
    }

    /**
     * Passes true as the lookup flag, while getTotalDuration passes false.
     */
    fun getVideoTrack(order: Int): Track? {
        return getTemplateDataHelper().getVideoTrack(order, true)
    }

    // The commands read these as properties.
    val editDataType: Int
        get() = callingEditDataType

    /**
     * Without JvmName this getter would compile to getCanvasConfig() and clash with the function
     * of that name; the same holds for the two properties below.
     */
    @get:JvmName("canvasConfig")
    val canvasConfig: Settings2?
        get() = getCanvasConfig()

    @get:JvmName("autoKeepRatio")
    val isAutoKeepRatio: Boolean
        get() = isAutoKeepRatio()

    @get:JvmName("allTracks")
    val allTracks: List<Track>
        get() = getAllTracks()

    fun getAllTracks(): List<Track> {
        return getTemplateDataHelper().getVideoTracks()
    }

    /**
     * True only when the audio track exists and holds a segment with both ownerOrder and
     * ownerZOrder equal to the video segment's, as addKeepRatioSegment sets them.
     */
    fun containsSegmentFrom(videoSegment: Segment): Boolean {
        return getAudioTrack()?.segments?.any {
            it.ownerOrder == videoSegment.order && it.ownerZOrder == videoSegment.zOrder
        } == true
    }

    fun isAutoKeepRatio(): Boolean {
        return isEnableAutoKeepRatio
    }

    /**
     * A missing track counts as enabled.
     */
    fun isTrackEnabled(order: Int): Boolean {
        val track = getVideoTrack(order)
        return track == null || !track.mute
    }

    fun saveDraft(draftId: Long) {
        draftCache.reportResources(draftId, draftContext.getProject())
    }

    fun addResource(resource: BaseResource?) {
        resource?.let { getTemplateDataHelper().addResource(it) }
    }

    fun reset3() {
        getTemplateDataHelper().reset()
    }

    fun exportDraft(draftId: Long) {
        // Passes the negation of isPrincipalDraft as the third argument.
        draftCache.saveEditData(draftId, draftContext.getProject(), !isPrincipalDraft)
    }

    /**
     * Does nothing when there is no track for order.
     */
    fun setTrackMute(order: Int, isMute: Boolean) {
        getVideoTrack(order)?.apply {
            mute = isMute
        }
    }

    // The forms the controller and the commands call.
    fun reset() = reset3()

    /**
     * setTrackSoundEnabled(1, true) sets mute to false on track 1.
     */
    fun setTrackSoundEnabled(order: Int, enabled: Boolean) = setTrackMute(order, !enabled)

    fun supportsHardwareDecode(): Boolean = hasType10Video()

    fun getResourcePaths(): Set<String> = resourceIds

    fun getTrack(order: Int): Track? = getVideoTrack(order)

    fun findSegment(order: Int, position: Int): AudioMediator? = findAudioForSegment(order, position)

    /**
     * Writes the mediator's volume into the draft's segments of the same id.
     */
    fun updateSegment(mediator: SegmentMediator) {
        // A mediator without a segment changes nothing. Every segment with that id in the tracks
        // from getAllTracks gets the volume.
        val segment = mediator.segment ?: return
        getAllTracks().forEach { track ->
            track.segments?.filter { it.id == segment.id }?.forEach { it.volume = segment.volume }
        }
    }

    /**
     * The main, audio and effect tracks each use index 0 and true with a differently named
     * timeline accessor.
     */
    fun getMainTrack(): Track? {
        return getTemplateDataHelper().getDummyTrack(0, true)
    }

    fun findResourceById(resId: String?): EffectItem? {
        return if (resId.isNullOrEmpty()) {
            null
        } else {
            getTemplateDataHelper().getEffects().firstOrNull { it.id == resId }
        }
    }

    fun getAudioTrack(): Track? {
        return getTemplateDataHelper().getKeepRatioTrack(0, true)
    }

    fun getEffectTrack(): Track? {
        return getTemplateDataHelper().getMergeTrack(0, true)
    }

    /**
     * The counters used by addVideoSegment and the create methods come from this timeline state.
     */
    fun getSettings(): OrderRegistry{
        return draftContext.getState()
    }

    fun getCanvasConfig(): Settings2? {
        return getTemplateDataHelper().getSettings()
    }

    fun getTemplateDataHelper(): EditableTimeline {
        return draftContext
    }
}
