// Stand-in for the face/beauty SDK's effect renderer, a native engine that no registry serves: it keeps the
// sticker packages and beauty strengths it is given, but renders nothing (render
// answers -1, so the caller keeps its input texture).
package com.sensetime.stmobile;

import android.content.Context;
import android.util.SparseArray;

import com.sensetime.stmobile.model.STEffectRenderInParam;
import com.sensetime.stmobile.model.STEffectRenderOutParam;

public class STMobileEffectNative {
    private static final int NO_ENGINE = -1;

    private final SparseArray<String> packages = new SparseArray<>();
    private final SparseArray<Float> strengths = new SparseArray<>();
    private STPackagedStateChangeCallback callback;
    private int nextPackageId = 1;

    public int createInstance(Context context, int mode) {
        return NO_ENGINE;
    }

    public void setPackageStateChangeCallBack(STPackagedStateChangeCallback callback) {
        this.callback = callback;
    }

    /** No detector is needed while nothing renders. */
    public long getHumanActionDetectConfig() {
        return 0L;
    }

    public int setParam(int type, float value) {
        return NO_ENGINE;
    }

    public int setBeautyStrength(int type, float value) {
        strengths.put(type, value);
        return 0;
    }

    public int setBeauty(int type, String path) {
        return addPackage(path);
    }

    /** Returns the new package's id; nothing plays it, so the callback hears nothing. */
    public int addPackage(String path) {
        int id = nextPackageId++;
        packages.put(id, path);
        return id;
    }

    public int removeEffect(int id) {
        if (packages.indexOfKey(id) < 0) {
            return NO_ENGINE;
        }
        packages.remove(id);
        return 0;
    }

    public void clear() {
        packages.clear();
        strengths.clear();
    }

    public int render(STEffectRenderInParam in, STEffectRenderOutParam out, boolean needOutputHumanAction) {
        return NO_ENGINE;
    }

    public void destroyInstance() {
        clear();
        callback = null;
    }
}
