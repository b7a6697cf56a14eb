package com.norvabex.player.nativemediaplayer;

import android.content.Context;

import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

/**
 * The Java face of one native player instance (the player engine's JNI side): each call goes to
 * the engine with the instance's handle. Where the engine's library is not loaded, Initialize
 * answers false, so the player stays invalid and NativeMediaPlayer refuses the later calls.
 */
public class NativeMediaPlayerBridge {
    private final long handle;

    public NativeMediaPlayerBridge(long handle) {
        this.handle = handle;
    }

    public boolean Initialize(MctoPlayerAppInfo appInfo, Context context) {
        try {
            return native_Initialize(handle, appInfo, context);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    private static native boolean native_Initialize(long handle, MctoPlayerAppInfo appInfo, Context context);

    public int GetADCountDown() {
        return native_GetADCountDown(handle);
    }

    private static native int native_GetADCountDown(long handle);

    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        return native_GetAudioTracks(handle);
    }

    private static native MctoPlayerAudioTrackLanguage[] native_GetAudioTracks(long handle);

    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audioTrack) {
        return native_GetBitStreams(handle, audioTrack);
    }

    private static native MctoPlayerVideostream[] native_GetBitStreams(long handle, MctoPlayerAudioTrackLanguage audioTrack);

    public int GetBufferLength() {
        return native_GetBufferLength(handle);
    }

