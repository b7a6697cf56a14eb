package multiplayer

import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo

interface SpeakerVolumeListener {
    fun onStart()

    fun onStop()

    /**
     * The engine's volume list of the speakers.
     */
    fun onSpeakersChanged(speakers: List<VolumeInfo>)

    /** The room's mic state is broken (the engine's connection was rejected): leave and enter again. */
    fun onMicStatusError()

    /** Picks the seat controller for the room's current scene again. */
    fun refreshScene()
}
