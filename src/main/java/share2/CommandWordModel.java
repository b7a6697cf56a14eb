/*
 * Builds a share "command word" by asking a remote icode service to generate a code, then merging
 * that code into a text template. generateCommandWord reads optional settings from a JSON string
 * and fills defaults for appType and business. It then sends one GET request, without cache or
 * retry, to the URL that buildCommandUrl assembles. Results reach the ShareCallback in one of
 * three ways: onSuccess with the final text, onFailed with the server's code and msg, or onResult
 * with the exception when the request itself fails.
 */
package share2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import app.log3.Logger2;
import network.HttpRequest;
import network.HttpResponseListener;
import parser.ResponseParser;
import share3.ShareUtils;

public class CommandWordModel {

    /**
     * Assembles the generate URL as a plain query string. Only content is URL-encoded; the other
     * values are appended exactly as given. For example, content "a b" becomes "content=a+b". If
     * encoding throws, the content parameter is sent empty.
     */
    public static String buildCommandUrl(String content
            , String appType
            , String business
            , String actId
            , String startTime
            , String endTime) {

        String generateUrl = null;
        String utf_8 = "";
        try {
            utf_8 = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            ExceptionUtils.printStackTrace(e1);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("http://mpaas.example/common/icode/generate/?");
        sb.append("content=" + utf_8 + "&");
        sb.append("appType=" + appType + "&");
        sb.append("business=" + business + "&");
        sb.append("actId=" + actId + "&");
        sb.append("expireStartTime=" + startTime + "&");
        sb.append("expireTime=" + endTime);
        generateUrl = sb.toString();
        return generateUrl;
    }


    /**
     * origin_content_web is an optional JSON object whose keys include appType, business,
     * command_url, command_content, expireStartTime, expireTime and actId. Note that command_url,
     * not command_content, is what gets sent as the request's content parameter.
     */
    public void generateCommandWord(final String origin_content_web, final ShareCallback<String> listener) {
        String command_url = null;
        String command_content = null;
        String appType = null;
        String business = null;
        String actId = "";
        String startTime = "";
        String endTime = "";

        // A blank input skips parsing, so appType, business and command_url stay null and the date
        // and actId values stay "".
        if (!ShareUtils.isBlank(origin_content_web)) {
            JSONObject param = null;
            try {
                param = new JSONObject(origin_content_web);
                appType = JsonParamUtils.readString(param, "appType");
                business = JsonParamUtils.readString(param, "business");
                command_url = JsonParamUtils.readString(param, "command_url");
                command_content = JsonParamUtils.readString(param, "command_content");
                startTime = JsonParamUtils.readString(param, "expireStartTime");
                endTime = JsonParamUtils.readString(param, "expireTime");
                actId = JsonParamUtils.readString(param, "actId");
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // The default appType depends on whether the app context is a self package: "B" when it
        // is, "A" otherwise.
        if (ShareUtils.isBlank(appType)) {
            boolean isSelfPackage = ShareUtils.isSelfPackage(QyContext.getAppContext());
            appType = isSelfPackage ? "B" : "A";
        }
        if (ShareUtils.isBlank(business)) {
            business = "0";
        }


        // These effectively final copies are needed so the anonymous listener classes below can
        // capture them.
        String finalCommand_content = command_content;
        String finalAppType = appType;
        String finalBusiness = business;
        String finalActId = actId;
        String finalStartTime = startTime;
        String finalEndTime = endTime;
        // A null command_url is mapped to "" so that URLEncoder.encode receives a non-null string.
        String finalCommand_url = command_url == null ? "" : command_url;

        HttpRequest.RequestBuilder<JSONObject> requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.parser(new ResponseParser<JSONObject>() {
            @Override
            public JSONObject parse(String response, String dxp) throws Exception {
                JSONObject response_json = new JSONObject(response);

                return response_json;
            }
        })
                .url(buildCommandUrl(finalCommand_url, finalAppType, finalBusiness,finalActId,finalStartTime,finalEndTime))
                .method(HttpRequest.HttpMethod2.GET)
                .cacheEnabled(false)
                .retryEnabled(false)
                .responseType(JSONObject.class) //返回对象的类型
                .build().sendRequest(new HttpResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.debug("ShareCommandModel: ", "generateCommandWord response is : " + response);
                String code = JsonParamUtils.readString(response, "code");
                String msg = JsonParamUtils.readString(response, "msg");
                String shareContent = "";
                // "A00000" is the only code treated as success; any other code, including a
                // missing one, goes to onFailed.
                if ("A00000".equals(code)) {
                    JSONObject dataObject = JsonParamUtils.readObject(response, "data");
                    String icode = JsonParamUtils.readString(dataObject, "icode");
                    if (!ShareUtils.isBlank(finalCommand_content)) {
                        // Every "$$" in the template is replaced with the icode. For example,
                        // "Open with $$" and icode "K9" give "Open with K9". With no template, the
                        // bare icode is shared.
                        shareContent = finalCommand_content.replace("$$", icode);
                    } else {
                        shareContent = icode;
                    }
                    listener.onSuccess(shareContent);
                } else {
                    if (listener != null)
                        listener.onFailed(code, msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ExceptionUtils.printStackTrace(e);
                // Transport or parse errors are reported through onResult with the exception, not
                // through onFailed.
                Logger2.debug("ShareCommandModel: ", "onErrorResponse");
                if (listener != null)
                    listener.onResult(e);
            }
        });
    }
}
