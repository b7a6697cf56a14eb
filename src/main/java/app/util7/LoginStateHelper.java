package app.util7;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app2.PassportSession;

/**
 * The per-user flags that LoginManager keeps across sign-outs: a JSON object from user id to flag,
 * set when a user signs out of a multi-account session; checkYouthModel reads it at the next
 * sign-in.
 */
public class LoginStateHelper {

    public static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    public static final String KEY_YOUTH_CONFIG = "psdk_youth_user_state";

    /** Null when nothing is stored. */
    public static JSONObject getYouthConfig() {
        String json = SharedPreferencesFactory.get(PassportSession.getAppContext(), KEY_YOUTH_CONFIG, "", SP_NAME);
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void updateUserState(String userId, boolean multiAccount) {
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        JSONObject config = getYouthConfig();
        if (config == null) {
            config = new JSONObject();
        }
        try {
            config.put(userId, multiAccount);
        } catch (JSONException e) {
            return;
        }
        SharedPreferencesFactory.set(PassportSession.getAppContext(), KEY_YOUTH_CONFIG, config.toString(), SP_NAME);
    }
}
