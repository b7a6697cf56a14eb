package callback;

import app.beauty.Keyframe;

/**
 * Hears the face tracker's result for each frame: the face action found and its score.
 */
public interface ActionChangeListener {
    void onFaceAction(Keyframe faceAction);
}
