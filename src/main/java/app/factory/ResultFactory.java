/*
 * Builds a PushMessageEntity by passing a raw string or a JSONObject straight to its matching
 * constructor.
 */
package app.factory;

import org.json.JSONObject;

import app.push5.PushMessageEntity;

public class ResultFactory {
    public PushMessageEntity fromString(String value) {
        return new PushMessageEntity(value);
    }

    public PushMessageEntity fromJson(JSONObject jsonObject) {
        return new PushMessageEntity(jsonObject);
    }
}
