/*
 * Wraps a native projector handle for saving and loading drafts, and declares native queries over
 * clips, tracks and effects that all take the handle. saveDraft and loadDraft register the given
 * AppConfigManager with the listener bridge and pass its int id, not the object, to native code
 * along with the draft path. All three public methods lock on the instance, so a save or load
 * cannot overlap release.
 */
package com.iqiyi.nle_editengine.editengine;

import tv.AppConfigManager;

public class NLEProjector {

    public NLEProjector(long native_handle, NLEEditEngineListenerBridge listener_bridge)
    {
        this.handle = native_handle;
        this.listenerBridge = listener_bridge;
    }

    /**
     * Zeroes the handle and drops the bridge. Any later saveDraft or loadDraft would throw
     * NullPointerException at AddListener before reaching native code.
     */
    public void release()
    {
        synchronized (NLEProjector.this)
        {
            handle = 0;
            listenerBridge = null;
        }
    }

    /**
     * Registers the listener first, so the native save gets a valid id along with the draft path
     * and handle. Each call adds another bridge entry.
     */
    public void saveDraft(String draft_path, AppConfigManager listener)
    {
        synchronized (NLEProjector.this)
        {
            int id = listenerBridge.AddListener(listener);
            native_SaveDraft(handle, draft_path, id);
        }
    }

    /**
     * Works the same way as saveDraft: a new bridge registration, then the native load with that
     * id and the draft path.
     */
    public void loadDraft(String draft_path, AppConfigManager listener)
    {
        synchronized (NLEProjector.this)
        {
            int id = listenerBridge.AddListener(listener);
            native_LoadDraft(handle, draft_path, id);
        }
    }

    /**
     * Public and mutable. It is set to 0 by release, and the native calls receive it without any
     * check.
     */
    public long handle;
    public NLEEditEngineListenerBridge listenerBridge;

    private native int native_GetClipCount(long handle, int track_index, EditEngine_Enum.MediaType media_type);
    private native EditEngine_Struct.ClipInfo[] native_GetClips(long handle, int track_index, EditEngine_Enum.MediaType media_type);
    private native void native_SaveDraft(long handle, String draft_path, int listener_id);
    private native void native_LoadDraft(long handle, String draft_path, int listener_id);
    private native int native_GetMaterialTrackCount(long handle, EditEngine_Enum.MediaType media_type);
    private native int native_GetVolume(long handle, int track_index);
    private native EditEngine_Struct.TimeSpan native_GetTimelineTimeSpan(long handle);
    private native int native_GetDuration(long handle);
    private native int native_GetEffectTrackCountByMediaType(
            long handle,
            EditEngine_Enum.MediaType media_type,
            int start,
            int duration
    );
    private native int native_GetEffectTrackCountByEffectTrackType(
            long handle,
            EditEngine_Enum.EffectTrackType effect_media_type,
            int start,
            int duration
    );
    private native EditEngine_Struct.EffectTrackInfo[] native_GetEffectTracksByMediaType(
            long handle,
            EditEngine_Enum.MediaType media_type,
            int start,
            int duration
    );
    private native EditEngine_Struct.EffectTrackInfo[] native_GetEffectTracksByEffectTrackType(
            long handle,
            EditEngine_Enum.EffectTrackType track_type,
            int start,
            int duration
    );
    private native boolean native_IsClipEffectUseMediaInfo(long handle);
    private native boolean native_IsClipTrackEffectUseMediaInfo(long handle);
    private native int native_GetEffectsCount(
            long handle,
            int track_index,
            EditEngine_Enum.MediaType media_type,
            int start,
            int duration
    );
    private native EditEngine_Struct.EffectInfo[] native_GetEffects(
            long handle,
            int track_index,
            EditEngine_Enum.MediaType media_type,
            int start,
            int duration
    );
    private native EditEngine_Struct.MaterialTrackInfo[] native_GetMaterialTracks(
            long handle,
            EditEngine_Enum.MediaType media_type
    );
    private native int native_GetTimingEffectCount(long handle);
    private native EditEngine_Struct.TimingEffect[] native_GetTimingEffects(long handle);
    private native boolean native_RemoveDraft(long handle, String draft_path);
}
