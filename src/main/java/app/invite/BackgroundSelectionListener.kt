/*
 * Lets a background page report a tapped background and ask which one is selected.
 */
package app.invite

import com.iqiyi.ishow.beans.AudioLiveBg

interface BackgroundSelectionListener {
    fun onBgChanged(bg: AudioLiveBg)
    fun isSelected(url: String): Boolean
}
