/*
 * Holds the settings a caller fills in before starting an RTC session: room and server
 * identifiers, where and how local, forwarded and mixed video are rendered, encoder output limits,
 * the capture source, and many audio and subscription switches. Every field is public and mutable,
 * with no validation and no getters. Fields without an initializer take Java defaults, so the
 * videoOut sizes, bitrates and fps start at 0, unset booleans start false and unset references
 * start null. forwardRenderContainers starts as an empty ConcurrentHashMap keyed by Integer, so
 * several threads can update it, but it rejects null keys and null values. toString is the only
 * method.
 */
package com.syroro.api;

import android.net.Uri;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;

/**
 * RTC连麦配置选项类
 */
public class RTCOptions {

    /**
     * 房间ID
     */
    public String roomId;

    /**
     * 流名称
     */
    public String roomName;

    /**
     * 用户角色
     * 默认为1
     */
    public int userRole = 1;

    /**
     * EMQ主题
     */
    public String emqTopic;

    /**
     * 是否启用MQTT
     * 默认为 false
     */
    public boolean enableMQTT;

    /**
     * 混流布局配置ID
     */
    public String mixLayoutId;

    /**
     * 首选编码
     */
    public String prefer_codec;

    /**
     * 推流服务器
     */
    public String publish_server;

    /**
     * 订阅服务器
     */
    public String subscribe_server;


//----------------------------------  视频显示配置 ----------------------------------//

    /**
     * 本地视频渲染容器
     */
    public FrameLayout localRenderContainer;

    /**
     * 本地视频渲染SurfaceView显示类型
     * 默认为ScalingType.SCALE_ASPECT_FIT
     */
    public RendererCommon.ScalingType localRenderScaleType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    /**
     * 转发视频流渲染容器的映射表
     */
    public Map<Integer, FrameLayout> forwardRenderContainers = new ConcurrentHashMap<>();

    /**
     * 转发流SurfaceView显示类型
     * 默认为ScalingType.SCALE_ASPECT_FIT
     */
    public RendererCommon.ScalingType forwardRenderScaleType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    /**
     * 混流视频渲染容器
     */
    public FrameLayout mixedRenderContainer;

    /**
     * 混流流SurfaceView显示类型
     * 默认为ScalingType.SCALE_ASPECT_FIT
     */
    public RendererCommon.ScalingType mixRenderScaleType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;


//------------------------------------- 引擎推流配置 -------------------------------------//

    /**
     * 视频编码输出宽
     */
    public int videoOutWidth;

    /**
     * 视频编码输出高
     */
    public int videoOutHeight;

    /**
     * 视频编码输出最大码率
     */
    public int videoOutMaxBitrate;

    /**
     * 视频编码输出最小码率
     */
    public int videoOutMinBitrate;

    /**
     * 视频编码输出最大fps
     */
    public int videoOutMaxFps;

    /**
     * 自定义视频帧生成器
     * 默认为 null
     */
    public VideoFrameGeneratorInterface customizedVideoFrameGenerator;

//--------------------------- SDK相关参数 ---------------------------------------------//

    /**
     * 默认使用前置摄像头
     */
    public boolean useFrontCamera = true;

    /**
     * 是否开启立体声
     * 默认为 true
     */
    public boolean enableAudioStereo = true;

    /**
     * 是否开启音频数据采集, 默认关闭
     */
    public boolean enableAudioRecordData;

    /**
     * 是否开启媒体音模式
     * 默认为 false
     */
    public boolean enableStreamMusicMode;

    /**
     * 是否开启音频处理, 默认关闭
     */
    public boolean enableAudioProcessing;

    /**
     * 是否开启音量回调通知
     * 默认为 false
     */
    public boolean enableAudioShow;

    /**
     * 是否开启会议形式音量回调
     * 默认为 false
     */
    public boolean enableConferenceShow;

    /**
     * 是否连接MCU
     * 默认为 false
     */
    public boolean enableConnectMCU;

    /**
     * 禁用H265
     * 默认为 false
     */
    public boolean disableH265;

    /**
     * 是否开启云端配置控制硬件编解码
     * 默认为 false
     */
    public boolean enableCloudConfigureControlHardwareCodec;

    /**
     * 共享的EGL上下文
     * 默认为 null
     */
    public EglBase.Context eglShareContext = null;


    /**
     * 视频采集类型
     * 默认CAMERA_CAPTURE(摄像头推流)
     */
    public RTCCallCaptureType rtcCallCaptureType = RTCCallCaptureType.CAMERA_CAPTURE;

    /**
     * 截屏参数
     * 默认为 null
     */
    public RTCScreenCaptureParameters screenCaptureParameters;

