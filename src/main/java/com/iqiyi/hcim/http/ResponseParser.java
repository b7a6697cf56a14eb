package com.iqiyi.hcim.http;

/** Turns the "data" text of an IM API answer into its object; null when it can't. */
public interface ResponseParser<T> {
    T parse(String json);
}
