/*
 * Sits between a WebRTC camera capturer and its track source, passing each captured frame to a
 * pluggable VideoFrameFilterInterface and wrapping the filtered texture it returns as a new
 * VideoFrame. Byte frames and surface-helper texture frames have their results posted to
 * threadHandler and fed to nativeAndroidVideoTrackSource. Texture-backed VideoFrames go straight
 * from the filter callback to sink. The static filterLock guards swapping the filter and its
 * YuvConverter: setVideoFilterSink installs a filter and reads its orientation and type,
 * releaseVideoFilter clears it, and every filtering path rechecks the filter under the lock.
 * onTextureHandler must supply threadHandler before byte frames are processed.
 */
package com.syroro.api;

import android.graphics.Matrix;
import android.os.Handler;

import org.webrtc.Camera1Session;
import org.webrtc.Logging;
import org.webrtc.NativeAndroidVideoTrackSource;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;
import org.webrtc.YuvConverter;

public class BeautifyProcessor extends VideoProcessor {
    public static String SUB_TAG = "BeautifyProcessor";

    /**
     * Milliseconds. A texture filter callback that arrives later than this after submission is
     * only logged, never dropped.
     */
    public static long kMaxFrameCallbackInterval = 100;

    public NativeAndroidVideoTrackSource nativeAndroidVideoTrackSource;

    public VideoFrameFilterInterface videoFrameFilterInterface = null;
    /**
     * Static, so every instance shares the same lock.
     */
    public static final Object filterLock = new Object();
    /**
     * Refreshed from the filter on install and on each byte frame. PORTRAIT accepts only rotations
     * 90 and 270, LANDSCAPE only 0, and any other type accepts all.
     */
    public VideoFrameFilterInterface.OrientationType videFilterOrientationType = VideoFrameFilterInterface.OrientationType.ALL;
    /**
     * The value 102 routes byte frames to filterByteBufferFrame, and any other value, including
     * this initial 101, to the OES texture variant. It is overwritten by filterType() when a
     * filter is installed.
     */
    public int currentFilterType = 101;

    /**
     * Texture-frame callbacks deliver or return frames only while this is non-null.
     */
    public VideoSink sink;

    public SurfaceTextureHelper surfaceHelper;

    /**
     * Wall-clock time of the latest texture frame handed to the filter. The callback subtracts it
     * to measure latency, so with overlapping frames it measures against the newest submission.
     */
    public long lastCallbackTick = 0;

    /**
     * Posts filtered results for conversion, and is passed as the to-I420 handler of the buffers
     * built in processByteBufferFrame.
     */
    public Handler threadHandler;
    /**
     * Created on each non-null filter install and released when the filter is replaced or cleared.
     */
    public YuvConverter yuvConverter;

    @Override
    public void setSink(VideoSink sink) {
        super.setSink(sink);
        this.sink = sink;
    }

    /**
     * Only stored, and the base implementation is not called.
     */
    @Override
    public void setNativeAndroidVideoTrackSource(NativeAndroidVideoTrackSource source){
        this.nativeAndroidVideoTrackSource = source;
    }

    public BeautifyProcessor(){
    }

    @Override
    public void onCapturerStarted(boolean success) {

    }

    @Override
    public void onCapturerStopped() {

    }

