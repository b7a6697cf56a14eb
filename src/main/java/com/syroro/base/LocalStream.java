/*
 * Wraps a media stream built from an optional video capturer and microphone constraints, and adds
 * camera controls (focus, flash, zoom, exposure, switching) and a video frame filter on top of it.
 * Most camera controls read Camera.Parameters from the shared static capturer, change them, and
 * write them back through setCameraParameters, acting only when hasVideo and isCameraStream both
 * hold. switchCamera raises pendingCameraOperation under pendingCameraOperationLock until its
 * handler reports back, and flash and focus requests give up while it is raised. dispose stops
 * capture and releases sources through MediaStreamFactory, after which id returns an empty string.
 */
package com.syroro.base;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.syroro.api.BeautifyProcessor;
import com.syroro.api.CameraFocusListener;
import com.syroro.api.RTCActionCallback;
import com.syroro.api.VideoFrameFilterInterface;
import com.syroro.api.VideoFrameGeneratorInterface;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.VideoSource;

public class LocalStream extends Stream {

  public static final String TAG = "SyroRo";

  public static final String SUB_TAG = "LocalStream";

  /**
   * These fields are static, so every LocalStream shares one capturer, processor and filter.
   * Constructing another stream with a capturer replaces capture, and disposing any video stream
   * nulls it for all of them.
   */
  public static VideoCapturer capture;
  /**
   * Set by setFilter to a new processor installed on the video source; removeFilter releases its
   * filter but leaves this field pointing at it.
   */
  public static BeautifyProcessor videoProcessor;
  /**
   * Stored by setFilter even when no video source exists yet, in which case no processor forwards
   * frames to it.
   */
  public static VideoFrameFilterInterface videoFilter;

  /**
   * Resolution and frame rate are copied once in the constructor from the capturer and are 0 for a
   * stream built without one.
   */
  public int resolutionWidth;
  public int resolutionHeight;
  public int frameRate;

  /**
   * The body is empty, so neither argument sets any field of this class.
   */
  public LocalStream(VideoFrameGeneratorInterface customVideoGenerator, boolean includeAudio) {
  }

  /**
   * only for audio
   */
  public LocalStream(MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
    // Audio-only: the null capturer leaves the shared capture untouched and resolution and frame
    // rate at 0.
    this(null, audioTrackConstraints);
  }

  public LocalStream(VideoCapturer videoCapturer) {
    this(videoCapturer, null);
  }