    private static native int native_GetBufferLength(long handle);

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        return native_GetCurrentAudioTrack(handle);
    }

    private static native MctoPlayerAudioTrackLanguage native_GetCurrentAudioTrack(long handle);

    public MctoPlayerVideostream GetCurrentBitStream() {
        return native_GetCurrentBitStream(handle);
    }

    private static native MctoPlayerVideostream native_GetCurrentBitStream(long handle);

    public int GetCurrentSubtitleLanguage() {
        return native_GetCurrentSubtitleLanguage(handle);
    }

    private static native int native_GetCurrentSubtitleLanguage(long handle);

    public long GetDuration() {
        return native_GetDuration(handle);
    }

    private static native long native_GetDuration(long handle);

    public int GetEndStateReason() {
        return native_GetEndStateReason(handle);
    }

    private static native int native_GetEndStateReason(long handle);

    public MctoPlayerError GetErrorCode() {
        return native_GetErrorCode(handle);
    }

    private static native MctoPlayerError native_GetErrorCode(long handle);

    public String GetMovieJSON() {
        return native_GetMovieJSON(handle);
    }

    private static native String native_GetMovieJSON(long handle);

    public int GetState() {
        return native_GetState(handle);
    }

    private static native int native_GetState(long handle);

    public int[] GetSubtitleLanguages() {
        return native_GetSubtitleLanguages(handle);
    }

    private static native int[] native_GetSubtitleLanguages(long handle);

    public long GetTime() {
        return native_GetTime(handle);
    }

    private static native long native_GetTime(long handle);

    public MctoPlayerVideoInfo GetVideoInfo() {
        return native_GetVideoInfo(handle);
    }

    private static native MctoPlayerVideoInfo native_GetVideoInfo(long handle);

    public int GetVideoScale() {
        return native_GetVideoScale(handle);
    }

    private static native int native_GetVideoScale(long handle);

    public boolean GetWaiting() {
        return native_GetWaiting(handle);
    }

    private static native boolean native_GetWaiting(long handle);

    public String InvokeAdCommand(int command, String params) {
        return native_InvokeAdCommand(handle, command, params);
    }

    private static native String native_InvokeAdCommand(long handle, int command, String params);

    public String InvokeMctoPlayerCommand(int command, String params) {
        return native_InvokeMctoPlayerCommand(handle, command, params);
    }

    private static native String native_InvokeMctoPlayerCommand(long handle, int command, String params);

    public void Login(MctoPlayerUserInfo userInfo) {
        native_Login(handle, userInfo);
    }

    private static native void native_Login(long handle, MctoPlayerUserInfo userInfo);

    public void Logout() {
        native_Logout(handle);
    }

    private static native void native_Logout(long handle);

    public void Pause() {
        native_Pause(handle);
    }

    private static native void native_Pause(long handle);

    public void PauseLoad() {
        native_PauseLoad(handle);
    }

    private static native void native_PauseLoad(long handle);

    public long PrepareMovie(MctoPlayerMovieParams movieParams) {
        return native_PrepareMovie(handle, movieParams);
    }

    private static native long native_PrepareMovie(long handle, MctoPlayerMovieParams movieParams);

    public void Release() {
        native_Release(handle);
    }

    private static native void native_Release(long handle);

    public void Resume() {
        native_Resume(handle);
    }

    private static native void native_Resume(long handle);

    public void ResumeLoad() {
        native_ResumeLoad(handle);
    }

    private static native void native_ResumeLoad(long handle);

    public void Retry() {
        native_Retry(handle);
    }

    private static native void native_Retry(long handle);

    public void SeekTo(long msec) {
        native_SeekTo(handle, msec);
    }

    private static native void native_SeekTo(long handle, long msec);

    public int SetEnhance(boolean enhance, int type, int level) {
        return native_SetEnhance(handle, enhance, type, level);
    }

    private static native int native_SetEnhance(long handle, boolean enhance, int type, int level);

    public void SetEnhanceParam(int brightness) {
        native_SetEnhanceParam(handle, brightness);
    }

    private static native void native_SetEnhanceParam(long handle, int brightness);

    public void SetMute(boolean mute) {
        native_SetMute(handle, mute);
    }

    private static native void native_SetMute(long handle, boolean mute);

    public long SetNextMovie(MctoPlayerMovieParams movieParams) {
        return native_SetNextMovie(handle, movieParams);
    }

    private static native long native_SetNextMovie(long handle, MctoPlayerMovieParams movieParams);

    public void SetVideoRect(int x, int y, int width, int height) {
        native_SetVideoRect(handle, x, y, width, height);
    }

    private static native void native_SetVideoRect(long handle, int x, int y, int width, int height);

    public void SetVideoScale(int scale) {
        native_SetVideoScale(handle, scale);
    }

    private static native void native_SetVideoScale(long handle, int scale);

    public void SetVolume(int left, int right) {
        native_SetVolume(handle, left, right);
    }

    private static native void native_SetVolume(long handle, int left, int right);

    public void SkipTitleAndTail(boolean skipTitle, boolean skipTail) {
        native_SkipTitleAndTail(handle, skipTitle, skipTail);
    }

    private static native void native_SkipTitleAndTail(long handle, boolean skipTitle, boolean skipTail);

    public void Sleep() {
        native_Sleep(handle);
    }

    private static native void native_Sleep(long handle);

    public void SnapShot(String fileName) {
        native_SnapShot(handle, fileName);
    }

    private static native void native_SnapShot(long handle, String fileName);

    public void Start() {
        native_Start(handle);
    }

    private static native void native_Start(long handle);

    public boolean StartNextMovie() {
        return native_StartNextMovie(handle);
    }

    private static native boolean native_StartNextMovie(long handle);

    public void Stop() {
        native_Stop(handle);
    }

    private static native void native_Stop(long handle);

    public void SwitchStream(MctoPlayerVideostream videostream, MctoPlayerAudioTrackLanguage audioTrack) {
        native_SwitchStream(handle, videostream, audioTrack);
    }

    private static native void native_SwitchStream(long handle, MctoPlayerVideostream videostream, MctoPlayerAudioTrackLanguage audioTrack);

    public void SwitchSubtitle(int language) {
        native_SwitchSubtitle(handle, language);
    }

    private static native void native_SwitchSubtitle(long handle, int language);

    public void Wakeup() {
        native_Wakeup(handle);
    }

    private static native void native_Wakeup(long handle);

    public void Zoom(int zoomState) {
        native_Zoom(handle, zoomState);
    }

    private static native void native_Zoom(long handle, int zoomState);
}
