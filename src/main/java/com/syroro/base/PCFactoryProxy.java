/*
 * Holds one process-wide WebRTC PeerConnectionFactory in static fields. instance() builds it
 * lazily from the encoder factory, decoder factory and audio device module set beforehand, or from
 * defaults it creates, with field trials read from cloud config at build time. The audio, dump and
 * stats methods forward to that factory. SetAudioEQParam, setAECDumpFileStatus,
 * updateAudioEngineConfig and updateAdmPlayStats call it without a null check, so instance() must
 * run first. audioConstraints is shared state: setAudioProcessing fills it and setCloudParamConfig
 * hands it to the factory. release() disposes the factory and clears the custom parts, so the next
 * instance() builds from scratch.
 */
package com.syroro.base;

import android.annotation.SuppressLint;
import android.os.Build;

import com.syroro.api.RTCConfig;
import com.syroro.utils.CloudConfigUtils;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: PeerConnectionFactory 代理类
 */

public final class PCFactoryProxy {

  public static String TAG = "SyroRo";
  public static String SUB_TAG = "PCFactoryProxy";
  public static String fieldTrials = "WebRTC-H264HighProfile/Enabled/";
  public static MediaConstraints audioConstraints = new MediaConstraints();
  public static VideoEncoderFactory encoderFactory;
  public static VideoDecoderFactory decoderFactory;
  public static AudioDeviceModule adm;
  /**
   * Copied into the factory options only while instance() builds the factory, so later changes
   * apply only after release() and a rebuild.
   */
  public static int networkIgnoreMask;
  public static String rtcSdkVersion;

  @SuppressLint("StaticFieldLeak")
  public static PeerConnectionFactory peerConnectionFactory;
  /**
   * Holds the default audio module instance() creates when adm is unset, kept apart from adm so
   * release() frees only a module this class built.
   */
  private static AudioDeviceModule ownedAdm;

  /**
   * Three trials are always present. When the cloud flag is true, the frame-dropper trial is
   * appended as a fourth.
   */
  public static String getFieldTrials() {
    String fieldTrialsAll = "WebRTC-Custom-Degradation-Setting/Enabled-0/"
        + "WebRTC-Custom-H264-Fec-Status/Enabled-1/"
        + "WebRTC-H264HighProfile/Enabled/";
    // 云控配置开启恒定码率时关闭丢帧
    return CloudConfigUtils.getInstance().getCloudVideoValueStatus("video_control", "rate_const")
        ? fieldTrialsAll + "WebRTC-FrameDropper/Disabled/" : fieldTrialsAll;
  }

  /**
   * Requires the factory to exist; before instance() or after release() this throws
   * NullPointerException.
   */
  public static void SetAudioEQParam(String eq_param) {
    peerConnectionFactory.SetAudioEQParam(eq_param);
  }

  /**
   * 获取WebRTC 版本号
   */
  public static String getRtcSdkVersion() {
    return rtcSdkVersion;
  }

