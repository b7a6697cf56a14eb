/*
 * Log detail levels, which ApiClient maps one-to-one onto OkHttp's levels.
 */
package com.iqiyi.ishow.chat.livechat.api;

public enum LogLevel {
    NONE, BASIC, HEADERS, BODY
}
