/*
 * Headless fragment that forwards host activity lifecycle events to a BasePlayer and relays
 * network-change notifications to the player's listeners. Lifecycle forwarding happens only when
 * bindLifeCycle is set. The notification observer is registered in onCreate and removed in
 * onDestroy regardless of that flag.
 */
package app.player5

import android.os.Bundle
import androidx.fragment.app.Fragment
import device.DisplayUtils
import app.notify.NotificationCenter
import app.player.base.BasePlayer
import app.util4.NetworkUtils

class PlayerFragment : Fragment(), NotificationCenter.Observer {
    @JvmField
    var player: BasePlayer? = null
    @JvmField
    var bindLifeCycle: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance survives configuration changes without onDestroy being called. The
        // player is therefore destroyed only when the host goes away for good.
        retainInstance = true
        // Notification 2017 triggers the network type check below
        NotificationCenter.getInstance().addObserver(this, 2017)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bindLifeCycle) {
            player?.destroy()
        }
        NotificationCenter.getInstance().removeObserver(this, 2017)
    }

    override fun onPause() {
        super.onPause()
        if (bindLifeCycle) {
            player?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (bindLifeCycle) {
            player?.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (bindLifeCycle) {
            player?.stop()
        }
    }

    override fun didReceivedNotification(id: Int, vararg objects: Any?) {
        // Notifications arriving while the fragment is detached are ignored. Wi-Fi calls onStop on
        // each listener and mobile calls onStart. Offline calls onPause only when
        // DisplayUtils.isForeground reports the activity is not in the foreground, and network
        // types not listed do nothing.
        val activity = activity
        if (activity != null) {
            when (NetworkUtils.getNetworkType(activity)) {
                NetworkUtils.NetworkType.WIFI -> {
                    player?.listeners?.forEach { it?.onStop() }
                }
                NetworkUtils.NetworkType.Mobile -> {
                    player?.listeners?.forEach { it?.onStart() }
                }
                NetworkUtils.NetworkType.Offline -> {
                    if (!DisplayUtils.isForeground(activity)) {
                        player?.listeners?.forEach { it?.onPause() }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Fields are assigned directly on the new instance rather than passed through fragment
         * arguments.
         */
        fun newInstance(player: BasePlayer, bindLifeCycle: Boolean): Fragment {
            val fragment = PlayerFragment()
            fragment.player = player
            fragment.bindLifeCycle = bindLifeCycle
            return fragment
        }
    }
}
