/*
 * Keeps only pairs where both capabilities and network info are present.
 */
package network

import android.net.NetworkCapabilities
import android.net.NetworkInfo

object ValidPairFilter {
    fun hasCapabilitiesAndInfo(pair: Pair<NetworkCapabilities?, NetworkInfo?>): Boolean {
        return pair.first != null && pair.second != null
    }
}
