package com.iqiyi.nle_editengine.editengine;

/**
 * The edit engine's value structs, one nested class each (their binary names, EditEngine_Struct$Name, are the ones
 * the engine's native side and its callers name).
 */
public class EditEngine_Struct {

    public static class AudioInfo {
        public int  Supported;		//是否为纯音频文件（无视频）
        public int  Channels;		//声道数
        public int  Samplerate;		//采样率
        public int  CodecID;		//编码ID
        public int  Duration;		//音频长度
        public int  Bitrate;		//比特率

        public AudioInfo() {
            Reset();
        }
        /**
         * Reset gives stereo at 44100 Hz with zero duration and bitrate. CodecID keeps its current
         * value.
         */
        public void Reset() {
            Supported = 0;
            Channels =	2;
            Samplerate =44100;
            Duration = 0;
            Bitrate =	0;
        };
    }

    public static class ClipInfo {
        public int  ClipStartPos;          //剪辑的开始位置，可选，毫秒为单位
        public int  ClipEndPos;            //剪辑的结束位置，可选，毫秒为单位，-1为到文件末尾
        public int  ID;	                //剪辑的ID，可选
        public int  TimelineStartPos;      //剪辑在时间轴上的的开始位置，可选，毫秒为单位
        public int  TimelineEndPos;        //剪辑在时间轴上的的结束位置，可选，毫秒为单位，-1为到时间轴的末尾
        public String Path;                     //剪辑的路径

        public ClipInfo() {
            Reset();
        }
        /**
         * The default clip spans the whole file, from 0 to -1 (end of file). Both timeline positions
         * start at -1, and Path is empty rather than null.
         */
        public void Reset() {
            ClipStartPos = 0;
            ClipEndPos = -1;
            ID = 0;
            TimelineStartPos = -1;
            TimelineEndPos = -1;
            Path = "";
        }
    }

    public static class CodecInfo {
        public int MinHWEncodeWidth;
        public int MaxHWEncodeWidth;
        public int MinHWEncodeHeight;
        public int MaxHWEncodeHeight;

        /**
         * Every hardware encode bound starts at -1 as its no-value marker, and the constructor applies
         * this.
         */
        public void ResetEncodeInfo() {
            this.MinHWEncodeWidth = -1;
            this.MaxHWEncodeWidth = -1;
            this.MinHWEncodeHeight = -1;
            this.MaxHWEncodeHeight = -1;
        }

        public CodecInfo() {
            ResetEncodeInfo();
        }
    }

    public static class ConfigParam {
        public  String  BusinessUser; //业务方英文名
        public  String  QYID;         //用户QYID
        public  String  PlatformCode; //平台CODE

        public ConfigParam() {
            Reset();
        }
        /**
         * Every field becomes an empty string rather than null.
         */
        public void Reset() {
            BusinessUser = "";
            QYID = "";
            PlatformCode = "";
        }
    }

    public static class EffectInfo {
        public int 	TimelineStartPos;			//效果起始位置，可选，毫秒为单位
        public int 	TimelineEndPos;				//效果结束位置，可选，毫秒为单位 -1为轨道的末尾
        public String Name;                            //效果名字，可选
        public String Properties;                   //效果配置参数，可选

        public EffectInfo() {
            Reset();
        }
        /**
         * Both positions start at -1, where an end of -1 means the track end. Name and Properties are
         * empty rather than null.
         */
        public void Reset() {
            TimelineStartPos = -1;
            TimelineEndPos = -1;
            Name = "";
            Properties = "";
        }
    }

    public static class EffectTrackInfo {
        public EditEngine_Enum.EffectTrackType  TrackType;  //效果轨道类型 ,可选,与媒体Zorder一起定位修改效果轨道
        public int TrackZorder;              //轨道Zorder，可选,与媒体类型一起定位修改效果轨道
        public EditEngine_Enum.MediaType MediaType_2;        //媒体类型，可选,与轨道Zorder一起定位修改效果轨道

        public EffectTrackInfo() {
            Reset();
        }
        /**
         * A track is found by type, Zorder and media type together. The defaults are ImageEffect,
         * Zorder -1 and video.
         */
        public void Reset() {
            TrackType = EditEngine_Enum.EffectTrackType.EffectTrackType_ImageEffect;
            TrackZorder= -1;
            MediaType_2= EditEngine_Enum.MediaType.MediaType_Video;
        }
    }

    /**
     * Identity and path settings for engine setup.
     */
    public static class GlobalInitializeParam {
        public  String  BusinessUser; //业务方英文名
        public  String  QYID;         //用户QYID
        public  String  PlatformCode; //平台CODE
        public  String  SdkFileRootPath;   //SDK文件的根路径
        public  String  FileMangerPath;    //upload模块文件保存根路径
        public  String  EffectResourcePath;    //NLE资源文件保存根路径
        public  String  DetectionModulePath;//算法模型路径
        public  int     DetectionScale; //默认6

        public GlobalInitializeParam() {
            Reset();
        }

        /**
         * Every string becomes empty rather than null, and DetectionScale becomes 6 as its field
         * comment states.
         */
        public void Reset() {
            BusinessUser = "";
            QYID = "";
            PlatformCode = "";
            SdkFileRootPath = "";
            FileMangerPath = "";
            EffectResourcePath = "";
            DetectionModulePath = "";
            DetectionScale = 6;
        }
    }

    public static class MaterialTrackInfo {
        public int TrackZorder;            //轨道Zorder，可选,与媒体类型一起定位修改媒体轨道
        public EditEngine_Enum.MediaType MediaType_2;      //媒体类型，可选,与轨道Zorder一起定位修改媒体轨道

