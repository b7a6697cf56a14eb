/*
 * Turns a response's code into a message string. A00000 yields "success" and A00006 yields a fixed
 * invalid-nickname text. Any other code yields the server's msg, or a generic server-error text
 * when msg is absent.
 */
package passport.parser;

import org.json.JSONObject;

import passport.http.VipInfoParser;

public class ErrorMessageParser extends VipInfoParser<String> {
    @Override
    public String parse(JSONObject jSONObject) {
        String code = getJsonString(jSONObject, "code");
        String defaultMessage;
        switch (code) {
            case "A00000":
                defaultMessage = "success";
                break;
            case "A00006":
                defaultMessage = "输入的昵称或个性签名不合法";
                break;
            default:
                if (jSONObject.has("msg")) {
                    defaultMessage = getJsonString(jSONObject, "msg");
                } else {
                    defaultMessage = "服务器异常";
                }
                // For P00181 the code is prefixed with a '#' separator, so msg "x" becomes
                // "P00181#x".
                if ("P00181".equals(code)) {
                    defaultMessage = "P00181#" + defaultMessage;
                }
                break;
        }
        return defaultMessage;
    }
}
