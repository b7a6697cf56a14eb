/*
 * Callback that hands back a texture id, its transform matrix, dimensions and a success flag.
 */
package com.syroro.api;

public interface FilterCallback {
    void onComplete(int textureId, float[] transformMatrix, int width, int height, boolean success);
}
