/*
 * Callback interface with one no-argument method, onWebPendantCreated.
 */
package com.iqiyi.ishow.web;

public interface OnWebPendantListener {
    void onWebPendantCreated();
}
