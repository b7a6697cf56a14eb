// Stand-in for the face/beauty SDK's sticker-package callback (see STMobileEffectNative).
package com.sensetime.stmobile;

public interface STPackagedStateChangeCallback {
    void packageBegin(int packageId);

    void packageEnd(int packageId);

    void packageTerminated(int packageId);
}
