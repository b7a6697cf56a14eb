package backgrounds

import com.iqiyi.ishow.beans.AudioLiveBg

/** One page of the voice room's background choices (up to four). */
class BgPage(val bgList: List<AudioLiveBg>)
