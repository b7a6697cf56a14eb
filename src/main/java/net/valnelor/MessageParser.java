/*
 * Extracts the JSON "message" field and passes it to the inherited parser; a missing key passes an
 * empty string, and unparsable text passes null.
 */
package net.valnelor;

import org.json.JSONObject;

import app.factory.ResultFactory;

import app.push5.PushMessageEntity;

public class MessageParser extends ResultFactory {
    @Override
    public PushMessageEntity fromString(String text) {
        String content = null;
        try {
            content = new JSONObject(text).optString("message", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.fromString(content);
    }
}
