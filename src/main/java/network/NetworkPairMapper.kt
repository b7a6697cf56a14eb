/*
 * Maps a network to the pair of its capabilities and info from the connectivity manager; either
 * may be null, so callers filter afterwards.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo

class NetworkPairMapper(
    private val connectivityManager: ConnectivityManager
) : (Network) -> Pair<NetworkCapabilities?, NetworkInfo?> {

    override fun invoke(network: Network): Pair<NetworkCapabilities?, NetworkInfo?> {
        return Pair(
            connectivityManager.getNetworkCapabilities(network),
            connectivityManager.getNetworkInfo(network)
        )
    }
}