    @Override
    public void onByteFilterFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp, int videoFrameLength , int id) {
        // Read once into a local for the unlocked checks; the locked block below rereads the field
        // because another thread may clear it in between.
        VideoFrameFilterInterface filter = this.videoFrameFilterInterface;
        if (filter == null) {
            return;
        }
        if (data == null) {
            return;
        }
        videFilterOrientationType = filter.filterCameraOrientationType();
        // For example, a frame at rotation 0 is dropped when the filter wants PORTRAIT, and a
        // frame at 180 is dropped when it wants LANDSCAPE.
        if (videFilterOrientationType == VideoFrameFilterInterface.OrientationType.PORTRAIT) {
            if (rotation != 270 && rotation != 90) {
                Logging.w(SUB_TAG, "Drop captured frames, reason: OrientationType=PORTRAIT, rotation=" + rotation);
                return;
            }
        } else if (videFilterOrientationType == VideoFrameFilterInterface.OrientationType.LANDSCAPE) {
            if (rotation != 0) {
                Logging.w(SUB_TAG, "Drop captured frames, reason: OrientationType=LANDSCAPE, rotation=" + rotation);
                return;
            }
        }

        // With no handler there is nowhere to post the result, so the frame is dropped before it
        // reaches the filter.
        if (threadHandler == null) {
            return;
        }
        synchronized (filterLock) {
            if (videoFrameFilterInterface == null) {
                return;
            }
            if (currentFilterType == 102) {
                Logging.d(SUB_TAG,"filter byte buffer type, id: " + id + ", index: " + videoFrameLength + ", width: " + width + ", height: " + height);
                videoFrameFilterInterface.filterByteBufferFrame(data, width,height,
                        rotation, videoFrameLength, new FilterCallback() {
                    @Override
                    public void onComplete(int texture, float[] matrix, int width, int height, boolean isRGB) {
                        // The filter's result is moved onto threadHandler, and the original
                        // rotation and timestamp ride along in the closure.
                        threadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(nativeAndroidVideoTrackSource != null){
                                    processByteBufferFrame(texture, matrix, width, height, isRGB, rotation, timestamp, false);
                                }
                            }
                        });
                    }
                });
            }else {
                // Also passes the capturer's id, which the 102 branch only logs.
                videoFrameFilterInterface.filterByteBufferFrameWithOesTextureId(data, id, width,height,
                        rotation, videoFrameLength, new FilterCallback() {
                            @Override
                            public void onComplete(int texture, float[] matrix, int width, int height, boolean isRGB) {
                                threadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(nativeAndroidVideoTrackSource != null){
                                            processByteBufferFrame(texture, matrix, width, height, isRGB, rotation, timestamp, false);
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Wraps the filtered texture as an RGB or OES buffer and applies the optional mirror
     * transform. It then lets the track source adapt the frame, and hands the frame to the source
     * only if adaptation returns a non-null frame, releasing it afterwards.
     */
    private void processByteBufferFrame(int texture, float[] matrix, int width, int height, boolean isRGB, int rotation, long timestamp, boolean mirror){
        VideoFrame.TextureBuffer.Type bufferType =
                isRGB ? VideoFrame.TextureBuffer.Type.RGB : VideoFrame.TextureBuffer.Type.OES;
        TextureBufferImpl textureBuffer = new TextureBufferImpl(width, height, bufferType, texture,
                RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrix), threadHandler, yuvConverter, null);

        TextureBufferImpl textureBufferImpl = (TextureBufferImpl) new VideoFrame(textureBuffer, rotation, timestamp, 0).getBuffer();
        // Rotation 0 here means only mirroring touches the matrix; the frame's rotation is carried
        // as metadata on outFrame instead.
        VideoFrame.TextureBuffer buffer = createTextureBufferWithModifiedTransformMatrix(
                textureBufferImpl,
                mirror, 0);
        VideoFrame outFrame = new VideoFrame(buffer, rotation, timestamp, 0);
        outFrame = applyFrameAdaptationParameters(outFrame, nativeAndroidVideoTrackSource.adaptFrame(outFrame));
        if (outFrame != null) {
            nativeAndroidVideoTrackSource.onFrameCaptured(outFrame);
            outFrame.release();
        }
    }

    public VideoFrame.TextureBuffer createTextureBufferWithModifiedTransformMatrix(
            TextureBufferImpl buffer, boolean mirror, int rotation) {
        // The transforms are composed around the texture centre. With mirror set, x = 0.2 becomes
        // -0.3, then 0.3, then 0.8, while y is unchanged.
        final Matrix transformMatrix = new Matrix();
        // Perform mirror and rotation around (0.5, 0.5) since that is the center of the texture.
        transformMatrix.preTranslate(/* dx= */ 0.5f, /* dy= */ 0.5f);
        if (mirror) {
            transformMatrix.preScale(/* sx= */ -1f, /* sy= */ 1f);
        }
        transformMatrix.preRotate(rotation);
        transformMatrix.preTranslate(/* dx= */ -0.5f, /* dy= */ -0.5f);

        // The width and height are not affected by rotation since Matrix.preRotate() relies on
        // Canvas.rotate() to rotate the pixels.
        return buffer.applyTransformMatrix(transformMatrix, buffer.getWidth(), buffer.getHeight());
    }

    /**
     * Frames without adaptation parameters are ignored by this processor.
     */
    @Override
    public void onFrameCaptured(VideoFrame frame) {

    }

    @Override
    public void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters adaptParameters) {
        if (frame == null) return;
        if (videoFrameFilterInterface == null) return;
        // When not capturing to texture this path does nothing; the cast below relies on the
        // buffer being a TextureBufferImpl.
        if(Camera1Session.isCaptureToTexture){
            TextureBufferImpl buffer = (TextureBufferImpl)frame.getBuffer();
            float[] matrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(buffer.getTransformMatrix());
            int texture = buffer.getTextureId();
            int rotation = frame.getRotation();
            long timestamp = frame.getTimestampNs();
            synchronized (filterLock) {
                if (videoFrameFilterInterface == null) {
                    return;
                }
                videoFrameFilterInterface.filterTextureFrame(texture,frame.getRotatedWidth(),frame.getRotatedHeight(),frame.getRotation(), matrix,
                        new FilterCallback() {
                            @Override
                            public void onComplete(int texture, float[] matrix, int width, int height, boolean isRGB) {
                                // Unlike the other paths, this runs on the filter's callback
                                // thread and reuses the input buffer's handler and converter.
                                if(sink != null){
                                    int processedWidth = width;
                                    int processedHeight = height;
                                    // The filter was given rotated dimensions, so they are swapped
                                    // back. For a 1280x720 frame at rotation 90 the filter gets
                                    // and returns 720x1280, and the buffer is built as 1280x720.
                                    if(rotation % 180 != 0){
                                        processedWidth = height;
                                        processedHeight = width;
                                    }
                                    VideoFrame.TextureBuffer.Type bufferType =
                                            isRGB ? VideoFrame.TextureBuffer.Type.RGB : VideoFrame.TextureBuffer.Type.OES;
                                    TextureBufferImpl textureBuffer = new TextureBufferImpl(processedWidth, processedHeight, bufferType, texture,
                                            RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrix),
                                            buffer.getToI420Handler(), buffer.getYuvConverter(), null);
                                    VideoFrame videoFrame = new VideoFrame(textureBuffer, rotation, timestamp, 0);
                                    videoFrame = applyFrameAdaptationParameters(videoFrame, adaptParameters);
                                    sink.onFrame(videoFrame);
                                    videoFrame.release();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onTextureFilterFrameCapture(float[] matrix, int width, int height, int texture, int rotation, long timestamp, boolean mirror) {
        synchronized (filterLock) {
            // With no filter the surface helper's texture is handed straight back, so the helper
            // can deliver its next frame.
            if (videoFrameFilterInterface == null) {
                if (surfaceHelper != null) {
                    surfaceHelper.returnTextureFrame();
                }
                return;
            }
            lastCallbackTick = System.currentTimeMillis();
            videoFrameFilterInterface.filterTextureFrame(texture, width,height,rotation, matrix, new FilterCallback() {
                @Override
                public void onComplete(int texture, float[] matrix, int width, int height, boolean isRGB) {
                    long intervalTime = System.currentTimeMillis() - lastCallbackTick;
                    if (intervalTime > kMaxFrameCallbackInterval) {
                        Logging.d(SUB_TAG, "filter callback frame interval time: " + intervalTime);
                    }
                    if(sink != null){
                        // The input texture is returned only once the filter has finished with it,
                        // and before the output is posted.
                        if(surfaceHelper != null){
                            surfaceHelper.returnTextureFrame();
                        }
                        threadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(nativeAndroidVideoTrackSource != null){
                                    processByteBufferFrame(texture, matrix, width, height, isRGB, rotation, timestamp, mirror);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Must run before byte frames are accepted, since that path returns when threadHandler is
     * null.
     */
    @Override
    public void onTextureHandler(Handler threadHandler, SurfaceTextureHelper surfaceHelper) {
        this.threadHandler = threadHandler;
        this.surfaceHelper = surfaceHelper;
    }

    /**
     * Clearing the filter under the lock makes in-flight paths that recheck it return early.
     */
    public void releaseVideoFilter(){
        if (this.videoFrameFilterInterface != null) {
            synchronized (filterLock) {
                Logging.d(SUB_TAG, "release video filter");
                this.videoFrameFilterInterface = null;
                yuvConverter.release();
            }
        }
    }

    public void setVideoFilterSink(VideoFrameFilterInterface videoFrameFilterInterface) {
        synchronized (filterLock) {
            Logging.d(SUB_TAG,"set video filter: " + videoFrameFilterInterface);
            // When one filter replaces another, the old converter is released, and a fresh one is
            // created below for each non-null filter.
            if (this.videoFrameFilterInterface != null && videoFrameFilterInterface != null && yuvConverter != null) {
                yuvConverter.release();
            }
            this.videoFrameFilterInterface = videoFrameFilterInterface;
            if (this.videoFrameFilterInterface != null) {
                videFilterOrientationType = this.videoFrameFilterInterface.filterCameraOrientationType();
                Logging.d(SUB_TAG,"camera image orientation type is " + videFilterOrientationType);

                currentFilterType = this.videoFrameFilterInterface.filterType();
                Logging.d(SUB_TAG,"camera image filter type is " + currentFilterType);
                yuvConverter = new YuvConverter();
            }
        }
    }
}
