/*
 * Runs WebRTC signaling with a media server over plain HTTP for play and publish sessions, decides
 * the decode type from a local ini file or an encrypted cloud config, and sends quality reports as
 * GET requests. The constructor parses the room URL and picks the decode type. connectToRoom then
 * reports a connection and, for a non-initiator, posts a play request. The first local ICE
 * candidate merges into the stored local SDP, which is POSTed as an answer or a publish offer.
 * Each response goes to a parser chosen by newStep, and a successful reply starts a chain of
 * keep-alive GETs. Most work runs on one HandlerThread, and the shared state (roomState, newStep,
 * retry, keepAliveRetry, idSession) is read by the HTTP callbacks.
 */
package org.webrtc;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.webrtc.util.AppRTCUtils;
import org.webrtc.util.AsyncHttpURLConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// support janus 
public class WebSocketRTCClient implements AppRTCClient {
    /**
     * Also used as the name of the HandlerThread that runs this client's posted work.
     */
    public static final String TAG = "WSRTCClient";
    /**
     * Reported as lv_pver and sent as lv_ver in push reports, and compared with the ver_list and
     * normal_ver entries of the cloud config to pick version-specific decode rules.
     */
    public static final String RTCSDK_VERSION = "1.1.5.3";
    /**
     * Default library version. getPingbackCommon replaces it once per instance with a non-empty
     * value from PeerConnectionClient.getSdkVersion(); because it is static, the new value is
     * shared by all instances.
     */
    public static String SDK_DLL_VERSION = "8.1.5.3";
    /**
     * NEW at construction and at connect, CONNECTED once signalingParametersReady runs,
     * PLAY_SUCCESS after a start report with status 0, ERROR after the first reported error,
     * CLOSED after stop or disconnect; CLOSED makes response parsing, error callbacks and
     * keep-alives return early.
     */
    public enum ConnectionState { NEW, CONNECTED, PLAY_SUCCESS, CLOSED, ERROR };
    /**
     * Only MESSAGE responses are passed on to onHttpMessage; a LEAVE response is dropped in
     * onHttpComplete.
     */
    public enum MessageType { MESSAGE, LEAVE};
    /**
     * Marks which signaling request is outstanding; it decides which parser handles a POST reply
     * and which request an HTTP POST error resends.
     */
    public enum NewJanusStep {NEW_STEP_IDLE, NEW_STEP_START, NEW_STEP_ANSWER, NEW_STEP_OFFER,NEW_STEP_STREAM,NEW_STEP_CLOSE};
    /**
     * Length of the random transaction string sent in each play, publish and stop request.
     */
    public static final int kTransactionSize = 12;
    public String gameID = "";
    /**
     * Query fragment built by setGameServiceMessage; each fragment starts with "&" and is appended
     * verbatim to every report built by getPingbackCommon.
     */
    public String gameServiceMessage;
    public String streamName;
    public String appName;
    public String postUrl;
    /**
     * Query fragment appended verbatim to the end of every common report prefix.
     */
    public String retryValue;
    /**
     * JSON built from the cloud config's stash and GOP values; passed to events once, when the
     * first answer is sent in PLAY_GAME mode.
     */
    public String playerConfigValue;
    /**
     * Defaults to 1234 in the constructor and is replaced by the roomid query value in parseUrl.
     */
    public long roomId;
    public String roomUrl;
    public String authCode;
    public int port;
    /**
     * Counts POST resends. It is reset to 0 by a 200 reply, capped at 2 in the HTTP-error path and
     * at maxPostRetryCount in the response parsers, so both paths share one budget.
     */
    public int retry;
    /**
     * Counts consecutive keep-alive failures; it is reset by a 200 keep-alive reply and compared
     * with maxKeepAliveRetry.
     */
    public int keepAliveRetry;
    public String streamType;
    /**
     * -1 until a response carries session_id; it is then fixed for the session and sent with
     * answers, keep-alives, stop requests and reports.
     */
    public long idSession;
    /**
     * frameDelay, frameLost, pushRtt and pushValueCount are summed by setPushValue, averaged into
     * one stats report by setRTCPacketsValue, and then zeroed by clearPushValue.
     */
    public int frameDelay;
    public int frameLost;
    public int dynamicRate;
    public float nackRate;
    public int pushRtt;
    public int pushValueCount;
    /**
     * Set after the first candidate-augmented SDP is posted, so later local candidates do not post
     * again.
     */
    public boolean sendAnswer;
    public int jankCount;
    public long jankDuration;
    public String netType;
    public boolean isHardCodec;
    public String videoRate;
    /**
     * nanoTime baseline for the interval of the next playing report; reset at the end of every
     * sendPlayingPingback.
     */
    public long timeFreq;
    /**
     * nanoTime baseline for the whole session, used for total play time and push time.
     */
    public long timeTotal;
    public boolean initiator;
    public ConnectionState roomState;
    /**
     * Bound to a dedicated HandlerThread, so every posted Runnable runs one at a time in post
     * order; disconnectFromRoom quits its looper.
     */
    public final Handler handler;
    public String model;
    public String osVersion;
    public AppRTCClient.SignalingEvents events;
    public NewJanusStep newStep;
    /**
     * Latest local answer or offer description. It is first the plain SDP from sendAnswerSdp or
     * sendOfferSdp, then the version with the candidate inserted, so resends reuse the same text.
     */
    public String answerSdp = "";
    public String offerSdp = "";
    /**
     * Starts as the host parsed from the room URL and is overwritten with the candidate address
     * found in the server's offer SDP.
     */
    public String serverIp = "";
    public String publicIp;
    /**
     * Resend budget used by the response parsers; replaced by httpReqCount from the cloud config.
     */
    public int maxPostRetryCount = 1;
    /**
     * Ensures getPingbackCommon asks the library for its version only once per instance.
     */
    public boolean isGetSdkVersion;
    public SurfaceViewRenderer viewRenderer;
    /**
     * Appended to pingbackPar.sdcard_path to form the cached copy of the cloud config, which is
     * read back when the config download fails.
     */
    public String configFilePath = "/rtcconfig.json";
    public String codecConfigFilePath = "/rtcconfig.txt";
    /**
     * Local ini file read for the decode_type and test_config_url settings in the "debug" section.
     */
    public String iniPath ="/sdcard/rtcplayer.ini";
    public String keyDecrypt = "<decrypt-key>";
    /**
     * The 62 characters randomString draws from.
     */
    public String alphanum = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public String testConfigUrlKey = "test_config_url";
    public String cloudConfigFileUrl = "http://config.example/rtcconfig.json";
    public int urlIndex;
    /**
     * Cumulative byte counters from the previous stats report; deltas against them give bandwidth,
     * and setRTCPacketsValue advances them.
     */
    public long lastAudioBytes;
    public long lastVideoBytes;
    public RTCMode rtcMode;
    /**
     * Static, so one setPlayerParam call sets the identity fields used by all instances' report
     * URLs.
     */
    public static PingbackParams pingbackPar = new PingbackParams();
    /**
     * Keep-alive failures tolerated while streaming; with 2, the first two failures resend and the
     * third reports an error.
     */
    public static int maxKeepAliveRetry = 2;
    /**
     * Static signaling log shared by all instances and appended to throughout this class;
     * getPingbackLog returns a copy with jank stats added.
     */
    public static StringBuilder strLog = new StringBuilder(" xxxx Signal Log xxxx ");
    /**
     * Last cumulative video packetsLost value, so each stats report sends only the loss since the
     * previous one.
     */
    public int lastVideoLost;

    /**
     * Identity and storage values carried into report URLs: device and user id, app version, role
     * and sdk user flags, and the directory used for the cached config file.
     */
    public static class PingbackParams {
        public String device_id;
        public String app_version;
        public int platform;
        public int p1_id;
        public int p2_id;
        public String sdcard_path;
        public String user_id;
        public int user_role;
        public int sdk_user;

        /**
         * Empty identity strings and zero flags; sdcard_path gets a default app data directory so
         * the config cache path is still formed.
         */
        public PingbackParams() {
            device_id ="";
            user_id = "";
            app_version ="";
            sdcard_path ="/data/data/com.example.player/";
            platform = 0;
            p1_id = 0;
            p2_id = 0;
            user_role = 0;
            sdk_user = 0;
        }


        /**
         * Copies every argument as is; a null device_id or user_id makes URLEncoder.encode throw
         * when a report is built.
         */
        public PingbackParams(String device_id, String app_version, int platform, int p1_id, int p2_id,
                String sdcard_path, String user_id, int userRole, int sdk_user) {
            this.device_id = device_id;
            this.app_version = app_version;
            this.platform = platform;
            this.p1_id = p1_id;
            this.p2_id = p2_id;
            this.sdcard_path = sdcard_path;
            this.user_id = user_id;
            this.user_role = userRole;
            this.sdk_user = sdk_user;
        }
    }

    /**
     * Wraps JSONObject.put so builders need no try/catch; org.json throws JSONException for a null
     * key or a non-finite number, and that becomes an unchecked RuntimeException here.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The handler thread is started before anything can be posted. parseUrl must run before the
     * codec choice because it fills the host, port and stream fields. The static updateCodec flag
     * means only the first instance in a process reads the ini file or cloud config; later
     * instances only call onSetDecodeType(false) when hardCode is true.
     */
    public WebSocketRTCClient(AppRTCClient.SignalingEvents events, String roomUrl , boolean hardCode, boolean isInitiator, final RTCMode rtcMode) {
        this.events = events;
        roomState = ConnectionState.NEW;
        final HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // init zeroes timeFreq and timeTotal, but both are set to System.nanoTime() below, so
        // timing starts at construction.
        init();
        // step
        newStep = NewJanusStep.NEW_STEP_IDLE;
        // -1 marks "no session yet"; the parsers only accept a session_id while it still holds
        // this value.
        idSession = -1;
        streamName = "";
        appName = "liveshow";
        roomId = 1234;
        this.roomUrl = roomUrl;
        postUrl = "";
        // Used unless the room URL carries a port other than 0 or 1935.
        port = 8088;
        idListener = -1;
        this.isHardCodec = false;
        this.netType = "1";
        this.videoRate = "3";
        this.timeFreq = System.nanoTime();
        this.timeTotal = this.timeFreq;
        this.initiator = isInitiator;
        this.rtcMode = rtcMode;

        // roomUrl must be non-null here, because parseUrl calls isEmpty on it.
        parseUrl();
        // First instance: with hardCode false the ini and cloud config decide the decode type,
        // otherwise false is forced; either way the static flag is then set for the rest of the
        // process.
        if (!updateCodec) {
            if (!hardCode) {
                setCodecType();
            } else {
                events.onSetDecodeType(false);
            }

            updateCodec = true;
        } else {
            if (hardCode) {
                events.onSetDecodeType(false);
            }
        }

    }
    
