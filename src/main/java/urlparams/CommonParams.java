package urlparams;

import app.common.UrlHelper;

/** The app's common request params on a web page's address (QYWebContainer.prepareUrl). */
public final class CommonParams {

    private CommonParams() {
    }

    /** url with the common params appended to its query; an empty url stays as it is. */
    public static String addParams(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return UrlHelper.appendCommonParams(new StringBuffer(url)).toString();
    }
}
