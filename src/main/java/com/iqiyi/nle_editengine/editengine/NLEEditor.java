/*
 * Wraps one native editor, held as nativePtr, and forwards timeline edits to it: adding video and
 * audio material, setting volume, adding, modifying and removing image effects, and resetting the
 * storyboard. Each public call holds the editor's own monitor while it calls native code. Calls on
 * one editor therefore run one at a time and never overlap dispose. The only listener path is the
 * Lua callback. setLuaUserCallback stores the listener in the shared bridge and hands its id to
 * native code, whose events return through NLEEditEngineListenerBridge. After dispose the pointer
 * is 0 and the bridge reference is null.
 */
package com.iqiyi.nle_editengine.editengine;

import tv.UrlEncoder;

/**
 * 视频编辑类
 */
public class NLEEditor {
    /**
     * Passed first to every native method. It is public, is 0 after dispose, and is never checked
     * before use here.
     */
    public long nativePtr = 0;
    /**
     * Used only to turn a listener into an id; dispose sets it to null.
     */
    public NLEEditEngineListenerBridge listenerBridge;

    /**
     * 构造函数
     *
     * @param nativePtr      native 对象指针
     * @param listenerBridge 监听器桥接对象
     */
    public NLEEditor(long nativePtr, NLEEditEngineListenerBridge listenerBridge) {
        this.nativePtr = nativePtr;
        this.listenerBridge = listenerBridge;
    }

    /**
     * 设置回调
     *
     * @param listener 回调对象
     */
    public void setLuaUserCallback(UrlEncoder listener) {
        // A null listener gets id 0 from AddListener, the same id dispose sends, and a non-null
        // one gets a new id and bridge entry on each call. After dispose, listenerBridge is null,
        // so this call throws NullPointerException.
        synchronized (this) {
            int listener_id = listenerBridge.AddListener(listener);
            native_SetLuaUserCallback(nativePtr, listener_id);
        }
    }

    /**
     * 添加视频素材
     *
     * @param videoPath 素材路径
     * @param trackIdx  视频轨道
     * @param start     时间轴起始位置
     * @param duration  持续时间
     * @return 素材ID
     */
    public int addVideoMaterial(String videoPath, final int trackIdx, final int start, final int duration) {
        // Takes only a timeline start and duration, and returns the id from native code unchecked.
        synchronized (this) {
            return native_AddVideoMaterial(nativePtr, videoPath, trackIdx, start, duration);
        }
    }

    /**
     * 添加视频素材
     *
     * @param videoPath   素材路径
     * @param trackIdx    视频轨道
     * @param srcStart    原素材起始位置
     * @param srcDuration 原素材持续时间
     * @param dstStart    时间轴起始位置
     * @param dstDuration 时间轴持续时间
     * @return 素材ID
     */
    public int addVideoMaterial(String videoPath, final int trackIdx, final int srcStart, final int srcDuration, final int dstStart, final int dstDuration) {
        // Unlike the four-argument form, this passes the source range (srcStart, srcDuration) and
        // the timeline range (dstStart, dstDuration) separately.
        synchronized (this) {
            return native_AddVideoMaterial(nativePtr, videoPath, trackIdx, srcStart, srcDuration, dstStart, dstDuration);
        }
    }

