// Stand-in for the face/beauty SDK's render input (see STMobileEffectNative): the detection result, the
// rotations, the input texture and the arguments the app leaves empty.
package com.sensetime.stmobile.model;

public class STEffectRenderInParam {
    private final STHumanAction humanAction;
    private final int rotate;
    private final int frontRotate;
    private final boolean needMirror;
    private final STEffectTexture texture;

    public STEffectRenderInParam(STHumanAction humanAction, Object animalFaces, int rotate, int frontRotate, boolean needMirror,
                                 Object customParam, STEffectTexture texture, Object image, double timestamp) {
        this.humanAction = humanAction;
        this.rotate = rotate;
        this.frontRotate = frontRotate;
        this.needMirror = needMirror;
        this.texture = texture;
    }
}
