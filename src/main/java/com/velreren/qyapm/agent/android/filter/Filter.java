/*
 * Base class whose four filter overloads take nothing, a java.net.URL, an OkHttp HttpUrl or a
 * method string. Each returns false unless a subclass overrides it.
 */
package com.velreren.qyapm.agent.android.filter;

import java.net.URL;

import okhttp3.HttpUrl;

/**
 * @desc 过滤器基类
 */

public abstract class Filter {

    public boolean filter() {
        return false;
    }

    public boolean filter(URL url) {
        return false;
    }

    public boolean filter(HttpUrl url) {
        return false;
    }

    public boolean filter(String method) {
        return false;
    }
}
