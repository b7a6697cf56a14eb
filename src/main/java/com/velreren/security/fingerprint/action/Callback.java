package com.velreren.security.fingerprint.action;

/** The answer of a fingerprint request. */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailed(String reason);
}