        public MaterialTrackInfo() {
            Reset();
        }

        /**
         * Zorder -1 with video type is the default locator for a media track.
         */
        public void Reset() {
            TrackZorder = -1;
            MediaType_2= EditEngine_Enum.MediaType.MediaType_Video;
        }
    }

    public static class MediaInfo {
        public EditEngine_Struct.VideoInfo Video_Info;
        public EditEngine_Struct.AudioInfo Audio_Info;
        public MediaInfo() {
            Reset();
        }
        /**
         * Only nested infos already assigned get reset. A fresh MediaInfo keeps both null.
         */
        public void Reset() {
            if(Video_Info != null) {
                Video_Info.Reset();
            }
            if(Audio_Info != null) {
                Audio_Info.Reset();
            }
        }


    }

    public static class OutputLogSetting {
        public EditEngine_Enum.OutputLogLevel OutputLogLevel;
        public int Async;        //异步显示日志，0：同步，1：异步，默认关闭
        /**
         * This holds an OutputLogSink bit mask, e.g. Console | File = 3.
         */
        public int OutputLogSink;      //OutputLog输出类型
        public String FilePath;       //日志路径

        public OutputLogSetting() {
            Reset();
        }
        /**
         * Defaults are WARNING level, synchronous output, console sink only and an empty path.
         */
        public void Reset() {
            OutputLogLevel = com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogLevel.LogLevel_WARNING;
            Async =	0;
            OutputLogSink =	com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogSink.LogSink_Console.GetValue();
            FilePath = "";
        }
    }

    public static class PingbackInfo {
        public String UseInBusiness;

        public PingbackInfo() {
            Reset();
        }

        /**
         * UseInBusiness is empty rather than null after construction and after every Reset.
         */
        public void Reset() {
            UseInBusiness = "";
        }
    }

    public static class ReverseVideoParams {
        public boolean  OnlyIntraFrame;
        public long StartTime;                 //起始位置
        public long EndTime;                   //结束位置，默认-1
        public boolean  FileCheck;                  //是否进行媒体文件健壮性检查

        public ReverseVideoParams(){
            Reset();
        }

        /**
         * Defaults cover the whole file from 0 to -1, with no intra-only mode and no file check.
         */
        public void Reset() {
            OnlyIntraFrame = false;
            StartTime = 0;
            EndTime = -1;
            FileCheck = false;
        }
    }

    public static class TimeSpan {
        public int Start;     //开始时间
        public int End;       //结束时间

        public TimeSpan() {
            Reset();
        }
        /**
         * A fresh span is empty, with both ends at 0.
         */
        public void Reset() {
            Start =	0;
            End =	0;
        }
    }

    public static class TimingEffect {
        public EditEngine_Enum.TimingEffectType Type;       //时间效果类型
        public int StartPos;                //开始位置，可选，毫秒为单位
        public int RepeatCount;             //重复次数，可选，TimingEffectType_Repeat模式有效
        public float Speed;                 //倍速，可选，TimingEffectType_Speed模式有效
        public int MaterialTrackZOrder;     //素材轨道ID
        public int TimeDuration;            //效果持续时间

        public TimingEffect() {
            Reset();
        }
        /**
         * The defaults are NONE with -1 positions, count and duration. By the field comments, Speed
         * counts only in Speed mode and RepeatCount only in Repeat mode.
         */
        public void Reset() {
            Type = EditEngine_Enum.TimingEffectType.TimingEffectType_NONE;
            StartPos = -1;
            RepeatCount =  -1;
            Speed =  0;
            MaterialTrackZOrder = -1;
            TimeDuration =	-1;
        }
    }

    public static class VideoFramePicture {
        //视频数据
        public byte[][] Data;
        /**
         * LineSize pairs with Data by index. Both stay null until a frame is filled.
         */
        public int[] LineSize;

        //视频信息
        public  int Width;
        public  int Height;
        public  int Pts;
        public  EditEngine_Enum.VideoPictureType Video_Type;
        public  int Track_Zorder;//轨道Z序

        /**
         * A fresh frame has Pts -1, Zorder -1 and type NONE.
         */
        public VideoFramePicture() {
            Data = null;
            LineSize = null;
            Width = 0;
            Height = 0;
            Pts = -1;
            Video_Type = EditEngine_Enum.VideoPictureType.VideoPictureType_NONE;
            Track_Zorder = -1;
        }

    };

    public static class VideoInfo {
        public int Supported;               //是否为纯视频文件（无音频）
        public float    FrameRate;				//帧率
        public int Width;					//视频宽度
        public int Height;				    //视频高度
        public int CodecID;				    //视频编码ID
        public int Duration;				//视频长度
        public int Bitrate;				    //视频比特率
        public int BitDepth;				    //视频位深度
        public EditEngine_Enum.PictureScaleMode ScaleMode;		        //缩放模式
        public int OnlyIntraFrame;			//是否为帧内编码
        public int	HighQualityEncoder;		//高质量模式

        public VideoInfo()    {
            Reset();
        }
        /**
         * Defaults are 30 fps, 1080x720, KeepRatio scaling, and zero duration, bitrate and bit depth.
         * CodecID keeps its current value.
         */
        public void Reset() {
            Supported = 0;
            FrameRate =	30.0f;
            Width =		1080;
            Height =	720;
            Duration =	0;
            Bitrate =	0;
            OnlyIntraFrame = 0;
            ScaleMode = EditEngine_Enum.PictureScaleMode.KeepRatio;
            HighQualityEncoder = 0;
            BitDepth = 0;
        }
    }
}
