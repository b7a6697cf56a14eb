package com.iqiyi.iig.shai.detect;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the detection SDK (native, not served). A sticker's action bits name the features
 * it needs; with no detector there is none to add.
 */
public class DetectionUtil {
    public static Set<DetectionFeature> getFeatureFromActionId(long actionId) {
        return EnumSet.noneOf(DetectionFeature.class);
    }
}
