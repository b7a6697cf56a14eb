/*
 * Logs each of the four route lifecycle events at debug level with its url and does nothing else,
 * so it serves as a callback when a caller only wants tracing.
 */
package org.velreren.video.router.callback;

import android.content.Context;

import androidx.annotation.Keep;

import router.RouterLog;

@Keep
public class SimpleRouteCallBack implements IRouteCallBack {

    @Override
    public void error(Context context, String url, Throwable e) {
        RouterLog.debug("SimpleRouteCallBack ->error:%s", url);
    }

    @Override
    public void notFound(Context context, String url) {
        RouterLog.debug("SimpleRouteCallBack ->not found:%s", url);
    }

    @Override
    public void afterOpen(Context context, String url) {
        RouterLog.debug("SimpleRouteCallBack ->afterOpen:%s", url);
    }

    @Override
    public void beforeOpen(Context context, String url) {
        RouterLog.debug("SimpleRouteCallBack ->beforeOpen:%s", url);
    }

}
