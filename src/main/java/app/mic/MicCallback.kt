package app.mic

import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo

/**
 * The mic seat view's side of LantaRenPresenter: the seat list changed (a mic-list message) and
 * who is speaking (the stream's SEI regions or the engine's speaker volumes). The presenter tells
 * it through updateMicList / updateVolumeInfo, which hand on to the view's own names.
 */
interface MicCallback {
    fun onMicListChanged(micList: List<LiveRoomInfoItem.MicInfo?>)

    fun onSpeakersChanged(speakers: List<VolumeInfo>)

    fun updateMicList(micList: List<LiveRoomInfoItem.MicInfo?>?) {
        if (micList != null) {
            onMicListChanged(micList)
        }
    }

    fun updateVolumeInfo(speakers: List<VolumeInfo>) {
        onSpeakersChanged(speakers)
    }
}
