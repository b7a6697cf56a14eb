/*
 * Wraps WebRTC's screen capturer so it also reports a frame size and rate and labels itself as a
 * screen-cast source through VideoCapturer. The constructor passes the projection permission
 * result and event handler to the base class and stores width, height and fps, which the getters
 * return unchanged.
 */
package app.capture;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.syroro.base.Stream;
import com.syroro.base.VideoCapturer;

import org.webrtc.Logging;
import org.webrtc.ScreenCapturerAndroid;

public class ScreenVideoCapturer extends ScreenCapturerAndroid implements VideoCapturer {

    public int width;
    public int height;

    /**
     * MediaProjection exists from API level 21, hence the target annotation on the constructor.
     */
    @TargetApi(21)
    public ScreenVideoCapturer(Intent mediaProjectionPermissionResultData, int width, int height, int fps, ScreenCaptureEventHandler screenCaptureEventHandler) {
        // The projection callback only defers to the default onStop, so it adds no behaviour of
        // its own.
        super(mediaProjectionPermissionResultData, screenCaptureEventHandler, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        this.width = width;
        this.height = height;
        this.fps = fps;
        Logging.d("SyroRoScreenCapturer", "width: " + width + ", height: " + height);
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
        return Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
    }

}
