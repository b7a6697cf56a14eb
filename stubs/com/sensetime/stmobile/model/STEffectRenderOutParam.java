// Stand-in for the face/beauty SDK's render output (see STMobileEffectNative): the texture to draw into.
package com.sensetime.stmobile.model;

public class STEffectRenderOutParam {
    private final STEffectTexture texture;

    public STEffectRenderOutParam(STEffectTexture texture, Object image, Object humanAction) {
        this.texture = texture;
    }
}
