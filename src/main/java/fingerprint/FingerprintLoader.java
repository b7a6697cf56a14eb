/*
 * Loads a cached device fingerprint from shared preferences (loadFromPrefs) or from a file holding
 * Base64-encoded JSON (loadFromFile, which passes the decoded text to parseFingerprint). When a
 * non-empty fingerprint is found, each path can reject it as expired through
 * FingerprintUtils.isExpired with the fixed 3600000L argument, throwing EffectException. Otherwise
 * the path copies fingerprint, expiry time, ttl and last fetch time into FingerprintCache's static
 * fields and returns the fingerprint. A null result means nothing usable was found. The class
 * keeps no state beyond the context, and callers choose which source to try.
 */
package fingerprint;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import effect.error.EffectException;
import fingerprint3.FingerprintCache;
import fingerprint3.FingerprintUtils;
import fingerprint3.NullStrings;
import fingerprint4.FingerPrintSpHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintLoader {

    public Context context;

    public FingerprintLoader(Context context) {
        this.context = context;
    }

    /**
     * Read finger print from shared preference, and check expire time
     *
     * @param checkExpire If true, check if the finger print is expired
     * @return Read result, null if read none
     * @throws EffectException If checkExpire is true and the finger print is expired
     */
    public String loadFromPrefs(boolean checkExpire) throws EffectException {
        // Without a context no preferences can be read, so the result is null.
        if (context == null) {
            return null;
        }
        String expTime;
        String ttl;
        String lastTimeStr;
        long lastGetTime;

        String finger;
        // The combined key is preferred. Its value is split on ";" into fingerprint, expiry time,
        // ttl and last fetch time, so "f;e;t;12345" gives finger "f" and lastTimeStr "12345".
        String s = FingerPrintSpHolder.provider.get(context, "SP_KEY_NEW_FP", null);
        if (FingerprintUtils.isNotNullString(s)) {
            String[] vals = s.split(";");
            finger = vals[0];
            expTime = vals[1];
            ttl = vals[2];
            lastTimeStr = vals[3];
        } else {
            // Fallback to four separate keys; a missing last fetch time defaults to "0".
            finger = FingerPrintSpHolder.provider.get(context, "DFP_DEV_FP", null);
            expTime = FingerPrintSpHolder.provider.get(context, "DFP_FP_EXP_TIME", null);
            ttl = FingerPrintSpHolder.provider.get(context, "DFP_TTL", null);
            lastTimeStr = FingerPrintSpHolder.provider.get(context, "DFP_LAST_GET_TIME", "0");
        }
        long tLastGetTime;
        // An empty or non-numeric time becomes 0 rather than failing the load.
        if (NullStrings.isNullOrEmpty(lastTimeStr)) {
            lastGetTime = 0;
        } else {
            try {
                tLastGetTime = Long.parseLong(lastTimeStr);
                lastGetTime = tLastGetTime;
            } catch (NumberFormatException ignored) {
                lastGetTime = 0;
            }
        }
        // Expiry is checked only once a fingerprint exists, so with none the result is null even
        // when checkExpire is true.
        if (FingerprintUtils.isNotNullString(finger)) {
            if (checkExpire && FingerprintUtils.isExpired(ttl, expTime, lastGetTime, 3600000L)) {
                throw new EffectException("FingerPrint is expired");
            } else {
                // The cache is updated only on an unexpired read; an expired one leaves
                // FingerprintCache as it was.
                FingerprintCache.fingerprint = finger;
                FingerprintCache.expTime = expTime;
                FingerprintCache.ttl = ttl;
                FingerprintCache.lastGetTime = lastGetTime;
                return finger;
            }
        }
        return null;
    }

    public final String parseFingerprint(String r, boolean checkExpire) throws EffectException  {
        if (TextUtils.isEmpty(r)) {
            return null;
        }
        try {
            String expTime;
            String ttl;
            long lastGetTime;

            // optString and optLong return "" and 0 for missing keys, so only text that is not a
            // JSON object throws here.
            JSONObject json = new JSONObject(r);
            String challenge = json.optString("dfp");
            expTime = json.optString("exp_time");
            ttl = json.optString("ttl");
            lastGetTime = json.optLong("last_time");

            // An empty "dfp" yields null whatever the other fields hold.
            if (!TextUtils.isEmpty(challenge)){
                if (checkExpire && FingerprintUtils.isExpired(ttl, expTime, lastGetTime, 3600000L)) {
                    throw new EffectException("FingerPrint is expired");
                }
                FingerprintCache.fingerprint = challenge;
                FingerprintCache.expTime = expTime;
                FingerprintCache.ttl = ttl;
                FingerprintCache.lastGetTime = lastGetTime;
                return challenge;
            }
        } catch (JSONException e) {
            FpDebugLog.log("fpa", e.getMessage());
        }
        return null;
    }

    /**
     * Read finger print from file, and check expire time
     *
     * @param checkExpire If true, check if the finger print is expired
     * @return Read result, null if read none
     * @throws EffectException If checkExpire is true and the finger print is expired
     */
    public String loadFromFile(boolean checkExpire) throws EffectException {
        String r = null;
        if (context == null) {
            return null;
        }
        // Two locations are tried in order: the files directory, then its "finger" subdirectory;
        // if neither file exists the result is null.
        File file = new File(context.getFilesDir(), "fingerprint");

        if (!file.exists()) {
            file = new File(context.getFilesDir() + File.separator + "finger", "fingerprint");
            if (!file.exists()) {
                return null;
            }
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line is read; it must be unwrapped Base64 of the JSON that
            // parseFingerprint expects.
            String s = bufferedReader.readLine();
            if (FingerprintUtils.isNotNullString(s)) {
                byte[] base64Result = Base64.decode(s, Base64.NO_WRAP);
                // The decoded bytes are turned into text with the platform default charset.
                String o = new String(base64Result);
                // Returning from inside try still runs the finally block, so the readers are
                // closed on this path as well.
                return parseFingerprint(o, checkExpire);
            }
        } catch (IOException e) {
            FpDebugLog.log("fpa", "Read file exception: ", e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing one reader does not skip the other.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    FpDebugLog.log("fpa", "Read fingerprint from file failed, IOException e : ", e.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    FpDebugLog.log("fpa", e.getMessage());
                }
            }
        }
        // Reached when the first line is empty or reading failed; r is never reassigned, so this
        // returns null.
        return r;
    }
}