    /**
     * Resets per-session counters and flags, and captures the device model and OS release that
     * later go into every report.
     */
    private void init() {
        this.timeFreq = 0;
        this.timeTotal = 0;
        lastAudioBytes = 0;
        lastVideoBytes = 0;
        retry = 0;
        keepAliveRetry = 0;
        frameDelay = 0;
        frameLost = 0;
        dynamicRate = 0;
        nackRate = 0.0f;
        pushRtt = 0;
        pushValueCount = 0;

        jankCount = 0;
        jankDuration = 0;

        sendAnswer = false;

        lastVideoLost = 0;

        isGetSdkVersion = false;

        urlIndex = 0;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        Logging.d(TAG, "brand: " + Build.BRAND + ", os version: " + osVersion
                + ", hardware: " + Build.HARDWARE + ", product: " + Build.PRODUCT
                + ", model: " + model + ", manfc: " + Build.MANUFACTURER
                + ", device: " + Build.DEVICE + ", Display: "+ Build.DISPLAY
                + ", board: " + Build.BOARD + ", id: " + Build.ID);
    }


    /**
     * Sets CONNECTED before notifying, because sendOfferSdp drops offers unless the state is
     * CONNECTED.
     */
    private void signalingParametersReady(final SignalingParameters params) {
        roomState = ConnectionState.CONNECTED;
        // Fire connection and signaling parameters events
        events.onConnectedToRoom(params, streamName);
    }

    /**
     * Takes the address from the first candidate line, for example "a=candidate:1 1 udp 100 HOST
     * 5000 typ host". The text up to the space before "typ" is cut, then the part after "udp "
     * gives "100 HOST 5000", the first space is skipped and the next token, HOST, is the result.
     * Without these markers serverIp is left unchanged.
     */
    private void GetServerIp(String sdp) {
        if (sdp == null) {
            return;
        }
        final String kLineStart = "a=candidate";
        final String kLineEnd = "typ";
        int indexStart = sdp.indexOf(kLineStart);
        int indexEnd = sdp.indexOf(kLineEnd);
        if ((indexStart != -1) && (indexEnd != -1)) {
            // indexEnd - 1 drops the space before "typ", so the cut line ends with the port.
            String line = sdp.substring(indexStart, indexEnd - 1);

            // get ip address
            String iptag = "udp";
            int linestart = line.indexOf(iptag);
            if (linestart != -1) {
                String ipline = line.substring(linestart + iptag.length() + 1);
                int iplinestart = ipline.indexOf(" ");
                if (iplinestart != -1) {
                    String ipline1 = ipline.substring(iplinestart + 1);
                    int ipstart = ipline1.indexOf(" ");
                    if (ipstart != -1) {
                        String ip = ipline1.substring(0, ipstart);
                        if (ip != null) {
                            serverIp = ip;
                        }
                    }
                }
            }
        }
    }
// start work from here
    private void connectToRoomInternal() {
        // Runs on the handler thread. It reports a connection at once with placeholder parameters:
        // no ICE servers, an empty answer SDP and no candidates. Real SDP exchange happens later
        // over HTTP.
        this.roomState = ConnectionState.NEW;
        this.strLog.append("Channel start connect to server\n");

        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        final String sdpType = "answer";
        final String answerSdpDesc = "";
        // Empty answer description that stands in the signaling parameters until the server's
        // offer arrives through onRemoteDescription.
        SessionDescription answerSdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdpType), answerSdpDesc);
        LinkedList<IceCandidate> iceCandidates = new LinkedList<>();
        SignalingParameters signalingParameters = new SignalingParameters(
                iceServers, false, 
                "", "", "", 
                answerSdp, iceCandidates);
        // Must precede any sendOfferSdp work, which checks for CONNECTED.
        signalingParametersReady(signalingParameters);

        if (this.connectionParameters == null) {
            Logging.d(TAG, "room parameters is null");
            // Fallback used when connectToRoom was given null, so the field reads below and in
            // sendAnswerSdp do not fail.
            this.connectionParameters = new RoomConnectionParameters("", "", false, "", "-1", "1", "x");
        } 
        // setNetType maps the platform network name to the numeric code used in reports.
        if (this.connectionParameters.netType != null) {
            setNetType(this.connectionParameters.netType);
        }
        if (this.connectionParameters.videoRate != null) {
            setVideoRate(this.connectionParameters.videoRate);
        }

        if (this.connectionParameters.gameID != null) {
            this.gameID = this.connectionParameters.gameID;
        }

