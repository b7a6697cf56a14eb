/*
 * Returns the segment count of the track at order; the !! throws if the proxy has no such track.
 */
package app.playback.command

import app.editor2.DraftEditor
import app.elvavan.NleProxy
import editor.EffectCommand

class SeekCommand(controller: DraftEditor, proxy: NleProxy, commandInfo: EffectCommand.CommandInfo) :
    BaseCommand2(controller, proxy, commandInfo) {
    override fun getSegmentTotal() = proxy.getTrack(order)!!.getSegmentCount()
}
