/*
 * Adapts the WebRTC Camera1 capturer to the VideoCapturer interface so it reports a camera source.
 * The width, height and fps getters return the public fields, which stay zero until assigned from
 * outside.
 */
package app.capture;

import com.syroro.base.Stream;
import com.syroro.base.VideoCapturer;

import org.webrtc.Camera1Capturer;
import org.webrtc.CameraVideoCapturer;

public final class CameraVideoCapturer2 extends Camera1Capturer implements VideoCapturer {

    public int width;
    public int height;
    public int fps;

    /**
     * Reorders the arguments so the events handler is passed second to the superclass.
     */
    public CameraVideoCapturer2(String cameraName, boolean frontFacing, CameraVideoCapturer.CameraEventsHandler eventsHandler, boolean captureToTexture) {
        super(cameraName, eventsHandler, frontFacing, captureToTexture);
    }


    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.CAMERA;
    }
}
