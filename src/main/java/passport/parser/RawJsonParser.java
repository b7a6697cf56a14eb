/*
 * Returns the response JSON as its text, or "null" for a null object.
 */
package passport.parser;

import org.json.JSONObject;

import passport.http.VipInfoParser;

public class RawJsonParser extends VipInfoParser<String> {
    @Override
    public String parse(JSONObject jSONObject) {
        return String.valueOf(jSONObject);
    }
}
