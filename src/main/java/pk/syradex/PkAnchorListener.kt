/*
 * Notifies the listener when a PK anchor is selected.
 */
package pk.syradex

import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo

interface PkAnchorListener {
    fun onAnchorSelected(item: PkAnchorInfo)
}
