/*
 * Static helpers for CPU and device information. Most of them return values from native calls,
 * some rescaled; the CPU family comes from Build, and a reflective reader fetches Android system
 * properties.
 */
package com.norvabex.player.nativemediaplayer;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class CpuInfos{

     // Queries CPU and device information, mostly from the native library.

     public static String GetMctoPlayerVersion() {return native_GetMctoPlayerVersion();}
     public static String GetPlatform() {return native_GetCpuHardware();}
     public static int GetCpuCount() {return native_GetCpuCount();}
     public static int GetCpuFeatures() {return native_GetCpuFeatures();}
     public static boolean ifSupprotNeon() {return native_GetCpuFeaturesNeon();}
     public static boolean ifSupprotVfp() {return native_GetCpuFeaturesVfp();}
     public static float GetCpuFreq() {
    	// A native result of 0 yields 1.0; otherwise it is divided by 1,000,000, so 2,000,000
    	// becomes 2.0. The native call runs twice when the result is nonzero.
    	return native_GetCpuFreq() != 0.0f? native_GetCpuFreq() / 1000000:1.0f;
     }
     /**
      * Integer division by 1000 truncates; for example, 2,048,500 becomes 2048.
      */
     public static int GetRamSize() {return native_GetRamSize() / 1000;}
     public static boolean SupportH265() {return native_SupportH265();}
     public static boolean IsAML() {return native_IsAML();}


     private static native String native_GetMctoPlayerVersion();
     private static native String native_GetCpuHardware();
     private static native int native_GetCpuCount();
     private static native int native_GetCpuFeatures();
     private static native boolean native_GetCpuFeaturesNeon();
     private static native boolean native_GetCpuFeaturesVfp();
     private static native float native_GetCpuFreq();
     private static native int native_GetRamSize();
     private static native boolean native_SupportH265();
     private static native boolean native_IsAML();

     public static String GetCpuFamily(){
 		String cpu_family = android.os.Build.CPU_ABI;
 		return cpu_family;
      }
     /**
      * The hidden SystemProperties.get is called through reflection. If the class or method cannot
      * be reached, or the call throws, the error is logged and property_default_value is returned.
      */
     private static String getprop(String property_name, String property_default_value) {
    	 String property = property_default_value;
    	 try {
     		Class sysClass = Class.forName("android.os.SystemProperties");

     		Method get = sysClass.getMethod("get", String.class, String.class);
     		
     		property = (String) get.invoke(sysClass, property_name, "unknown");
     	} catch (Exception e) {
     		Log.d("", "get property error, " + e.getMessage());
     	}
     	Log.d("", "get property, " + property_name + " = " + property);
     	return property;
      }
}
