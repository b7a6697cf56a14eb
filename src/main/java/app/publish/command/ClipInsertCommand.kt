/*
 * Inserts a video clip into the editor timeline as an undoable effect command. prepareClip must
 * run before execute. For a local-only clip it keeps a deep copy. Otherwise it converts the clip
 * to a video mediator sized to the given video and remembers the clip's order. execute adds the
 * copied clip directly, or adds the mediator, creates its linked audio, aligns trims and track
 * start, and then, for non-temporary clips, applies keep-ratio and merge/PIP effects or calls
 * removeEffect.
 */
package app.publish.command

import timeline.SegmentMediator
import app.imageeffect.MediaClip
import app.imageeffect.MuseMediaInfo
import editor.BaseEffectCommand
import editor.EffectCommand
import app.elvavan.NleProxy
import app.nle.convert.TimelineConverter
import app.editor2.DraftEditor

/**
 *  加入视频片段到时间线
 */
class ClipInsertCommand(
    controller: DraftEditor,
    proxy: NleProxy,
    commandInfo: EffectCommand.CommandInfo
) : BaseEffectCommand(controller, proxy, commandInfo) {

    private var clipPosition: Int = 0
    private var pendingClip: MediaClip? =
        null // either a copied clip or clipInfo is set, not both

    private var clipInfo: SegmentMediator.VideoMediator? = null

    private var trackInfo: SegmentMediator.AudioMediator? = null
    private var mergeEnabled = false
    private var autoAddMergeEffect: Boolean = true

    override fun execute() {
        // A copied clip is converted only now, placed at its own order, and skips the linked audio
        // and all effect steps.
        pendingClip?.let { clip ->
            val clipMediator = TimelineConverter.toMediator(clip)
            editorProxy.addVideoSegment(clip.order, clipMediator) // 编辑器添加clip
            proxyHolder.applyVideo(clipMediator)
            return
        }

        // Throws when prepareClip was never called, since neither field is then set.
        val videoInfo = clipInfo!!
        // A mediator lacking its segment or video adds nothing.
        if (videoInfo.segment == null || videoInfo.video == null) {
            return
        }
        val videoPosition = clipPosition

        editorProxy.addVideoSegment(videoPosition, videoInfo)
        proxyHolder.applyVideo(videoInfo)

        // 音轨对应
        trackInfo = editorProxy.createLinkedAudio(videoPosition, videoInfo)

        // Trim alignment happens only for trimmable videos that got a linked audio segment.
        if (videoInfo.video!!.isTrimmable) {
            // adjust source trim rate
            trackInfo?.segment?.let { trackSegment ->
                val rationKept = editorProxy.canvasConfig?.autoKeepRatio == true
                        || editorProxy.isTrackEnabled(videoPosition)
                        || editorProxy.canvasConfig?.keepRatio == true
                videoInfo.segment!!.let { segment ->
                    if (rationKept) {
                        trackSegment.resStart = 0
                        trackSegment.resEnd = 100
                        segment.resEnd = 100
                        segment.resStart = 0
                    }
                }
                proxyHolder.applyAudio(trackInfo)
                // The video segment's track start follows the audio's track end, after the audio
                // is applied.
                videoInfo.segment!!.trackStart = trackSegment.trackEnd
            }
        }

        // Temporary clips, as flagged by prepareClip, stop here without keep-ratio or merge
        // effects.
        if (mergeEnabled) {
            return
        }

        if (editorProxy.isAutoKeepRatio) {
            videoInfo.segment!!.let {
                // The segment check keeps a second keep-ratio segment from being added for the
                // same segment.
                if (!editorProxy.containsSegmentFrom(it)) {
                    // 若未设置比例，则手动设置比例
                    proxyHolder.applyEffect(editorProxy.addKeepRatioSegment(it))
                }
            }
        }

        if (autoAddMergeEffect) {
            applyResourceIds()
            // PIP applies only for edit data type 1 off the first slot, so order 2 gets it and
            // order 0 does not.
            if (editorProxy.editDataType == 1
                &&
                clipPosition > 0
            ) addOrModifyPIPEffect()
        } else {
            removeEffect()
        }
    }


    /**
     * @param clip - 视频数据
     * @param videoSize - 视频尺寸数据
     * @param autoAddMergeEffect - 是否需要自动应用融合参数
     */
    fun prepareClip(
        clip: MediaClip,
        videoSize: MuseMediaInfo.VideoSize,
        autoAddMergeEffect: Boolean
    ) {
        mergeEnabled = clip.isTemporary
        this.autoAddMergeEffect = autoAddMergeEffect
        // The local-only branch leaves clipPosition unchanged, and execute then uses the copy's
        // own order.
        if (clip.isLocalOnly) {
            this.pendingClip = clip.deepCopy()
        } else {
            this.clipPosition = clip.order
            val clip2Media =
                TimelineConverter.toMediator(clip)
            this.clipInfo = clip2Media
            // The mediator's video takes the passed width and height, replacing the converted
            // values.
            with(clip2Media.video!!) {
                width = videoSize.width
                height = videoSize.height
            }
        }
    }
}
