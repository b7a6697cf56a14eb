package com.iqiyi.iig.shai.detect.bean;

import com.iqiyi.iig.shai.detect.DetectionFeature;
import com.iqiyi.iig.shai.detect.DetectionMode;

import java.util.Set;

/** Stand-in for the detection SDK (native, not served): what an AR session opens detection with. */
public class DetectionConfig {
    public Set<DetectionFeature> mFeatures;
    public String mLibraryJson;
    public DetectionMode mDetectionMode = DetectionMode.VIDEO;
}
