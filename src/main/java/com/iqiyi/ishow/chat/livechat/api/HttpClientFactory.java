package com.iqiyi.ishow.chat.livechat.api;

import okhttp3.OkHttpClient;

/**
 * The chat library's shared OkHttp client; each user derives its own builder from it, so that
 * they share its connection pool and dispatcher.
 */
final class HttpClientFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    static OkHttpClient client() {
        return CLIENT;
    }
}
