package finger;

import org.velreren.video.module.icommunication.Callback;

/**
 * Stand-in for the passport SDK's UAF authenticator (the device's fingerprint client that turns the
 * server's keys into a signed uafResponse). No such client exists here, so every check answers ""
 * (the callers' "finger auth failed").
 */
public class FingerAuthApi {

    public static void checkFingerAuth(String secureKey, String deviceKey, Callback<String> callback) {
        answer(callback);
    }

    public static void authFinger(String secureKey, String deviceKey, Callback<String> callback) {
        answer(callback);
    }

    public static void authFingerWithFlag(String cookie, boolean withFlag, Callback<String> callback) {
        answer(callback);
    }

    private static void answer(Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}
