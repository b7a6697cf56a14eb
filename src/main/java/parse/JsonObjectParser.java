/*
 * Parses a JSON array string and passes its first element to ResultFactory.fromJson.
 */
package parse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.factory.ResultFactory;
import app.push5.PushMessageEntity;

public class JsonObjectParser extends ResultFactory {

    @Override
    public PushMessageEntity fromString(String jsonString) {
        JSONObject jsonObject;
        try {
            JSONArray states = new JSONArray(jsonString);
            // An empty array, text that is not a JSON array, or a first element that is not a
            // JSONObject (the cast throws) all leave jsonObject null. fromJson is still called,
            // with null.
            if (states.length() > 0) {
                jsonObject = (JSONObject) states.get(0);
            } else {
                jsonObject = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return super.fromJson(jsonObject);
    }
}
