package org.velreren.video.router.router;

import android.content.Context;

import androidx.annotation.Keep;

import app.ui2.EmptyListener;

@Keep
public interface IRouteInterceptor {
    /**
     * Returning true stops the route; later interceptors and callbacks do not run.
     */
    boolean interceptor(Context context, EmptyListener emptyListener);
}
