package app.playback.command

import app.editor2.DraftEditor
import app.media.util2.getSegment
import app.elvavan.NleProxy
import editor.BaseEffectCommand
import editor.EffectCommand

open class BaseCommand2(
    controller: DraftEditor,
    proxy: NleProxy,
    commandInfo: EffectCommand.CommandInfo
) : BaseEffectCommand(controller, proxy, commandInfo) {
    var volume: Int = 0
    var previousVolume: Int = 0
    var position: Int = 0
    var order: Int = 0

    /**
     * previousVolume is captured here, so later edits to the segment are not reflected in it.
     */
    // How many segments the command's track holds; SeekCommand counts them.
    open fun getSegmentTotal(): Int = 0

    fun setTarget(order: Int, position: Int, volume: Int) {
        this.order = order
        this.position = position
        this.volume = volume
        val track = proxy.getTrack(this.order)
        val segment = if (track != null) {
            track.getSegment(this.position)
        } else {
            null
        }
        // -1 marks a missing track or segment, and execute then changes nothing.
        this.previousVolume =
            if (segment != null) segment.volume else -1
    }

    override fun execute() {
        // -1 means the target segment was missing when the command was set up
        if (this.previousVolume == -1) {
            return
        }
        val resetTime = proxy.findSegment(this.order, this.position)
        val track = proxy.getTrack(this.order)
        if (track != null) {
            val segment = track.getSegment(this.position)
            if (segment != null) segment.volume = this.volume
        }
        // The volume is pushed to the controller only when the found segment carries audio.
        if (resetTime?.getAudio() != null && resetTime.segment != null) {
            resetTime.segment!!.volume = this.volume
            controller.updateSegment(resetTime)
        }
    }
}
