package app.live.manage;

import android.view.View;

import app.live2.LiveStreamer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the anchor's live page (LiveShowFragment) asks of the activity that hosts it
 * (LiveShowActivity implements it): ending and restarting the stream, mute, mirror, the camera
 * gesture, the gift book page and the task state. The page's own names hand on to the
 * activity's where the two name one step.
 */
public interface LiveEventListener {

    /** The live is closed by userId (the anchor): engines are released and the room is left. */
    void onLiveEnded(String userId);

    default void closeLive(String anchorId) {
        onLiveEnded(anchorId);
    }

    /** Asks for the stream to be pushed again; false while that cannot be done (a PK). */
    boolean onReconnectRequested();

    default void refreshPush() {
        onReconnectRequested();
    }

    void setMuted(boolean flag);

    boolean isAudioMuted();

    /** Shows the gift book page of url beside the live page. */
    void loadBookUrl(String url);

    default void setGiftMapUrl(String url) {
        loadBookUrl(url);
    }

    void prepareStream(Function1<? super Boolean, Unit> callback);

    boolean isNotStreaming();

    LiveStreamer getPlayerControl();

    /** The live's audio engine: the stream's own player control. */
    default LiveStreamer getAudioEngine() {
        return getPlayerControl();
    }

    void initCameraGesture(View container);

    boolean isCameraEnabled();

    void showGlobalDialog(int type, Object... args);

    /** The anchor has task actions to show. */
    boolean isLiveReady();

    default boolean isAnchorTaskEnabled() {
        return isLiveReady();
    }

    void setMirror(boolean mirror);

    /** The camera in use faces away from the anchor (its picture is then not mirrored). */
    boolean isBackCamera();

    /** Switches between the front and the back camera; the callback hears which one is in use then. */
    void switchCamera(CameraSwitchCallback callback);

    interface CameraSwitchCallback {
        void onSwitched(boolean isFront);
    }

    /** Turns the back camera's flash light on or off. */
    void toggleFlash();

    /** The microphone records (the anchor's sound goes out). */
    boolean isRecordOn();
}
