/*
 * Declares the control surface of a media player: setup and user session, playback and loading
 * control, video output and stream selection, movie preparation, state and metadata queries, and
 * free-form ad and player commands. It holds no state or implementation. Every method except
 * Initialize and SetOverlayView declares MctoPlayerInvalidException, so callers handle that
 * checked exception on nearly every call.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.view.SurfaceView;

public interface IMctoPlayer {
    /*life cycle*/
    boolean Initialize(MctoPlayerAppInfo info, Context context);

    void Login(MctoPlayerUserInfo info) throws MctoPlayerInvalidException;

    void Logout() throws MctoPlayerInvalidException;

    void Release() throws MctoPlayerInvalidException;

    /*playback management*/
    void Start() throws MctoPlayerInvalidException;

    void Stop() throws MctoPlayerInvalidException;

    void Pause() throws MctoPlayerInvalidException;

    void Resume() throws MctoPlayerInvalidException;

    void PauseLoad() throws MctoPlayerInvalidException;

    void ResumeLoad() throws MctoPlayerInvalidException;

    void Retry() throws MctoPlayerInvalidException;

    void Zoom(int zoomState) throws MctoPlayerInvalidException;

    void SetVolume(int left, int right) throws MctoPlayerInvalidException;

    void SetMute(boolean enable) throws MctoPlayerInvalidException;

    /**
     * The only setter here that returns a value, an int, alongside its boolean switch, type and
     * level arguments.
     */
    int SetEnhance(boolean enhance, int type, int level) throws MctoPlayerInvalidException;

    void SetEnhanceParam(int brightness) throws MctoPlayerInvalidException;

    void SeekTo(long time) throws MctoPlayerInvalidException;

    void SetWindow(Object window, int videoType) throws MctoPlayerInvalidException;

    void SetVideoRect(int x, int y, int width, int height) throws MctoPlayerInvalidException;

    void SetVideoScale(int type) throws MctoPlayerInvalidException;

    /**
     * Takes a video stream and an audio track together, the same pair of types returned by
     * GetCurrentBitStream and GetCurrentAudioTrack.
     */
    void SwitchStream(MctoPlayerVideostream videoStream,
                      MctoPlayerAudioTrackLanguage audioTrackLanguage) throws MctoPlayerInvalidException;

    void SkipTitleAndTail(boolean skipTitle, boolean skipTail) throws MctoPlayerInvalidException;

    /**
     * Declares no checked exception, unlike the surrounding playback calls.
     */
    void SetOverlayView(SurfaceView surfaceView);

    /*playlist management*/
    String GetMovieJSON() throws MctoPlayerInvalidException;

    /**
     * Both movie-setup calls take the same MctoPlayerMovieParams type and return a long.
     */
    long PrepareMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException;

    long SetNextMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException;

    void SwitchSubtitle(int languageId) throws MctoPlayerInvalidException;

    /*data query*/
    IMctoPlayerHandler GetPlayerHandler() throws MctoPlayerInvalidException;

    MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException;

    MctoPlayerVideostream GetCurrentBitStream() throws MctoPlayerInvalidException;

    MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException;

    int GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException;

    int[] GetSubtitleLanguages() throws MctoPlayerInvalidException;

    int GetState() throws MctoPlayerInvalidException;

    int GetBufferLength() throws MctoPlayerInvalidException;

    int GetADCountDown() throws MctoPlayerInvalidException;

    boolean GetWaiting() throws MctoPlayerInvalidException;

    int GetVideoScale() throws MctoPlayerInvalidException;

    long GetDuration() throws MctoPlayerInvalidException;

    /**
     * Takes an audio track, so bit streams are requested per track, for example one returned by
     * GetAudioTracks.
     */
    MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audioTrack) throws MctoPlayerInvalidException;

    MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException;

    long GetTime() throws MctoPlayerInvalidException;

    MctoPlayerError GetErrorCode() throws MctoPlayerInvalidException;

    long GetNativePlayerID() throws MctoPlayerInvalidException;

    int GetEndStateReason() throws MctoPlayerInvalidException;

    void SnapShot(String fileName) throws MctoPlayerInvalidException;

    void Sleep() throws MctoPlayerInvalidException;

    void Wakeup() throws MctoPlayerInvalidException;

    /**
     * Both command calls pass an int command code and a string argument and return a string, so
     * their payload formats are set by the implementation.
     */
    String InvokeAdCommand(int nCmd, String paramInfo) throws MctoPlayerInvalidException;

    boolean StartNextMovie() throws MctoPlayerInvalidException;

    String InvokeMctoPlayerCommand(int nCmd, String param) throws MctoPlayerInvalidException;
}