  /**
   * camera, stream
   */
  public LocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
    // Only a non-null capturer replaces the shared one, so an audio-only stream keeps whatever
    // capturer an earlier stream set.
    if (videoCapturer != null) capture = videoCapturer;
    // The audio source is recorded as the microphone whether or not audio constraints were given.
    streamSourceInfo = new StreamSourceInfo(videoCapturer == null ? null : videoCapturer.getVideoSource(), StreamSourceInfo.AudioSourceInfo.MIC);
    mediaStream = MediaStreamFactory.instance().createMediaStream(videoCapturer, audioTrackConstraints);
    resolutionWidth = videoCapturer == null ? 0 : videoCapturer.getWidth();
    resolutionHeight = videoCapturer == null ? 0 : videoCapturer.getHeight();
    frameRate = videoCapturer == null ? 0 : videoCapturer.getFps();
  }

  @Override
  public String id() {
    // After dispose mediaStream is null, so the id falls back to an empty string.
    if (mediaStream == null) return "";
    return mediaStream.getId();
  }

  /**
   * Maps a view point to camera area coordinates, which run from -1000 to 1000 on both axes,
   * turning the axes a quarter turn: view y sets left and mirrored view x sets top; isFrontCamera
   * also mirrors x. Example: width 1000, height 2000, x 250, y 1000, coefficient 1: areaSize 200,
   * left 0, top -(500-1000)=500, then left clamp(-100)=-100, top clamp(400)=400, giving
   * (-100,400,100,600).
   */
  private Rect calculateTapArea(float x, float y, float coefficient, int width, int height,
                                boolean isFrontCamera) {
    // The area side is 200 units scaled by coefficient and truncated toward zero.
    int areaSize = Float.valueOf(200 * coefficient).intValue();

    int left = (int) (y / height * 2000 - 1000);
    int top = -(int) ((isFrontCamera ? width - x : x) / width * 2000 - 1000);

    // 区域左上角限制在" -1000 ～ 1000 - areaSize"之间
    int halfSize = areaSize / 2;
    // Limiting the top-left corner to 1000 - areaSize keeps the right and bottom edges within
    // 1000.
    int boundary = 1000 - areaSize;
    left = clamp(left - halfSize, -1000, boundary);
    top = clamp(top - halfSize, -1000, boundary);

    RectF rectF = new RectF(left,
        top,
        left + areaSize,
        top + areaSize);

    return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
        Math.round(rectF.bottom));
  }

  /**
   * Max is tested first, so when min exceeds max the result is max: clamp(5, 10, 0) returns 0.
   */
  public static int clamp(int x, int min, int max) {
    if (x > max) {
      return max;
    }
    if (x < min) {
      return min;
    }
    return x;
  }

  /**
   * 触发摄像头自动对焦（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @param autoFocusCallback 自动对焦回调, 需要最后手动cancel对焦
   */
  public void autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
    // Requires both a video track and a camera stream; the cast relies on capture being a
    // CameraVideoCapturer whenever isCameraStream holds.
    if (hasVideo() && isCameraStream()) {
      if (capture == null) {
        Logging.e(SUB_TAG, "No camera is open so far, so cannot set autoFocus");
        return;
      }
      Logging.d(SUB_TAG, "set auto focus");
      ((CameraVideoCapturer) capture).autoFocus(autoFocusCallback);
    } else {
      Logging.d(SUB_TAG, "Will not cancel auto focus, video caputurer is not a camera");
    }
  }

  /**
   * 取消对焦回调（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   */
  public void cancelAutoFocus() {
    if (hasVideo() && isCameraStream()) {
      if (capture == null) {
        Logging.e(SUB_TAG, "No camera is open so far, so cannot cancelAutoFocus");
        return;
      }
      Logging.d(SUB_TAG, "cancel auto focus");
      ((CameraVideoCapturer) capture).cancelAutoFocus();
    } else {
      Logging.d(SUB_TAG, "Will not cancel auto focus, video caputurer is not a camera");
    }
  }

  /**
   * 销毁流
   */
  public void dispose() {
    // A stream already disposed, or whose media stream was never created, is left alone.
    if (mediaStream == null) return;
    try {
      if (capture != null && hasVideo()) {
        Logging.d(SUB_TAG, "dispose camera");
        // Capture is stopped before the capturer is disposed, and the field is then nulled so
        // later camera calls log and return instead of casting a disposed object.
        capture.stopCapture();
        capture.dispose();
        capture = null;
      }
      if (hasVideo()) {
        Logging.d(SUB_TAG, "release video source");
        MediaStreamFactory.instance().onVideoSourceRelease(mediaStream.getId());
      }
      if (hasAudio()) {
        Logging.d(SUB_TAG, "release audio source");
        MediaStreamFactory.instance().onAudioSourceRelease();
      }
      // The factory is disposed on every successful path after the video and audio sources are
      // released.
      MediaStreamFactory.instance().dispose();
      mediaStream.dispose();
      // Nulling here makes a second dispose a no-op; if any earlier step throws, the exception is
      // only logged and mediaStream stays set, so dispose can be called again.
      mediaStream = null;
    } catch (Exception e) {
      Logging.d(SUB_TAG, "dispose camera failed");
    }
  }

  /**
   * 用于判断摄像头是否可以操作
   */
  public final Object pendingCameraOperationLock = new Object();
  /**
   * True from the start of switchCamera until its handler reports done or error; the flash and
   * focus methods read it under pendingCameraOperationLock.
   */
  public volatile boolean pendingCameraOperation = false;
  /**
   * Records the value last applied by setCameraAutoExposureLock; getCameraAutoExposureLock reads
   * the camera parameters rather than this field.
   */
  public volatile boolean cameraAutoExposureLocked = false;

  /**
   * 关闭闪光灯（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   */
  public synchronized void flashLightOff(RTCActionCallback<Void> callback) {
    // The busy flag is checked under the lock, but the parameters are read and written after the
    // lock is released.
    if (isCameraStream()) {
      synchronized (pendingCameraOperationLock) {
        if (pendingCameraOperation) {
          Logging.e(SUB_TAG, "Failed to turn off flash light: camera in operation.");
          if (callback != null) callback.onFailure("Can't operation flash when camera in operation");
          return;
        }
      }
      // Null when there is no video, no camera stream or no capturer.
      Camera.Parameters parameters = getCameraParameters();
      if (parameters != null) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        setCameraParameters(parameters);
        if (callback != null) callback.onSuccess(null);
        return;
      } else {
        Logging.e(SUB_TAG, "Failed to turn off flash light. Parameter is null.");
        if (callback != null) callback.onFailure("Failed to turn on");
      }
    } else {
      Logging.e(SUB_TAG, "Failed to turn off flash light. Local stream is null.");
      if (callback != null) callback.onFailure("Camera not open");
    }
  }

  /**
   * 打开闪光灯（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   */
  public synchronized void flashLightOn(RTCActionCallback<Void> callback) {
    if (isCameraStream()) {
      synchronized (pendingCameraOperationLock) {
        if (pendingCameraOperation) {
          Logging.e(SUB_TAG, "Failed to turn on flash light: camera in operation.");
          if (callback != null) callback.onFailure("Can't operation flash when camera in operation");
          return;
        }
      }
      Camera.Parameters parameters = getCameraParameters();
      if (parameters != null) {
        // Torch mode keeps the flash lit continuously for video, unlike modes that fire per
        // picture.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        setCameraParameters(parameters);
        if (callback != null) callback.onSuccess(null);
        return;
      } else {
        Logging.e(SUB_TAG, "Failed to turn on flash light: parameter is null.");
        if (callback != null) callback.onFailure("Failed to turn on");
      }
    } else {
      Logging.e(SUB_TAG, "Failed to turn on flash light: not Camera stream.");
      if (callback != null) callback.onFailure("not Camera stream");
    }
  }

  /**
   * 配置任意点对焦
   */
  public void focusLocalRenderer(float x, float y,
                                 CameraFocusListener listener, int width, int height, boolean isSwappedFeeds) {
    // There is no camera-stream check here; a non-camera stream yields null parameters and only
    // the final error is logged, and the listener is not told when the camera is busy or
    // parameters are missing.
    Logging.d(SUB_TAG, "Auto focus x: "+x+", y: "+y);
    synchronized (pendingCameraOperationLock) {
      if (pendingCameraOperation) {
        Logging.e(SUB_TAG, "Failed to focus: camera in operation.");
        return;
      }
    }
    Camera.Parameters parameters = getCameraParameters();
    if (parameters != null) {
      try {
        // isSwappedFeeds is passed as the mirror flag; focus and metering rectangles come from
        // identical arguments and so are equal.
        Rect focusRect = calculateTapArea(x, y, 1f, width, height, isSwappedFeeds);
        Rect meteringRect = calculateTapArea(x, y, 1f, width, height, isSwappedFeeds);

        Logging.d(SUB_TAG, "Auto focus focusRect: "+focusRect);
        Logging.d(SUB_TAG, "Auto focus meterRect: "+meteringRect);

        // Areas are set only when the camera supports at least one; 1000 is the highest weight a
        // Camera.Area accepts.
        if (parameters.getMaxNumFocusAreas() > 0) {
          List<Camera.Area> focusAreas = new ArrayList<>();
          focusAreas.add(new Camera.Area(focusRect, 1000));
          parameters.setFocusAreas(focusAreas);
        }

        if (parameters.getMaxNumMeteringAreas() > 0) {
          List<Camera.Area> meteringAreas = new ArrayList<>();
          meteringAreas.add(new Camera.Area(meteringRect, 1000));
          parameters.setMeteringAreas(meteringAreas);
        }

        // onFocusBegin fires before the parameters are applied, so an exception after this point
        // ends without onFocusEnd.
        if (listener != null) {
          listener.onFocusBegin();
        }

        if (parameters.getSupportedFocusModes()
            .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // Any running focus is cancelled before the new areas and mode are written, and only then
        // is a fresh autofocus started with them.
        cancelAutoFocus();
        setCameraParameters(parameters);
        autoFocus(new Camera.AutoFocusCallback() {
          @Override
          public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
              // On success focus is cancelled inside the callback; on failure it is left as is.
              camera.cancelAutoFocus();
              if (listener != null) listener.onFocusEnd(true);
            } else {
              if (listener != null) listener.onFocusEnd(false);
            }
          }
        });
      } catch (Exception e) {
        Logging.w(SUB_TAG, "focusLocalRenderer failed: "+e.getMessage());
      }
    } else {
      Logging.e(SUB_TAG, "Failed to focus.");
    }

  }


  /**
   * 获取自动曝光锁的状态（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @return true为开启状态
   */
  public boolean getCameraAutoExposureLock() {
    if (hasVideo() && isCameraStream()) {
      // Parameters can be null here; the resulting exception is caught and the method returns
      // false, as it does when the lock is unsupported.
      final Camera.Parameters parameters = getCameraParameters();
      boolean isLock = false;
      try {
        if (parameters.isAutoExposureLockSupported()) {
          isLock = parameters.getAutoExposureLock();
        }
      } catch (Exception e) {
        Logging.w(SUB_TAG, "getCameraAutoExposureLock failed: "+e.getMessage());
      }
      return isLock;
    }
    return false;
  }

  /**
   * 获取当前摄像头变焦值（即缩放值）（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @return 值大于等于0，表示有值；-1，表示不是camera摄像头
   */
  public int getCameraCurrentZoomFactor() {
    // Returns -1 for a non-camera stream, 0 when parameters are missing or zoom is unsupported,
    // and otherwise the current zoom index.
    if (hasVideo() && isCameraStream()) {
      final Camera.Parameters parameters = getCameraParameters();
      if (parameters != null && parameters.isZoomSupported()) {
        return parameters.getZoom();
      }
      return 0;
    }
    return -1;
  }

  /**
   * 获取摄像头曝光补偿范围（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @return int[2] 第一个为最小值，第二个为最大值
   */
  public int[] getCameraExposureCompensationValue() {
    if (hasVideo() && isCameraStream()) {
      final Camera.Parameters parameters = getCameraParameters();
      if (parameters != null) {
        int[] range = new int[2];
        range[0] = parameters.getMinExposureCompensation();
        range[1] = parameters.getMaxExposureCompensation();
        return range;
      }
    }
    // An empty array rather than null signals no camera, so a length check tells the cases apart.
    return new int[0];
  }

  /**
   * 获取摄像头的最大变焦值（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @return 值大于等于0，表示有值；-1，表示不是camera摄像头
   */
  public int getCameraMaxZoomFactor() {
    if (hasVideo() && isCameraStream()) {
      final Camera.Parameters parameters = getCameraParameters();
      if (parameters != null && parameters.isZoomSupported()) {
        return parameters.getMaxZoom();
      }
      return 0;
    }
    return -1;
  }

  /**
   * 获取相机参数（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @return 相机参数，不支持时为null
   */
  public Camera.Parameters getCameraParameters() {
    if (hasVideo() && isCameraStream() && capture != null) {
      // getCameraParameters and setCameraParameters both gate on capture being non-null, since
      // dispose can clear the shared capturer.
      return ((CameraVideoCapturer) capture).getCameraParameters();
    }
    return null;
  }

  /**
   * Only setInnerRetry writes this flag and only getRetry reads it within this class.
   */
  public boolean innerRetry = false;

  public boolean getRetry() {
    return innerRetry;
  }

  /**
   * Releases the processor's filter and detaches the processor from the source; without a video
   * source nothing is released.
   */
  public void removeFilter() {
    if (hasVideo()) {
      VideoSource videoSource = MediaStreamFactory.instance().getVideoSource(mediaStream.getId());
      if (videoSource != null) {
        if (videoProcessor != null) {
          videoProcessor.releaseVideoFilter();
        }
        videoSource.setVideoProcessor(null);
      }
    }
  }

  /**
   * 设置自动曝光锁
   *
   * @param isLocked false为关闭状态
   * @return true为设置成功；false为设置失败
   */
  public boolean setCameraAutoExposureLock(boolean isLocked) {
    Logging.d(SUB_TAG, "setCameraAutoExposureLock : "+isLocked);
    // The white balance lock is set to the same value, and true is returned even when neither lock
    // is supported, as long as writing the parameters does not throw.
    if (hasVideo() && isCameraStream()) {
      final Camera.Parameters parameters = getCameraParameters();
      if (parameters != null) {
        try {
          if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(isLocked);
          }
          if (parameters.isAutoWhiteBalanceLockSupported()) {
            parameters.setAutoWhiteBalanceLock(isLocked);
          }
          setCameraParameters(parameters);
          cameraAutoExposureLocked = isLocked;
          return true;
        } catch (Exception e) {
          Logging.w(SUB_TAG, "setCameraAutoExposureLock failed: "+e.getMessage());
        }
      }
    }
    return false;
  }

  /**
   * 设置曝光补偿（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @param value 一般曝光补偿值范围在getCameraExposureCompensationValue的范围类
   * @return true为设置成功；false为设置失败
   */
  public boolean setCameraExposureCompensationValue(int value) {
    Logging.d(SUB_TAG, "setCameraExposureCompensationValue value: "+value);
    if (hasVideo() && isCameraStream()) {
      final Camera.Parameters parameters = getCameraParameters();
      // Values outside the camera's range return false without touching it: with a range of -3 to
      // 3, a value of 5 is rejected.
      if (parameters != null && value >= parameters.getMinExposureCompensation()
          && value <= parameters.getMaxExposureCompensation()) {
        try {
          parameters.setExposureCompensation(value);
          setCameraParameters(parameters);
          return true;
        } catch (Exception e) {
          Logging.w(SUB_TAG, "setCameraExposureCompensationValue failed: "+e.getMessage());
        }
      }
    }
    return false;
  }

  /**
   * 设置相机参数（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   */
  public void setCameraParameters(Camera.Parameters parameters) {
    // For any other stream the call does nothing and reports nothing.
    if (hasVideo() && isCameraStream() && capture != null) {
      ((CameraVideoCapturer) capture).setCameraParameters(parameters);
    }
  }

  public void setFilter(VideoFrameFilterInterface filter) {
    if (hasVideo()) {
      // With a source present, a new processor replaces the static one and forwards frames to the
      // filter; without a video track nothing at all is stored.
      VideoSource videoSource = MediaStreamFactory.instance().getVideoSource(mediaStream.getId());
      if (videoSource != null) {
        Logging.d(SUB_TAG, "set video filter and video processor");
        videoFilter = filter;
        videoSource.setVideoProcessor(videoProcessor = new BeautifyProcessor());
        videoProcessor.setVideoFilterSink(videoFilter);
      } else {
        Logging.d(SUB_TAG, "set video filter");
        videoFilter = filter;
      }
    }

  }

  /**
   * 设置内部重试标志
   */
  public void setInnerRetry(boolean hasSetup) {
    innerRetry = hasSetup;
  }

  /**
   * 切换相机（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @param callback 结果回调
   */
  public void switchCamera(final ActionCallback<Boolean> callback) {
    if (hasVideo() && isCameraStream()) {
      // Reports failure through the callback, and the busy flag is not set.
      if (capture == null) {
        Logging.e(SUB_TAG, "Failed to switch camera. camera not enable");
        if (callback != null) callback.onFailure(new SyroRoError("camera not enable"));
        return;
      }
      Logging.d(SUB_TAG, "Switch camera");
      synchronized (pendingCameraOperationLock) {
        // Raised before the switch starts so flash and focus requests made during it are rejected.
        pendingCameraOperation = true;
      }
      ((CameraVideoCapturer) capture).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

        @Override
        public void onCameraSwitchDone(boolean b) {
          synchronized (pendingCameraOperationLock) {
            pendingCameraOperation = false;
          }
          if (callback != null) {
            // The flag is cleared before the callback runs, so camera operations made from inside
            // it are allowed.
            callback.onSuccess(b);
          }
        }

        @Override
        public void onCameraSwitchError(String s) {
          // On error the callback runs before the flag is cleared, so camera operations started
          // from inside it are still rejected as busy.
          if (callback != null) {
            callback.onFailure(new SyroRoError(s));
          }
          synchronized (pendingCameraOperationLock) {
            pendingCameraOperation = false;
          }
        }

      });
    } else {
      Logging.d(SUB_TAG, "Will not switch camera, video caputurer is not a camera");
      if (callback != null) callback.onFailure(new SyroRoError("not Camera stream"));
    }
  }

  /**
   * 对渲染流进行缩放（只有camera摄像头支持，自定义视频流和屏幕流不支持）
   *
   * @param zoom 大于等于0，最大为getCameraMaxZoomFactor的值
   */
  public void zoomLocalRenderer(int zoom) {
    Logging.d(SUB_TAG, "zoom camera: "+zoom);
    if (hasVideo() && isCameraStream()) {
      // Zoom is clamped to 0 and the camera's maximum: with a maximum of 30, 45 becomes 30 and -2
      // becomes 0; the maximum is read again through getCameraMaxZoomFactor.
      if (zoom < 0) {
        zoom = 0;
      }
      final Camera.Parameters parameters = getCameraParameters();
      if (parameters != null && parameters.isZoomSupported()) {
        try {
          int max = getCameraMaxZoomFactor();
          parameters.setZoom(zoom > max ? max : zoom);
          setCameraParameters(parameters);
        } catch (Exception e) {
          Logging.w(SUB_TAG, "zoomLocalRenderer failed: "+e.getMessage());
        }
      }
    }
  }

}
