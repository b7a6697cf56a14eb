package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Hears the stages of one route: before and after the page opens, no page for the url, or an
 * error on the way.
 */
public interface IRouteCallBack {

    void beforeOpen(Context context, String url);

    void afterOpen(Context context, String url);

    void notFound(Context context, String url);

    void error(Context context, String url, Throwable e);
}
