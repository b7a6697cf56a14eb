/*
 * Hook that ActivityRouter consults before each navigation; returning true from interceptor stops
 * that navigation.
 */
package org.velreren.video.router.router;

import android.content.Context;

import androidx.annotation.Keep;

import org.velreren.video.router.intent.QYIntent;

@Keep
public interface IRouteInterceptor {
    boolean interceptor(Context context, QYIntent qyIntent);
}
