// Stand-in for the face/beauty SDK's human-action detector, a native engine that no registry serves: no
// model loads (createInstance answers -1), so nothing is detected.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    private static final int NO_ENGINE = -1;

    public int createInstance(String modelPath, int config) {
        return NO_ENGINE;
    }

    public int addSubModel(String modelPath) {
        return NO_ENGINE;
    }

    public int setParam(int type, float value) {
        return NO_ENGINE;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long detectConfig, int rotation, int width, int height) {
        return null;
    }

    public void reset() {
    }

    public void destroyInstance() {
    }
}
