/*
 * Encrypts data under a network tag and starts authorizing a pay request from an Activity.
 */
package app.view;

import android.app.Activity;

import paymodel.PayRequest;

public interface AuthListener {

    String encrypt(String data, String netTag);

    void authorize(Activity host, PayRequest request);
}
