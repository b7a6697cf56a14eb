/*
 * Rejects pairs whose capabilities report the VPN transport; capabilities must already be
 * non-null.
 */
package network

import android.net.NetworkCapabilities
import android.net.NetworkInfo

object NonVpnFilter {
    // 4 is the VPN transport
    fun isNotVpn(pair: Pair<NetworkCapabilities?, NetworkInfo?>): Boolean {
        return !pair.first!!.hasTransport(4)
    }
}
