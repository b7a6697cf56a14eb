package callback;

import app.imageeffect.FrameData;

/**
 * Gets a frame that the editor captured (EditController.getCaptureImageAt), handed on as FrameData.
 */
public interface CaptureCallback {
    void onFrameData(FrameData data);
}
