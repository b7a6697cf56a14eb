/*
 * Wraps the native media player so the app's handler receives player events while device sensor
 * data is fed back into the player. The constructor creates the native player and its bridge.
 * Initialize swaps the app's handler for this object, so native callbacks arrive here first and
 * are then forwarded to the saved handler. Along the way, state changes start or stop the sensor
 * listener, and sensor readings are sent back as command 2003. Release stops the sensor before the
 * native release and only then drops the handler. The static methods pass straight through to
 * NativeMediaPlayer's global calls.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.Sensor;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 *  Puma视频播放器
 */
public class PumaPlayer extends NativeMediaPlayer implements IMctoPlayerHandler, ISensorDataListener {

    /**
     * Handler supplied by the app; player callbacks are forwarded to it.
     */
    private IMctoPlayerHandler mHd = null;

    /**
     * Set only by Initialize and only when sensors are not ruled out there; it stays null
     * otherwise, and every use checks for null.
     */
    private Sensor mSensor = null;

    /**
     * Any error from native creation is printed and reported as CreatePumaPlayerException; the
     * bridge is created only after native creation succeeds.
     */
    public PumaPlayer() throws CreatePumaPlayerException {
        // The flag is cleared before native creation, so a player whose creation throws is never
        // left marked valid.
        native_player_valid = false;
        try {
            native_media_player = native_CreateNativeMediaPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new CreatePumaPlayerException();
        }
        Log.d("PumaPlayer", "NativeMediaPlayer:" + native_media_player);
        // The bridge wraps the native player returned by the native call just above.
        native_media_player_bridge = new NativeMediaPlayerBridge(native_media_player);
    }