    /**
     * 添加音频素材
     *
     * @param audioPath   素材路径
     * @param trackIdx    音频轨道
     * @param srcStart    原素材起始位置
     * @param srcDuration 原素材持续时间
     * @param dstStart    时间轴起始位置
     * @param dstDuration 时间轴持续时间
     * @return 素材ID
     */
    public int addAudioMaterial(String audioPath, final int trackIdx, final int srcStart, final int srcDuration, final int dstStart, final int dstDuration) {
        synchronized (this) {
            return native_AddAudioMaterial(nativePtr, audioPath, trackIdx, srcStart, srcDuration, dstStart, dstDuration);
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(final int trackIdx, final int effectId, final int effect) {
        // Calls the four-argument native overload; the three-argument native_SetVolume is a
        // separate native method.
        synchronized (this) {
            native_SetVolume(nativePtr, trackIdx, effectId, effect);
        }
    }

    /**
     * 添加视频特效
     *
     * @param imageEffectName 视频特效配置
     * @param start           时间轴中的起始位置
     * @param duration        持续时间
     */
    public int addImageEffect(final String imageEffectName,
                              final String initParameters,
                              final int trackIdx,
                              final int start,
                              final int duration,
                              final int fadeIn,
                              final int fadeOut) {
        // imageEffectName becomes the native config argument, and the other arguments keep their
        // order. The returned effect id is what b passes back.
        synchronized (this) {
            return native_AddImageEffect(nativePtr, imageEffectName, initParameters, trackIdx, start, duration, fadeIn, fadeOut);
        }
    }

    /**
     * 修改视频特效
     *
     * @param trackIdx    视频轨道
     * @param material_id 视频片段Id
     * @param start       视频特效起始位置
     * @param duration    视频特效持续时间
     * @param infoFile    特效配置
     */
    public void modifyImageEffect(int trackIdx, int material_id, int start, int duration, int fadein_duration, int fadeout_duration, String infoFile) {
        // material_id here is the effect's id, since e passes its materialId in this slot.
        synchronized (this) {
            native_ModifyImageEffect(nativePtr, trackIdx, material_id, start, duration, fadein_duration, fadeout_duration, infoFile);
        }
    }

    /**
     * 移除视频特效
     *
     * @param trackIdx 视频轨道
     * @param effectId 视频特效Id
     * @param start    time
     * @param duration time
     */
    public void removeImageEffect(final int trackIdx, final int effectId, final int start, final int duration) {
        // f calls this with start 0 and duration -1.
        synchronized (this) {
            native_RemoveImageEffect(nativePtr, trackIdx, effectId, start, duration);
        }
    }

    /**
     * The short forms EditorWrapper calls: add, modify and remove an image effect by its layer (the
     * track), timeline start and end (an end of -1 runs to the end). The order and the video
     * material id are not taken by this engine version.
     */
    public int b(String imageEffectName, String initParameters, int start, int end, int layer, int order, int videoMaterialId) {
        // Turns an end position into a duration. Start 1000 with end 3000 gives 2000, while any
        // negative end, such as -1 or -5, becomes -1. layer becomes the track index and both fades
        // are sent as 0.
        return addImageEffect(imageEffectName, initParameters, layer, start, end < 0 ? -1 : end - start, 0, 0);
    }

    public void e(int materialId, int layer, int order, int videoMaterialId, int start, int end, String infoFile) {
        // Same end-to-duration rule as b: start 500 with end 1500 gives 1000. infoFile passes
        // through and both fades are sent as 0.
        modifyImageEffect(layer, materialId, start, end < 0 ? -1 : end - start, 0, 0, infoFile);
    }

    public void f(int materialId, int layer, int order, int videoMaterialId) {
        // Removes by layer and id only, sending start 0 and duration -1 whatever range the effect
        // had.
        removeImageEffect(layer, materialId, 0, -1);
    }

    /**
     * 重置StoryBoard
     */
    public void resetStoryboard() {
        // Holds the editor lock like every other edit, so it cannot interleave with an add or
        // modify on another thread.
        synchronized (this) {
            native_ResetStoryboard(nativePtr);
        }
    }

    /**
     * 释放
     */
    public void dispose() {
        // Unbinds the Lua callback with id 0 while the pointer is still valid, then clears it; in
        // the other order the unbind would go to pointer 0. No native destroy is called here, and
        // the bridge entry is not removed.
        synchronized (this) {
            native_SetLuaUserCallback(nativePtr, 0);
            nativePtr = 0;
            listenerBridge = null;
        }
    }

    /**
     * The natives below are overloaded by parameter list, so their JNI symbols use the long names
     * that encode argument types. Each takes the editor pointer first.
     */
    private native void native_SetVolume(long nativePtr, final int trackId, final int value);

    private native void native_SetVolume(long nativePtr, final int trackIdx, final int effectId, final int effect);

    private native int native_AddTransition(long nativePtr, final int trackIdx, final int start, final int duration, String transitionFileName, final int order);

    private native int native_AddImageEffect(long nativePtr, String config, String initParameters, final int trackIdx, final int start, final int duration, final int fadein_duration, final int fadeout_duration);

    private native void native_ModifyImageEffect(long nativePtr, int trackIdx, int material_id, int start, int duration, int fadein_duration, int fadeout_duration, String infoFile);

    private native void native_RemoveImageEffect(long nativePtr, final int trackIdx, final int effectId, final int start, final int duration);

    /**
     * Three forms exist. The first takes a timeline start and duration only, and the second takes
     * source and timeline ranges. The third takes a params string in place of the timeline
     * duration, and the public methods call only the first two.
     */
    private native int native_AddVideoMaterial(long nativePtr, String videoPath, final int trackIdx, final int start, final int duration);

    private native int native_AddVideoMaterial(long nativePtr, String videoPath, final int trackIdx, final int srcStart, final int srcDuration, final int dstStart, final int dstDuration);

    private native int native_AddVideoMaterial(long nativePtr, String videoPath, int trackIdx, int srcStart, int srcDuration, int dstStart, String params);

    private native int native_AddAudioMaterial(long nativePtr, String audioPath, final int trackIdx, final int srcStart, final int srcDuration, final int dstStart, final int dstDuration);

    private native int native_AddAudioMaterial(long nativePtr, String audioPath, int trackIdx, int srcStart, int srcDuration, int dstStart, String params);

    private native void native_ResetStoryboard(long nativePtr);

    /**
     * Receives either a bridge id or 0 from dispose.
     */
    private native void native_SetLuaUserCallback(long nativePtr, int listener_id);

    private native int native_AddAudioEffect(long nativePtr, String config, String initParameters, int trackIdx, int start, int duration, int fadein_duration, int fadeout_duration);

    private native int native_AddCompositeEffect(long nativePtr, int trackIdx, int start, int duration, String config);

    private native int native_AddFilter(long nativePtr, String config, int trackIdx, int start, int duration, int fadein_duration, int fadeout_duration);

    private native void native_AddMaterial(long nativePtr, String path, int trackIdx, int srcStart, int srcDuration, int dstStart, int dstDuration, int type);

    /**
     * Takes the overlay type as an enum object, unlike the bridge callbacks, which receive int
     * codes and map them to enums.
     */
    private native int native_AddOverlay(long nativePtr, EditEngine_Enum.OverlayEffectType type, int trackIdx, String config, int start,
                                         int duration, int fadein_duration, int fadeout_duration);

    private native void native_AddTimingEffect(long nativePtr, EditEngine_Struct.TimingEffect timingEffect, int trackIdx);

    private native int native_AddVoiceChangeEffect(long nativePtr, String config, int trackIdx, int start, int duration, int fadein_duration, int fadeout_duration);

    /**
     * The only editor native that returns a String; sync is passed as a plain flag.
     */
    private native String native_CallLuaUserEvent(long nativePtr, int trackIdx, int effectId, int eventType, int eventArg, String message, boolean sync);

    private native boolean native_CheckStoryboardEnable(long nativePtr);

    private native void native_ConfigClipEffectDestSize(long nativePtr, boolean enable);

    private native void native_ConfigClipTrackEffectDestSize(long nativePtr, boolean enable);

    private native int native_GetAudioMaterialTimelinePosEnd(long nativePtr, int trackIdx, int materialId);

    private native int native_GetVideoMaterialTimelinePosEnd(long nativePtr, int trackIdx, int materialId);

    /**
     * The Begin call returns an int, and ImageEffectAddingEnd takes an effectId with a start and
     * duration.
     */
    private native int native_ImageEffectAddingBegin(long nativePtr, int trackIdx, String config, String initParameters, int start, int fadein_duration, int fadeout_duration);

    private native void native_ImageEffectAddingEnd(long nativePtr, int trackIdx, int effectId, int start, int duration);

    /**
     * Each insert form takes an index within the track and a shift flag. They differ in which
     * ranges they take, and some take a params string where srcDuration would be.
     */
    private native int native_InsertAudioMaterial(long nativePtr, String audioPath, int trackIdx, int index, int srcStart, int srcDuration, int dstStart, int dstDuration,
                                                  boolean shift);

    private native int native_InsertAudioMaterial(long nativePtr, String audioPath, int trackIdx, int index, int srcStart, int srcDuration, int dstStart,
                                                  boolean shift);

    private native int native_InsertAudioMaterial(long nativePtr, String audioPath, int trackIdx, int index, int srcStart, String params, int dstStart,
                                                  boolean shift);

    private native int native_InsertVideoMaterial(long nativePtr, String videoPath, int trackIdx, int index, int srcStart, int srcDuration, int dstStart, int dstDuration,
                                                  boolean shift);

    private native int native_InsertVideoMaterial(long nativePtr, String videoPath, int trackIdx, int index, int srcStart, int srcDuration, int dstStart,
                                                  boolean shift);

    private native int native_InsertVideoMaterial(long nativePtr, String videoPath, int trackIdx, int index, int start, int duration, boolean shift);

    private native int native_InsertVideoMaterial(long nativePtr, String videoPath, int trackIdx, int index, int srcStart, String params, int dstStart,
                                                  boolean shift);

    private native int native_InsertVideoMaterial(long nativePtr, String videoPath, int trackIdx, int index, int start, boolean shift);

    private native void native_ModifyAngle(long nativePtr, int trackIdx, int materialId, int angle);

    private native void native_ModifyAudioEffect(long nativePtr, int trackIdx, int effectId, int start, int duration, int fadein_duration, int fadeout_duration, String config);

    /**
     * Each modify form ends with a speed and an EditEngine_Enum.ModifyOperation. The second takes
     * a params string where dstDuration would be.
     */
    private native void native_ModifyAudioMaterial(long nativePtr, int trackIdx, int materialId, int srcStart, int srcDuration, int dstStart, int dstDuration, int speed,
                                                   EditEngine_Enum.ModifyOperation operation);

    private native void native_ModifyAudioMaterial(long nativePtr, int trackIdx, int materialId, int srcStart, int srcDuration, int dstStart, String params, int speed,
                                                   EditEngine_Enum.ModifyOperation operation);

    private native void native_ModifyFilterProps(long nativePtr, int trackIdx, int filterId, int start, int duration, String config, int fadein_duration, int fadeout_duration);

    private native void native_ModifyOverlay(long nativePtr, int trackIdx, int overlayId, String config, int start, int duration, int fadein_duration, int fadeout_duration);

    private native void native_ModifyVideoMaterial(long nativePtr, int trackIdx, int materialId, int srcStart, int srcDuration, int dstStart, int dstDuration, int speed,
                                                   EditEngine_Enum.ModifyOperation operation);

    private native void native_ModifyVideoMaterial(long nativePtr, int trackIdx, int materialId, int srcStart, int srcDuration, int dstStart, String params, int speed,
                                                   EditEngine_Enum.ModifyOperation operation);

    /**
     * The moves take source and destination track indexes. The material moves take a dstStart and
     * a shift flag, and the image-effect move takes a start and a duration.
     */
    private native void native_MoveAudioMaterial(long nativePtr, int srcTrackIdx, int materialId, int dstTrackIdx, int dstStart, boolean shift);

    private native void native_MoveImageEffect(long nativePtr, int srcTrackIdx, int effectId, int dstTrackIdx, int start, int duration);

    private native void native_MoveVideoMaterial(long nativePtr, int srcTrackIdx, int materialId, int dstTrackIdx, int dstStart, boolean shift);

    private native void native_RemoveAudioEffect(long nativePtr, int trackIdx, int effectId, int start, int duration);

    private native void native_RemoveAudioEffects(long nativePtr, int trackIdx, int start, int duration);

    /**
     * Three forms: by track only, by track and material id, and by track, material id and a
     * ModifyOperation.
     */
    private native void native_RemoveAudioMaterial(long nativePtr, int trackIdx);

    private native void native_RemoveAudioMaterial(long nativePtr, int trackIdx, int materialId);

    private native void native_RemoveAudioMaterial(long nativePtr, int trackIdx, int materialId, EditEngine_Enum.ModifyOperation operation);

    private native void native_RemoveCompositeEffect(long nativePtr, int trackIdx, int effectId);

    private native void native_RemoveCompositeEffects(long nativePtr, int trackIdx);

    private native void native_RemoveFilter(long nativePtr, int trackIdx, int filterId, int start, int duration);

    private native void native_RemoveFilters(long nativePtr, int trackIdx, int start, int duration);

    private native void native_RemoveImageEffects(long nativePtr, int trackIdx, int start, int duration);

    private native void native_RemoveOverlay(long nativePtr, int trackIdx, int overlayId, int start, int duration);

    private native void native_RemoveOverlays(long nativePtr, int trackIdx, int start, int duration);

    private native void native_RemoveTimingEffect(long nativePtr, int trackIdx);

    private native void native_RemoveTransition(long nativePtr, int trackIdx, int transitionId, int start);

    private native void native_RemoveTransitions(long nativePtr, int trackIdx, int start);

    private native void native_RemoveVideoMaterial(long nativePtr, int trackIdx);

    private native void native_RemoveVideoMaterial(long nativePtr, int trackIdx, int materialId);

    private native void native_RemoveVideoMaterial(long nativePtr, int trackIdx, int materialId, EditEngine_Enum.ModifyOperation operation);

    private native void native_RemoveVoiceChangeEffect(long nativePtr, int trackIdx, int effectId, int start, int duration);

    private native void native_RemoveVoiceChangeEffects(long nativePtr, int trackIdx, int start, int duration);

    private native void native_SetAddingImageEffectPropertyies(long nativePtr, int trackIdx, String properties, int start, int fadein_duration, int fadeout_duration);

    private native void native_SetOutputClipTimeSpan(long nativePtr, int start, int duration);

    private native void native_UndoLastImageEffect(long nativePtr, int trackIdx, int start, int duration);
}
