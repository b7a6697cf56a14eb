/*
 * Callbacks around a camera focus attempt, ending with whether auto-focus succeeded.
 */
package com.syroro.api;

public interface CameraFocusListener {

    void onFocusBegin();

    void onFocusEnd(boolean autoFocusSuccess);

}
