package com.iqiyi.nle_editengine.editengine;

/**
 * The edit engine's enums, one nested type each (their binary names, EditEngine_Enum$Name, are the ones the
 * engine's native side and its callers name).
 */
public class EditEngine_Enum {

    //效果轨道类型
    public enum EffectTrackType {

        /**
         * Codes run 0 to 5 in declaration order, so each equals ordinal().
         */
        EffectTrackType_Filter(0),         //滤镜轨道
        EffectTrackType_ImageEffect(1),        //基于素材帧的局部效果轨道
        EffectTrackType_Overlay(2),        //画面叠加效果轨道
        EffectTrackType_Transition(3),     //转场效果
        EffectTrackType_Composite(4),      //基于时间轴的视频混合特效
        EffectTrackType_AudioEffect(5);    //本底音轨变声滤镜

        private int nCode;
        EffectTrackType(int _nCode) {
            nCode = _nCode;
        }
    }

    //MediaProcessor动作
    public enum MediaProcessorOperation {
        /**
         * Codes start at 1, so GetValue() is ordinal() + 1.
         */
        MediaProcessorOperation_Merge(1),
        MediaProcessorOperation_CreateReverseFile(2);

        private int nCode;
        MediaProcessorOperation(int _nCode) {
            nCode = _nCode;
        }

        public int GetValue() {
            return nCode;
        }
        /**
         * This changes the code of the single shared constant for the whole process.
         */
        public void SetValue(int n) {
            nCode = n;
        }

    };

    //媒体类型
    public enum MediaType {
        /**
         * Video is the default MediaType_2 of both track info structs.
         */
        MediaType_Video(0),
        MediaType_Audio(1);
        private int nCode;
        MediaType(int _nCode) {
            nCode = _nCode;
        }
    };

    //更改素材动作
    public enum ModifyOperation {
        /**
         * Codes 0 and 1 follow declaration order.
         */
        ModifyOperation_AutoAjust(0),
        ModifyOperation_NoAjust(1);

        private int nCode;
        ModifyOperation(int _nCode) {
            nCode = _nCode;
        }
    };

    //输出日志等级
    public enum OutputLogLevel {
        /**
         * Severity rises with the code. OutputLogSetting defaults to LogLevel_WARNING (3).
         */
        LogLevel_DEBUG(0),
        LogLevel_INFO(1),
        LogLevel_NOTICE(2),
        LogLevel_WARNING(3),
        LogLevel_ERROR(4),
        LogLevel_FATAL(5),
        LogLevel_NONE(6);

        private int nCode;
        OutputLogLevel(int _nCode) {
            nCode = _nCode;
        }

    };

    //日志输出类型
    public enum OutputLogSink {
        /**
         * These are bit flags meant to combine with OR, e.g. Console | File = 3.
         */
        LogSink_None    (0),
        LogSink_Console (1 << 0),
        LogSink_File    (1 << 1),
        LogSink_Memory  (1 << 2);


        private int nCode;
        OutputLogSink(int _nCode) {
            nCode = _nCode;
        }

        public int GetValue() { return nCode;}
        public void SetValue(int n) { nCode = n;}
    };

    //画面叠加特效类型
    public enum OverlayEffectType {
        /**
         * Codes 0 to 2 follow declaration order.
         */
        OverlayEffectType_Image(0),
        OverlayEffectType_GIF(1),
        OverlayEffectType_Sticker(2);
        private int nCode;
        OverlayEffectType(int _nCode) {
            nCode = _nCode;
        }
    };

    //图片缩放模式
    public enum PictureScaleMode {
        /**
         * VideoInfo.Reset picks KeepRatio (1) as the default mode.
         */
        FullFilled(0),//全屏填充
        KeepRatio(1),//不裁剪
        KeepRatioClipped(2);//裁剪填充
        private int nCode;
        PictureScaleMode(int _nCode) {
            nCode = _nCode;
        }
    };

    //预加载类型
    public enum PreloadResourceType {
        /**
         * Codes 0 to 2 follow declaration order.
         */
        PreloadResourceType_GIF(0),
        PreloadResourceType_PNGZIP(1),
        PreloadResourceType_GEZIP(2);
        private int nCode;
        PreloadResourceType(int _nCode) {
            nCode = _nCode;
        }
    };

    //预览模式
    public enum PreviewerMode {
        /**
         * Codes 0 and 1 follow declaration order.
         */
        PreviewerMode_EditPlayerMode(0),
        PreviewerMode_ReelMode(1);

        private int nCode;
        PreviewerMode(int _nCode) {
            nCode = _nCode;
        }
    };

    //预览器状态
    public enum PreviewerState {
        /**
         * Codes 0 to 4 follow declaration order.
         */
        PreviewerState_Prepared(0),
        PreviewerState_Playing(1),
        PreviewerState_Pause(2),
        PreviewerState_Complete(3),
        PreviewerState_Stop(4);

        private int nCode;
        PreviewerState(int _nCode) {
            nCode = _nCode;
        };
    };

    //时间效果类型
    public enum TimingEffectType {
        /**
         * TimingEffect.Reset defaults to TimingEffectType_NONE, code 0.
         */
        TimingEffectType_NONE(0),      //无变换
        TimingEffectType_Repeat(1),     //重复模式
        TimingEffectType_Rewind(2),      //倒序模式
        TimingEffectType_Speed(3);        //改变播放倍速模式
        private int nCode;

        TimingEffectType(int _nCode) {
            nCode = _nCode;
        }
    };

    //视频图像类型
    public enum VideoPictureType {
        /**
         * A fresh VideoFramePicture starts as VideoPictureType_NONE (0).
         */
        VideoPictureType_NONE(0),
        VideoPictureType_YUV420P(1),
        VideoPictureType_RGB32(2),
        VideoPictureType_RGB565(3),
        VideoPictureType_RGBA32(4);
        private int nCode;
        VideoPictureType(int _nCode) {
            nCode = _nCode;
        }
    };
}
