package com.iqiyi.iig.shai.detect;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the face/hand detection SDK, a native engine that is not served. It keeps the
 * features and callbacks that the AR session gives it; with no detector, Detect finds nothing
 * and reports no result.
 */
public class DetectionManager {
    private final List<IDetectionCallBack> callbacks = new CopyOnWriteArrayList<>();
    private final Set<DetectionFeature> features = EnumSet.noneOf(DetectionFeature.class);

    /** No SDK, no version: the version report leaves it null. */
    public static String getSDKVersion() {
        return null;
    }

    public boolean initLibrary(String libraryJson) {
        return false;
    }

    public boolean Open(Context context) {
        return false;
    }

    public void Close() {
    }

    public void setDetectionMode(DetectionMode mode) {
    }

    public void setModelDir(String dir) {
    }

    public boolean setDetectionFeatures(Set<DetectionFeature> features) {
        this.features.clear();
        if (features != null) {
            this.features.addAll(features);
        }
        return true;
    }

    public boolean setDetectionFeatures(Set<DetectionFeature> features, ArrayList<String> additional, JSONObject params) {
        return setDetectionFeatures(features);
    }

    public Set<DetectionFeature> getFeature() {
        return Collections.unmodifiableSet(features);
    }

    public void enable(boolean enable) {
    }

    public void setLogLevel(int level) {
    }

    public void registerCallback(IDetectionCallBack callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(IDetectionCallBack callback) {
        callbacks.remove(callback);
    }

    /** No detector: nothing is found and no callback hears of the frame. */
    public boolean Detect(byte[] frame, String info) {
        return false;
    }
}
