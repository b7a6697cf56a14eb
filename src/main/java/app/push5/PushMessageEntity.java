/*
 * Holds the id, channel, timestamp and group of a push message, parsed either from JSON text or
 * from an already-parsed object. Both constructors lead into parseFields, which reads short keys
 * with optional getters, so missing keys fall back to the field defaults. Parse errors are logged
 * and swallowed, leaving the defaults in place.
 */
package app.push5;

import android.text.TextUtils;

import app.log12.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {
    // 推送消息id
    public String messageId = "";
    // 推送频道id
    public String channel = "";
    // 推送时间戳
    public long timestamp = 0;
    // 消息组
    public int group = -1;

    public String getMessageId() {
        return messageId;
    }

    public PushMessageEntity(String pushMessage) {
        parseJson(pushMessage);
    }

    public final void parseJson(String pushMessage) {
        // Null or empty text leaves every field at its default instead of failing.
        if (TextUtils.isEmpty(pushMessage)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            parseFields(jsonObject);
        } catch (JSONException e) {
            Logger2.logDetail("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            Logger2.logDetail("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    public PushMessageEntity(JSONObject jsonObject) {
        parseFields(jsonObject);
    }

    public final void parseFields(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // The keys id, fc, t and g map to messageId, channel, timestamp and group; a missing g
            // yields -1, matching the field default.
            messageId = jsonObject.optString("id", "");
            channel = jsonObject.optString("fc", "");
            timestamp = jsonObject.optLong("t", 0);
            group = jsonObject.optInt("g", -1);
            Logger2.logDetail("PushMessageEntity", "parsePushMessage result = " + this);
        } catch (Exception e) {
            Logger2.logDetail("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Used by the result log in parseFields; lists each field under its JSON key name.
        return " id = " + messageId + " fc = " + channel + " g = " + group + " t = " + timestamp;
    }
}
