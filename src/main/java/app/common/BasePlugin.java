package app.common;

import org.velreren.context.QyContext;

import app.util6.RequestParams;

/**
 * The carrier-traffic plug-in's requests: the app's common parameters on their urls.
 */
public class BasePlugin {

    public static StringBuffer addCommonParams(StringBuffer url) {
        return RequestParams.appendCommonParams(url, QyContext.getAppContext(), 3);
    }
}
