/*
 * Reports the device's connection type as a string. Both getters return "unknown" for a null
 * context, no active connection or no telephony service, and "wifi" when the active network is
 * Wi-Fi. Otherwise they read TelephonyManager's network type: one maps it to a generation label,
 * the other returns the raw code.
 */
package app.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.log5.FwLogger;

/***********************************************************************************
 * 网络相关操作方法
 * 
 ***********************************************************************************/
public class NetworkUtils {
	

	/**
	 * Code 13 maps to "4g" in lower case, the listed codes map to "3G" or "2G", and any other code
	 * leaves "unknown". Callers comparing the result must match this exact case.
	 */
	public static String getNetworkTypeName(Context context){
		
		if (context == null) {
			return "unknown";
		}
		
		TelephonyManager telephonyManager = null;
		int networkType ;
		String netType = "unknown";
		
		if (isNetworkConnected(context)){
			if (isWifiConnected(context)){
				netType = "wifi";
				
			}else{
				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager == null){
					return netType;
				}
				
				networkType = telephonyManager.getNetworkType();
				FwLogger.logDeliverDebug("getNetworkType = " + networkType);	

		        switch (networkType) {
		        case 13:// 4g网络
					netType = "4g";
					FwLogger.logDeliverDebug("getNetworkType = 4G");
					break;
					
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 12:
				case 14:
				case 15:
					netType = "3G";
					FwLogger.logDeliverDebug("getNetworkType = 3G");
					break;
					
				case 1:
				case 2:
				case 4:
				case 7:
				case 11:
					netType = "2G";
					FwLogger.logDeliverDebug("getNetworkType = 2G");
					break;

		        default:
		        	FwLogger.logDeliverDebug("getNetworkType = unknown");
					break;
					
		        }
			}
		}
		return netType;
	}
	
	/**
	 * 获取网络类型对应数字
	 */
	public static String getNetworkTypeValue(Context context){
		
		if (context == null) {
			return "unknown";
		}
		
		TelephonyManager telephonyManager = null;
		int networkType ;
		String netType = "unknown";
		
		if (isNetworkConnected(context)){
			if (isWifiConnected(context)){
				netType = "wifi";
				
			}else{
				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager == null){
					return netType;
				}
				
				networkType = telephonyManager.getNetworkType();
				FwLogger.logDeliverDebug("getNetworkTypeValue = " + networkType);	
				// Returns the raw code as decimal text, so 13 becomes "13".
				netType = networkType + "";
			}
		}
		return netType;
	}

	/**
	 * Connected means there is an active network that is available and in state CONNECTED. A
	 * missing service or any exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
				if (networkinfo != null && 
						networkinfo.isAvailable() && 
						(networkinfo.getState() == NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Applies the same test plus the Wi-Fi type check, but without a try. A null context throws
	 * here, so both getters check for null before calling it.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			if (networkinfo != null && 
					networkinfo.isAvailable() && 
					(networkinfo.getState() == NetworkInfo.State.CONNECTED) &&
					(networkinfo.getType() == ConnectivityManager.TYPE_WIFI)) {
				return true;
			}
		}
		return false;
	}

}
