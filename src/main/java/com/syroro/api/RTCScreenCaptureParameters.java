/*
 * Carries the screen-capture permission result, a MediaProjection callback, the capture resolution
 * and an audio flag for publishing a screen stream. It targets API 21, the level where
 * MediaProjection is introduced.
 */
package com.syroro.api;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.projection.MediaProjection;

import org.webrtc.Logging;

/**
 * RTC发布流时提供的截屏配置参数
 */

@TargetApi(21)
public class RTCScreenCaptureParameters {

    public static final String TAG = "SyroRo";
    public static final String SUB_TAG = "RTCScreenCaptureParameters";

    /**
     * 屏幕录制的分辨率
     * 默认为 720 x 1280
     */
    public int resolutionWidth = 720;
    /**
     * Width and height change as a pair, because setResolution replaces both values or neither.
     */
    public int resolutionHeight = 1280;

    /**
     * 是否录制声音
     */
    public boolean audioEnabled = true;

    /**
     * 屏幕录制权限
     */
    public int permissionCode;
    public Intent permissionData;

    /**
     * Set by the constructors and returned by getCallback. The two-argument constructor supplies a
     * callback that only logs.
     */
    public MediaProjection.Callback callback;

    public RTCScreenCaptureParameters(int code, Intent data) {
        // This default callback logs onStop under SUB_TAG and then runs the base
        // MediaProjection.Callback behaviour.
        this(code, data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                Logging.d(SUB_TAG, "MediaProjection onStop");
                super.onStop();
            }
        });
    }

    public RTCScreenCaptureParameters(int code, Intent data, MediaProjection.Callback callback) {
        permissionCode = code;
        permissionData = data;
        this.callback = callback;
    }


    public MediaProjection.Callback getCallback() {
        return this.callback;
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public Intent getPermissionData() {
        return permissionData;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public boolean hasAudio() {
        return audioEnabled;
    }

    public void setHasAudio(boolean hasAudio) {
        audioEnabled = hasAudio;
    }

    /**
     * Both sides must be positive. For example, (1080, 0) is rejected and the earlier resolution,
     * whether the default or a value set before, stays in place.
     */
    public void setResolution(int width, int height) {
        if (width > 0 && height > 0) {
            resolutionWidth = width;
            resolutionHeight = height;
        } else {
            Logging.e(SUB_TAG, "Incorrect value for resolution, default resolution (1280 * 720) will be used.");
        }
    }

    /**
     * 获取参数描述
     * @return 格式: "{widthxheight, audio=true/false}"
     */
    @Override
    public String toString() {
        // Reads through the getters, so the default values give {720x1280, audio=true}.
        return "{" + getResolutionWidth() + "x" + getResolutionHeight()
                + ", audio=" + hasAudio() + "}";
    }

}
