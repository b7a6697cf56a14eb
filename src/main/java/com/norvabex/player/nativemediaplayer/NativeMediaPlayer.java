/*
 * Wraps a native media player behind the IMctoPlayer interface. Static methods load the player's
 * shared libraries and drive process-wide native setup, while each instance forwards playback and
 * query calls for one player to native_media_player_bridge and hands surfaces and overlay views to
 * native code together with its handle. InitializeMctoPlayer must load the libraries before the
 * other static wrappers act; until then they return empty or failure values. Per instance,
 * Initialize makes the player valid and Release makes it invalid, and most playback and query
 * methods throw MctoPlayerInvalidException outside that window. Calls from the thread whose id is
 * stored in native_player_thread_id_ skip the object monitor; calls from other threads run under
 * it, so the validity check and the bridge call happen as one step.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.norvabex.player.mctoplayer.IMctoPlayer;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.mctoplayer.MctoPlayerWindowContext;
import com.norvabex.player.mctoplayer.PumaLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NativeMediaPlayer implements IMctoPlayer {

    /**
     * Set only by InitializeMctoPlayer, once both libraries have loaded. While it is false, every
     * static wrapper except GetTVGType returns its empty or failure value instead of calling
     * native code, because a native method called before its library loads throws a linkage error.
     */
    public static volatile boolean mctoplayer_so_loaded;
    /**
     * True after native_InitializeMctoPlayer returns 0, and false again after
     * native_UnInitializeMctoPlayer returns 0; no code in this class reads it.
     */
    public static volatile boolean mctoplayer_initialized;
    /**
     * Copied from the params at the very start of InitializeMctoPlayer, before any library loads,
     * so it is set even when loading later fails.
     */
    public static int platform;
    public static String puma_state_error_msg = "PumaPlayer has been Released"; // invoking in wrong
                                                                               // state
    public ReentrantLock native_player_lock;
    /**
     * Passed as the first argument to each per-player native method here. Release frees it
     * natively and then stores 0, so GetNativePlayerID reports 0 after a release.
     */
    public long native_media_player; // native player handle
    /**
     * Receives nearly every playback and query call; this class adds only the thread check, the
     * monitor and the validity guard around it.
     */
    public NativeMediaPlayerBridge native_media_player_bridge;
    /**
     * Written by Initialize from the bridge's result and cleared by Release. It is volatile so
     * IsCalledInPlayerThread can read it without holding the monitor.
     */
    public volatile boolean native_player_valid;

    /**
     * The exact object last handed to SetWindowImp, before any type-based resolution; GetWindow
     * returns it.
     */
    private Object view_ = null;

    public static final int P_TV = 3;
    /**
     * The surface object that SetWindowImp resolved and passed to native_SetSurface; it is null
     * when the view was null or of an unrecognised kind.
     */
    public Object video_view_ = null;
    /**
     * The overlay view, set to a non-null value only by the PumaLayout branch of SetWindowImp.
     * Stop and Release clear its native render handle before detaching it.
     */
    public Object dm_view_ = null;
    private IMctoPlayerHandler mHd;
    /**
     * Makes the write of mHd in Initialize and the read-and-call in RecreateSurfaceView exclusive,
     * so the handler cannot be swapped while a callback is running.
     */
    private Object handler_lock = new Object();
    /**
     * Compared with Process.myTid() in IsCalledInPlayerThread. A value of 0 means no player thread
     * is known, and Release resets it to 0.
     */
    public volatile long native_player_thread_id_ = 0;

    private static native String native_FreeMctoDiskCache(String path);

    private static native String native_GetMctoPlayerInfo(String url);

    private static native byte[] native_GetMctoPlayerLogBytes();

    private static native String native_GetMctoPlayerVersion();

    private static native int native_GetTVGType();

    private static native boolean native_InitializeMctoP2PModule(MctoPlayerP2PParams mctoplayer_p2p_param);

    private static native int native_InitializeMctoPlayer(MctoPlayerParams mctoplayer_param);

    private native int native_Release(long native_media_player);

    private static native boolean native_SetContext(Context context);

    private native void native_SetOverlayView(long native_media_player, SurfaceView view, int type);

    private native void native_SetSurface(long native_media_player, Object surface, int type,
            NativeMediaPlayer native_media_player_jni);

    private static native int native_UnInitializeMctoPlayer();

    private static native void native_UninitializeMctoP2PModule(int mctoplayer_p2p_module);

    private static native void native_SetMctoPlayerState(String state);

    private static boolean IsInternationalBusiness(String paramString) {
        if (paramString.length() < 6)
            return false;
        if (paramString.substring(0, 6).equals("inter_"))
            return true;
        return false;
    }

    public native long native_CreateNativeMediaPlayer();

    /**
     * Returns whatever native code reports for the given cache path. It returns an empty string
     * when the libraries are not loaded or the native call throws.
     */
    public static String FreeMctoDiskCache(String path) {
        if (!mctoplayer_so_loaded)
            return "";
        String str = "";
        try {
            str = native_FreeMctoDiskCache(path);
            return str;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return str;
    }

    public static String GetMctoPlayerInfo(String url) {
        if (!mctoplayer_so_loaded) {
            return "";
        }
        String result = "";
        try {
            result = native_GetMctoPlayerInfo(url);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    public static String GetMctoPlayerLog() {
        if (!mctoplayer_so_loaded) {
            return "";
        }
        String result = "";
        try {
            // The log arrives as raw bytes and is decoded here as UTF-8; a null array yields an
            // empty string.
            byte[] arrayOfByte = native_GetMctoPlayerLogBytes();
            if (arrayOfByte != null) {
                result = new String(arrayOfByte, "UTF-8");
            }
            return result;
        } catch (UnsupportedEncodingException | OutOfMemoryError localException2) {

        }
        // Only a decoding failure or running out of memory on a large log lands here. Unlike the
        // other static wrappers, other throwables from the native call propagate to the caller.
        return result;
    }

    public static String GetMctoPlayerVersion() {
        if (!mctoplayer_so_loaded) {
            return "";
        }
        String version = "";
        try {
            version = native_GetMctoPlayerVersion();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return version;
    }

    // Returns the tv group type, or 0 if the native call fails.
    public static int GetTVGType() {
        // There is no load-flag check here. If the library is absent, the native call throws, the
        // catch swallows it, and the default stays in place.
        int tvg_type = 0;
        try {
            tvg_type = native_GetTVGType();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return tvg_type;
    }

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams mctoplayer_p2p_param, Context context) {
        if (!mctoplayer_so_loaded) {
            return false;
        }
        // Returns false when the libraries are not loaded or the native call throws; otherwise it
        // passes the native result through.
        boolean bool = false;
        try {
            bool = native_InitializeMctoP2PModule(mctoplayer_p2p_param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return bool;
        }
        return bool;
    }

    public static int InitializeMctoPlayer(MctoPlayerParams mctoplayer_param, Context context) {

        // Return codes: -11 when no library load succeeded, -12 when native_SetContext or
        // native_InitializeMctoPlayer throws, and otherwise the native result. Only a native 0
        // also sets mctoplayer_initialized. Loading has to come first because both later steps are
        // themselves native methods.
        try {
            platform = mctoplayer_param.platform;
            // load puma module
            File file = context == null ? null : new File(context.getFilesDir(), "puma/force_load");
            if (file != null && file.exists()) {
                String path = context.getFilesDir() + "/puma/";
                JSONStringer json_stringer = new JSONStringer();
                try {
                    // Replaces any caller-supplied module_path_json with a map from each library
                    // file name to its path. For example, the key libmctocurl.so maps to the files
                    // directory followed by /puma/libmctocurl.so. This method reads only the curl
                    // and player entries, but the whole string stays in the params that
                    // native_InitializeMctoPlayer receives.
                    mctoplayer_param.module_path_json = json_stringer.object()
                            .key("libffmpeg-armv6-vfp.so")
                            .value(path + "libffmpeg-armv6-vfp.so")
                            .key("libffmpeg-armv7-neon.so")
                            .value(path + "libffmpeg-armv7-neon.so")
                            .key("libWasabiJni.so")
                            .value(path + "libWasabiJni.so")
                            .key("libmcto_media_player.so")
                            .value(path + "libmcto_media_player.so")
                            .key("libmctocurl.so")
                            .value(path + "libmctocurl.so")
                            .key("libsf_23.so")
                            .value(path + "libsf_23.so")
                            .key("libsf_40.so")
                            .value(path + "libsf_40.so")
                            .key("libsf_43.so")
                            .value(path + "libsf_43.so")
                            .key("libdolby_n.so")
                            .value(path + "libdolby_n.so")
                            .key("libHCDNClientNet.so")
                            .value(path + "libHCDNClientNet.so")
                            .key("liblivenet5.so")
                            .value(path + "liblivenet5.so")
                            .key("libvodnet.so")
                            .value(path + "libvodnet.so")
                            .key("libaudio3d_jni.so")
                            .value(path + "libaudio3d_jni.so")
                            .endObject().toString();
                } catch (JSONException json_exception) {
                    // If building the map fails, module_path_json keeps the caller's value, and
                    // loading falls back to that value or to the system library path.
                    json_exception.printStackTrace();
                }
            }

            // With no path map, both libraries are loaded by short name from the app's native
            // library path. On every branch, curl is loaded before the player library.
            if (mctoplayer_param.module_path_json == null || mctoplayer_param.module_path_json.isEmpty()) {
                System.loadLibrary("mctocurl");
                System.loadLibrary("mcto_media_player");
                mctoplayer_so_loaded = true;
            } else {
                try {
                    JSONObject json_object = new JSONObject(mctoplayer_param.module_path_json);

                    // The curl source is chosen in priority order: a libcurl.so entry, then a
                    // libmctocurl.so entry, then the library-path copy. A map holding both keys
                    // therefore loads only the libcurl.so path.
                    if (json_object.has("libcurl.so")) {
                        System.load(json_object.getString("libcurl.so"));
                    } else if (json_object.has("libmctocurl.so")) {
                        System.load(json_object.getString("libmctocurl.so"));
                    } else {
                        System.loadLibrary("mctocurl");
                    }

                    // The player library comes from its map entry when present; otherwise it comes
                    // from the library path, as in the no-map branch.
                    if (json_object.has("libmcto_media_player.so")) {
                        System.load(json_object.getString("libmcto_media_player.so"));
                    } else {
                        System.loadLibrary("mcto_media_player");
                    }

                    // Reached only when both loads return normally. A failing System.load or
                    // System.loadLibrary throws past this line to the outer catch and leaves the
                    // flag as it was.
                    mctoplayer_so_loaded = true;
                } catch (JSONException json_exception) {
                    // A malformed map loads nothing, so the flag stays false unless an earlier
                    // call already set it.
                    System.out.println("Jsons parse error !");
                    json_exception.printStackTrace();
                }
            }
        } catch (Throwable error) {
            // Catches linkage errors such as a missing or incompatible library file, so a load
            // failure is reported through the -11 return instead of an exception.
            error.printStackTrace();
        }

        // The flag is static and is never reset, so a repeated call after one successful load
        // passes this check even if this call's own loading threw.
        if (!mctoplayer_so_loaded) {
            return -11;
        }

        try {
            // Hands the Android context to native code before initialisation. A throw here stops
            // setup with -12 and leaves mctoplayer_initialized untouched.
            native_SetContext(context);
        } catch (Throwable throwable) {
            System.out.println("native_SetContext exception");
            throwable.printStackTrace();
            return -12;
        }

        int result = 0;
        try {
            result = native_InitializeMctoPlayer(mctoplayer_param);
            // Only 0 counts as success; any other native code is returned unchanged, and the flag
            // keeps its previous value.
            if (0 == result) {
                mctoplayer_initialized = true;
            }
        } catch (Throwable throwable2) {
            System.out.println("native_InitializeMctoPlayer exception");
            throwable2.printStackTrace();
            result = -12;
        }
        return result;
    }

    /**
     * Forwards a JSON state string to native code. It does nothing before the libraries load, and
     * it only prints native failures.
     */
    public static void SetMctoPlayerState(String jsonstate) {
        if (!mctoplayer_so_loaded) {
            return;
        }
        try {
            native_SetMctoPlayerState(jsonstate);
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Detaches the overlay from the native renderer. First the overlay view's render handle is set
     * to 0, then SetOverlayView(null) sends type 0 with no view. dm_view_ itself is kept, so a
     * later Release repeats the same detach on the same view.
     */
    private void StopOverlayView() {

        if (dm_view_ instanceof MctoPlayerGLSurfaceView) {
            MctoPlayerGLSurfaceView view = (MctoPlayerGLSurfaceView) dm_view_;
            view.SetNativeRenderHandle(0);
        } else if (dm_view_ instanceof MctoPlayerSurfaceView) {
            MctoPlayerSurfaceView view = (MctoPlayerSurfaceView) dm_view_;
            view.SetNativeRenderHandle(0);
        }
        SetOverlayView((SurfaceView) null);
    }

    /**
     * Returns -2 when the libraries are not loaded or the native call throws. Only a native 0
     * clears mctoplayer_initialized.
     */
    public static int UnInitializeMctoPlayer() {
        if (!mctoplayer_so_loaded) {
            return -2;
        }
        int result = -2;
        try {
            result = native_UnInitializeMctoPlayer();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (0 == result) {
            mctoplayer_initialized = false;
        }
        return result;
    }

    /**
     * Passes the id straight to native code; it does nothing before the libraries load, and native
     * failures are only printed.
     */
    public static void UninitializeMctoP2PModule(int p2pid) {
        if (!mctoplayer_so_loaded) {
            return;
        }
        try {
            native_UninitializeMctoP2PModule(p2pid);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public synchronized long GetNativePlayerID() {
        // The read happens under the monitor, so a concurrent Release is seen either wholly before
        // or wholly after; the result is 0 once Release has run.
        return native_media_player;
    }

    @Override
    public int GetADCountDown() throws MctoPlayerInvalidException {

        int result = 0;
        // This two-path pattern recurs in many methods below. On the player thread the bridge is
        // called directly; validity is already implied there, because IsCalledInPlayerThread
        // returns false once the player is invalid. On any other thread the monitor is taken and
        // validity is rechecked, and the call runs while no other synchronized method, such as
        // Release, can run.
        if (IsCalledInPlayerThread()) {
            result = native_media_player_bridge.GetADCountDown();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                result = native_media_player_bridge.GetADCountDown();
            }
        }
        return result;
    }

    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetAudioTracks();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetAudioTracks();
            }
        }
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage track_language) throws MctoPlayerInvalidException {
        // A null track returns null before the validity check, so this call does not throw even on
        // a released player.
        if (track_language == null) {
            return null;
        }
        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetBitStreams(track_language);
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetBitStreams(track_language);
            }
        }
    }

    @Override
    public int GetBufferLength() throws MctoPlayerInvalidException {

        int result = 0;
        if (IsCalledInPlayerThread()) {
            result = native_media_player_bridge.GetBufferLength();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                result = native_media_player_bridge.GetBufferLength();
            }
        }
        return result;
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetCurrentAudioTrack();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetCurrentAudioTrack();
            }
        }
    }

    @Override
    public MctoPlayerVideostream GetCurrentBitStream() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetCurrentBitStream();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetCurrentBitStream();
            }
        }
    }

    @Override
    public int GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException {

        int result = 0;
        if (IsCalledInPlayerThread()) {
            result = native_media_player_bridge.GetCurrentSubtitleLanguage();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                result = native_media_player_bridge.GetCurrentSubtitleLanguage();
            }
        }
        return result;
    }

    @Override
    public long GetDuration() throws MctoPlayerInvalidException {

        long result = 0;
        if (IsCalledInPlayerThread()) {
            result = native_media_player_bridge.GetDuration();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                result = native_media_player_bridge.GetDuration();
            }
        }
        return result;
    }

    @Override
    public synchronized int GetEndStateReason() throws MctoPlayerInvalidException {

        // This method always takes the monitor, even on the player thread, unlike the two-path
        // getters. A player-thread call therefore waits while any other thread holds the monitor.
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);

        } else {
            return native_media_player_bridge.GetEndStateReason();
        }
    }

    @Override
    public synchronized MctoPlayerError GetErrorCode() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);

        } else {
            return native_media_player_bridge.GetErrorCode();
        }
    }

    @Override
    public String GetMovieJSON() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetMovieJSON();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetMovieJSON();
            }
        }
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        // Returns the handler with no lock and no validity check, so it keeps returning the last
        // handler after Release.
        return mHd;
    }

    @Override
    public int GetState() throws MctoPlayerInvalidException {
        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetState();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetState();
            }
        }
    }

    @Override
    public int[] GetSubtitleLanguages() throws MctoPlayerInvalidException {
        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetSubtitleLanguages();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetSubtitleLanguages();
            }
        }
    }

    @Override
    public long GetTime() throws MctoPlayerInvalidException {
        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetTime();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetTime();
            }
        }
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException {
        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetVideoInfo();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetVideoInfo();
            }
        }
    }

    @Override
    public synchronized int GetVideoScale() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            return native_media_player_bridge.GetVideoScale();
        }
    }

    @Override
    public boolean GetWaiting() throws MctoPlayerInvalidException {
        if (IsCalledInPlayerThread()) {
            return native_media_player_bridge.GetWaiting();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                return native_media_player_bridge.GetWaiting();
            }
        }
    }

    public synchronized Object GetWindow() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            // This is the original object given to SetWindow, not the resolved surface in
            // video_view_. For a PumaLayout it is the layout itself.
            return view_;
        }
    }

    @Override
    public synchronized boolean Initialize(MctoPlayerAppInfo app_info, Context context) {

        // The handler is stored before the bridge initialises, so it stays set even when
        // initialisation fails.
        synchronized (this.handler_lock) {
            this.mHd = app_info.handler;
        }

        // The player becomes usable only if the bridge reports success. Calling Initialize again
        // overwrites the validity flag with the new result.
        native_player_valid = native_media_player_bridge.Initialize(app_info, context);

        return native_player_valid;
    }

    @Override
    public String InvokeAdCommand(int command, String params) throws MctoPlayerInvalidException {

        String result = null;
        if (IsCalledInPlayerThread()) {
            result = native_media_player_bridge.InvokeAdCommand(command, params);
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                result = native_media_player_bridge.InvokeAdCommand(command, params);
            }
        }
        return result;

    }

    @Override
    public String InvokeMctoPlayerCommand(int command, String params) throws MctoPlayerInvalidException {

        String result = null;

        if (IsCalledInPlayerThread()) {
            result = native_media_player_bridge.InvokeMctoPlayerCommand(command, params);
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                result = native_media_player_bridge.InvokeMctoPlayerCommand(command, params);
            }
        }
        return result;
    }

    public boolean IsCalledInPlayerThread() {
        // Returns true only when the player is valid, a thread id is known and the calling
        // thread's id matches it. Each false case sends callers to the locked path, which throws
        // if the player is invalid.
        if (!native_player_valid) {
            return false;
        }
        if (0 == native_player_thread_id_) {
            return false;
        } else if (android.os.Process.myTid() == native_player_thread_id_) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void Login(MctoPlayerUserInfo user_info) throws MctoPlayerInvalidException {
        // A null user is ignored before the validity check, so this call returns without throwing
        // even after Release.
        if (null == user_info)
            return;

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.Login(user_info);
        }
    }

    @Override
    public synchronized void Logout() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.Logout();
        }
    }

    @Override
    public void Pause() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            native_media_player_bridge.Pause();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                native_media_player_bridge.Pause();
            }
        }
    }

    @Override
    public synchronized void PauseLoad() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.PauseLoad();
        }
    }

    @Override
    public synchronized long PrepareMovie(MctoPlayerMovieParams movie_parameters) throws MctoPlayerInvalidException {

        // A null parameter object returns -1 without checking validity or reaching the bridge.
        if (null == movie_parameters)
            return -1;

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            return native_media_player_bridge.PrepareMovie(movie_parameters);
        }
    }

    public void RecreateSurfaceView() {
        // Sends callback code 10 with an empty string to the registered handler, and does nothing
        // if no handler is set. The callback runs while handler_lock is held, so a concurrent
        // Initialize waits until the handler returns.
        synchronized (this.handler_lock) {
            if (this.mHd != null) {
                this.mHd.OnMctoPlayerCallback(10, "");
            }
        }
    }

    @Override
    public synchronized void Release() throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            // The overlay view's render handle is cleared and the overlay detached before
            // native_Release. As a result, no view still holds the handle of the player that is
            // about to be freed.
            if (dm_view_ instanceof MctoPlayerGLSurfaceView) {
                MctoPlayerGLSurfaceView view = (MctoPlayerGLSurfaceView) dm_view_;
                view.SetNativeRenderHandle(0);
            } else if (dm_view_ instanceof MctoPlayerSurfaceView) {
                MctoPlayerSurfaceView view = (MctoPlayerSurfaceView) dm_view_;
                view.SetNativeRenderHandle(0);
            }
            SetOverlayView((SurfaceView) null);

            try {
                // A native failure is only printed; the Java-side teardown below runs regardless.
                native_Release(native_media_player);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Teardown order: the handle is set to 0, the bridge is released, then validity is
            // cleared and the thread id reset. After this, IsCalledInPlayerThread returns false
            // and every guarded method throws, including a second Release.
            this.native_media_player = 0;
            native_media_player_bridge.Release();
            native_player_valid = false;
            native_player_thread_id_ = 0;
            return;
        }

    }

    @Override
    public void Resume() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            native_media_player_bridge.Resume();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                native_media_player_bridge.Resume();
            }
        }
    }

    @Override
    public synchronized void ResumeLoad() throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.ResumeLoad();
        }
    }

    @Override
    public synchronized void Retry() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.Retry();
        }
    }

    @Override
    public void SeekTo(long pos) throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            native_media_player_bridge.SeekTo(pos);
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                native_media_player_bridge.SeekTo(pos);
            }
        }
    }

    @Override
    public synchronized int SetEnhance(boolean paramBoolean, int paramInt1, int paramInt2) throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            return native_media_player_bridge.SetEnhance(paramBoolean, paramInt1, paramInt2);
        }
    }

    @Override
    public synchronized void SetEnhanceParam(int paramInt) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SetEnhanceParam(paramInt);
        }
    }

    @Override
    public synchronized void SetMute(boolean paramBoolean) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SetMute(paramBoolean);
        }
    }

    @Override
    public synchronized long SetNextMovie(MctoPlayerMovieParams paramParams) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            // Unlike PrepareMovie, this method does not screen out a null parameter object; a null
            // goes straight to the bridge.
            return native_media_player_bridge.SetNextMovie(paramParams);
        }
    }

    @Override
    public synchronized void SetOverlayView(SurfaceView view) {
        // Maps the view's class to the native overlay type. MctoPlayerGLSurfaceView gives 1,
        // MctoChoreographerSurfaceView gives 100, and anything else, including null, gives 0.
        // There is no validity check, which lets Release and StopOverlayView call it during
        // teardown.
        int type = 0;

        if (view instanceof MctoPlayerGLSurfaceView) {
            type = 1;
        } else if (view instanceof MctoChoreographerSurfaceView) {
            type = 100;
        }

        native_SetOverlayView(native_media_player, view, type);
    }

    @Override
    public synchronized void SetVideoRect(int x, int y, int width, int height) throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SetVideoRect(x, y, width, height);
        }
    }

    @Override
    public synchronized void SetVideoScale(int scale) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SetVideoScale(scale);
        }
    }

    @Override
    public synchronized void SetVolume(int left_volume, int right_volume) throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SetVolume(left_volume, right_volume);
        }
    }

    @Override
    public void SetWindow(Object view, int paramInt) throws MctoPlayerInvalidException {

        // Same two-path guard as the getters, wrapped around SetWindowImp, which has no guard of
        // its own.
        if (IsCalledInPlayerThread()) {
            SetWindowImp(view, paramInt);
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                SetWindowImp(view, paramInt);
            }
        }
    }

    /**
     * Turns the caller's view into a surface and an overlay, overriding the caller's type from the
     * object's runtime class. For example, a SurfaceHolder passed with type 0 becomes type 2,
     * video_view_ becomes the holder and dm_view_ becomes null, so any previous overlay is
     * detached.
     */
    public void SetWindowImp(Object view, int type) {

        if ((type == 4) || (type == 5)) {
            new StringBuilder("incompatiable view type: ").append(type);
        } else if (((type == 1) || (type == 0)) && (view != null)) {
            new StringBuilder("viewtype is ").append(type).append(" but view is not null!!!");
        }

        if (view != null) {
            video_view_ = view;
            dm_view_ = null;

            // The class checks run in order and the first match wins. An object of an unrecognised
            // class keeps the caller's type only when that type is 20.
            if (video_view_ instanceof Surface) {
                type = 3;
            } else if (video_view_ instanceof SurfaceHolder) {
                type = 2;
            } else if (video_view_ instanceof MctoPlayerWindowContext) {
                type = 9;
            } else if (video_view_ instanceof OverlayView) {
                type = 100;
            } else if (type == 20) {
                if (view instanceof FrameLayout) {
                    PumaLayout layout = (PumaLayout) view;
                    this.video_view_ = layout.video_view_;
                    this.dm_view_ = layout.dm_view_;
                }
            } else {
                // Any other object is replaced by null with type 1, so native code receives no
                // surface.
                type = 1;
                video_view_ = null;
                dm_view_ = null;
            }
        } else {
            // A null view clears both views and passes the caller's type unchanged, along with a
            // null surface.
            video_view_ = null;
            dm_view_ = null;
        }

        // The surface is set first, then the overlay. Any throwable is printed and swallowed; a
        // throw from native_SetSurface also skips the overlay step, but view_ is still updated
        // below.
        try {
            native_SetSurface(native_media_player, video_view_, type, this);
            SetOverlayView((SurfaceView) dm_view_);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        view_ = view;
    }

    @Override
    public synchronized void SkipTitleAndTail(boolean paramBoolean1, boolean paramBoolean2) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SkipTitleAndTail(paramBoolean1, paramBoolean2);
        }
    }

    @Override
    public synchronized void Sleep() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.Sleep();
        }
    }

    @Override
    public synchronized void SnapShot(String path) throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SnapShot(path);
        }
    }

    @Override
    public void Start() throws MctoPlayerInvalidException {

        if (IsCalledInPlayerThread()) {
            native_media_player_bridge.Start();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                native_media_player_bridge.Start();
            }
        }
    }

    @Override
    public synchronized boolean StartNextMovie() throws MctoPlayerInvalidException {

        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            return native_media_player_bridge.StartNextMovie();
        }
    }

    @Override
    public void Stop() throws MctoPlayerInvalidException {
        // On both paths the overlay is detached before the bridge stops playback.
        if (IsCalledInPlayerThread()) {
            StopOverlayView();
            native_media_player_bridge.Stop();
        } else {
            synchronized (this) {
                if (!native_player_valid) {
                    throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
                }
                StopOverlayView();
                native_media_player_bridge.Stop();
            }
        }
    }

    @Override
    public synchronized void SwitchStream(MctoPlayerVideostream localVideostream, MctoPlayerAudioTrackLanguage localAudioTrackLanguage)
            throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SwitchStream(localVideostream, localAudioTrackLanguage);
        }
    }

    @Override
    public synchronized void SwitchSubtitle(int paramInt) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.SwitchSubtitle(paramInt);
        }
    }

    @Override
    public synchronized void Wakeup() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        }
        // There is no else branch, but the throw above still keeps this call from reaching the
        // bridge on an invalid player.
        native_media_player_bridge.Wakeup();
    }

    @Override
    public synchronized void Zoom(int paramInt) throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException(NativeMediaPlayer.puma_state_error_msg);
        } else {
            native_media_player_bridge.Zoom(paramInt);
        }
    }
}