// send sdp to server
        if (!this.initiator) {
            // Only a player starts with a play request; an initiator (publisher) waits until its
            // local offer and first candidate are ready.
            sendNewSignalStart(0);
        }

        // sendNewSignalStart posts its own Runnable, which sets START again when it runs; setting
        // it here covers responses that arrive in between.
        this.newStep = NewJanusStep.NEW_STEP_START;
    }

   /**
    * Only marks the session CLOSED and logs; no stop request is sent here, which sendStopToJanus
    * does separately. CLOSED makes later responses and errors return early.
    */
   private void disconnectFromRoomInternal()
    {
        roomState = ConnectionState.CLOSED;

        strLog.append(AppRTCUtils.getCurrentTime() + " DisConnect Http Client\n");
    }

    /**
     * Replaces the shared identity used by all instances; it should be called before reports are
     * built.
     */
    public static void setPlayerParam(PingbackParams pingbackParam) {
          pingbackPar = pingbackParam;
    }

    @Override
    public String getPingbackLog() {
        StringBuilder returnStr = new StringBuilder();
        returnStr.append(strLog);
        returnStr.append(AppRTCUtils.getCurrentTime() + " jankCount: " + jankCount);
        returnStr.append(AppRTCUtils.getCurrentTime() + " jank duration: " + jankDuration);
        return returnStr.toString();
    }

    // Builds the local SDP with the candidate line added before the media sections.

    private boolean getAnswerSdp(String local, String recd, StringBuilder sdp) {
        // Under 10 characters counts as "no local SDP yet", so the caller posts nothing. The
        // candidate is written as "a=" plus candidate.sdp, followed by a=end-of-candidates, at the
        // end of each section. For "v=..m=audio..m=video..m=application.." it lands before m=video
        // and before m=application.
        if ((local == null) || local.length() < 10) {
            return false;
        }

        int localIndex = local.indexOf("m=video");
        if (localIndex != -1) {
            // The session header and the audio section end right before m=video, so the candidate
            // closes the audio section.
            sdp.append(local.substring(0, localIndex));
            sdp.append("a=");
            sdp.append(recd);
            sdp.append("\r\n");
            sdp.append("a=end-of-candidates\r\n");

            // Continues from m=video, so the next search finds a data-channel section only after
            // the video section.
            String videoSdp = local.substring(localIndex);
            String appStr = "m=application";
            localIndex = videoSdp.indexOf(appStr);
            if (localIndex != -1) {
                sdp.append(videoSdp.substring(0, localIndex));
                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");

                // The application section is copied without an end-of-candidates line after it.
                sdp.append(videoSdp.substring(localIndex));
            } else {
                // No data-channel section: the candidate goes after the video section, at the end
                // of the SDP.
                sdp.append(videoSdp);
                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");
            }
            return true;
        } else {
            // No video section: the candidate is placed before m=application, and added again at
            // the very end without end-of-candidates.
            String appStr = "m=application";
            localIndex = local.indexOf(appStr);
            if (localIndex != -1) {
                sdp.append(local.substring(0,localIndex));

                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");

                sdp.append(local.substring(localIndex));

                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
            } else {
                // Neither media marker is found, so the candidate is appended at the end.
                sdp.append(local);
                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");
            }
            return true;
        }
    }

   /**
    * Same insertion as getAnswerSdp for the publish offer. Only PUSH_AUDIO_VIDEO looks for
    * m=video; other modes insert only around m=application. rtcMode must be non-null because
    * equals is called on it.
    */
   private boolean getOfferSdp(String local, String recd, StringBuilder sdp) {
        if ((local == null) || local.length() < 10) {
            return false;
        }

        if(this.rtcMode.equals(RTCMode.PUSH_AUDIO_VIDEO)) {
            int index = local.indexOf("m=video");
            if (index != -1) {
                sdp.append(local.substring(0, index));
                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");

                String videoSdp = local.substring(index);
                String appStr = "m=application";
                index = videoSdp.indexOf(appStr);
                if (index != -1) {
                    sdp.append(videoSdp.substring(0, index));
                    sdp.append("a=");
                    sdp.append(recd);
                    sdp.append("\r\n");
                    sdp.append("a=end-of-candidates\r\n");


                    sdp.append(videoSdp.substring(index));   

                    // Adds a line break before the final candidate, since the application section
                    // may not end with CRLF.
                    sdp.append("\r\n");
                    sdp.append("a=");
                    sdp.append(recd);
                    sdp.append("\r\n");
                    sdp.append("a=end-of-candidates\r\n");
                } else {
                    sdp.append(videoSdp);
                    sdp.append("a=");
                    sdp.append(recd);
                    sdp.append("\r\n");
                    sdp.append("a=end-of-candidates\r\n");
                }
                return true;
            }
        } else {
            // Audio-only or video-only publishing: the candidate is inserted before m=application
            // and again at the end, or appended once when there is no such section.
            String appStr = "m=application";
            int index = local.indexOf(appStr);
            if (index != -1) {
                sdp.append(local.substring(0, index));
                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");

                sdp.append(local.substring(index));

                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
            } else {
                sdp.append(local);
                sdp.append("a=");
                sdp.append(recd);
                sdp.append("\r\n");
                sdp.append("a=end-of-candidates\r\n");
            }
            return true;
        }

        return true;
    }


   /**
    * Report endpoint prefix; the encoded device id is appended right after "u=".
    */
   public static String httpUrl = "http://pingback.example/qos?u=";
   /**
    * Fixed query fields; the app version follows directly after "v=".
    */
   public static String pingbackCommon = "&p1=8_82_820&pf=2&t=11&lv_rtp=7&v=";
   /**
    * Builds the query prefix shared by the play reports. Device, user, model and server values are
    * URL-encoded, while fields such as streamName, osVersion, netType and publicIp go in as is (a
    * null publicIp is written as "null"). UTF-8 is a required charset, so the empty catch blocks
    * do not run in practice.
    */
   private String getPingbackCommon() {
        StringBuilder pingBackStr = new StringBuilder();
        if (isGetSdkVersion == false) {
            String dllVer = PeerConnectionClient.getSdkVersion();
            if ((dllVer != null) && dllVer.length() > 0) {
                SDK_DLL_VERSION = dllVer;
                Logging.d(TAG, "get sdk verison: " + SDK_DLL_VERSION);
            }

            isGetSdkVersion = true;
        }

        pingBackStr.append(httpUrl);
        String deviceID = "";
        String userID = "";
        try {
            // The encoded device id is used twice, as u and as lv_qyid; the user id is only stored
            // here and appended later as usrid.
            deviceID = URLEncoder.encode(pingbackPar.device_id, "UTF-8");
            pingBackStr.append(deviceID);
            userID = URLEncoder.encode(pingbackPar.user_id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        pingBackStr.append(pingbackCommon);
        pingBackStr.append(pingbackPar.app_version);

        // The Timestamp wraps currentTimeMillis, so stime is the epoch time in milliseconds.
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        long timeValue = timeStamp.getTime();

        pingBackStr.append("&stime=");
        pingBackStr.append(timeValue);
        pingBackStr.append("&lv_ntp=");
        pingBackStr.append(netType);
        pingBackStr.append("&lv_rate=");
        pingBackStr.append(videoRate);
        pingBackStr.append("&lv_sn=");
        pingBackStr.append(streamName);
        pingBackStr.append("&lv_ver=");
        pingBackStr.append(SDK_DLL_VERSION);
        pingBackStr.append("&lv_pver=");
        pingBackStr.append(RTCSDK_VERSION);
        pingBackStr.append("&lv_qyid=");
        pingBackStr.append(deviceID);

        pingBackStr.append("&bussid=");
        pingBackStr.append(gameID);
        pingBackStr.append("&usrid=");
        pingBackStr.append(userID);

        pingBackStr.append("&vipres=");
        pingBackStr.append(pingbackPar.user_role);
        pingBackStr.append("&lv_app=");
        pingBackStr.append(pingbackPar.sdk_user);

        pingBackStr.append("&sfu_index=");
        pingBackStr.append(urlIndex);

        // Play-game sessions are reported as type 24 and every other mode as type 30.
        if (this.rtcMode.equals(RTCMode.PLAY_GAME)) {
            pingBackStr.append("&lv_type=24");
        } else {
            pingBackStr.append("&lv_type=30");
        }
        pingBackStr.append("&lv_decd=");
        // 2 for hardware and 1 for software decoding, as last set through sendStartPingback.
        if (isHardCodec) {
            pingBackStr.append(2);
        } else {
            pingBackStr.append(1);
        }

        try {
            String serverIpPing = URLEncoder.encode(serverIp, "UTF-8");
            pingBackStr.append("&lv_svrip=");
            pingBackStr.append(serverIpPing);
        } catch (UnsupportedEncodingException e) {
        }
        pingBackStr.append("&lv_port=");
        pingBackStr.append(port);

        // sfu_ex carries the session id, or -1 before the server assigned one.
        pingBackStr.append("&sfu_ex=");
        pingBackStr.append(idSession);

        pingBackStr.append("&dyn_vrate=");
        pingBackStr.append(dynamicRate);

        pingBackStr.append("&mb_tp=");
        try {
            pingBackStr.append(URLEncoder.encode(model, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        pingBackStr.append("&mb_os=");
        pingBackStr.append(osVersion);
        pingBackStr.append("&clt_ip=");
        pingBackStr.append(publicIp);

        pingBackStr.append("&lv_hd=");
        pingBackStr.append(Build.HARDWARE );

        // Each fragment already starts with "&", so it can be appended directly.
        if ((gameServiceMessage != null) && (gameServiceMessage.isEmpty() == false)) {
            pingBackStr.append(gameServiceMessage);
        }

        if ((retryValue != null) && (retryValue.isEmpty() == false)) {
            pingBackStr.append(retryValue);
        }

        return pingBackStr.toString();
    }

    // http post and get
    private void sendPostJanusMessage(
            final MessageType messageType, final String method, final String postUrl,
            final int retryNo, final boolean isConfig, final String message) {
        // One connection per request. Errors are dropped once the session is CLOSED. A failed
        // config download falls back to the cached file. A failed POST resends the request
        // matching newStep, with the retryNo it was given, while retry is below 2, then reports an
        // error. A failed keep-alive GET (its URL contains "?session_id=") is retried up to
        // maxKeepAliveRetry times while streaming. Other GET failures, such as reports, are only
        // logged.
        AsyncHttpURLConnection httpConnection =
                new AsyncHttpURLConnection(method, postUrl, message, retryNo, isConfig, new AsyncHttpURLConnection.AsyncHttpEvents() {
                    @Override
                    public void onHttpError(
                            String errorMessage, int statusCode, AsyncHttpURLConnection.SignalErrorType errType, String method, String message, boolean isConfig) {
                        if (roomState == ConnectionState.CLOSED) {
                            return;
                        }

                        // The cached file holds the last accepted config response as received, so
                        // configRead decrypts and applies it the same way.
                        if (isConfig) {
                            configRead(pingbackPar.sdcard_path + configFilePath);
                            return;
                        }
                        strLog.append(AppRTCUtils.getCurrentTime() + " recv http error: " + errorMessage + ", code:" + statusCode);
                        
                        if(method.equals("POST")) {
                            if (retry < 2) {
                                if (newStep == NewJanusStep.NEW_STEP_START) {
                                    // sendNewSignalStart posts to the handler, so this resend runs
                                    // asynchronously on the client thread.
                                    sendNewSignalStart(retryNo);
                                }
                                else if (newStep == NewJanusStep.NEW_STEP_ANSWER) {
                                    // answerSdp and offerSdp already contain the inserted
                                    // candidate at this point, so the resend matches the first
                                    // attempt.
                                    sendNewAnswerSdp(answerSdp, retryNo);
                                } 
                                else if (newStep == NewJanusStep.NEW_STEP_OFFER) {
                                    sendNewOfferSdp(offerSdp, retryNo);
                               }                               
                                // Incremented after the resend is queued; two failures in a row
                                // therefore use up the budget, and the third failure reports.
                                retry++;
                            }
                            else {
                                reportError("http error: " + errorMessage,errType, statusCode);
                            }
                        }
                        else if(method.equals("GET") && postUrl.contains("?session_id=")) {
                            // Errors are only acted on in NEW_STEP_STREAM; keep-alive failures in
                            // earlier steps are ignored.
                            if ((keepAliveRetry >= maxKeepAliveRetry) && (newStep == NewJanusStep.NEW_STEP_STREAM)) {
                                reportError(errorMessage, errType, statusCode);
                                // The counter is reset after reporting; a further failure would
                                // call reportError again, which does nothing once the state is
                                // ERROR.
                                keepAliveRetry = 0;
                            } else if ((keepAliveRetry < maxKeepAliveRetry) && (newStep == NewJanusStep.NEW_STEP_STREAM)) {
                                sendNewKeepAlive(keepAliveRetry);
                                keepAliveRetry++;
                            }
                        }
                    }

                    @Override
                    public void onHttpComplete(String response, String method, boolean isConfig) {
                        // LEAVE responses are discarded here; every request in this class is sent
                        // as MESSAGE.
                        if (messageType == MessageType.MESSAGE) {
                              onHttpMessage(response, method, isConfig);
                        }
                    }
                });
        httpConnection.send();
    }

    /**
     * Public entry used by the HTTP callback; all routing is done by parseNewSignalHttpResponse.
     */
    public void onHttpMessage(String response, String method, boolean isConfig) {
        parseNewSignalHttpResponse(response, method, isConfig);
    }

    /**
     * Routes a response by request kind and newStep. Config replies go to the config parser; GET
     * replies go to the keep-alive parser; POST replies go to the start parser or the answer/offer
     * parser. The return value tells whether a reply was handled.
     */
    private boolean parseNewSignalHttpResponse(String response, String method, boolean isConfig) {
        if (roomState == ConnectionState.CLOSED) {
            return false;
        }

        // The raw response is written to the cache only when the config was accepted, so a config
        // with update 0 or one that fails to decrypt replaces nothing.
        if (isConfig) {
            boolean ret = parseReceiveConfigure(response);
            if (ret) {
                IniFile.writerConfigFile(response, pingbackPar.sdcard_path+configFilePath);
            }
            return true;
        }

        
        // An empty GET reply or a plain "OK" (for example from a report endpoint) carries nothing
        // to parse.
        if (method.equals("GET") && ((response.isEmpty() == true) || (response.length() == 0) || response.equals("OK"))) {
            return false;
        }

        // Every other GET reply, report replies included, goes to the keep-alive parser, which
        // silently ignores bodies that are not JSON or lack status.
        if (method.equals("GET") && (this.newStep != NewJanusStep.NEW_STEP_CLOSE)) {
            parseKeepAliveMessage(response);
            return true;
        }

        // POST replies in STREAM, IDLE or CLOSE, such as the reply to the stop request, fall
        // through unhandled.
        if (this.newStep == NewJanusStep.NEW_STEP_START) {
            return parseStepStartMessage(response);
        } else if ((this.newStep == NewJanusStep.NEW_STEP_ANSWER) ||        
                   (this.newStep == NewJanusStep.NEW_STEP_OFFER)) {
            return parseStepAnswerOffer(response);
        }
        return false;
    }

    /**
     * A 200 reply resets the failure count and at once issues the next GET, so the keep-alive is a
     * chain in which each success sends the next request. A non-200 reply with code 458 reports
     * that the feed is missing; other codes resend until maxKeepAliveRetry failures, then report.
     * A non-200 reply without code ends the chain silently.
     */
    private boolean parseKeepAliveMessage(String message) {
        if (message == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);

            if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    keepAliveRetry = 0;
                    sendNewKeepAlive(0);
                } else {
                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");
                        if (code ==  458) {
                            reportError("feed no exists", AsyncHttpURLConnection.SignalErrorType.FEED_NO_EXIST, 458);
                        } else if (keepAliveRetry < maxKeepAliveRetry) {
                            sendNewKeepAlive(keepAliveRetry);
                            keepAliveRetry++;
                        } else {
                            reportError(" keep alive response error ", AsyncHttpURLConnection.SignalErrorType.KEEP_ALIVE_RES_ERROR, code);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Handles the reply to the play request. The session id is read as a double and cast, because
     * JSON numbers may exceed int. A 200 reply starts the keep-alive chain. A failure resends
     * while retry is below maxPostRetryCount, otherwise it reports: status 400 as FEED_NO_EXIST
     * (default code 10000), any other status as JANUS_ERROR (default 10001). An sdp field is then
     * passed to events as the server's offer.
     */
    private boolean parseStepStartMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (idSession == -1) {
                if (jsonObject.has("session_id")) {
                    double d = jsonObject.getDouble("session_id");
                    idSession = (long)d;
                }
            }

            if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    retry = 0;
                    sendNewKeepAlive(0);
                } else if (retry < maxPostRetryCount) {
                    retry++;
                    sendNewSignalStart(retry);
                } else {
                    if (status == 400) {
                        int code = 10000;
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }

                        String errorStr = "";
                        if (jsonObject.has("reason")) {
                            errorStr = jsonObject.getString("reason");
                            errorStr = "janus error " + errorStr;
                        } else {
                            errorStr = "janus error feed is not exists";
                        }

                        reportError(errorStr, AsyncHttpURLConnection.SignalErrorType.FEED_NO_EXIST, code);
                        return false;
                    } else {
                        int code = 10001;
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }

                        String errorStr = "request janus error";
                        if (jsonObject.has("reason")) {
                            errorStr += jsonObject.getString("reason");
                        }
                        
                        reportError(errorStr, AsyncHttpURLConnection.SignalErrorType.JANUS_ERROR, code);
                    }
                    return false;
                }
            }

            // The offer is handed to events before the server address is taken from it, so
            // serverIp updates right after onRemoteDescription.
            if (jsonObject.has("sdp")) {
                String sdpStr = jsonObject.getString("sdp");
                if (sdpStr != null) {
                    final String sdpType = "offer";
                    SessionDescription sdp =
                            new SessionDescription(
                                    SessionDescription.Type.fromCanonicalForm(sdpType), sdpStr);
                    events.onRemoteDescription(sdp, streamName);
                    GetServerIp(sdpStr);
                    strLog.append(AppRTCUtils.getCurrentTime() + " recv offer sdp success. ip: " + serverIp + ", sdp: " + sdp.description + "\n");
                    return true;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a wrongly typed field is reported as PARSE_RES_ERROR with code
            // 1006.
            reportError("signal parse json error: "+ e.toString() , AsyncHttpURLConnection.SignalErrorType.PARSE_RES_ERROR, 1006);
        }
        return false;
    }

   /**
    * Handles the reply to the posted answer or publish offer. A 200 reply moves to STREAM, so
    * later POST replies are ignored. If the reply carries sdp (the server's answer to a publish
    * offer), it is passed to events, the session id is taken if still unset, and the keep-alive
    * chain starts. Failures resend or report, as in the start parser.
    */
   private boolean parseStepAnswerOffer(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    this.newStep = NewJanusStep.NEW_STEP_STREAM;
                    if (jsonObject.has("sdp")) {
                        String sdpStr = jsonObject.getString("sdp");
                        if (sdpStr != null) {
                            final String sdpType = "answer";
                            SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdpType), sdpStr);
                            events.onRemoteDescription(sdp, streamName);
                            if (idSession == -1) {
                                 if (jsonObject.has("session_id")) {
                                    double d = jsonObject.getDouble("session_id");
                                    idSession  = (long)d;
                                 }
                            }

                            sendNewKeepAlive(0);
                        }
                    }

                   this.retry = 0;

                    return true;
                } else if (this.retry < maxPostRetryCount) {
                    this.retry++;
                    // A player resends its answer and a publisher its offer, both from the stored
                    // candidate-augmented SDP.
                    if (!initiator) {
                        sendNewAnswerSdp(answerSdp, this.retry);
                    } else {
                        sendNewOfferSdp(offerSdp, this.retry);
                    }
                } else {
                    // newStep is still ANSWER or OFFER here. A player gets FEED_NO_EXIST and a
                    // publisher FEED_EXIST, and without a reason field the message text matches
                    // that type.
                    if (status == 400) {
                        String reason = "request janus error";
                        int code = 10000;
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }

                        if (jsonObject.has("reason")) {
                            reason = jsonObject.getString("reason");
                            reason = "janus error " + reason;
                        } else if (this.newStep == NewJanusStep.NEW_STEP_ANSWER) {
                            reason = "janus error feed not exists";
                        } else {
                            reason = "janus error feed exists";
                        }

                        AsyncHttpURLConnection.SignalErrorType errType = AsyncHttpURLConnection.SignalErrorType.FEED_NO_EXIST;
                        if (this.newStep == NewJanusStep.NEW_STEP_ANSWER) {
                            errType = AsyncHttpURLConnection.SignalErrorType.FEED_NO_EXIST;
                        } else {
                            errType = AsyncHttpURLConnection.SignalErrorType.FEED_EXIST;
                        }

                        reportError(reason, errType, code);
                    } else {
                        String reason = "request janus error";
                        int code = 10001;
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }

                        if (jsonObject.has("reason")) {
                            reason += jsonObject.getString("reason");
                        }

                        reportError(reason, AsyncHttpURLConnection.SignalErrorType.JANUS_ERROR, code);
                    }
                    return false;
                }
            }
        } catch (JSONException e) {
            reportError("signal parse json error: "+ e.toString() , AsyncHttpURLConnection.SignalErrorType.PARSE_RES_ERROR, 1006);
        }
        return false;
    }

    /**
     * Always logs and appends to the signal log, but notifies events only when not CLOSED. The
     * callback is posted to the handler thread, where the state is checked again, so only the
     * first error of a session reaches onChannelError, and it is the one that sets ERROR.
     */
    private void reportError(final String errorMessage, final AsyncHttpURLConnection.SignalErrorType errType, final int code) {
        Log.e(TAG, errorMessage);
        strLog.append("Signal error, type: "+ errType + " code:"+ code + " msg:" + errorMessage+"\n");
        if (roomState == ConnectionState.CLOSED) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomState != ConnectionState.ERROR && roomState != ConnectionState.CLOSED) {
                    roomState = ConnectionState.ERROR;
                    int type = errType.getValue();
                    events.onChannelError(errorMessage, type, code, streamName);
                }
            }
        });
    }

    // Converts a JSON candidate to a Java object.
    public IceCandidate toJavaCandidate(JSONObject json) throws JSONException {
        // Maps id to sdpMid, label to sdpMLineIndex and candidate to the SDP line; a missing key
        // makes getString or getInt throw JSONException to the caller.
        return new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate"));
    }
    
    // Converts a Java candidate to a JSONObject.
    private JSONObject toJsonCandidate(final IceCandidate candidate) {
        // Inverse of toJavaCandidate with the same keys, so candidates round-trip through both
        // methods.
        JSONObject json = new JSONObject();
        jsonPut(json, "label", candidate.sdpMLineIndex);
        jsonPut(json, "id", candidate.sdpMid);
        jsonPut(json, "candidate", candidate.sdp);
        return json;
    }

    // --------------------------------------------------------------------
    // AppRTCClient interface implementation.
    @Override
    public void connectToRoom(RoomConnectionParameters connectionParameters) {
        // Stored on the calling thread before posting, so connectToRoomInternal and the later
        // Runnables read these parameters.
        this.connectionParameters = connectionParameters;
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectToRoomInternal();
            }
        });
    }

    @Override
    public void sendOfferSdp(final SessionDescription sdp) {
        // Nothing is sent here. The offer is only stored while CONNECTED, and it is posted once
        // the first local candidate has been merged into it in sendLocalIceCandidate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomState != ConnectionState.CONNECTED) {
                    return;
                }
                JSONObject json = new JSONObject();
                jsonPut(json, "sdp", sdp.description);
                jsonPut(json, "type", "offer");
 
                offerSdp = sdp.description;
                
            }
        });
    }

    @Override
    public void setGameServiceMessage(String message) {
        // Turns the known keys into query pairs, for example {"gs_id":"a","gs_port":9} gives
        // "&gs_id=a&gs_port=9", with values not URL-encoded. If parsing fails, the previous
        // fragment is kept, because the field is only assigned on success.
        StringBuilder gs = new StringBuilder();
        try {
            JSONObject value = new JSONObject(message);
            if (value.has("gs_id")) {
                String str = value.getString("gs_id");
                gs.append("&gs_id=");
                gs.append(str);
            }

            if (value.has("gs_ip")) {
                String str = value.getString("gs_ip");
                gs.append("&gs_ip=");
                gs.append(str);
            }

            if (value.has("gs_port")) {
                int k = value.getInt("gs_port");
                gs.append("&gs_port=");
                gs.append(k);
            }

            if (value.has("gs_num")) {
                int num = value.getInt("gs_num");
                gs.append("&gs_num=");
                gs.append(num);
            }

            if (value.has("gs_fps")) {
                int fps = value.getInt("gs_fps");
                gs.append("&gs_fps=");
                gs.append(fps);
            }

            this.gameServiceMessage = gs.toString();
        } catch (JSONException e) {
            Logging.d(TAG, "parse game service message error: " + e.toString());
        }
       return;
    }

    @Override
    public void setRendererView( SurfaceViewRenderer svr) {
        // Needed for the render jank stats in sendPlayingPingback and for render_interval from the
        // config, which is applied only if the view is set before the config is parsed.
        this.viewRenderer = svr;
    }

    @Override
    public void sendAnswerSdp(final SessionDescription sdp) {
        // Stores the answer for sendLocalIceCandidate, which merges a candidate into it and posts
        // it. connectionParameters must already be set by connectToRoom, because loopback is read
        // here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionParameters.loopback) {
                    Log.e(TAG, "Sending answer in loopback mode.");
                    return;
                }
                JSONObject json = new JSONObject();
                jsonPut(json, "type", "answer");
                jsonPut(json, "sdp", sdp.description);
                answerSdp = sdp.description;
            }
        });
    }

    @Override
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        // Checked on the calling thread. Once the answer step has started, further candidates are
        // dropped before any work is posted.
        if (this.newStep == NewJanusStep.NEW_STEP_ANSWER) {
            return;
        }
       
        // Runs after the sendAnswerSdp or sendOfferSdp Runnable posted earlier, because the
        // handler runs tasks in order. That ordering is what fills answerSdp or offerSdp before
        // the candidate is merged in.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                StringBuilder sdp = new StringBuilder(); 
                
                // If no local SDP is stored yet, the builders return false and this candidate is
                // not sent; the next candidate tries again.
                if (!initiator) {
                    ret = getAnswerSdp(answerSdp, candidate.sdp, sdp);
                } else {
                    ret = getOfferSdp(offerSdp, candidate.sdp, sdp);
                }

                if (ret) {
                    if (!initiator &&
                            (sendAnswer == false)) {
                        Logging.d(TAG, "sendLocalIceCandidate, " + candidate.toString());
                        // sendNewAnswerSdp sets the ANSWER step and starts the keep-alive chain
                        // right away.
                        sendNewAnswerSdp(sdp.toString(), 0);
                        sendAnswer = true;
                        // Stores the merged SDP so a resend after an error posts exactly what was
                        // sent.
                        answerSdp = sdp.toString();

                        // The config built from the cloud settings is passed on only in play-game
                        // mode, once, alongside the first answer.
                        if (rtcMode.equals(RTCMode.PLAY_GAME) && (playerConfigValue != null) && (playerConfigValue.length() > 0)) {
                            events.onSetConfigValue(playerConfigValue, rtcMode);
                        }

                    } else if (initiator &&
                            (sendAnswer == false)) {
                        Logging.d(TAG, "sendLocalIceCandidate, " + candidate.toString());
                        // The publish offer is sent without a keep-alive; the chain starts when
                        // the server's 200 reply arrives.
                        sendNewOfferSdp(sdp.toString(), 0);
                        sendAnswer = true;
                        offerSdp = sdp.toString();
                    }
                }
            }
        });
    }

    @Override
    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
        // The only effect is for an initiator that is CONNECTED in loopback mode, which passes the
        // removed candidates straight back through events.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                jsonPut(json, "type", "remove-candidates");
                JSONArray jsonArray = new JSONArray();
                for (final IceCandidate candidate : candidates) {
                    jsonArray.put(toJsonCandidate(candidate));
                }
                jsonPut(json, "candidates", jsonArray);
                if (initiator) {
                    if (roomState != ConnectionState.CONNECTED) {
                        return;
                    }
                    if (connectionParameters.loopback) {
                        events.onRemoteIceCandidatesRemoved(candidates, streamName);
                    }
                } 
            }
        });
    }

    /**
     * Null until connectToRoom; connectToRoomInternal puts in default parameters if it is still
     * null.
     */
    public RoomConnectionParameters connectionParameters;
    @Override
    public void disconnectFromRoom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnectFromRoomInternal();
                handler.getLooper().quit();
            }
        });
    }

    /**
     * Set to -1 in the constructor.
     */
    public long idListener;
    /**
     * Fallback used when the config download fails. It reads the cached raw response and applies
     * it through the same decrypt-and-parse path; a missing or empty file yields false.
     */
    private boolean configRead(String path) {
        String strRead = IniFile.readConfigFile(path);
        Logging.d(TAG, "read config: " + strRead);
        if ((strRead == null) || strRead.isEmpty()) {
            return false;
        }

        return parseReceiveConfigure(strRead);
    }

    /**
     * Static, so the decode-type decision in the constructor runs once per process.
     */
    public static boolean updateCodec = false;
    /**
     * Ini decode_type 1 calls onSetDecodeType(false) and 2 calls onSetDecodeType(true). 0, meaning
     * unset or unreadable, defers to the cloud config. Any other value leaves the decode type
     * untouched.
     */
    public void setCodecType() {
        int configType = getCodecTypeFromIniFile(iniPath);
        switch (configType) {
            case 0:
                requestCloudConfigure();
                break;
            case 1:
                events.onSetDecodeType(false);
                break;
            case 2:
                events.onSetDecodeType(true);
                break;
        default:
            break;
        }
    }

    /**
     * Returns "" for null arguments or when the ini file cannot be read, so callers only need a
     * length check.
     */
    private String getTestConfigUrl(String category, String key) {
        String url = "";
        if (category == null || key == null) {
            return url;
        }
        try {
            IniFile ini = new IniFile(iniPath);
            url = ini.getString(category, key, "");
        } catch (IOException e) {
            Log.e(TAG, "get test config url error: " + e.toString());
        }
        return url;
    }

    /**
     * A test URL from the ini replaces the default only if it is longer than 10 characters and
     * contains "rtcconfig.json". The request is sent with isConfig true, so a reply goes to
     * parseReceiveConfigure and a failure to the cached file.
     */
    private void requestCloudConfigure() {
        String url = cloudConfigFileUrl;
        String newUrl = getTestConfigUrl("debug", testConfigUrlKey);
        if (newUrl != null && newUrl.length() > 10 && newUrl.indexOf("rtcconfig.json") != -1) {
            Logging.d(TAG, "test url: " + newUrl);
            url = newUrl;
        }
        sendPostJanusMessage(MessageType.MESSAGE, "GET", url, 0, true, "");
    }

    /**
     * 100 is used as the default so that a missing key maps to 0. An IOException, for example a
     * missing file, also leaves 0, which means "ask the cloud config".
     */
    private int getCodecTypeFromIniFile(String path) {
        if (path == null) {
            return 0;
        }

        int type = 0;
        try {
            IniFile ini = new IniFile(path);
            type = ini.getInt("debug", "decode_type", 100);
            Logging.d(TAG, "ini file decode type: " + type);
            if (type == 100) {
                return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "get codec from ini error: " + e.toString());
        }
        return type;
    }

    /**
     * Returns 0 after calling onSetDecodeType, 1 when this SDK version is marked use_old, and 2
     * when no rule matched. An entry in ver_list equal to RTCSDK_VERSION decides through "hw",
     * which must then be present or a JSONException goes to the caller. normal_ver is only
     * consulted when ver_list exists.
     */
    public int parseSpecialVersionConfig(JSONObject value) throws JSONException{
        String sdkVersion = RTCSDK_VERSION;
        if (value.has("ver_list")) {
            JSONArray versionArrayList = value.getJSONArray("ver_list");
            for (int i = 0; i < versionArrayList.length(); i++) {
                String spVer = versionArrayList.getString(i);
                Logging.d(TAG, "special version: " + spVer);
                if (spVer != null) {
                    if (spVer.equals(sdkVersion)) {
                        int isUseHw = value.getInt("hw");
                        boolean use = (isUseHw == 0) ? false : true;
                        events.onSetDecodeType(use);
                        return 0;
                    }
                }            
            }

            if (value.has("normal_ver")) {
                JSONArray versionCityList = value.getJSONArray("normal_ver");
                for (int i = 0; i < versionCityList.length(); i++) {
                    JSONObject cityVer = versionCityList.getJSONObject(i);
                    if (!cityVer.has("version")) {
                        continue;
                    }

                    String verStr = cityVer.getString("version");

                    if (verStr != null) {
                        if (verStr.equals(sdkVersion)) {
                            if (cityVer.has("use_old") && cityVer.getInt("use_old") == 1) {   // 1是使用老版本
                                return 1;
                            }

                            // For a matching version, a listed chip equal to Build.HARDWARE calls
                            // onSetDecodeType(false), as does an API level below the entry's
                            // sdk_ver.
                            if (cityVer.has("chip_list")) {
                                JSONArray chipCityList = cityVer.getJSONArray("chip_list");
                                for (int j = 0; j < chipCityList.length(); j++) {
                                    String chipName = chipCityList.getString(j);
                                    if (Build.HARDWARE.equals(chipName)) {
                                        events.onSetDecodeType(false);
                                        return 0;
                                    }
                                }
                            }
                            if (cityVer.has("sdk_ver")) {
                                int sdk_ver = cityVer.getInt("sdk_ver");
                                if (Build.VERSION.SDK_INT < sdk_ver) {
                                    events.onSetDecodeType(false);
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        return 2;
    }

    /**
     * Decrypts the downloaded or cached config with keyDecrypt through AesUtil, and gives false if
     * that fails. "common.update" set to 0 rejects the config, so it is neither applied further
     * nor cached. The player_control object is required, since getString throws and the catch
     * returns false. Its network and player settings are applied first, and then a chain of rules
     * picks the decode type, returning at the first rule that decides.
     */
    private boolean parseReceiveConfigure(String message) {
        if (message == null) {
            Logging.d(TAG, "config file data is null");
            return false;
        }

        String msg = AesUtil.decrypt2(message, keyDecrypt);
        if (msg == null) {
            return false;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);

            if (jsonObject.has("common")) {
                String commonValue = jsonObject.getString("common");
                if (commonValue == null) {
                    return false;
                }

                JSONObject value = new JSONObject(commonValue);
                if (value.has("update") == true) {
                    int up = value.getInt("update");
                    if (up == 0) {
                        return false;
                    }
                }
            }

            // player_control must be a JSON string, not a nested object, because it is read with
            // getString and parsed a second time.
            String playerValue = jsonObject.getString("player_control");
            if ((playerValue == null) || (playerValue.isEmpty() == true)) {
                return true;
            }

            Logging.d(TAG, "playerValue: " + playerValue);
            JSONObject value = new JSONObject(playerValue);
            if (value.has("httpTimeout")) {
                int postTime = value.getInt("httpTimeout");
                // Changes the timeout for all later HTTP requests, because the setter is static.
                AsyncHttpURLConnection.setPostTimeout(postTime);
            }

            if (value.has("httpReqCount")) {
                // Resend budget for the response parsers; the HTTP-error path keeps its own limit
                // of 2.
                maxPostRetryCount = value.getInt("httpReqCount");
            }

            if(value.has("retryCount")) {
               int retryCount = value.getInt("retryCount");
               events.onSetConfigRetryCount(retryCount);
            }

            if (value.has("render_interval")) {
                int defaultInterval = value.getInt("render_interval");
                if (viewRenderer != null) {
                    viewRenderer.setRenderJankInterval(defaultInterval);
                }
            }    

            if (value.has("max_decode_time")) {
                value.getInt("max_decode_time");
            }

            int stashedFrames = 0;
            int gopNumber = 0;
            // Both keys are needed to build the player config; decodeInterval is optional and
            // becomes frame_interval.
            if (value.has("stashedFrames") && value.has("gopNumber")) {
                stashedFrames = value.getInt("stashedFrames");
                gopNumber = value.getInt("gopNumber");
                if (events != null) {
                    JSONObject configObj = new JSONObject();
                    configObj.put("stash_frames", stashedFrames);
                    configObj.put("gop_number", gopNumber);

                    if (value.has("decodeInterval")) {
                        configObj.put("frame_interval", value.getInt("decodeInterval"));
                    }

                   playerConfigValue = configObj.toString();
                }
            }

            // 先判断特别版本
            if ((value.has("sp_ver") == true)) {                
                JSONObject spObj = value.getJSONObject("sp_ver");
                // A version-specific rule wins. Result 0 means already decided. Result 2 means no
                // rule matched, so API 23 and above gets true and below gets false. Result 1
                // (use_old) falls through to the general rules below.
                int version = parseSpecialVersionConfig(spObj);
                if  (version == 0) {
                    return true;
                } else if (version == 2) {
                    if (Build.VERSION.SDK_INT < 23) {
                        events.onSetDecodeType(false);
                    } else {
                        events.onSetDecodeType(true);
                    }
                    return true;
                }
            }

            if (value.has("hwDecode")) {
                int code = value.getInt("hwDecode");
                // hwDecode 0 calls onSetDecodeType(false) before any device check.
                if (code == 0) {     // cloud config close
                    events.onSetDecodeType(false);
                    return true;
                }
            }

            if (value.has("sdkVersion")) {
                int hwSdkVersion = value.getInt("sdkVersion");
                // A device whose API level is below the configured minimum gets false.
                if (Build.VERSION.SDK_INT < hwSdkVersion) {
                    events.onSetDecodeType(false);
                    return true;
                }                
            }

            // All device lists below are only consulted when allHw is present. allHw 1 gives true
            // at once; otherwise chip and model lists exclude devices, and brand lists include
            // them.
            if (value.has("allHw")) {
                int allHw = value.getInt("allHw");
                if (allHw == 1) {
                    events.onSetDecodeType(true);
                    return true;
                }

                if (value.has("chip_list")) {
                    JSONArray chipArray = value.getJSONArray("chip_list");
                    for (int i = 0; i < chipArray.length(); i++) {
                        String chipName = chipArray.getString(i);
                        String hwChip = Build.HARDWARE;
                        Logging.d(TAG, "chip_name: " + chipName + ", hardware: " + hwChip);
                        if (hwChip.equals(chipName)) {
                            events.onSetDecodeType(false);
                            return true;
                        }
                    }
                }

                if (value.has("model_list")) {
                    JSONArray modelArray= value.getJSONArray("model_list");
                    for (int i = 0; i < modelArray.length(); i++) {
                        String modelName = modelArray.getString(i);
                        if (Build.MODEL.equals(modelName)) {
                            events.onSetDecodeType(false);
                            return true;
                        }
                    }
                }
            
                // Unlike the other lists, brand is read without a has() check, so a config with
                // allHw but no brand array throws and the method returns false.
                JSONArray brandArray = value.getJSONArray("brand");
                for (int i = 0; i < brandArray.length(); i++) {
                    String brandName = brandArray.getString(i);
                    if (brandName.equals(Build.BRAND)) {
                        events.onSetDecodeType(true);
                        return true;
                    }
                }

                if (value.has("brand2")) {
                    JSONArray brand2Array = value.getJSONArray("brand2");
                    for (int i = 0; i < brand2Array.length(); i++) {
                        String brandName = brand2Array.getString(i);
                        if (brandName.equals(Build.BRAND)) {
                            events.onSetDecodeType(true);
                            return true;
                        }
                    }
                }

                // For the two brand strings, an hw_brand list keyed by Build.BRAND (which must
                // then exist) gives true when the chip matches. Otherwise a hardware name without
                // the listed substrings gives true, and one containing them leaves the decode type
                // unset while still returning true.
                if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                    boolean ret = true;
                    String brandName = Build.BRAND;
                    String hardwareName = Build.HARDWARE;
                    if (value.has("hw_brand")) {
                        JSONObject hwBrand = value.getJSONObject("hw_brand");
                        JSONArray brandChipArray = hwBrand.getJSONArray(brandName);

                        for (int i = 0; i < brandChipArray.length(); i++) {
                            String chipName = brandChipArray.getString(i);
                            if (hardwareName.equals(chipName)) {
                                ret = false;
                                events.onSetDecodeType(true);
                                break;
                            }
                        }
                        if (!ret) {
                            return true;
                        }
                    }

                    if (hardwareName.contains("hi") || hardwareName.contains("kirin")) {
                    } else {
                        ret = false;
                        events.onSetDecodeType(true);
                        return true;
                    }
                }
            }

        } catch (JSONException e) {

              // Any missing required key or wrong type ends parsing here; settings applied before
              // the failure stay in effect.
              Logging.d(TAG, "parse config error: " + e.toString());
              return false;
        }
        return true;
    }


    /**
     * Parses host, port, app name, stream name, auth code, stream type and room id from a URL like
     * http://host:port/app/stream?auth_code=...&stream_type=...&roomid=...
     */
    private void parseUrl() {
        if (this.roomUrl.isEmpty()) {
            return;
        }
        String s = this.roomUrl.substring(this.roomUrl.indexOf("//") + 2);
        int p1 = s.indexOf(":");
        int p0 = s.indexOf("/");
        // The host ends at the first "/" when there is no ":" or the "/" comes first; otherwise it
        // ends at ":" and the port follows.
        if (p1 == -1 || (p0 != -1 && p0 < p1)) {
            this.postUrl = s.substring(0, p0);
            s = s.substring(p0);
        } else {
            this.postUrl = s.substring(0, p1);
            s = s.substring(p1 + 1);
        }
        int p2 = s.indexOf("/");
        String tmpPort = s.substring(0, p2);
        if (tmpPort.length() > 0) {   // unvalid port value such as : 0, 1935
            int portValue = Integer.parseInt(tmpPort);
            if (portValue == 0 || portValue == 1935) {
            } else {
                this.port = portValue;
            }
        }
        // Searching from p2+2 skips the "/" and at least one character of the app name, so the
        // next "/" found ends the app name.
        int p3 = s.indexOf("/", p2+2);
        String appNameTmp = s.substring(p2+1,p3);
        if ((appNameTmp != null) && appNameTmp.isEmpty() == false) {
            this.appName = appNameTmp;
        }

        int p4 = s.indexOf("?");
        // The stream name is only taken when at least one character lies between the app-name
        // slash and "?".
        if ((p3 + 1) < p4) {
            this.streamName = s.substring(p3+1, p4);
        }
        int p5;
        // "auth_code" is searched only after "?", and the value starts after its "=" sign (the
        // name length plus 1).
        p3 = s.indexOf("auth_code", p4);
        if (p3 != -1) {
            p5 = s.indexOf("&", p3+1);
            if (p5 != -1) {
                this.authCode = s.substring(p3+"auth_code".length()+1,p5);
            } else {
                this.authCode = s.substring(p3+"auth_code".length()+1);
            }
        }

        // Unlike auth_code and roomid, stream_type is searched from the start of the remaining
        // URL.
        p3 = s.indexOf("stream_type");
        if (p3 != -1) {
            p5 = s.indexOf("&", p3);
            if (p5 != -1) {
                this.streamType = s.substring(p3+"stream_type".length()+1, p5);
            } else {
                this.streamType = s.substring(p3+"stream_type".length()+1);
            }
        }
        p3 = s.indexOf("roomid", p4);
        if (p3 != -1) {
            p5 = s.indexOf("&", p3);
            String valueStr;
            if (p5 != -1) {
                valueStr = s.substring(p3+"roomid".length()+1,p5);
            }
            else {
                valueStr = s.substring(p3+"roomid".length()+1);
            }

            if ((valueStr != null) && (valueStr.isEmpty() == false)) {
                // Long.parseLong throws NumberFormatException for a non-numeric roomid, and that
                // reaches the constructor.
                this.roomId = Long.parseLong(valueStr);
            }
        }

        // The host stays as the reported server address until an offer SDP gives a candidate
        // address.
        this.serverIp = this.postUrl;

    }

    /**
     * Each character is alphanum at index floor(62 * r) for r in [0, 1), giving 0 to 61, so every
     * index is in range.
     */
    private String randomString( int len ) {
        StringBuilder sb = new StringBuilder( len );
        for( int i=0; i < len; i++ ) {
            sb.append(alphanum.charAt((int)(alphanum.length() * Math.random())));
        }
        return sb.toString();
    }



// start work from here
    public void sendNewSignalStart(final int retryNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                jsonPut(json, "action", "play");
                jsonPut(json, "room_id", roomId);
                jsonPut(json, "client_info", "qrtc_sub_");
                jsonPut(json, "transaction", randomString(kTransactionSize));
                jsonPut(json, "ftype", 1);
                jsonPut(json, "data", true);

                String url = "http://"+postUrl + ":"+port + "/"+appName+"/"+streamName;
                sendPostJanusMessage(MessageType.MESSAGE, "POST", url, retryNo, false, json.toString());
                // Set after the send is queued; this is safe because the response callback only
                // reads newStep when the reply arrives.
                newStep = NewJanusStep.NEW_STEP_START;
                strLog.append(AppRTCUtils.getCurrentTime() + " Send signal start: " + json.toString() + ", retryNo: " + retryNo + "\n");
            }
        });
    }

   /**
    * Not posted to the handler, so it runs on the calling thread: the handler when called from
    * sendLocalIceCandidate, the HTTP error callback for a resend. newStep changes before the POST
    * so the reply is parsed as an answer reply, and a keep-alive GET for the current session id is
    * started right after.
    */
   private void sendNewAnswerSdp(String desc, int retryNo) {
        JSONObject json = new JSONObject();
        jsonPut(json, "action", "play");
        jsonPut(json, "sdp-type", "answer");
        jsonPut(json, "sdp", desc);
        jsonPut(json, "session_id", idSession);
        jsonPut(json, "transaction", randomString(kTransactionSize));
        jsonPut(json, "ftype", 1);
        jsonPut(json, "data", true);
        String  url = "http://"+this.postUrl + ":"+port + "/"+appName+"/"+streamName;
        this.newStep = NewJanusStep.NEW_STEP_ANSWER;

        strLog.append(AppRTCUtils.getCurrentTime() + " Send answer to server. url:" + url + " retryNo:" + retryNo + "\n");
        sendPostJanusMessage(MessageType.MESSAGE, "POST", url, retryNo, false, json.toString());
        sendNewKeepAlive(0);
    }

    /**
     * A PUSH_AUDIO offer sends video false and audio true; PUSH_VIDEO sends video true and audio
     * false; PUSH_AUDIO_VIDEO sends both true. Other modes send no video key and audio true.
     * room_id and auth_code from the URL tell the server where to publish.
     */
    private void sendNewOfferSdp(String desc, int retryNo) {
        JSONObject json = new JSONObject();
        jsonPut(json, "action", "publish");
        jsonPut(json, "sdp-type", "offer");
        jsonPut(json, "sdp", desc);        
        jsonPut(json, "transaction", randomString(kTransactionSize));
        jsonPut(json, "ftype", 1);
        jsonPut(json, "data", true);
        jsonPut(json, "auth_code", authCode);
        jsonPut(json, "rtmp", false);
        if (this.rtcMode == RTCMode.PUSH_AUDIO) {
            jsonPut(json, "video", false);
        } else if ((this.rtcMode == RTCMode.PUSH_AUDIO_VIDEO) || 
                   (this.rtcMode == RTCMode.PUSH_VIDEO)) {
            jsonPut(json, "video", true);
        }

        if (this.rtcMode == RTCMode.PUSH_VIDEO) {
            jsonPut(json, "audio", false);
        } else {
            jsonPut(json, "audio", true);
        }

        jsonPut(json, "room_id", roomId);
        String  url = "http://"+this.postUrl + ":"+port + "/"+appName+"/"+streamName;
        this.newStep = NewJanusStep.NEW_STEP_OFFER;

        strLog.append(AppRTCUtils.getCurrentTime() + " Send answer to server. url:" + url + " retryNo:" + retryNo + "\n");
        sendPostJanusMessage(MessageType.MESSAGE, "POST", url, retryNo, false, json.toString());
    }

    /**
     * Skipped once CLOSED, which stops the keep-alive chain. The "?session_id=" part is how the
     * HTTP error callback recognises keep-alive failures, and rid (current epoch milliseconds)
     * makes each request URL unique.
     */
    private void sendNewKeepAlive(final int retryNo) {
        if (roomState == ConnectionState.CLOSED) {
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append("http://");
        url.append(this.postUrl);
        url.append(":");
        url.append(port);
        url.append("/");
        url.append(appName);
        url.append("/");
        url.append(streamName);
        url.append("?");
        url.append("session_id=");
        url.append(String.valueOf(idSession));

        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        long time = timeStamp.getTime();  
        url.append("&rid=");
        url.append(time);
        sendPostJanusMessage(MessageType.MESSAGE, "GET", url.toString(), retryNo, false, "");
    }

    @Override
    public void sendStopToJanus() {
        // Sets CLOSED only after queuing the stop POST, so the request still goes out, but its
        // reply and every later response or error is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                jsonPut(json, "action", "stop");
                jsonPut(json, "session_id", idSession);
                jsonPut(json, "transaction", randomString(kTransactionSize));
                String  url = "http://"+postUrl + ":"+port + "/"+appName + "/" + streamName;
                sendPostJanusMessage(MessageType.MESSAGE, "POST", url, 0, false, json.toString());           
                strLog.append(AppRTCUtils.getCurrentTime() + " Send janus stop: " + json.toString() + "\n");
                roomState = ConnectionState.CLOSED;
                Logging.d(TAG, "send stop to janus: " + json.toString());
            }
        });
    }

    @Override
    public void sendStopPingback(int status, int errorcode, long length) {
        String commonVal = this.getPingbackCommon();

        String pingbackContent = commonVal + "&ct=rtcplaystp&lv_sta=" +status
              +"&errorcode=" + errorcode     
              +"&lv_tlen=" + length;
        sendPostJanusMessage(MessageType.MESSAGE, "GET", pingbackContent, 0, false, "");

    }

    @Override
    public void sendStartPingback(boolean isHardDecode, int status, int errorcode, long playTime, long firstFrameTime, long firstFrameLen, long videoFrameNum, int pluginType) {
        if (status == 0) {
            roomState = ConnectionState.PLAY_SUCCESS;
        }
        this.isHardCodec = isHardDecode;

        String common = this.getPingbackCommon();

        StringBuilder buf = new StringBuilder();
        buf.append(common);
        buf.append("&ct=rtcplaysta&");
        buf.append("lv_sta=");
        buf.append(status);
        buf.append("&errorcode=");
        buf.append(errorcode);

        try {
            String urlStr = URLEncoder.encode(roomUrl, "UTF-8");
            buf.append("&lv_errurl=");
            buf.append(urlStr);
        } catch (UnsupportedEncodingException e) {
        }
        buf.append("&lv_pact=");
        buf.append(pluginType);
        buf.append("&lv_tot=");
        buf.append(playTime);
        buf.append("&lv_fdt=");
        buf.append(firstFrameTime);
        buf.append("&lv_fdl=");
        buf.append(firstFrameLen);
        buf.append("&lv_vidon=");
        buf.append(videoFrameNum);

        sendPostJanusMessage(MessageType.MESSAGE, "GET", buf.toString(), 0, false, "");
    }

    /**
     * Non-positive nanosecond spans become 0 ms, so a clock oddity cannot produce a negative
     * duration.
     */
    private long getMillSeconds(long time) {
        long milseconds = time > 0 ? TimeUnit.NANOSECONDS.toMillis(time) : 0;
        return milseconds;
    }

    @Override
    public void sendPlayingPingback(Integer[] redNewt, String pub, String audio, String video) {
        StringBuilder signalValue = new StringBuilder();

        String common = getPingbackCommon();
        signalValue.append(common);
        signalValue.append("&ct=rtcplayflu");

        long freq = getMillSeconds(System.nanoTime() - timeFreq) / 1000;
        long tolen = getMillSeconds(System.nanoTime() - timeTotal) / 1000;
        signalValue.append("&lv_freq=");
        signalValue.append(freq);
        signalValue.append("&lv_tlen=");
        signalValue.append(tolen);

        if (pub != null) {
            // Values parsed before a JSON error are still reported.
            StringBuilder buf = new StringBuilder();
            try {
                JSONObject value = new JSONObject(pub);
                // Software decode timings come from pub; in hardware mode the dtn and dtt fields
                // are filled later from the decoder's own stats.
                if (!isHardCodec) {
                    String str = "dtn";
                    for (int i = 0; i < 5; i++) {
                        String key = str + Integer.toString(i);
                        if (value.has(key)) {
                            buf.append("&");
                            buf.append(key);
                            buf.append("=");
                            buf.append(value.getString(key));
                        }
                    }

                    str = "dtt";
                    for (int i = 0; i < 5; i++) {
                        String key = str + Integer.toString(i);
                        if (value.has(key)) {
                            buf.append("&");
                            buf.append(key);
                            buf.append("=");
                            buf.append(value.getString(key));
                        }
                    }
                }

                String str = "netn";
                for (int i = 0; i < 5; i++) {
                    String key = str + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getString(key));
                    }

                    key = "rttn" + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getInt(key));
                    }

                    key = "ecdn" + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getString(key));
                    }
                }

                str = "nett";
                for (int i = 0; i < 5; i++) {
                    String key = str + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getString(key));
                    }

                    key = "rttt" + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getInt(key));
                    }

                    key = "ecdt" + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getString(key));
                    }
                }

                str = "encn";
                // The encoder buckets run from 0 to 5, one more than the five network and decode
                // buckets.
                for (int i = 0; i < 6; i++) {
                    String key = str + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getString(key));
                    }

                    key = "enct" + Integer.toString(i);
                    if (value.has(key)) {
                        buf.append("&");
                        buf.append(key);
                        buf.append("=");
                        buf.append(value.getString(key));
                    }
                }

                if (value.has("frate")) {
                    int frate = value.getInt("frate");
                    buf.append("&frate=");
                    buf.append(frate);
                }

                if (value.has("vgop")) {
                    int vgop = value.getInt("vgop");
                    buf.append("&vgop=");
                    buf.append(vgop);
                }

                if (value.has("vrate")) {
                    int vrate = value.getInt("vrate");
                    buf.append("&vrate=");
                    buf.append(vrate);
                }

                if (value.has("ptran")) {
                    int ptran = value.getInt("ptran");
                    buf.append("&ptran=");
                    buf.append(ptran);
                }

                if (value.has("vdrop")) {
                    int vdrop = value.getInt("vdrop");
                    buf.append("&vdrop=");
                    buf.append(vdrop);
                }

                if (value.has("vfec")) {
                    int vfec = value.getInt("vfec");
                    buf.append("&vfec=");
                    buf.append(vfec);
                }

                if (value.has("mfs")) {
                    int mfs = value.getInt("mfs");
                    buf.append("&mfs=");
                    buf.append(mfs);
                }
            } catch (JSONException e) {
            }
            signalValue.append(buf.toString());
        } else {
            StringBuilder buf = new StringBuilder();
            if (!isHardCodec) {
                buf.append("&dtn0=0&dtn1=0&dtn2=0&dtn3=0&dtn4=0&dtt0=0&dtt1=0&dtt2=0&dtt3=0&dtt4=0");
            }
            buf.append("&netn0=0&netn1=0&netn2=0&netn3=0&netn4=0&nett0=0&nett1=0&nett2=0&nett3=0&nett4=0");
            buf.append("&rttn0=0&rttn1=0&rttn2=0&rttn3=0&rttn4=0&rttt0=0&rttt1=0&rttt2=0&rttt3=0&rttt4=0");
            buf.append("&ecdn0=0&ecdn1=0&ecdn2=0&ecdn3=0&ecdn4=0&ecdt0=0&ecdt1=0&ecdt2=0&ecdt3=0&ecdt4=0");
            buf.append("&frate=0&vgop=0&vrate=0&ptran=0&vdrop=0&vfec=0");
            signalValue.append(buf.toString());
        }

        String str = "red";
        for (int i = 0; i < 5; i++) {
            signalValue.append("&").append(str).append("n").append(i).append("=");
            signalValue.append(redNewt[i]);
            signalValue.append("&").append(str).append("t").append(i).append("=");
            signalValue.append(redNewt[i+5]);
            signalValue.append("&").append("totn").append(i).append("=");
            signalValue.append(redNewt[i+10]);
            signalValue.append("&").append("tott").append(i).append("=");
            signalValue.append(redNewt[i+15]);
        }

        if (isHardCodec) {
            // The hardware stats array must hold at least 10 values: counts at 0 to 4 and timings
            // at 5 to 9.
            Integer[] dec = AndroidVideoDecoder.getHardDecodeStat();
            str = "dtn";
            for (int i = 0; i < 5; i++) {
                signalValue.append("&").append(str).append(i).append("=");
                signalValue.append(dec[i]);
            }

            str = "dtt";
            for (int i = 0; i < 5; i++) {
                signalValue.append("&").append(str).append(i).append("=");
                signalValue.append(dec[i+5]);
            }
        }

        // Missing byte counters send zero bandwidth and reset both baselines to 0, so the next
        // delta counts from zero.
        if ((audio == null) || (audio.length() == 0) ||
            (video == null) || (video.length() == 0)) {
            signalValue.append("&bflx1=0&bflx2=0");
            signalValue.append("&bflx3=0&bflx4=0");
            signalValue.append("&kps1=0&kps2=0&kps3=0&arate=0");
            lastAudioBytes = 0;
            lastVideoBytes = 0;
        }
        else    {
            try {
                // The baselines are only advanced by setRTCPacketsValue, so this delta covers the
                // time since the last stats report. A value above int range throws and the
                // bandwidth fields are left out.
                long audioChange = Integer.valueOf(audio) - lastAudioBytes;
                long videoChange = Integer.valueOf(video) - lastVideoBytes;
                videoChange += audioChange;
                if (freq == 0) {
                    freq = 60;
                }

                // Example: audio delta 1000 and video delta 9000 over freq 10 make a combined
                // 10000 bytes, so kps3 = 10000*8/10 = 8000 and arate = 1000*8/10 = 800. A zero
                // interval is treated as 60 seconds to avoid dividing by zero.
                long videoBw = videoChange*8/freq;
                long aBw = audioChange*8/freq;

                signalValue.append("&bflx1=0&bflx2=0");
                signalValue.append("&bflx3=");
                signalValue.append(videoChange);
                signalValue.append("&bflx4=");
                signalValue.append(videoChange);

                signalValue.append("&kps1=0&kps2=0");
                signalValue.append("&kps3=");
                signalValue.append(videoBw);
                signalValue.append("&arate=");
                signalValue.append(aBw);
            } catch (Exception e) {
            }
        }

        int hardResult = 0;
        long hardCodecTime = 0;
        signalValue.append("&hdrc=");
        signalValue.append(hardResult);

        signalValue.append("&hdlen=");
        signalValue.append(hardCodecTime);
        if (viewRenderer != null) {
            // Jank time is capped at the report interval in milliseconds, for example 10 s allows
            // at most 10000 ms.
            jankDuration = Math.min(freq*1000, viewRenderer.getRenderJackDuration());
            jankCount =  viewRenderer.getRenderJankCount();
            signalValue.append("&lv_ka=");
            signalValue.append(jankCount);
            signalValue.append("&lv_kalen=");
            signalValue.append(jankDuration);

            int[] j = viewRenderer.getRenderInterval();
            for (int i = 0; i < 5; i++) {
                signalValue.append("&kan");
                signalValue.append(i);
                signalValue.append("=");
                signalValue.append(j[i]);
            }

            int[] c = viewRenderer.getRenderIntervalCount();
            for (int i = 0; i < 5; i++) {
                signalValue.append("&kat");
                signalValue.append(i);
                signalValue.append("=");
                signalValue.append(c[i]);
            }

            // Clearing after reading makes the next report count only new jank.
            viewRenderer.jankClear();
            viewRenderer.CleanRenderInterval();
        }

        // Reset after the report is built, so the next freq measures from now.
        this.timeFreq = System.nanoTime();
        sendPostJanusMessage(MessageType.MESSAGE, "GET", signalValue.toString(), 0, false, "");
    }

    @Override
    public void sendPushStart(int errorCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://pingback.example/qos?");
        sb.append("&t=11&p1=8_82_820&ct=rtcpush&push_type=10&pf=2&aptp=10&");
        sb.append("&u=");
        try {
            sb.append(URLEncoder.encode(pingbackPar.device_id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        Random rand = new Random();
        long rn = rand.nextLong();

        sb.append("&rn=");
        sb.append(rn);
        sb.append("&lv_ver=");
        sb.append(RTCSDK_VERSION);
        sb.append("&srv_addr=");
        sb.append(this.serverIp);

        sb.append("&lv_ntp=");
        sb.append(this.netType);

        sb.append("&sessionid=");
        sb.append(idSession);
        long totalTime = (System.nanoTime() - timeTotal)/1000;

        sb.append("&total_tm=");
        sb.append(totalTime);

        sb.append("&proto_typ=4");

        sb.append("&retry=");
        sb.append(retry);

        sb.append("&error=");
        sb.append(errorCode);

        String url = sb.toString();

        sendPostJanusMessage(MessageType.MESSAGE, "GET", url, retry, false, "");
    }

    @Override
    public void sendPushStop(int errPos) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://pingback.example/qos?");
        sb.append("&t=11&p1=8_82_820&ct=rtcpush&push_type=11&pf=2&aptp=10&");
        sb.append("&u=");
        try {
            sb.append(URLEncoder.encode(pingbackPar.device_id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        Random rand = new Random();
        long rn = rand.nextLong();

        sb.append("&rn=");
        sb.append(rn);
        sb.append("&lv_ver=");
        sb.append(RTCSDK_VERSION);
        sb.append("&srv_addr=");
        sb.append(this.serverIp);
        sb.append("&strm_uri=");
        sb.append(this.postUrl);
        sb.append("&lv_ntp=");
        sb.append(this.netType);

        sb.append("&proto_typ=4");

        sb.append("&sessionid=");
        sb.append(idSession);

        long pTime = (System.nanoTime() - timeTotal)/1000;
        sb.append("&p_time=");
        sb.append(pTime);
        sb.append("&err_pos=");
        sb.append(errPos);

        String url = sb.toString();

        sendPostJanusMessage(MessageType.MESSAGE, "GET", url, retry, false, "");
    }

    @Override
    public void setRTCPacketsValue(Map<String, String> remotePack, String localSub,
                                   String audioBytes, String videoBytes, String audioLoss) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://stat.example/streamdata/newstate?type=RtcClient");
        sb.append("&v=");
        sb.append(SDK_DLL_VERSION);
        sb.append("&stream_name=");
        sb.append(this.streamName);
        sb.append("&room=");
        sb.append(this.roomId);
        long timeStamp = System.currentTimeMillis()/1000;
        sb.append("&timestamp=");
        sb.append(timeStamp);

        if (pushValueCount > 0) {
            sb.append("&frame_delay_pub=");
            sb.append(frameDelay/pushValueCount);
            sb.append("&rtt_pub=");
            sb.append(pushRtt/pushValueCount);
        }

        sb.append("&lost_pub=");
        sb.append(frameLost);

        sb.append("&a_l_n=");
        sb.append(audioLoss);
        sb.append("&a_l_s=0");   // 无音频丢包

        if (remotePack.containsKey("packetsLost")) {
            String lossPack = remotePack.get("packetsLost");
            if ((lossPack != null) && lossPack.length() > 0) {
                int lossNum = Integer.parseInt(lossPack);
                // Example: cumulative losses of 40 and then 55 report 15; if the counter drops, as
                // after a reset, 0 is sent and the new value becomes the baseline.
                int videoLoss = lossNum - lastVideoLost;
                if (videoLoss < 0) {
                    videoLoss = 0;
                }
                lastVideoLost = lossNum;

                sb.append("&v_l_n=");
                sb.append(videoLoss);
            }
        }
        
        // Fields after a parse failure in localSub are left out, but the report built so far is
        // still sent.
        try {
            JSONObject value = new JSONObject(localSub);
            
            sb.append("&audio_jank_sub=0");
            if (value.has("rtt")) {
                int rtt = value.getInt("rtt");
                sb.append("&rtt_sub=");
                sb.append(rtt);
            }
            
            if (value.has("ptran")) {
                int ptran = value.getInt("ptran");
                sb.append("&trans_delay=");
                sb.append(ptran);
                sb.append("&neteq_delay=0");
            }            
            
            if (value.has("frame_size")) {
                int frameSize = value.getInt("frame_size");
                sb.append("&frame_size=");
                sb.append(frameSize);
            }
            
            if (value.has("frame_span")) {
                int frameSpan = value.getInt("frame_span");
                sb.append("&frame_span=");
                sb.append(frameSpan);
            }

            if (value.has("frate")) {
                int fps = value.getInt("frate");
                sb.append("&fps=");
                sb.append(fps);
            }

            if (value.has("vdrop")) {
                int frameDrop = value.getInt("vdrop");
                sb.append("&v_drop=");
                sb.append(frameDrop);
            }

            if (value.has("vgop")) {
                int vgop = value.getInt("vgop");
                sb.append("&v_gop=");
                sb.append(vgop);
            }
            
            sb.append("&jank_sub=");
            sb.append(jankCount);
            sb.append("&jank_time_sub=");
            sb.append(jankDuration);
            sb.append("&bigjank_sub=0");
            
            sb.append("&ip_pt=");
            sb.append(serverIp);
            sb.append(":");
            sb.append(port);

            long timeLt = getMillSeconds(System.nanoTime() - timeTotal) / 1000;
            sb.append("&tlen=");
            sb.append(timeLt);
            sb.append("&ntp=");
            sb.append(netType);
            sb.append("&status=0");

            long videoBwSub = 0;
            long audioBwSub = 0;

            long aChange = Integer.valueOf(audioBytes) - lastAudioBytes;
            long vChange = (Integer.valueOf(videoBytes) - lastVideoBytes)*8;
            // A fixed 60 s interval: a video delta of 7,500,000 bytes is 60,000,000 bits, /60/1000
            // gives 1000.
            videoBwSub = vChange/60/1000;
            audioBwSub = (aChange*8/60)/1000;
            
            // Advances the byte baselines shared with sendPlayingPingback.
            lastAudioBytes = Integer.valueOf(audioBytes);
            lastVideoBytes = Integer.valueOf(videoBytes);
            
            sb.append("&bw_video=");
            sb.append(videoBwSub);
            sb.append("&bw_audio=");
            sb.append(audioBwSub);
        } catch (Exception e) {
            Logging.d(TAG, "exception error: " + e.toString());
        }

        String url = sb.toString();
        sendPostJanusMessage(MessageType.MESSAGE, "GET", url, 0, false, "");
        clearPushValue();
    }

    /**
     * dynamicRate is not cleared, so the last reported rate stays in reports until a new one
     * arrives.
     */
    private void clearPushValue() {
        frameDelay = 0;
        frameLost = 0;
        nackRate = 0.0f;
        pushRtt = 0;
        pushValueCount = 0;
    }

    @Override
    public void setPushValue(String message) {
        if ((message == null) || (message.trim().length() == 0)) {
            return;
        }

        try {
            JSONObject value = new JSONObject(message);
           
            if (value.has("frame_delay")) {
                int delay = value.getInt("frame_delay");
                frameDelay += delay;
            }
            
            if (value.has("lost")) {
                int lost = value.getInt("lost");
                frameLost += lost;
            }
            
            if (value.has("rtt")) {
                int rtt = value.getInt("rtt");
                pushRtt += rtt;
                pushValueCount += 1;
            }
            
            if (value.has("dyn_vrate")) {
                int rate = value.getInt("dyn_vrate");
                dynamicRate = rate;
            }
        } catch (JSONException e) {
             Logging.d(TAG, "json err: " + e.toString());
        }
    }

    @Override
    public void setRetryValue(String message) {
        this.retryValue = message;
    }

    /**
     * NT_WIFI2_4G maps to "1", NT_2G, NT_3G and NT_4G to "2", NT_5G to "3", and any other name to
     * "-1"; null or empty keeps the current code, which defaults to "1".
     */
    public void setNetType(String type) {
        if ((type == null) || (type.isEmpty())) {
            return;
        }

        String n_type = "-1";
        if (type.equals("NT_WIFI2_4G")) {
            n_type = "1";
        } else if (type.equals("NT_2G") ||
                   type.equals("NT_3G") ||
                   type.equals("NT_4G")) {
            n_type = "2";
        } else if (type.equals("NT_5G")) {
            n_type = "3";
        }

        this.netType = n_type;
    }

    @Override
    public void setPublicIPAddress(String ip) {
        this.publicIp = ip;
    }

    /**
     * Sent as lv_rate; connectToRoomInternal skips null values but stores any other string as
     * given.
     */
    public void setVideoRate(String rate) {
        this.videoRate = rate;
    }

    /**
     * Sent as sfu_index in the common report prefix.
     */
    public void setUrlIndex(int index) {
        this.urlIndex = index;
    }
}
