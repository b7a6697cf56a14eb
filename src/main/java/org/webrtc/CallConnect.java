/*
 * Wraps a PeerConnectionManager behind a player and pusher API that maps each stream to an Android
 * surface renderer. Initialize stores the context, reads the native module path from the parameter
 * JSON, then creates the EGL base and the manager. SetWindow builds renderers that share that EGL
 * context, and the SetValue methods configure the manager or the fields used for connection
 * parameters. Start routes each mode to a renderer, and Stop and Release tear it all down. The
 * static context and importantLog are shared by all instances, and the calls must run in the order
 * Initialize, SetValue, SetWindow, RegisterCallBack, Start.
 */
package org.webrtc;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.util.AppRTCUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives renderer events such as the first rendered frame, and ICE status events for each
 * stream, from the manager it creates.
 */
public class CallConnect implements RendererCommon.RendererEvents,
        AppRTCClient.StatusEvents {
    public static final String TAG = "CallConnect";
    /**
     * Copied from the player parameters in Initialize.
     */
    public static String sdcard_path;

    public SurfaceViewRenderer localRenderer;

    public boolean isClosed;

    /**
     * Static, so every instance writes to one log; the first outer Start clears it, and
     * GetValue("RTCKEYLOG") returns it.
     */
    public static StringBuilder importantLog = new StringBuilder();
    /**
     * Ensures the manager's own log is appended to importantLog only once between resets by init
     * and Start.
     */
    public static boolean hasAddLog;

    public boolean isSwappedFeeds;
    /**
     * Added to remoteRenderers by SetWindowInner, and pointed at fullscreenRenderer once ICE
     * collection succeeds in PLAY_GAME mode.
     */
    public final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    //capture target
    public final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    public final ProxyVideoSink localProxyPlaySink = new ProxyVideoSink();

    public SurfaceViewRenderer fullscreenRenderer;
    public EglBase rootEglBase;

    public boolean isInnerStart;
    public SurfaceView surface;
    public static Context context;
    /**
     * Pool of extra renderers mapped to a busy flag: false means idle, true means a stream is
     * drawing on it.
     */
    public Map<SurfaceViewRenderer, Boolean> viewHashMap = new HashMap<>();
    /**
     * Stream id to the renderer chosen for it in Start, so Stop can hand that renderer back to the
     * pool.
     */
    public Map<String, SurfaceViewRenderer> streamView = new HashMap<>();

    public AppRTCClient.RoomConnectionParameters roomConnectionParameters;

    public PeerConnectionManager peerConnectionManager;

    public String seiDelayMessage;
    public IRTCPlayerHandler playerHandler;

    /**
     * Set by Start(String) only while zero; init resets it, and onFirstFrameRendered subtracts it
     * to get startDelta.
     */
    public long startTimeMS;
    public long startDelta;

    public final List<VideoSink> remoteRenderers = new ArrayList<>();
    public boolean micEnabled = true;

    public WebSocketRTCClient.PingbackParams pingbackParams;

    public boolean sendStart;

    /**
     * Keeps OnStart to one call per play session; Stop and init clear it.
     */
    public boolean notifyFirstFrameRender;

    //native library path
    public String modulePath;

    /**
     * Serializes calls to playerHandler.OnError coming from different threads.
     */
    public final Object handlerCallBackLock = new Object();

    //backup url
    public String backupUrl;

    public StringBuilder retryValue = new StringBuilder();

    //network type
    public String netType = "-1";

    //play game id
    public String gameID = "";

    //video rate
    public String videoRate = "1";

    /**
     * Once true, later Start calls reuse the first connection parameters, so netType, gameID and
     * videoRate must be set before the first Start.
     */
    public boolean hasSetConnectionParameters = false;

    /**
     * Passed into each SurfaceViewRenderer constructor, so it only takes effect for renderers
     * built after it is set.
     */
    public int videoChannelType;

    public Map<String, SurfaceViewRenderer> videoRenderMap = new HashMap<>();

    /**
     * Set once a video push owns localRenderer, which stops play modes from falling back to that
     * renderer.
     */
    public boolean isPushStream = false;

    public RTCPlayerParameter playerParam;

    /**
     * Each constant carries an int code that getCode returns.
     */
    public enum PingbackErrorCode {
        //success
        SUCCESS(0),
        //signal failed
        SIGNALERROR(1000),
        //decode failed
        DECODERERROR(2001),
        //video render failed
        RENDERERROR(2002),
        //network error
        NETWORDERROR(3000),
        //ice connected failed
        ICECONNECTIONERROR(3001);
        public int code;

        PingbackErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Resets the session flags through init, the same reset used between sessions.
     */
    public CallConnect() {
        init();
    }

    /**
     * Needs Initialize first, because context and rootEglBase are read here; the renderer reports
     * events back to this object.
     */
    private void SetWindowInner(SurfaceView surface) {
        fullscreenRenderer = new SurfaceViewRenderer(context, surface, videoChannelType);
        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), this);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRenderers.add(remoteProxyRenderer);
        fullscreenRenderer.setEnableHardwareScaler(false);
    }

    /**
     * Pulls the manager's log into importantLog at most once per session, and skips it while there
     * is no manager.
     */
    private void addLogUtil() {
        if (null != peerConnectionManager && !hasAddLog) {
            importantLog.append(peerConnectionManager.getPCManagerLog());
            hasAddLog = true;
        }
    }

    private String getImportantLog() {
        Logging.d(TAG, "Get important log");
        addLogUtil();
        return importantLog.toString();
    }

    /**
     * Returns the first idle pooled renderer and marks it busy, or null when the pool is empty or
     * fully busy. HashMap order is unspecified, so which idle renderer is picked is not defined.
     */
    private SurfaceViewRenderer getSurfaceView() {
        Boolean res = false;
        if (!viewHashMap.isEmpty()) {
            for (SurfaceViewRenderer surface : viewHashMap.keySet()) {
                res = viewHashMap.get(surface);
                if (!res) {
                    //get idle surface
                    viewHashMap.put(surface, true);
                    return surface;
                }
            }
        }
        return null;
    }

    /**
     * Captures the current netType, videoRate and gameID into the parameters and registers
     * playerHandler, so the handler must already be set at the first Start.
     */
    private void initManagerParameters(String url, String streamID) {
        //设置连接参数
        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(url, streamID, false,
                "org.appspot.apprtc.URLPARAMETERS", netType, videoRate, gameID);
        peerConnectionManager.setRoomConnectionParameters(roomConnectionParameters);
        //设置回调
        peerConnectionManager.registerCallBack(playerHandler);
        hasSetConnectionParameters = true;
    }


    /**
     * Rejects a module_path_json shorter than 10 characters; for example "{}" returns false before
     * the pingback parameters are stored. On a JSON parse error it reports RTCParseParamError with
     * detail 1 when a handler exists, and still returns true with modulePath unchanged.
     */
    private boolean initializePlayerParam(RTCPlayerParameter parameter) {
        if (parameter.module_path_json.isEmpty() || parameter.module_path_json.length() < 10) {
            return false;
        }

        String path = parameter.module_path_json;
        //store pingback params
        pingbackParams = new WebSocketRTCClient.PingbackParams(parameter.device_id,
                parameter.app_version,
                parameter.platform,
                parameter.p1_id,
                parameter.p2_id,
                parameter.sdcard_path,
                parameter.user_id,
                parameter.user_role,
                parameter.sdk_user);
        WebSocketRTCClient.setPlayerParam(pingbackParams);
        PeerConnectionManager.setDeviceID(parameter.device_id);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(path);
            if (jsonObject.has("libqylivertc.so")) {
                modulePath = jsonObject.getString("libqylivertc.so");
            } else {
                return false;
            }
        } catch (JSONException e) {
            if (null != playerHandler) {
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCParseParamError.getValue(), 1,
                        e.toString(), "fatal");
            }
        }
        return true;
    }

    /**
     * Logs the error, then hands it to playerHandler under the lock; a handler must be registered
     * before this runs.
     */
    private void onErrorCallback(int business, int type, int detail, String extend, String streamID) {
        RTCPlayerError error = new RTCPlayerError();
        error.business = business;
        error.type = type;
        error.detail = String.valueOf(detail);
        error.extend_info = extend;
        error.streamID = streamID;
        importantLog.append(AppRTCUtils.getCurrentTime()).append("Fatal Error callback:")
                .append(error.toString()).append("\n");
        synchronized (handlerCallBackLock) {
            playerHandler.OnError(error);
        }
    }

    /**
     * Forwards frames to a target that can be swapped at runtime, and drops frames while the
     * target is null. Both methods synchronize on the sink, so a target change never lands in the
     * middle of a frame. The private constructor means only CallConnect creates these.
     */
    public static class ProxyVideoSink implements VideoSink {
        public VideoSink target;

        private ProxyVideoSink() {
        }

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Takes rtmp_url from the first multi_push entry whose index is 1 and forwards it to the
     * manager as "backup". For example, [{"index":0},{"index":1,"rtmp_url":"u"}] yields "u". An
     * entry missing "index" throws and ends the scan.
     */
    private void parseBackupUrl(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            if (jsonObject.has("multi_push")) {
                JSONArray array = jsonObject.getJSONArray("multi_push");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.optJSONObject(i);
                    int index = item.getInt("index");
                    if (index == 1) {
                        backupUrl = item.getString("rtmp_url");
                        if (peerConnectionManager != null) {
                            peerConnectionManager.setValue("backup", backupUrl);
                        }
                        Logging.d(TAG, "backup url: " + backupUrl);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            Logging.d(TAG, "parse json url error: " + e.toString());
        }
    }

    /**
     * Resets per-session flags; hasAddLog is static, so this also resets it for all instances.
     */
    public void init() {
        isInnerStart = false;
        isClosed = false;
        seiDelayMessage = null;
        startTimeMS = 0;
        sendStart = false;
        notifyFirstFrameRender = false;
        hasAddLog = false;
        videoChannelType = 0;
        //default channel type
    }


    /**
     * Ignored after Stop; otherwise it routes the remote proxy into fullscreenRenderer and applies
     * the mirror flag.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        if (isClosed) {
            return;
        }

        this.isSwappedFeeds = isSwappedFeeds;
        if (remoteProxyRenderer != null && fullscreenRenderer != null) {
            remoteProxyRenderer.setTarget(fullscreenRenderer);
            fullscreenRenderer.setMirror(isSwappedFeeds);
        } else {
            Logging.e(TAG, "Render is null");
        }
    }

    //called when ice collection of a stream finishes
    @Override
    public void onIceCollected(boolean isSuccess, String streamID, RTCMode mode) {
        // Both values decide which callback fires, so a null in either drops the event after
        // logging it.
        if (streamID == null || mode == null) {
            Logging.e(TAG, "onIceCollected failed, for mode equals null or stream equals null");
            return;
        }

        // Non-game modes report success to the handler, while PLAY_GAME instead starts routing
        // remote video to the fullscreen view.
        if (isSuccess && null != playerHandler && mode != RTCMode.PLAY_GAME) {
            playerHandler.onSuccess(streamID);
        }

        if (isSuccess && mode == RTCMode.PLAY_GAME) {
            setSwappedFeeds(false);
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

    }

    //call back at first frame show
    @Override
    public void onFirstFrameRendered(String streamID) {
        // Runs once per session: fires OnStart, flags game success and logs the startup time. For
        // example, startTimeMS 1000 and tick 1450 give startDelta 450. Only Start(String) sets
        // startTimeMS, so otherwise the delta is taken from zero.
        if (null != playerHandler && !notifyFirstFrameRender) {
            //first frame show callback
            playerHandler.OnStart();
            if (null != peerConnectionManager) {
                peerConnectionManager.setPlayGameSuccess(true);
            }
            long tick = System.currentTimeMillis();
            startDelta = tick - startTimeMS;
            importantLog.append(AppRTCUtils.getCurrentTime())
                    .append(" Play success, first frame rendered, use tick:")
                    .append(startDelta).append("\n");
            notifyFirstFrameRender = true;
        }
    }


    /**
     * Closes one stream and marks its renderer idle in the pool; localRenderer is kept out of the
     * pool because it is not part of it.
     */
    public void Stop(String streamID) {
        Logging.d(TAG, "close stream: " + streamID);

        if (null != peerConnectionManager) {
            peerConnectionManager.close(streamID);
        }

        if (streamView.containsKey(streamID)) {
            SurfaceViewRenderer render = streamView.remove(streamID);
            if (render != localRenderer) {
                viewHashMap.put(render, false);
            }
        }

    }

    /**
     * Game-play start that draws into fullscreenRenderer, so Initialize and SetWindow(SurfaceView)
     * must have run first.
     */
    @TargetApi(9)
    public void Start(String url) {
        if (url.isEmpty() || context == null) {
            importantLog.append(AppRTCUtils.getCurrentTime())
                    .append("set url or context is null\n");
            return;
        }

        if (startTimeMS == 0) {
            startTimeMS = System.currentTimeMillis();
        }

        // A start that is not inner begins a fresh log header and allows the manager log to be
        // collected again.
        if (!isInnerStart) {
            importantLog.setLength(0);
            importantLog.append(AppRTCUtils.getCurrentTime()).append(" player start, Url:").append(url).append("\n")
                    .append(AppRTCUtils.getCurrentTime()).append(" Version: ").append("1.1.5.3")
                    .append("\n");
            hasAddLog = false;
        }
        // The url serves as both the room url and the stream id for the connection parameters.
        if (!hasSetConnectionParameters) {
            initManagerParameters(url, url);
        }
        fullscreenRenderer.Start(false, RTCMode.PLAY_GAME);
        peerConnectionManager.setRemoteRenderers(remoteRenderers);
        peerConnectionManager.addPeerConnectionStart(url, AppRTCUtils.getStreamID(url), fullscreenRenderer,
                RTCMode.PLAY_GAME);
        // Reopens the session so setSwappedFeeds will act again.
        isClosed = false;
    }

    //start play or push in the given mode
    public void Start(String url, RTCMode mode) {
        // Dispatches on mode: video push, audio push, audio play, video play, then game. Modes
        // that match none of these do nothing.
        if (null == url || url.isEmpty()) {
            Log.e(TAG, "url is null");
            return;
        }

        if (!hasSetConnectionParameters) {
            initManagerParameters(url, url);
        }

        String streamID = AppRTCUtils.getStreamID(url);
        // Video push needs localRenderer, the first surface from SetWindow(List); without it a "no
        // surface" error goes to the handler.
        if (mode == RTCMode.PUSH_AUDIO_VIDEO || mode == RTCMode.PUSH_VIDEO) {
            if (null != localRenderer) {
                localProxyVideoSink.setTarget(localRenderer);
                streamView.put(streamID, localRenderer);
                peerConnectionManager.addPeerConnectionStart(url, streamID, mode, localProxyVideoSink, localRenderer);
                localRenderer.Start(false, mode);
                isPushStream = true;
                return;
            }

            onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                    RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(), 1,
                    "no surface", "fatal");
            Logging.d(TAG, "push video: " + url + " no surface");
            return;
        }

        // Audio-only modes start without any video sink or renderer.
        if (mode == RTCMode.PUSH_AUDIO) {
            peerConnectionManager.addPeerConnectionStart(url, streamID, mode, null, null);
            return;
        }

        if (mode == RTCMode.PLAY_AUDIO) {
            peerConnectionManager.addPeerConnectionStart(url, streamID, null, mode);
            return;
        }

        if (mode == RTCMode.PLAY_AUDIO_VIDEO || mode == RTCMode.PLAY_VIDEO) {
            ProxyVideoSink proxy = new ProxyVideoSink();

            // When a pool exists, an idle renderer is claimed; if all are busy, it returns without
            // starting and without an error.
            if (!viewHashMap.isEmpty()) {
                SurfaceViewRenderer surface = getSurfaceView();
                //can't start play, no window
                if (null != surface) {
                    proxy.setTarget(surface);
                    streamView.put(streamID, surface);
                    peerConnectionManager.addPeerConnectionStart(url, streamID, surface, mode);
                    surface.Start(false, mode);
                }
                return;
            }

            // With no pool, play falls back to localRenderer unless a video push already uses it.
            if (!isPushStream && null != localRenderer) {
                proxy.setTarget(localRenderer);
                streamView.put(streamID, localRenderer);
                peerConnectionManager.addPeerConnectionStart(url, streamID, localRenderer, mode);
                return;
            }

            onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                    RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(), 1,
                    "no surface", "fatal");
            Logging.d(TAG, "play video: " + url + " no surface");
            return;
        }

        // Unlike Start(String), this path neither writes the startup log nor sets the timer.
        if (mode == RTCMode.PLAY_GAME) {
            peerConnectionManager.addPeerConnectionStart(url, streamID, fullscreenRenderer, mode);
            return;
        }
    }

    /**
     * Marks the session closed, logs how long it ran and detaches capture and pooled renderers.
     * The manager log is collected before the manager is closed.
     */
    public void Stop() {
        isClosed = true;
        long curTime = System.currentTimeMillis();
        long delta = curTime - startTimeMS;
        importantLog.append(AppRTCUtils.getCurrentTime()).append(" Stop RTC play, delta:")
                .append(delta).append("\n");

        disconnect();
        addLogUtil();

        notifyFirstFrameRender = false;

        if (null != peerConnectionManager) {
            peerConnectionManager.close();
        }
        notifyFirstFrameRender = false;
    }

    public void Pause() {

    }

    public void Resume() {

    }

    /**
     * Stops the session if still open, then releases every renderer before rootEglBase, whose
     * context they were initialized with. Context is cleared as well, so Initialize must run again
     * before reuse.
     */
    public void Release() {
        importantLog.append("Rlease RTC Player\n");

        if (!isClosed) {
            Stop();
        }

        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }

        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }

        for (SurfaceViewRenderer render : viewHashMap.keySet()) {
            render.release();
        }
        viewHashMap.clear();
        streamView.clear();

        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }

        if (context != null) {
            context = null;
        }

        if (surface != null) {
            surface = null;
        }
    }

    /**
     * Detaches the capture sink and stops each pooled renderer; localRenderer and
     * fullscreenRenderer are not stopped here.
     */
    public void disconnect() {
        localProxyVideoSink.setTarget(null);
        for (Map.Entry<SurfaceViewRenderer, Boolean> item : viewHashMap.entrySet()) {
            item.getKey().Stop();
        }
    }

    /**
     * This and the following camera, volume and audio calls forward to the manager, and do nothing
     * before Initialize.
     */
    public void CancelAutoFocus() {
        if (null != peerConnectionManager) {
            peerConnectionManager.cancelAutoFocus();
        }
    }

    public void SwitchCamera() {
        if (null != peerConnectionManager) {
            peerConnectionManager.SwitchCamera();
        }
    }

    public void AutoFocus(final Camera.AutoFocusCallback cb) {
        if (null != peerConnectionManager) {
            peerConnectionManager.autoFocus(cb);
        }
    }

    public void SetVolume(int value) {
        if (null != peerConnectionManager) {
            peerConnectionManager.setVolume(value);
        }
    }

    /**
     * Only the fullscreen game renderer is scaled.
     */
    public void SetVideoScale(int value) {
        if (fullscreenRenderer != null) {
            fullscreenRenderer.setVideoScale(value);
        }
    }

    public void SetAudioFrameBuffer(byte[] byteBuffer, int audioSource, int sampleRate) {
        if (null != peerConnectionManager) {
            peerConnectionManager.setAudioFrameBuffer(byteBuffer, audioSource, sampleRate);
        }
    }

    // set value data
    public void SetValue(String key, byte[] data, int len) {
        if (key.equals("set_face_id_data")) {
            if (null != peerConnectionManager) {
                if (data.length > 0) {
                    peerConnectionManager.setValue(key, data, len);
                } else {
                    Logging.d(TAG, "set face id failed, data length is null");
                    importantLog.append("set face id failed, length: ").append(len)
                            .append(", data length: ").append(data.length).append("\n");
                }
            }
            return;
        }
    }

    //key:backup set value backup url
    public void SetValue(String key, String value) {
        Logging.d(TAG, "set value: " + key + ", value: " + value);

        if (key.equals("set_backup_url")) {
            parseBackupUrl(value);
            Logging.d(TAG, "set backup url: " + backupUrl);
            return;
        }


        if (null != peerConnectionManager) {
            try {
                peerConnectionManager.setValue(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return;
    }

    //set params, json like this:
    //{
    // "set_livenet_params":
    // {
    //  "livecloud_game":, // 必须的
    //  "value": // sdk 内部理解的json
    // },
    // "set_mcto_network_type": "", // 选传
    // "set_game_id": "", // 选传
    // "set_video_rate": "", // 选传
    // "set_log_level": "",
    // "set_log_type": "",
    // "set_video_channel_type": "",
    //}
    public void SetValue(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("set_livenet_params")) {
                JSONObject itemObject = jsonObject.getJSONObject("set_livenet_params");
                // Requires the "livecloud_game" key but forwards only "value", wrapped as
                // {"msg":"control","value":...}.
                if (itemObject.has("livecloud_game")) {
                    String data = itemObject.getString("value");
                    JSONObject object = new JSONObject();
                    object.put("msg", "control");
                    object.put("value", data);

                    if (null != peerConnectionManager) {
                        peerConnectionManager.setValue("control", object.toString());
                    }

                }
                return;
            }

            if (jsonObject.has("set_mcto_network_type")) {
                netType = jsonObject.getString("set_mcto_network_type");
                return;
            }

            if (jsonObject.has("set_game_id")) {
                gameID = jsonObject.getString("set_game_id");
                Logging.d(TAG, "set game id: " + gameID);
                return;
            }

            if (jsonObject.has("set_video_rate")) {
                videoRate = jsonObject.getString("set_video_rate");
                return;
            }

            if (jsonObject.has("set_log_level")) {
                String log = jsonObject.getString("set_log_level");
                if (null == peerConnectionManager) {
                    return;
                }
                // A non-numeric level throws NumberFormatException, which the catch below reports;
                // the second argument is 1 here and 2 for the log type.
                int level = Integer.parseInt(log);
                peerConnectionManager.setLog(level, 1);
                return;
            }

            if (jsonObject.has("set_log_type")) {
                String log = jsonObject.getString("set_log_type");
                if (null == peerConnectionManager) {
                    return;
                }
                int level = Integer.parseInt(log);
                peerConnectionManager.setLog(level, 2);
                return;
            }

            if (jsonObject.has("set_video_channel_type")) {
                String type = jsonObject.getString("set_video_channel_type");
                // Must come before SetWindow so the renderers get this channel type.
                videoChannelType = Integer.parseInt(type);
                return;
            }

            if (jsonObject.has("set_video_codec_type")) {
                //not use now.
                return;
            }

        } catch (JSONException e) {
            if (null != playerHandler) {
                importantLog.append(AppRTCUtils.getCurrentTime())
                        .append(" SetValue parse json error, type:1, code:2").append(e.getMessage()).append("\n");
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCParseParamError.getValue(), 2,
                        e.getMessage(), "fatal");
            }
        } catch (NumberFormatException e) {
            if (null != playerHandler) {
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCParseParamError.getValue(), 2,
                        e.getMessage(), "fatal");
            }
        }
    }

    /**
     * Appends to the caller's builder; a null seiDelayMessage appends "null", and unknown keys
     * leave the builder as it was.
     */
    public void GetValue(String key, StringBuilder value) {
        if (key.equals("SEIDELAY")) {
            value.append(seiDelayMessage);
        } else if (key.equals("RTCKEYLOG")) {
            value.append(getImportantLog());
        }
    }

    /**
     * Needs the manager from Initialize, since it is called without a null check.
     */
    public void ReleaseCallBack() {
        if (null != playerHandler) {
            playerHandler = null;
        }

        peerConnectionManager.releaseCallBack();
    }

    /**
     * A null context is logged and reported, and Initialize returns false. The parameters are
     * parsed before the manager is built because the manager needs modulePath.
     */
    public boolean Initialize(Context ctx, RTCPlayerParameter param) {
        if (null == ctx) {
            Logging.d(TAG, "Initialize context is null");
            importantLog.append(AppRTCUtils.getCurrentTime()).append("Initialize Context is null\n");
            if (null != playerHandler) {
                onErrorCallback(RTCPlayerError.RTCPlayerBusiness,
                        RTCPlayerError.RTCErrorType.RTCSetValueFailed.getValue(), 1,
                        "set Context is null", "fatal");
            }
            return false;
        }

        context = ctx;
        playerParam = param;

        sdcard_path = param.sdcard_path;
        initializePlayerParam(param);

        rootEglBase = EglBase.create();

        peerConnectionManager = new PeerConnectionManager(context, rootEglBase, modulePath, this);
        return true;
    }

    public void RegisterCallBack(IRTCPlayerHandler handler) {
        playerHandler = handler;
    }

    public void SetWindow(SurfaceView surface) {
        this.surface = surface;
        SetWindowInner(surface);
    }

    /**
     * The first surface becomes localRenderer and the rest join the pool as idle; for example, 3
     * surfaces give localRenderer plus 2 pooled renderers. Initialize must run first for the EGL
     * context.
     */
    public void SetWindow(List<SurfaceView> surfaces) {
        Logging.d(TAG, "set view size: " + surfaces.size());
        if (!surfaces.isEmpty()) {
            localRenderer = new SurfaceViewRenderer(context, surfaces.get(0), videoChannelType);
            localRenderer.init(rootEglBase.getEglBaseContext(), null);
            localRenderer.setEnableHardwareScaler(true);
        }

        if (surfaces.size() > 1) {
            for (int i = 1; i < surfaces.size(); i++) {
                SurfaceViewRenderer render = new SurfaceViewRenderer(context, surfaces.get(i), videoChannelType);
                render.init(rootEglBase.getEglBaseContext(), null);
                render.setEnableHardwareScaler(true);
                viewHashMap.put(render, false);
            }
        }
    }

    public void enablePCMSource(boolean value) {
        if (null != peerConnectionManager) {
            peerConnectionManager.enablePCMSource(value);
        }
    }

    public void startCapture() {
        if (null != peerConnectionManager) {
            peerConnectionManager.startCapture();
        }
    }

    public void stopCapture() {
        if (null != peerConnectionManager) {
            peerConnectionManager.stopCapture();
        }
    }

    public void setAudioEnabled(final boolean enable) {
        if (null != peerConnectionManager) {
            peerConnectionManager.setAudioEnabled(enable);
        }
    }

    public void setVideoEnabled(final boolean enable) {
        if (null != peerConnectionManager) {
            peerConnectionManager.setVideoEnabled(enable);
        }
    }

    //preview for push stream
    public boolean preview() {
        //set capture render
        if (null != peerConnectionManager) {
            localProxyVideoSink.setTarget(localRenderer);
            localRenderer.Start(false, RTCMode.PREVIEW);
            return peerConnectionManager.preview(localRenderer);
        }
        return false;
    }

    //register video frame filter
    public void registerVideoFrameFilter(VideoFrameFilterInterface filter) {
        if (null != peerConnectionManager) {
            peerConnectionManager.setVideoFilter(filter);
        }
    }

    //release video frame filter
    public void releaseVideoFrameFilter() {
        if (null != peerConnectionManager) {
            peerConnectionManager.releaseFilter();
        }
    }
}
