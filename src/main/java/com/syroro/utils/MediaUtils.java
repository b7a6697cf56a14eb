/*
 * Holds one process-wide MediaInfo of per-device audio and video codec flags, fills it from a
 * remote device-config endpoint, and pushes it into the WebRTC codec factories and RTCConfig.
 * getMediaInfo must run before setHardwareCapabilities for fetched values to take effect;
 * otherwise the VideoInfo and AudioInfo defaults (codec name "H265", every flag -1) are applied.
 * All getters read the shared static mediaInfo and ignore their Context argument.
 */
package com.syroro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syroro.api.RTCConfig;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.Logging;
import org.webrtc.MediaCodecVideoDecoderFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUtils {
    public static final String SUB_TAG = "MediaUtils";

    /**
     * Shared, mutable and public; the static initializer creates it so the getters can dereference
     * it before any fetch has happened.
     */
    public static MediaInfo mediaInfo;
    static {
        mediaInfo = new MediaInfo();
    }

    public static int getAecHwEnable(Context context) {
        return mediaInfo.audioInfo.enableHwAEC;
    }

    public static int getAgcHwEnable(Context context) {
        return mediaInfo.audioInfo.enableHwAGC;
    }

    /**
     * Creates a new holder only if mediaInfo has been set to null; otherwise it returns the same
     * instance, so any update made through it is seen by every getter.
     */
    public static MediaInfo getDefaultMediaInfo() {
        if(mediaInfo == null) {
            mediaInfo = new MediaInfo();
        }
        return mediaInfo;
    }

    public static String getDecoderCodecName(Context context) {
        return mediaInfo.videoInfo.decoderCodecName;
    }

    public static int getDecoderHWEnable(Context context) {
        return mediaInfo.videoInfo.decoderHWEnable;
    }

    public static String getEncoderCodecName(Context context) {
        return mediaInfo.videoInfo.encoderCodecName;
    }

    public static int getEncoderHWEnable(Context context) {
        return mediaInfo.videoInfo.encoderHWEnable;
    }

    /**
     * Performs a blocking HTTP GET with os, deviceName and apiLevel as query parameters and writes
     * the response into the shared MediaInfo in place. An empty model or apiLevel skips the
     * request and returns the current values unchanged.
     */
    public static MediaInfo getMediaInfo(String model, String apiLevel) {
        mediaInfo = getDefaultMediaInfo();

        if (TextUtils.isEmpty(model)) {
            Logging.e(SUB_TAG, "getMediaInfo deviceName is empty");
            return mediaInfo;
        }

        if (TextUtils.isEmpty(apiLevel)) {
            Logging.e(SUB_TAG, "getMediaInfo apiLevel is empty");
            return mediaInfo;
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("os", "Android");
        paramMap.put("deviceName", model);
        paramMap.put("apiLevel", apiLevel);

        String url = "http://device-config.example/hydra/api/deviceInfo";
        url = HttpUtils.appendParams(url, paramMap);
        String resp = HttpUtils.getSync(url);
        Logging.d(SUB_TAG, "Request VideoInfo: " + url + ", response: " + resp);
        // An empty response, a code other than "200" or a parse failure leaves earlier values in
        // place. Fields are assigned one at a time, so a failure part-way, for example a missing
        // "audio" object, keeps the video fields already written alongside the previous audio
        // fields.
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject info = new JSONObject(resp);
                String code = info.getString("code");
                if (code != null && code.equals("200")) {
                    JSONObject jsonObjectData = info.getJSONObject("data");
                    JSONObject jsonObjectVideo = jsonObjectData.getJSONObject("video");
                    mediaInfo.videoInfo.encoderCodecName = jsonObjectVideo.getString("groupEncoderCodecName");
                    mediaInfo.videoInfo.encoderHWEnable = jsonObjectVideo.getInt("groupEncoderHWEnable");
                    mediaInfo.videoInfo.decoderCodecName = jsonObjectVideo.getString("groupDecoderCodecName");
                    mediaInfo.videoInfo.decoderHWEnable = jsonObjectVideo.getInt("groupDecoderHWEnable");
                    Logging.d(SUB_TAG, "video codec parameters: " +
                            "encoderCodec = " + mediaInfo.videoInfo.encoderCodecName +
                            " encoderHWEnable = " + mediaInfo.videoInfo.encoderHWEnable +
                            " decoderCodec = " + mediaInfo.videoInfo.decoderCodecName +
                            " decoderHWEnable = " + mediaInfo.videoInfo.decoderHWEnable);

                    JSONObject jsonObjectAudio = jsonObjectData.getJSONObject("audio");
                    mediaInfo.audioInfo.enableHwAEC = jsonObjectAudio.getInt("enableHwAEC");
                    mediaInfo.audioInfo.enableHwAGC = jsonObjectAudio.getInt("enableHwAGC");
                    mediaInfo.audioInfo.enableHwNS = jsonObjectAudio.getInt("enableHwNS");
                    Logging.d(SUB_TAG, "Audio parameters: " +
                            "enableHwAEC = " + mediaInfo.audioInfo.enableHwAEC +
                            " enableHwAGC = " + mediaInfo.audioInfo.enableHwAGC +
                            " enableHwNS = " + mediaInfo.audioInfo.enableHwNS);
                }
            } catch (JSONException e) {
                // Exceptions are only printed; the caller still receives mediaInfo.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaInfo;
    }

    public static int getNsHwEnable(Context context) {
        return mediaInfo.audioInfo.enableHwNS;
    }

    /**
     * The AEC/AGC/NS flags are only logged; RTCConfig receives true whatever their values, the -1
     * defaults included.
     */
    public static void setAudioHardwareCapabilities(Context context) {
        Logging.d(SUB_TAG, "set Audio parameters: " +
                "enableHwAEC = " + getAecHwEnable(context) +
                " enableHwAGC = " + getAgcHwEnable(context) +
                " enableHwNS = " + getNsHwEnable(context));

        RTCConfig.getInstance().setAudioHwEffectEnable(true);
    }

    /**
     * Video first, then audio; the two steps set separate options from the same shared mediaInfo.
     */
    public static void setHardwareCapabilities(Context context) {
        setVideoHardwareCapabilities(context);
        setAudioHardwareCapabilities(context);
    }

    public static void setVideoHardwareCapabilities(Context context) {
        String encoderCodec = getEncoderCodecName(context);
        String decodeCodec = getDecoderCodecName(context);
        int encoderHWEnable = getEncoderHWEnable(context);
        int decodeHWEnable = getDecoderHWEnable(context);

        Logging.d(SUB_TAG, "set video codec parameters: " +
                "encoderCodec = " + encoderCodec +
                " encoderHWEnable = " + encoderHWEnable +
                " decoderCodec = " + decodeCodec +
                " decoderHWEnable = " + decodeHWEnable);

        // VP8 hardware coding is switched off in both directions and H.264 hardware encoding on,
        // whatever the fetched encoder name and flag, which appear only in the log above.
        HardwareVideoEncoderFactory.setEnableHwVP8(0);
        MediaCodecVideoDecoderFactory.setEnableHwVP8(0);
        HardwareVideoEncoderFactory.setEnableHwH264(1);
        // Only a decoder flag of exactly 0 turns hardware acceleration off. The -1 default and any
        // positive value take the else branch: for example decoderHWEnable = -1 enables the H.264
        // hardware decoder and passes true to RTCConfig.
        if(decodeHWEnable == 0) {
            RTCConfig.getInstance().setVideoCodecHWAcceleration(false);
        } else {
            MediaCodecVideoDecoderFactory.setEnableHwH264(1);
            RTCConfig.getInstance().setVideoCodecHWAcceleration(true);
        }
    }

    /**
     * These defaults stay in effect until getMediaInfo gets a successful response; -1 marks a flag
     * that was never fetched.
     */
    public static class VideoInfo {
        public String encoderCodecName = "H265";
        public int encoderHWEnable = -1;
        public String decoderCodecName = "H265";
        public int decoderHWEnable = -1;
    }

    public static class AudioInfo {
        public int enableHwAEC = -1;
        public int enableHwAGC = -1;
        public int enableHwNS = -1;
    }

    public static class MediaInfo {
        public VideoInfo videoInfo;
        public AudioInfo audioInfo;

        public MediaInfo() {
            videoInfo = new VideoInfo();
            audioInfo = new AudioInfo();
        }
    }
}
