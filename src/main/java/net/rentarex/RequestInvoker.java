/*
 * Turns a reflected method call into a Request. Method annotations set the verb, URL, headers,
 * response type and flags. The annotated String fields of args[0] then add query parameters, path
 * values and headers. The built Request goes to the argument's listener first, and is then either
 * executed in place or sent with args[1] as the callback.
 */
package net.rentarex;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

public class RequestInvoker {

    /**
     * Lets the caller see or adjust the built Request before it is executed or sent; when no
     * listener is set, nothing happens.
     */
    public static void dispatchRequest(RequestHolder request, Request req) {
        if (request.listener != null) {
            request.listener.finish(req);
        }
    }

    /**
     * Builds a request from the method's annotations and the annotated fields of args[0].
     * Sync methods return the response result; others send the request with args[1] as callback.
     */
    public static <T> T invoke(Method method, Object[] args, String baseUrl) {
        Request.Builder builder = new Request.Builder<>();
        Annotation[] annotations = method.getAnnotations();
        // args must have at least one element; a null first argument is allowed and simply skips
        // the field scan below.
        Object object = args[0];
        String url = null;
        Class clazz = null;
        boolean isSync = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof HttpMethod2) {
                HttpMethod2 httpMethod2 = (HttpMethod2) annotation;
                String value = httpMethod2.value();
                if (value.equalsIgnoreCase("GET")) {
                    builder.method(Request.Method.GET);
                } else if (value.equalsIgnoreCase("POST")) {
                    builder.method(Request.Method.POST);
                    // The body is read only in the POST branch, so a BodyRequest used with any
                    // other verb sends no payload.
                    if (object instanceof BodyRequest) {
                        BodyRequest bodyRequest = (BodyRequest) object;
                        builder.setBody(bodyRequest.body);
                    }
                } else if (value.equalsIgnoreCase("PUT")) {
                    builder.method(Request.Method.PUT);
                } else if (value.equalsIgnoreCase("DELETE")) {
                    builder.method(Request.Method.DELETE);
                } else if (value.equalsIgnoreCase("HEAD")) {
                    builder.method(Request.Method.HEAD);
                }
            } else if (annotation instanceof RelativeUrl) {
                RelativeUrl relativeUrl = (RelativeUrl) annotation;
                url = relativeUrl.value();
            } else if (annotation instanceof Headers2) {
                Headers2 headers2 = (Headers2) annotation;
                String[] headers = headers2.value();
                for (int i = 0; i < headers.length; i++) {
                    String header = headers[i];
                    if (!TextUtils.isEmpty(header)) {
                        String key;
                        String value;
                        // A header with no colon, or one starting with a colon (pos 0), is
                        // dropped; e.g. "Accept : json" gives key "Accept" and value "json".
                        int pos = header.indexOf(":");
                        if (pos > 0) {
                            key = header.substring(0, pos).trim();
                            value = header.substring(pos + 1).trim();
                            builder.addHeader(key, value);
                        }
                    }
                }
            } else if (annotation instanceof ResponseClass) {
                ResponseClass responseClass = (ResponseClass) annotation;
                clazz = responseClass.value();
            } else if (annotation instanceof Url2) {
                Url2 url2 = (Url2) annotation;
                builder.url(url2.value());
            } else if (annotation instanceof Sync) {
                isSync = true;
            } else if (annotation instanceof Sign) {
                builder.sign(true);
            } else if (annotation instanceof ReqSn) {
                builder.reqSn(true);
            }
        }

        if (object != null) {
            Class clazz1 = object.getClass();
            // getDeclaredFields returns only fields declared on the argument's own class, so
            // annotated fields inherited from a superclass are not read.
            Field[] fields = clazz1.getDeclaredFields();
            for (Field field : fields) {
                Annotation[] fieldAnnotations = field.getAnnotations();
                // Needed so private annotated fields can be read through field.get.
                field.setAccessible(true);
                for (Annotation annotation : fieldAnnotations) {
                    if (annotation instanceof QueryParam) {
                        QueryParam queryParam = (QueryParam) annotation;
                        String param = queryParam.value();
                        try {
                            // Annotated fields must hold Strings, because each value is cast
                            // directly.
                            builder.addParam(param, (String) field.get(object));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    } else if (annotation instanceof PathParam) {
                        PathParam pathParam = (PathParam) annotation;
                        String pathStr = pathParam.value();
                        String key = "{" + pathStr + "}";
                        // url already holds any RelativeUrl value because the method loop has
                        // finished; replace swaps every occurrence, e.g. "/user/{id}/info" with id
                        // "42" becomes "/user/42/info".
                        if (url != null && url.contains(key)) {
                            try {
                                url = url.replace(key, (String) field.get(object));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (annotation instanceof FieldHeader) {
                        FieldHeader fieldHeader = (FieldHeader) annotation;
                        String headerStr = fieldHeader.value();
                        try {
                            builder.addHeader(headerStr, (String) field.get(object));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // baseUrl is joined by plain concatenation, so the slash between the two parts must come
        // from one of them; without a RelativeUrl, builder.url is not called here.
        if (url != null) {
            builder.url(baseUrl + url);
        }
        if (isSync) {
            Request request1 = builder.build(clazz);
            if (object instanceof RequestHolder) {
                RequestHolder request = (RequestHolder) object;
                dispatchRequest(request, request1);
            }
            // Blocks until execute returns; the result is cast unchecked to the caller's T.
            return (T) request1.execute().result;
        } else {
            Request request1 = builder.build(clazz);
            if (object instanceof RequestHolder) {
                RequestHolder request = (RequestHolder) object;
                dispatchRequest(request, request1);
            }
            // Async path requires args[1] to be an IHttpCallback; the method always returns null
            // here.
            request1.sendRequest((IHttpCallback) args[1]);
            return null;
        }

    }

}