    /**
     * RTC视频编码码率模式
     * 默认BITRATE_MODE_VBR
     */
    public RTCVideoCodecBitrateMode rtcVideoCodecBitrateMode = RTCVideoCodecBitrateMode.BITRATE_MODE_VBR;


    /**
     * 音频检测方式
     * 默认为NORMAL方式
     */
    public RTCAudioDetectMode audioRecordActiveDetectMode = RTCAudioDetectMode.NORMAL;

    /**
     * 是否自动订阅
     * 默认为 true
     */
    public boolean enableAutoSubscribeMode = true;

    /**
     * 是否启动测试环境的开关
     * 默认为 false
     */
    public boolean enableTestEnvironment;


    /**
     * 是否开启音频采集活跃通知
     * 默认为 false
     */
    public boolean enableAudioRecordActiveNotify;

    /**
     * 音频采集活跃通知周期
     * 默认为 1000, 单位毫秒
     */
    public long audioRecordActiveNotifyIntervalMS = 1000L;


    /**
     * 只开启订阅模式
     * 默认为 false
     */
    public boolean enableSubscribeOnlyMode;

    /**
     * 是否开启主麦
     * 默认为 false
     */
    public boolean enableMainMic;

    /**
     * 音频显示位置ID
     * 默认为 -1
     */
    public int  audioShowPositionId = -1;


    /**
     * 本地图片采集文件的Uri
     * 默认为 null
     */
    public Uri  localImageCaptureFileUri = null;


    /**
     * Builds a one-line log description by string concatenation. Null references print as null,
     * enums print their constant name such as BITRATE_MODE_VBR or CAMERA_CAPTURE, and
     * screenCaptureParameters prints through its own toString, for example {720x1280, audio=true}
     * with its defaults.
     */
    @Override
    public String toString() {
        // The label is RTCLiveShowOptions rather than the class name, so search logs for that
        // text. Only roomId is wrapped in single quotes. prefer_codec, publish_server,
        // subscribe_server, the three render containers, disableH265 and keyFrameIntervalSeconds
        // are not in the string, so any field that should appear in logs must be appended here by
        // hand.
        return "RTCLiveShowOptions{" +
                "roomId='" + roomId + '\'' +
                ", roomName=" + roomName +
                ", userRole=" + userRole +
                ", emqTopic=" + emqTopic +
                ", mixLayoutId=" + mixLayoutId +
                ", useFrontCamera=" + useFrontCamera +
                ", enableAudioStereo=" + enableAudioStereo +
                ", enableStreamMusicMode=" + enableStreamMusicMode +
                ", enableAudioProcessing=" + enableAudioProcessing +
                ", enableAudioRecordData=" + enableAudioRecordData +
                ", enableAudioShow=" + enableAudioShow +
                ", enableConferenceShow=" + enableConferenceShow +
                ", enableConnectMCU=" + enableConnectMCU +
                ", enableMQTT=" + enableMQTT +
                ", enableCloudConfigureControlHardwareCodec=" + enableCloudConfigureControlHardwareCodec +
                ", enableAudioRecordActiveNotify=" + enableAudioRecordActiveNotify +
                ", enableSubscribeOnlyMode=" + enableSubscribeOnlyMode +
                ", enableTestEnvironment=" + enableTestEnvironment +
                ", enableAutoSubscribeMode=" + enableAutoSubscribeMode +
                ", enableMainMic=" + enableMainMic +
                ", videoOutWidth=" + videoOutWidth +
                ", videoOutHeight=" + videoOutHeight +
                ", videoOutMaxBitrate=" + videoOutMaxBitrate +
                ", videoOutMinBitrate=" + videoOutMinBitrate +
                ", videoOutMaxFps=" + videoOutMaxFps +
                ", audioShowPositionId=" + audioShowPositionId +
                ", localRenderScaleType=" + localRenderScaleType +
                ", forwardRenderScaleType=" + forwardRenderScaleType +
                ", mixRenderScaleType=" + mixRenderScaleType +
                ", audioRecordActiveNotifyIntervalMS=" + audioRecordActiveNotifyIntervalMS +
                ", eglShareContext=" + eglShareContext +
                ", rtcCallCaptureType=" + rtcCallCaptureType +
                ", screenCaptureParameters=" + screenCaptureParameters +
                ", customizedVideoFrameGenerator=" + customizedVideoFrameGenerator +
                ", audioRecordActiveDetectMode=" + audioRecordActiveDetectMode +
                ", rtcVideoCodecBitrateMode=" + rtcVideoCodecBitrateMode +
                ", localImageCaptureFileUri=" + localImageCaptureFileUri +
                '}';
    }

    /**
     * 关键帧间隔
     * 默认为 -1, 单位秒
     */
    public int keyFrameIntervalSeconds = -1;

}
