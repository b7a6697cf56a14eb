/*
 * Finds a connected network's NetworkInfo, preferring the active network and otherwise scanning
 * all networks; the availability and type checks are both derived from that single lookup. Any
 * exception during lookup yields null, which callers treat as offline.
 */
package network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build

object NetworkInfoResolver {

    fun findConnectedNetworkInfo(connectivityManager: ConnectivityManager): NetworkInfo? {
        return runCatching {
            when {
                // Before API 23 the legacy list is scanned directly for the first connected entry.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                    connectivityManager.allNetworkInfo
                        .firstOrNull { it?.isConnected == true }
                }
                else -> {
                    val allNetworks = connectivityManager.allNetworks
                    // Each network is paired with its capabilities and info; pairs missing either
                    // are dropped before the VPN filter, which relies on non-null capabilities.
                    allNetworks
                        .asSequence()
                        .map(NetworkPairMapper(connectivityManager))
                        .filter(ValidPairFilter::hasCapabilitiesAndInfo)
                        .filter(NonVpnFilter::isNotVpn)
                        // 12 is the internet capability
                        .firstOrNull {
                            it.second?.isConnected == true && it.first?.hasCapability(12) == true
                        }?.second
                }
            }
        }.getOrNull()
    }

    @SuppressLint("MissingPermission")
    fun currentNetworkInfo(context: Context): NetworkInfo? {
        return runCatching {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // An active network that is not connected falls through to the full scan.
            val active = connectivityManager?.activeNetworkInfo
            (active?.takeIf { it.isConnected } ?: connectivityManager?.let { findConnectedNetworkInfo(it) })
        }.getOrNull()
    }

    // 0 when offline, 100 on Wi-Fi, 200 on any other connection
    fun getNetworkType(context: Context): Int {
        val info = currentNetworkInfo(context) ?: return 0
        return if (info.type != ConnectivityManager.TYPE_WIFI) 200 else 100
    }

    fun isNetworkAvailable(context: Context): Boolean {
        return currentNetworkInfo(context) != null
    }
}