  public static PeerConnectionFactory instance() {
    if (peerConnectionFactory == null) {
      // Defaults are created only for parts left null, so a factory assigned before the first
      // instance() call is used as is.
      if (encoderFactory == null) {
        encoderFactory = new DefaultVideoEncoderFactory(ContextInitialization.localContext, false,
            true);
      }

      if (decoderFactory == null) {
        // The second argument is the inverse of the hardware-acceleration setting, read only at
        // build time.
        decoderFactory = new DefaultVideoDecoderFactory(ContextInitialization.remoteContext,
            !RTCConfig.getInstance().isVideoCodecHWAcceleration());
      }
      //初始化
      PeerConnectionFactory.InitializationOptions initOptions = PeerConnectionFactory.InitializationOptions.builder(ContextInitialization.context)
          .setFieldTrials(getFieldTrials())
          .createInitializationOptions(null);
        // Initialization runs before the builder creates the factory. The field trials are
        // computed here once per build, so a cloud setting changed later does not reach this
        // factory.
        PeerConnectionFactory.initialize(initOptions);
      PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
      options.networkIgnoreMask = networkIgnoreMask;
      PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder().setOptions(options);
      /**
       * 未设置音频设备模块时使用默认的 JavaAudioDeviceModule
       */
      if (adm == null) {
        // Built only when no module was set; stored in ownedAdm so release() can free it.
        ownedAdm = JavaAudioDeviceModule.builder(ContextInitialization.context).createAudioDeviceModule();
      }
      peerConnectionFactory = builder
          .setAudioDeviceModule(adm != null ? adm : ownedAdm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory();
      // Cached for getRtcSdkVersion, which returns null until the first build.
      rtcSdkVersion = peerConnectionFactory.getRTCSdkVersion();
    }
    return peerConnectionFactory;
  }


  /**
   * This disposes the factory and any default audio module it built, then clears the static
   * references. A custom encoder, decoder or audio module must be set
   * again before the next instance() call, or defaults are built.
   */
  public static void release() {
    // When no factory exists nothing is cleared, so a codec factory or module set before the first
    // build survives this call.
    if (peerConnectionFactory != null) {
      peerConnectionFactory.dispose();
      // The owned module is released only after the factory built on it has been disposed.
      if (ownedAdm != null) {
        ownedAdm.release();
        ownedAdm = null;
      }
      peerConnectionFactory = null;
      decoderFactory = null;
      encoderFactory = null;
      adm = null;
    }
  }

  /**
   * 设置dump 状态
   *
   * @param status
   * @param dump_path
   */
  public static void setAECDumpFileStatus(String dump_path, boolean status) {
    //dump 文件大小上限 15M
    Logging.d(SUB_TAG, "WebRTC-Audio set audio aec dump status:" + status);
    // 15 * 1024 * 1024 = 15,728,640 bytes, the cap passed to the AEC dump.
    final int max_size_bytes = 15 * 1024 * 1024;
    if (status) {
      peerConnectionFactory.startAecDump(dump_path, max_size_bytes);
    } else {
      peerConnectionFactory.stopAecDump();
    }
  }

  /**
   * Read only by the next instance() build; setting it while a factory exists has no effect on
   * that factory, and release() clears it.
   */
  public static void setAudioDeviceModule(AudioDeviceModule module) {
    adm = module;
    Logging.d(SUB_TAG, "set audio device module");
  }

  /**
   * Audio 算法参数配置
   *
   * @param status
   */
  public static void setAudioProcessing(boolean status) {
    if (peerConnectionFactory != null) {
      if (status) {
        Logging.d(SUB_TAG, "Enable audio aec");
        // Clearing first makes repeated calls replace the six keys rather than append duplicates.
        audioConstraints.mandatory.clear();
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "true"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("VoiceActivityDetection", "true"));
      } else {
        Logging.d(SUB_TAG, "Disable audio aec");
        audioConstraints.mandatory.clear();
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "false"));
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("VoiceActivityDetection", "false"));
      }
      // The same constraints object stays in audioConstraints and is later passed by
      // setCloudParamConfig. With no factory, this method changes nothing, not even the
      // constraints.
      peerConnectionFactory.setAudioAecOptions(audioConstraints);
      Logging.d(SUB_TAG,
          "WebRTC-Audio set audio aec options: " + audioConstraints.toString());

    }
  }

  /**
   * 设置音频引擎算法配置项
   *
   * @param audioConfigJsonStr
   */
  public static void updateAudioEngineConfig(String audioConfigJsonStr) {
    Logging.d(SUB_TAG, "WebRTC-Audio update audioConfigJsonStr:" + audioConfigJsonStr);
    peerConnectionFactory.updateAudioEngineConfig(audioConfigJsonStr);
  }

  /**
   * 开始/关闭 stats 统计方法
   *
   * @param status
   */
  public static void updateAdmPlayStats(boolean status) {
    Logging.d(SUB_TAG, "WebRTC-Audio updateAdmPlayStats stat:" + status);
    peerConnectionFactory.updateAdmPlayStats(status);
  }

  /**
   * Wraps the parsed config with device brand, hardware, board and the scenario. For example,
   * config {"a":1} with scenario "live" is sent as
   * {"brand":…,"hardware":…,"board":…,"scenario":"live","cloudparam":{"a":1}}. Invalid JSON in
   * config is caught and logged, and nothing is sent.
   */
  public static void setCloudParamConfig(String config, String scenario) {
    try {
      JSONObject jsonLog = new JSONObject();
      jsonLog.put("brand", Build.BRAND);
      jsonLog.put("hardware", Build.HARDWARE);
      jsonLog.put("board", Build.BOARD);
      jsonLog.put("scenario", scenario);
      JSONObject json = new JSONObject(config);
      jsonLog.put("cloudparam", json);

      if (peerConnectionFactory != null) {
        // Passes whatever audioConstraints the last setAudioProcessing call left, or an empty set
        // if it was never called with a factory present.
        peerConnectionFactory.SetCloudMediaParam(audioConstraints, jsonLog.toString());
      } else {
        Logging.e(TAG, "setCloudConfig failed, for peerConnectionFactory is null");
      }
    } catch (JSONException e) {
      Logging.d(TAG, "WebRTC catch error: " + e.toString());
    }

  }
}
