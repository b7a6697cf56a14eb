/*
 * Stand-in for the Cupid ad engine's app-state hook (it tells the native engine when the app goes
 * to the background or comes back; the engine is a stand-in that shows no ads, see CupidJni). It
 * only keeps whether the hook is registered.
 */
package com.norvabex.cupid.utils;

public class CupidReflection {
    static boolean registered;

    public static void registAppStateReceiver() {
        registered = true;
    }

    public static void unRegistAppStateReceiver() {
        registered = false;
    }
}
