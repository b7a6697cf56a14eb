/*
 * Maps a JSON response into a FingerprintResult, copying "code", "msg" and "data" as strings;
 * "data" lands in the status field.
 */
package app.network;

import app.base4.BaseParser;
import bean.FingerprintResult;

import org.json.JSONObject;

public class ResponseParser extends BaseParser<FingerprintResult> {
    @Override
    public FingerprintResult fromJson(JSONObject object) {
        FingerprintResult result = new FingerprintResult();
        result.code = getString(object, "code");
        result.message = getString(object, "msg");
        result.status = getString(object, "data");
        return result;
    }
}
