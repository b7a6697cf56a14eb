package app.network;

import app.model.ApiResult;
import app.parser.BaseJsonParser;

import org.json.JSONObject;

public class ResponseParser extends BaseJsonParser<ApiResult> {
    @Override
    public ApiResult parse(JSONObject object) {
        ApiResult result = new ApiResult();
        result.code = readValue(object, "code");
        result.msg = readValue(object, "msg");
        result.data = readValue(object, "data");
        return result;
    }
}
