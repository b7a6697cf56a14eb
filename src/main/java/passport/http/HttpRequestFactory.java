/*
 * Turns an annotated interface method and its call arguments into a passport HttpRequest. Method
 * annotations give the request method code, the url and an ordering level. ParamLabel parameter
 * annotations give parameter names, and their values land in a GET query or a POST map.
 * createHttpRequest gathers these, then picks buildPassportRequest when any ParamLabel was found
 * or buildSimpleRequest otherwise. Both builders finish through CommonParams, which adds and signs
 * the common parameters.
 */
package passport.http;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import annotation.MethodCode;
import annotation.MethodLabel;
import annotation.MethodOrder;
import annotation.ParamLabel;
import app.callback4.HttpRequest;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import app2.PassportSession;

public class HttpRequestFactory {
    private static final String TAG = "HttpRequestFactory--->";

    /**
     * When a matching annotation is absent, the defaults are method code 1, level 0 and a null
     * url. args is read only at indexes whose parameter carries ParamLabel, so a null args does no
     * harm for a method with no labeled parameters. If one parameter carries several ParamLabels,
     * each adds its own entry.
     */
    public static Object createHttpRequest(Method method, Object[] args) {
        Object request;
        StringBuilder query = new StringBuilder();
        HttpRequest httpRequest;
        LogUtil2.log(TAG, "createDefaultHttpRequest");
        String action = null;
        int requestMethod = 1;
        int level = 0;
        Map<String, String> params = null;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof MethodCode) {
                requestMethod = ((MethodCode) annotation).value();
            } else if (annotation instanceof MethodLabel) {
                action = ((MethodLabel) annotation).value();
            } else if (annotation instanceof MethodOrder) {
                level = ((MethodOrder) annotation).value();
            }
        }
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        int paramsCount = parameterAnnotations.length;
        LogUtil2.log(TAG, "params count is " + paramsCount);
        boolean hasParamLabel = false;
        for (int i = 0; i < paramsCount; i++) {
            for (Annotation annotation2 : parameterAnnotations[i]) {
                if (annotation2 instanceof ParamLabel) {
                    params = addParam(args[i], requestMethod, query, params, (ParamLabel) annotation2);
                    hasParamLabel = true;
                }
            }
        }
        if (params != null) {
            LogUtil2.log(TAG, "passport treemap size is : " + params.size() + " value is : " + params.toString());
        } else {
            LogUtil2.log(TAG, "passport treemap is empty");
        }
        // The request is created with JSONObject as its type and the method code set here; the
        // chosen builder fills in the url and params.
        httpRequest = HttpRequest.create(JSONObject.class).setMethod(requestMethod).build();
        if (hasParamLabel) {
            request = buildPassportRequest(requestMethod, level, action, query, params, httpRequest);
        } else {
            request = buildSimpleRequest(requestMethod, action, httpRequest);
        }
        return request;
    }

    /**
     * Code 0 is the GET path: the labeled pairs, for example "a=1&b=2&" trimmed to "a=1&b=2", are
     * appended to url before appendParamsForGet adds and signs the common ones. Any other code
     * puts params in the body. Order 1 merges the login api's extra params first, so they replace
     * labeled values with the same name; putBaseParams then replaces them in turn, except
     * app_version, and everything is encoded and signed. Order 2 and any other value end in the
     * same addCommonParams call.
     */
    public static Object buildPassportRequest(int method, int order, String url, StringBuilder query, Map<String, String> params, HttpRequest request) {
        if (method == 0) {
            String queryString = query.toString();
            if (!TextUtils.isEmpty(queryString)) {
                // Drop the trailing '&' left by addParam
                url = StringUtils2.appendParam(url, queryString.substring(0, queryString.length() - 1));
            }
            return request.setUrl(CommonParams.appendParamsForGet(url));
        } else {
            switch (order) {
                case 1:
                    CommonParams.mergeParams(params, PassportSession.getLoginApi().getExtraParams());
                    CommonParams.addCommonParams(params);
                    break;
                case 2:
                    CommonParams.addSignedCommonParams(params);
                    break;
                default:
                    CommonParams.addCommonParams(params);
                    break;
            }
            return request.setUrl(url).setParams(params);
        }
    }

    /**
     * Used when no parameter carries ParamLabel. A GET gets only the common query; any other code
     * gets a fresh map holding only the common params, encoded and signed.
     */
    public static Object buildSimpleRequest(int method, String url, HttpRequest request) {
        if (method == 0) {
            return request.setUrl(CommonParams.appendParamsForGet(url));
        } else {
            Map<String, String> params = new HashMap<>();
            CommonParams.addCommonParams(params);
            return request.setUrl(url).setParams(params);
        }
    }

    /**
     * A null value becomes an empty string. For code 0 the pair is appended to query as
     * name=value&, with no encoding done here, and buildPassportRequest drops the trailing &.
     * Otherwise the value goes into params, which is created on first use, and a repeated name
     * keeps the last value. The caller must use the returned map, because it may be a new one.
     */
    public static Map<String, String> addParam(Object value, int method, StringBuilder query, Map<String, String> params, ParamLabel label) {
        String stringValue = value != null ? value.toString() : "";
        if (method == 0) {
            query.append(label.value()).append("=").append(stringValue).append("&");
        } else {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(label.value(), stringValue);
        }
        return params;
    }
}
