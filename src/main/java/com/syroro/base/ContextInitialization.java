package com.syroro.base;

import android.content.Context;

import org.webrtc.EglBase;

/**
 * The contexts that the engine factory is built with (PCFactoryProxy.instance): the application
 * context, and the shared GL contexts of the local (encoding) and remote (decoding) video.
 */
public final class ContextInitialization {
    public static Context context;
    public static EglBase.Context localContext;
    public static EglBase.Context remoteContext;

    private ContextInitialization() {
    }
}
