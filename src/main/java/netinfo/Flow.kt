package netinfo

import android.content.Context
import network.NetworkUtils

/**
 * The network the device is on, as the app's parameters name it ("WIFI", "4G", "5G", ...).
 */
fun getNetworkName(context: Context): String = NetworkUtils.getNetworkType(context)
