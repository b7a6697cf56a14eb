// Stand-in for the face/beauty SDK's texture description (see STMobileEffectNative).
package com.sensetime.stmobile.model;

public class STEffectTexture {
    private final int id;
    private final int width;
    private final int height;
    private final int format;

    public STEffectTexture(int id, int width, int height, int format) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