    /**
     * Callbacks native data interface initialization.
     *
     * @param mcto_app_info The callback messages and log information.
     * @param context       The context of the App.
     * @return False if the player is already valid, otherwise the result of the native initialization.
     */
    @Override
    @SuppressWarnings("all")
    public synchronized boolean Initialize(MctoPlayerAppInfo mcto_app_info, Context context) {
        // If the player has been initialized, the function return.
        if (native_player_valid) {
            return false;
        }

        // The app's handler is saved and replaced with this object before super.Initialize runs.
        // Native callbacks therefore reach this class, which can intercept event 9999 and drive
        // the sensor before forwarding.
        mHd = mcto_app_info.handler;
        mcto_app_info.handler = this;

        int sensorProvider = 0;
        // An empty extend_info leaves sensorProvider at 0. Malformed JSON, or a non-integer
        // "sensor_provider", is printed and also leaves it at 0.
        if (!mcto_app_info.extend_info.isEmpty()) {
            try {
                JSONObject extendInfo = new JSONObject(mcto_app_info.extend_info);
                if (extendInfo.has("sensor_provider")) {
                    sensorProvider = extendInfo.getInt("sensor_provider");
                }
                Log.d("PumaPlayer", "PumaPlayer::Initialize,sensor_provider:" + sensorProvider);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The sensor is set up unless the inherited platform value is 3 or 8, or sensor_provider
        // is 1. For example, extend_info {"sensor_provider":1} skips the sensor on every platform.
        if (platform != 3
                && platform != 8
                && sensorProvider != 1) {
            mSensor = Sensor.getInstance();
            mSensor.initialize(context);
        }

        return super.Initialize(mcto_app_info, context);
    }

    @Override
    public synchronized String InvokeMctoPlayerCommand(int command, String args)
            throws MctoPlayerInvalidException {
        switch (command) {
            case 2008: {
                try {
                    // The parsed value is not kept; a parse error is only printed, and the command
                    // is still passed on below unchanged.
                    new JSONObject(args).getInt("enabled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        return super.InvokeMctoPlayerCommand(command, args);
    }


    @Override
    public void OnMctoPlayerCallback(int ev_type, String ev_msg) {
        // Event 9999 carries the native player thread id as decimal text. It is consumed here and
        // never reaches the app's handler; text that fails to parse stores 0.
        if (9999 == ev_type) {
            try {
                native_player_thread_id_ = Long.parseLong(ev_msg);
            } catch (NumberFormatException e) {
                native_player_thread_id_ = 0;
            }
            Log.d("PumaPlayer", "native_player_thread_id_:" + native_player_thread_id_);
        } else {
            if (mHd != null) {
                mHd.OnMctoPlayerCallback(ev_type, ev_msg);
            }
        }
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        // Returns the app's handler saved in Initialize, not this wrapper that the native side
        // calls.
        return mHd;
    }


    @Override
    public void OnAdCallback(int arg1, String arg2) {
        if (mHd != null)
            mHd.OnAdCallback(arg1, arg2);
    }

    @Override
    public void OnAdPrepared() {
        if (mHd != null)
            mHd.OnAdPrepared();
    }

    @Override
    public void OnError(MctoPlayerError error) {
        if (mHd != null)
            mHd.OnError(error);
    }

    @Override
    public void OnLiveStreamCallback(int arg1, String arg2) {
        if (mHd != null)
            mHd.OnLiveStreamCallback(arg1, arg2);
    }

    @Override
    public void OnNotifyStreamState(int urlType, MctoPlayerMovieSetting before,
                                    MctoPlayerMovieSetting after) {
        if (mHd != null)
            mHd.OnNotifyStreamState(urlType, before, after);

    }

    @Override
    public void OnPlayerStateChanged(int state) {
        // Only the low 16 bits choose the sensor action; for example, 0x00020010 masks to 16. The
        // full unmasked value is still forwarded to the app.
        int player_state = state & 0xffff;

        // Sensor control by player state changed
        if (16 == player_state) {
            try {
                MctoPlayerVideoInfo vinfo = GetVideoInfo();
                Log.d("PumaPlayer",
                        "MPS_MoviePlaying: pano_type" + vinfo.pano_type + " Sensor: " + mSensor);
                // The sensor listener starts only for videos whose pano_type is above 1. If
                // GetVideoInfo throws, the error is printed and the state is still forwarded
                // below.
                if (vinfo.pano_type > 1) {
                    if (mSensor != null) {
                        mSensor.startListener(this);
                        Log.d("PumaPlayer", "Sensor: " + mSensor + " Start");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (128 == player_state
                || 32 == player_state) {
            if (mSensor != null) {
                mSensor.stopListener(this);
                Log.d("PumaPlayer", "Sensor: " + mSensor + " Stop(StateChanged)");
            }
        }

        if (mHd != null) {
            mHd.OnPlayerStateChanged(state);
        }
    }

    @Override
    public void OnPrepared() {
        if (mHd != null)
            mHd.OnPrepared();
    }

    @Override
    public void OnSeekSuccess(long arg0) {
        if (mHd != null)
            mHd.OnSeekSuccess(arg0);
    }

    @Override
    public void OnSendPingback(int type, long play_time) {
        if (mHd != null) {
            mHd.OnSendPingback(type, play_time);
        }
    }

    @Override
    public void OnShowSubtitle(String arg1, int arg2) {
        if(mHd != null)
            mHd.OnShowSubtitle(arg1, arg2);
    }

    @Override
    public void OnSnapShot(byte[] arg0, int arg1, int arg2, int arg3) {
        if(mHd != null)
            mHd.OnSnapShot(arg0, arg1, arg2, arg3);
    }

    @Override
    public void OnStart() {
        if (mHd != null)
            mHd.OnStart();
    }

    @Override
    public void OnSubtitleLanguageChanged(int arg0) {
        if (mHd != null)
            mHd.OnSubtitleLanguageChanged(arg0);
    }

    @Override
    public void OnTrialWatching(int event_id, long bussiness_id, long time_begin, String url) {
        if (mHd != null) {
            mHd.OnTrialWatching(event_id, bussiness_id, time_begin, url);
        }
    }

    @Override
    public void OnVideoSizeChanged(int arg0, int arg1, int arg2, int arg3) {
        if (mHd != null)
            mHd.OnVideoSizeChanged(arg0, arg1, arg2, arg3);
    }

    @Override
    public void OnWaiting(boolean arg0) {
        if (mHd != null)
            mHd.OnWaiting(arg0);
    }

    /**
     * Stop the sensor, release the player and drop the handler.<br>
     */
    @Override
    public synchronized void Release() throws MctoPlayerInvalidException {
        // The listener is stopped before super.Release, so sensor data, which calls back into the
        // player, stops arriving first.
        if (mSensor != null) {
            mSensor.stopListener(this);
            Log.d("PumaPlayer", "Sensor: " + mSensor + " Stop(release)");
            mSensor.Release();
        }
        super.Release();
        // The handler is cleared only after the native release, so callbacks issued during release
        // can still reach the app; after this, forwarded callbacks are dropped.
        mHd = null;
        mSensor = null;
    }

    /**
     * Detach the video output window, then put the player to sleep.
     */
    @Override
    public synchronized void Sleep() throws MctoPlayerInvalidException {
        // call super Sleep api.
        super.SetWindow(null, 1);
        super.Sleep();
    }

    @Override
    public void onSensorDataChanged(SensorData sensorData) {
        try {
            // Builds {"head_view":[v0,v1,...]} from the sensor's headView floats, in array order.
            // Any error is printed and the reading is skipped.
            JSONStringer js = new JSONStringer();
            js.object().key("head_view").array();
            for (float val : sensorData.headView) {
                js.value(val);
            }
            js.endArray().endObject();

            // Sent through super, not through this class's InvokeMctoPlayerCommand.
            super.InvokeMctoPlayerCommand(2003, js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Global function protocol.
     */

    /**
     * 获取Player的当前信息.
     */
    public static String GetMctoPlayerInfo(String cmd) {
        return NativeMediaPlayer.GetMctoPlayerInfo(cmd);
    }

    /**
     * Initialize MctoPlayer global info.
     *
     * @param mcto_player_params The initializing params of MctoPlayer
     * @param context            The context of the App.
     */
    @SuppressWarnings("all")
    public static int InitializeMctoPlayer(MctoPlayerParams mcto_player_params, Context context) {
        return NativeMediaPlayer.InitializeMctoPlayer(mcto_player_params, context);
    }

    /**
     * UnInitialize MctoPlayer global info.
     */
    public static int UnInitializeMctoPlayer() {
        return NativeMediaPlayer.UnInitializeMctoPlayer();
    }

    /**
     * 获取MctoPlayer版本信息.
     *
     * @return MctoPlayer的版本.
     */
    public static String GetMctoPlayerVersion() {
        return NativeMediaPlayer.GetMctoPlayerVersion();
    }

    /**
     * 输出Player的日志信息.
     *
     * @return Player的日志信息.
     */
    public static String GetMctoPlayerLog() {
        return NativeMediaPlayer.GetMctoPlayerLog();
    }

    /**
     * Initialize MctoPlayer P2P module.
     *
     * @param mcto_p2p_params The parameters for initializing mcto player P2P
     * @param context         The context of the App.
     */
    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams mcto_p2p_params,
                                                  Context context) {
        return NativeMediaPlayer.InitializeMctoP2PModule(mcto_p2p_params, context);
    }

    /**
     * UnInitialize MctoPlayer P2P module.
     */
    public static void UninitializeMctoP2PModule(int tid) {
        NativeMediaPlayer.UninitializeMctoP2PModule(tid);
    }

    /**
     * Set MctoPlayer state.
     */
    public static void SetMctoPlayerState(String state) {
        NativeMediaPlayer.SetMctoPlayerState(state);
    }

    /**
     * Free the disk cache.
     */
    public static String FreeMctoDiskCache(String policy) {
        return NativeMediaPlayer.FreeMctoDiskCache(policy);
    }
}
