package com.iqiyi.iig.shai.detect;

/**
 * Stand-in for the face/hand detection SDK (native, not served): the detection features that the
 * AR session asks for.
 */
public enum DetectionFeature {
    QYAR_HUMAN_FACE_BASE
}
