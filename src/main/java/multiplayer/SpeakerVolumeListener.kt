package multiplayer

import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo

interface SpeakerVolumeListener {
    fun onStart()

    fun onStop()

    /**
     * The list and each of its entries may be null.
     */
    fun onSpeakersChanged(speakers: List<VolumeInfo?>?)
}
