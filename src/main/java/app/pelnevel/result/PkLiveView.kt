package app.pelnevel.result

import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo

/**
 * These are the PK callbacks. setPkPanelVisible(true) hides the panel.
 */
interface PkLiveView {
    fun onPkInfo(anchorInfo: PkAnchorInfo)
    fun getPkFragment(): androidx.fragment.app.DialogFragment
    fun onPkStop()
    fun onPkFinished()
    fun setPkPanelVisible(hide: Boolean)
    fun onPkRefresh()
}
