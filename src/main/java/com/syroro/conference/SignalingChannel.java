/*
 * Runs the signaling for one WebRTC stream, either published (initiator) or subscribed.
 * Peer-connection events come in through sendPCMessage, addCandidate and setIceGatheringStatus.
 * They become JSON actions (publish offer, play, play answer, stop, keepalive), sent over the
 * websocket for an initiator and as HTTP POSTs otherwise. Replies arrive through the websocket
 * callbacks or the HTTP callback and are routed by signalState, and CLOSE drops them all. Room
 * progress messages about added, joined or removed streams start HTTP dispatch lookups, whose
 * replies become RemoteStream objects for the observer. The same fields also feed the quality
 * pingback URLs.
 */
package com.syroro.conference;

import android.os.Build;
import android.os.Handler;

import com.syroro.api.RTCClientType;
import com.syroro.api.RTCConfig;
import com.syroro.base.CheckCondition;
import com.syroro.base.PCFactoryProxy;
import com.syroro.utils.CloudConfigUtils;
import com.syroro.utils.SdkUtils;

import app.placeholder2.PlaceholderMarker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.WebSocketChannelClient;
import org.webrtc.util.AsyncHttpURLConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the websocket callbacks itself, so the WebSocketChannelClient built in the
 * constructor reports connection events and messages straight back to this instance.
 */
public final class SignalingChannel implements WebSocketChannelClient.WebSocketChannelEvents
{
    public static final String SUB_TAG = "SignalingChannel";
    /**
     * Length of the random transaction ids attached to outgoing actions; getStopMessage passes the
     * same value as a literal 12.
     */
    public static final int kTransactionSize = 12;
    public String authCode;
    public boolean initiator;
    public String sdp;
    public int port;
    public String serverIp;
    /**
     * Set by sendStartPingback and reported as sfu_index in every later pingback.
     */
    public int serverIndex;
    /**
     * Holds the construction time until parseRemoteUrl replaces it with the server's
     * subscribe_start; it is the base for the stop-pingback duration and for the publisher's
     * start-pingback total.
     */
    public long startTime;
    /**
     * Reset whenever an offer or play request is sent, so signalDelta measures one
     * request/response round rather than the whole session.
     */
    public long iceStartTime;
    public String appName;
    public String mcu_room;
    public String streamName;
    public String mixLayoutId;
    public long positionId;
    public String uid;
    public long roomId;
    public String publicIp;
    public boolean use_mcu;
    public SignalingChannelObserver observer;
    public WebSocketChannelClient wsClient;
    /**
     * -1 means no session yet; parseStartResponse and parseOfferAnswerState assign it only while
     * it is still -1, so the first session_id received wins for the life of this channel.
     */
    public long idSession;
    public String remoteStreamId;
    /**
     * Milliseconds from iceStartTime to the start or SDP reply; sendStartPingback reports it as
     * lv_bot and falls back to a live measurement while it is still 0.
     */
    public long signalDelta;

    /**
     * Selects which dispatch base URL getDispatchUrl uses; getTimeout refreshes it from cloud
     * config before each lookup, with 4 as the default.
     */
    public int pullMode = 4;
    /**
     * Set after the first websocket timeout triggers a second dispatch lookup; that flips the base
     * URL in pull modes 1 and 4, and a later timeout is reported as a failure instead.
     */
    public boolean dispatchRetry;
    public int urlIndex;

    public static String httpUrl = "http://msg.example/qos?u=";

    public static String pingbackCommon = "&p1=8_82_820&pf=2&t=11&lv_rtp=7&v=";

    public String mcu_conferenceId;

    /**
     * Static, so one value is shared by every channel; getPingbackCommon overwrites it from cloud
     * config the first time any pingback is built.
     */
    public static String cloudVersion = "2.0.0.5";

    public static boolean hasGetCloudVersion = false;

    /**
     * Rebuilt by each sendOffer as "<client type value>_<configured uid>" and sent with the offer;
     * being static, the last offer's value is visible to all instances.
     */
    public static String cookie;
    /**
     * Timestamp of the last keepalive message sent.
     */
    public long lastSendKeepAliveTick;
    /**
     * 1 by default and 2 once a local SDP containing H265 has been seen; reported as lv_vcd in
     * pingbacks.
     */
    public int videoCodecType = 1;
    /**
     * wss stream count use
     */
    public static ConcurrentHashMap<String, Integer> wssServerCountUse;

    /**
     * Flow as driven here: sendSubscribeSignalStart moves to SUBSCRIBE_STATE, the start reply
     * moves it to OFFER_STATE, a PUBLISH message sets OFFER_STATE directly, SUCCESS comes only
     * through setSignalState, and stop or socket close sets CLOSE. ANSWER_STATE is routed the same
     * way as OFFER_STATE.
     */
    public enum SignalState {
        NEW, SUBSCRIBE_STATE, ANSWER_STATE, OFFER_STATE, SUCCESS, CLOSE;
    }

    public SignalState signalState;
    /**
     * Becomes true once an offer or answer has gone out, so later candidates and ICE completion do
     * not send a second one; only sendSignalStop clears it.
     */
    public boolean sendSdp;
    /**
     * Makes sure the keepalive chain is started once, on the first successful offer/answer reply;
     * after that parseKeepaliveMessage reschedules it.
     */
    public boolean sendKeepAlive;
    /**
     * Integer.MAX_VALUE as a long; room ids derived from a uid are divided by 10 until they fall
     * to this value or below.
     */
    public static final long intMax = 2147483647L;
    public String osVersion;
    /**
     * Feed id to SubscribeInfo for streams waiting on a dispatch reply; parseSubscribeMessage
     * removes an entry once its reply has been turned into a RemoteStream.
     */
    public ConcurrentHashMap<String, SubscribeInfo> subscribeStreamsInfo;
    public final int MAX_RECONNECT_ATTEMPTS = 5;
    public int reconnectAttempts = 0;
    /**
     * Port for the plain-HTTP URL variant used when requestType is non-zero; parseRemoteUrl
     * replaces the 8088 default with the server's http_port.
     */
    public int httpPort = 8088;
    public boolean loggedIn = false;
    public final String token;
    public final ArrayList<HashMap<String, Object>> cache = new ArrayList<>();
    public final ConcurrentHashMap<String, String> sdpMaps = new ConcurrentHashMap<>();
    /**
     * Pool of 62 characters that randomString picks from.
     */
    public String alphanum = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public Handler executors;
    /**
     * Every candidate line passed to addCandidate, in arrival order; setIceGatheringStatus chooses
     * the one with the highest priority.
     */
    public List<String> candidateList;
    public String candidate = "a=candidate:511155798 1 udp 2122260223 192.168.3.54 47856 typ host generation 0 ufrag QpGr network-id 3 network-cost 10";
    /**
     * Two dispatch base URLs; getDispatchUrl picks one from pullMode and dispatchRetry and appends
     * the stream id.
     */
    public String requestStreamUrl = "https://flvlive.video.example/rtc/";
    public String dispatchHttpUrl = "http://flvlive.video.example/rtc/";
    /**
     * True from sendLastSignalStop until an error reply with code 458 arrives; while it is true,
     * error replies on an initiator go to checkErrorMessage instead of the observer.
     */
    public boolean needSendLastStopMessage = false;
    /**
     * When false, sendStopPingback returns before building anything.
     */
    public boolean needSendStopMessage = true;
    /**
     * Last answer SDP sent, kept so the HTTP error handler can resend the same answer over the
     * plain-HTTP URL.
     */
    public String localSdp;
    /**
     * Dispatch lookup timing: getSubscribeUrl stamps the start and parseSubscribeMessage stores
     * the elapsed milliseconds; both are copied onto the RemoteStream.
     */
    public long subDispatchTime = 0;
    public long subDispatchStart = 0;

    /**
     * Once a remove_stream message arrives, destroy events and reconnect requests for this channel
     * are ignored.
     */
    public boolean streamRemoved = false;
    /**
     * Shared by onWebSocketDisconnected and onWebSocketClose so onRoomDisconnected is reported at
     * most once per channel.
     */
    public boolean notifySocketClose = false;
    public ConferenceClientConfiguration configuration;
    public String reconnectionTicket;

    /**
     * Receives every result of this channel. onProgressMessage gets the server JSON with "id" set
     * to this stream, and sometimes a "status" added here: 300 for error replies and 1007 for a
     * kick.
     */
    public interface SignalingChannelObserver
    {
        void onRoomConnected(JSONObject roomExtraInfo);
        void onProgressMessage(JSONObject json);
        void onStreamAdded(RemoteStream stream);
        void onRoomConnectFailed(String status, String streamId, boolean notifyError);
        void onStreamUpdated(String streamId, JSONObject const_stats_round_old);
        void onStreamRemoved(String streamId);
        void onReconnecting(String streamId);
        void onRoomDisconnected(String streamId);
        void onPublishConnectStatus(String ip, boolean isSuccess);
        void onTextMessage(String s, String peerName, String peerUid);
    }

    /**
     * Metadata about a remote feed, saved from add_stream, joined or addSubscribeInfo and held
     * until the dispatch reply arrives; AddStream then copies its uid and room id onto the
     * RemoteStream. isPublish is empty when it comes from addSubscribeInfo.
     */
    public class SubscribeInfo {
        public String remote_uid;
        public String isPublish;
        public int audioEnable;
        public int videoEnable;
        public String room_id;
        public SubscribeInfo(String remote_uid, String isPublish, String room_id, int audioEnable, int videoEnable) {
            this.remote_uid = remote_uid;
            this.isPublish = isPublish;
            this.audioEnable = audioEnable;
            this.videoEnable = videoEnable;
            this.room_id = room_id;
        }
    }

    /**
     * The signalType strings that sendPCMessage recognises; any other string is ignored there.
     */
    public enum SignalType
    {
        PUBLISH("publish"),
        SUBSCRIBE("subscribe"),
        CANDIDATE("candidate"),
        SDP("sdp"),
        UNPUBLISH("unpublish"),
        UNSUBSCRIBE("unsubscribe");

        public String type;

        SignalType(final String type)
        {
            this.type = type;
        }

        /**
         * Exact, case-sensitive comparison; a null argument returns false rather than throwing.
         */
        public boolean equalValue(String typeValue)
        {
            return type.equals(typeValue);
        }

        public String getType()
        {
            return type;
        }
    }
    /**
     * Returns the string form of parameters[paramId], or an empty string, with a failed DCHECK,
     * when the index is negative or out of range or the element is null; for example extractMsg(1,
     * "a") has length 1, below the needed 2, so it returns "".
     */
    private String extractMsg(int paramId, Object... parameters)
    {
        String msg = "";
        if (paramId >= 0
                && parameters != null
                && parameters.length >= paramId + 1
                && parameters[paramId] != null)
        {
            msg = parameters[paramId].toString();
        }
        else
        {
            CheckCondition.DCHECK(false);
        }
        return msg;
    }


    /**
     * Registers one feed so a later dispatch reply can be matched to it, and also overwrites
     * roomId with the message's room_id. It sends no dispatch request. A missing key throws
     * JSONException, and a non-numeric room_id throws NumberFormatException after the earlier
     * fields have been read.
     */
    public void addSubscribeInfo(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        String uid = json.getString("uid");
        String feedId = json.getString("feed_id");
        int audio = json.getInt("audio");
        int video = json.getInt("video");
        String room_id = json.getString("room_id");
        roomId = Long.parseLong(room_id);

        SubscribeInfo subscribeInfo = new SubscribeInfo(uid, "", room_id, audio, video);
        subscribeStreamsInfo.put(feedId, subscribeInfo);
        Logging.d(SUB_TAG, "add subscribe info: " + feedId);
    }

    /**
     * Builds the same stop payload that sendSignalStop sends, but only returns it and leaves
     * signalState and sendSdp untouched, so it can be passed to sendLastSignalStop.
     */
    public String getStopMessage() {
        JSONObject json = new JSONObject();
        jsonPut(json, "action", "stop");
        jsonPut(json, "session_id", this.idSession);
        jsonPut(json, "transaction", randomString(12));
        jsonPut(json, "simpleApi", true);
        jsonPut(json, "app_name", appName);
        jsonPut(json, "feed_id", streamName);
        return json.toString();
    }

    private String getWSSRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append("wss://");
        url.append(serverIp);
        url.append(":");
        url.append(port);
        url.append("/wss");
        Logging.d(SUB_TAG, "wss request url: " + url.toString());
        return url.toString();
    }

    /**
     * Maps the peer connection's outgoing message type to a handler. PUBLISH only stores the
     * server fields and sets OFFER_STATE; the offer itself is sent later by addCandidate or
     * setIceGatheringStatus. SDP stores the local SDP that those steps add a candidate to. Both
     * UNPUBLISH and UNSUBSCRIBE end in sendSignalStop.
     */
    public void sendPCMessage(String signalType, JSONObject message, PlaceholderMarker marker) {
        Logging.d(SUB_TAG, "send message, type: " + signalType);
        if (SignalType.PUBLISH.equalValue(signalType)) {
            signalState = SignalState.OFFER_STATE;
            parseUrl(message);
        } else if (SignalType.CANDIDATE.equalValue(signalType)) {
            Logging.d(SUB_TAG, "candidate message: " + message.toString());
            addCandidate(message);
        } else if (SignalType.SDP.equalValue(signalType)) {
            parseLocalSdp(message);
        } else if (SignalType.UNPUBLISH.equalValue(signalType) || SignalType.UNSUBSCRIBE.equalValue(signalType)) {
            sendSignalStop();
        } else if (SignalType.SUBSCRIBE.equalValue(signalType)) {
            parseRemoteUrl(message);
        }
    }

    /**
     * Reads publish settings. Required keys are read first, so a missing one throws, is logged,
     * and leaves every later field at its old value.
     */
    public void parseUrl(JSONObject jsonUrl) {
        try {
            serverIp = jsonUrl.getString("server_ip");
            publicIp = serverIp;
            appName = jsonUrl.getString("app_name");
            authCode = jsonUrl.getString("auth_code");
            streamName = jsonUrl.getString("id");
            uid = jsonUrl.getString("uid");
            // mcu_room is read only when the "mcu" flag is present and true; otherwise it keeps
            // its previous value.
            if (jsonUrl.has("mcu")) {
                use_mcu = jsonUrl.getBoolean("mcu");
                if (use_mcu) {
                    mcu_room = jsonUrl.getString("room_id");
                }
            }
            // Without https_port the previous port stays, 444 from the constructor on first use.
            if (jsonUrl.has("https_port")) {
                port = jsonUrl.getInt("https_port");
            }
            // roomId is replaced only when conference show is enabled, the client is not the push
            // client type tested here, and room_id is present and non-empty; otherwise the
            // constructor default 1234 or an earlier value stays.
            if (configuration.enableConferenceShow
                    && RTCConfig.getInstance().getClientType() != RTCClientType.FUYOO_PUSH
            && jsonUrl.has("room_id")) {
                String roomIdStr = jsonUrl.getString("room_id");
                if (roomIdStr != null && roomIdStr.length() > 0) {
                    roomId = Long.parseLong(roomIdStr);
                }
            }
            if (jsonUrl.has("mixLayoutId")) {
                mixLayoutId = jsonUrl.getString("mixLayoutId");
            }
            if (jsonUrl.has("positionId")) {
                positionId = jsonUrl.getLong("positionId");
            }

        } catch (JSONException e) {
            Logging.d(SUB_TAG, "parse url error: " + jsonUrl.toString());
        }
    }
    /**
     * Keeps the local SDP in sdp for getNewSdp. Reading "id" only makes the message fail when it
     * has no id. Any JSON error is swallowed and sdp keeps its previous value.
     */
    private void parseLocalSdp(JSONObject jsonUrl) {
        try {
            jsonUrl.getString("id");
            JSONObject sdpJson = jsonUrl.getJSONObject("signaling");
            if (sdpJson.has("sdp")) {
                sdp = sdpJson.getString("sdp");
                Logging.d(SUB_TAG, "sdp: " + sdp);
            }
        } catch (JSONException e) {

        }
    }


    /**
     * Reads every subscribe field as required; the first missing key stops the rest, which keep
     * their previous values. startTime is replaced by the server's subscribe_start, which moves
     * the base of the pingback durations.
     */
    public void parseRemoteUrl(JSONObject remoteUrl) {
        try {
            serverIp = remoteUrl.getString("server_ip");
            publicIp = serverIp;
            appName = remoteUrl.getString("app_name");
            streamName = remoteUrl.getString("id");
            uid = remoteUrl.getString("uid");
            String room_id = remoteUrl.getString("room_id");
            roomId = Long.parseLong(room_id);
            port = remoteUrl.getInt("https_port");
            httpPort = remoteUrl.getInt("http_port");
            startTime = remoteUrl.getLong("subscribe_start");
            urlIndex = remoteUrl.getInt("url_index");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns org.json's checked exception, thrown for example on a non-finite double, into a
     * RuntimeException so the message builders need no try blocks.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only an initiator gets a WebSocketChannelClient, so connect and disconnect, which use
     * wsClient directly, work only on initiator instances; a subscriber talks to the server
     * through HTTP.
     */
    public SignalingChannel(String token, final SignalingChannelObserver observer, boolean initiator, Handler executors,
                            ConferenceClientConfiguration configuration)
    {
        this.token = token;
        this.observer = observer;
        this.initiator = initiator;
        this.executors = executors;

        // -1 is the "no session yet" marker tested by the reply parsers.
        this.idSession = -1L;
        port = 444;
        roomId = 1234;
        signalState = SignalState.NEW;

        sendKeepAlive = false;
        lastSendKeepAliveTick = System.currentTimeMillis();
        use_mcu = false;
        remoteStreamId = "";
        appName = "liveshow";
        subscribeStreamsInfo = new ConcurrentHashMap<>();
        sendSdp = false;
        osVersion = Build.VERSION.RELEASE;
        candidateList = new ArrayList<>();
        this.configuration  = configuration;
        if (initiator) {
            wsClient = new WebSocketChannelClient(this, this.executors);
        }
        // Both timers start together, so a pingback sent before any request still has a sane base.
        this.iceStartTime  = this.startTime = System.currentTimeMillis();
        serverIndex = 0;
        Logging.d(SUB_TAG, "signalState: " + signalState);
    }

    /**
     * Sends the publish offer SDP over the websocket.
     */
    private void sendOffer(final String offerSdp) {
        // Builds the publish request, with room id and uid derived from this.uid, and marks the
        // SDP as sent.
        JSONObject json = new JSONObject();
        jsonPut(json, "action", "publish");
        jsonPut(json, "sdp-type", "offer");
        jsonPut(json, "sdp", offerSdp);
        jsonPut(json, "transaction", randomString(kTransactionSize));
        jsonPut(json, "ftype", 0);
        jsonPut(json, "data", false);
        jsonPut(json, "auth_code", authCode);
        // rtmp is true only for one client type and false for all others.
        if (RTCConfig.getInstance().getClientType().value() == RTCClientType.FUYOO_PUSH.value()) {
            jsonPut(json, "rtmp", true);
        } else {
            jsonPut(json, "rtmp", false);
        }
        // Video is announced for every client type except WATCH_TOGETHER; audio is always on.
        jsonPut(json, "video", RTCConfig.getInstance().getClientType() != RTCClientType.WATCH_TOGETHER);
        jsonPut(json, "audio", true);
        jsonPut(json, "simpleApi", true);
        jsonPut(json, "app_name", appName);
        jsonPut(json, "feed_id", streamName);
        jsonPut(json, "do_svc", true);
        // The uid is sent as a number; if this.uid does not parse, the current roomId is used as
        // the uid instead.
        long uid = this.roomId;
        try {
            uid = Long.valueOf(this.uid);
        } catch (NumberFormatException nfe) {
            Logging.e(SUB_TAG, "parse uid number error: " + nfe.toString());
        }

        long room_id = this.roomId;
        // For LIVE_SHOW and the push client type the room id is derived from the uid, divided by
        // 10 until it fits an int; for example 12345678901 is above 2147483647 and becomes
        // 1234567890 after one division.
        if (RTCConfig.getInstance().getClientType() == RTCClientType.LIVE_SHOW ||
        RTCConfig.getInstance().getClientType() == RTCClientType.FUYOO_PUSH) {
            room_id = uid;
            while (room_id > intMax) {
                room_id = room_id / 10;
            }
        }
        jsonPut(json, "room_id", room_id);

        jsonPut(json, "uid", uid);
        // The mcu fields are sent only when conference show is off; with it on, the server gets
        // room_id alone.
        if (!configuration.enableConferenceShow) {
            jsonPut(json, "mcu", this.use_mcu);
            jsonPut(json, "mcu_room", this.mcu_room);
            jsonPut(json, "mcu_action", "publish");

        }
        // positionId is sent only together with a layout id; positionId alone is not sent.
        if (mixLayoutId != null) {
            jsonPut(json, "mixLayoutId", mixLayoutId);
            jsonPut(json, "positionId", positionId);
        }
        cookie = RTCConfig.getInstance().getClientType().value() + "_" + RTCConfig.getInstance().getUid();
        jsonPut(json, "cookie", cookie);
        // Set before sending, so a candidate arriving during the send cannot trigger a second
        // offer.
        sendSdp = true;
        iceStartTime = System.currentTimeMillis();
        Logging.d(SUB_TAG, "send new publish offer: " + json.toString());
        if (wsClient != null) {
            wsClient.send(json.toString());
        }
    }


    /**
     * Returns false only for error code 458, clearing needSendLastStopMessage so later errors
     * reach the observer again; every other shape returns true with the flag unchanged.
     */
    private boolean checkErrorMessage(JSONObject jsonObject) {
        if (jsonObject.has("error")) {
            try {
                JSONObject errorInfo = jsonObject.getJSONObject("error");
                if (errorInfo.has("code")) {
                    final int errorCode = errorInfo.getInt("code");
                    if (errorCode == 458) {
                        needSendLastStopMessage = false;
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * Sends stop at most once: a subscriber that never left NEW has nothing on the server to stop,
     * and CLOSE means a stop already went out. CLOSE is set before sending so replies to the stop
     * are dropped by the message handlers. An initiator's websocket is used when present;
     * otherwise the stop is a POST to the HTTPS URL.
     */
    private void sendSignalStop() {
        if (!initiator && signalState == SignalState.NEW) {
            return;
        }
        if (signalState == SignalState.CLOSE) {
            return;
        }
        signalState = SignalState.CLOSE;
        JSONObject json = new JSONObject();
        jsonPut(json, "action", "stop");
        jsonPut(json, "session_id", this.idSession);
        jsonPut(json, "transaction", randomString(kTransactionSize));
        jsonPut(json, "simpleApi", true);
        jsonPut(json, "app_name", appName);
        jsonPut(json, "feed_id", streamName);
        if (wsClient != null) {
            wsClient.send(json.toString());
        } else {
            sendHttpMessage("POST", getHttpUrl(0), 0, false, json.toString());
        }
        sendSdp = false;
        Logging.d(SUB_TAG, "send stop to janus, id: " + streamName + json.toString());
    }

    private String getHttpUrl(int requestType) {
        String url = "https://" + serverIp + ":" + port + "/liveshow/" + streamName + ".rtc";
        if (requestType != 0) {
            url = "http://" + serverIp + ":" + httpPort + "/" + appName + "/" + streamName;
        }
        return url;
    }

    /**
     * Scans the "sdp" text of a server reply for candidate lines and stores the first address that
     * privateIPAddress does not report as private into publicIp, which pingbacks send as lv_svrip.
     * Reply without sdp: nothing changes.
     */
    private void GetServerIp(JSONObject sdpJson) throws JSONException {
        if (sdpJson == null) {
            return;
        }
        if (!sdpJson.has("sdp")) {
            return;
        }
        String candidateSdps = sdpJson.getString("sdp");
        if (candidateSdps == null || candidateSdps.isEmpty()) {
            return;
        }
        int start = 0;
        int end = 0;
        while (!candidateSdps.isEmpty()) {
            int srflxPos = candidateSdps.indexOf("a=candidate");
            int typPos = candidateSdps.indexOf("typ");
            if (srflxPos != -1 && typPos != -1) {
                // For a line shaped "a=candidate:F 1 udp PRIO ADDR PORT typ ...", the slice ends
                // just before the space ahead of "typ"; skipping "udp " and then the priority
                // token leaves "ADDR PORT", and ADDR is cut at the next space.
                int offerStart = srflxPos;
                int offerEnd = typPos + 1;
                start += offerEnd;

                int srflxEnd = typPos - 1;
                String raddrStr = candidateSdps.substring(offerStart, srflxEnd);

                int raddrPos = raddrStr.indexOf("udp");
                if (raddrPos == -1) {
                    return;
                }
                String udpStr = raddrStr.substring(raddrPos + 4);
                int srflxPosIp = udpStr.indexOf(" ");
                if (srflxPosIp == -1) {
                    return;
                }
                String offerIpStr = udpStr.substring(srflxPosIp + 1);
                end = offerIpStr.indexOf(" ");
                if (end != -1) {
                    String publicIp = offerIpStr.substring(0, end);
                    if (publicIp != null && !privateIPAddress(publicIp)) {
                        this.publicIp = publicIp;
                        Logging.d(SUB_TAG, "public server ip: " + publicIp);
                        return;
                    }
                }
                // A private address drops the text up to the first "typ" and the loop tries the
                // next candidate; a malformed candidate ends the search.
                candidateSdps = candidateSdps.substring(offerEnd);
            } else {
                return;
            }
        }
    }

    /**
     * Clears login state, the retry counter and the cache before telling the observer, so a
     * reconnect starts from scratch.
     */
    private void triggerDisconnected() {
        loggedIn = false;
        reconnectAttempts = 0;
        cache.clear();
        observer.onRoomDisconnected(streamName);
    }
    /**
     * Opens the websocket to the URL built from serverIp and port, then registers; parseUrl must
     * have filled serverIp and port first.
     */
    public void connect() {
        Logging.d(SUB_TAG, "connect signalState: " + signalState);
        String wss_request_url = getWSSRequestUrl();
        wsClient.connect(wss_request_url, wss_request_url);
        wsClient.register();
    }

    /**
     * Also drops every pending subscription, so later dispatch replies match no stream and add
     * nothing.
     */
    public void disconnect() {
        wsClient.disconnect(true);
        subscribeStreamsInfo.clear();
    }

    /**
     * Reads the number right after "udp "; for "... udp 100 10 ..." it returns 100. Without "udp "
     * or a following space it returns 0, and a non-numeric token throws NumberFormatException. A
     * long is used because priorities can exceed Integer.MAX_VALUE.
     */
    public long getCandidatePriority(String candidateOffer) {
        int start = candidateOffer.indexOf("udp ");
        if (start != -1) {
            start += 4;
            int end = candidateOffer.indexOf(" ", start);
            if (end != -1) {
                return Long.parseLong(candidateOffer.substring(start, end));
            }
        }
        return 0;
    }

    /**
     * Linear search for the highest priority; ties keep the earlier candidate and an all-zero list
     * returns the first. At least one candidate must be present, since get(0) is reached even for
     * an empty list.
     */
    private String getCandidate() {
        long priority = 0;
        int index = 0;
        for (int i = 0; i < candidateList.size(); i++) {
            long value = getCandidatePriority(candidateList.get(i));
            if (value > priority) {
                priority = value;
                index = i;
            }
        }
        return candidateList.get(index);
    }

    /**
     * Inserts the candidate line, followed by CRLF, before the first "a=ice-ufrag" and again
     * before the second, which is searched from offset 5 of the remainder so the first is not
     * found again. Only the first two media sections get the candidate. A null base or one shorter
     * than 10 characters returns null; the base must contain "a=ice-ufrag", since a -1 index makes
     * substring throw.
     */
    private String getNewSdp(String candidateOffer, String baseSdp) {
        if (baseSdp == null || baseSdp.length() < 10) {
            return null;
        }
        StringBuilder sdpOffer = new StringBuilder();
        int aPos = baseSdp.indexOf("a=ice-ufrag");
        sdpOffer.append(baseSdp.substring(0, aPos));
        sdpOffer.append(candidateOffer);
        sdpOffer.append("\r\n");
        String leftUfrag = baseSdp.substring(aPos);
        int bPos = leftUfrag.indexOf("a=ice-ufrag", 5);
        if (bPos != -1) {
            sdpOffer.append(leftUfrag.substring(0, bPos));
            sdpOffer.append(candidateOffer);
            sdpOffer.append("\r\n");
            sdpOffer.append(leftUfrag.substring(bPos));
        } else {
            sdpOffer.append(leftUfrag);
        }
        return sdpOffer.toString();
    }

    /**
     * Acts only on COMPLETE: picks the single or best candidate, rebuilds the SDP and sends an
     * offer (initiator, over the websocket) or an answer (subscriber, over the HTTPS URL). Because
     * sendSdp is checked, nothing is sent if addCandidate already sent one. candidateList must not
     * be empty here.
     */
    public void setIceGatheringStatus(PeerConnection.IceGatheringState iceGatheringState) {
        if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
            String addCand ;
            if (candidateList.size() == 1) {
                addCand = candidateList.get(0);
            } else {
                addCand = getCandidate();
            }
            String newSdp = getNewSdp(addCand, sdp);
            Logging.d(SUB_TAG, "new sdp: " + newSdp);
            if (initiator) {
                if (!sendSdp) {
                    sendOffer(newSdp);
                }

            } else {
                if (!sendSdp) {
                    this.localSdp = newSdp;
                    // The codec is switched to 2 from the answer's SDP so pingbacks from now on
                    // report H265.
                    if (newSdp.contains("H265")) {
                        videoCodecType = 2;
                    }
                    sendAnswer(newSdp, 0);
                }
            }
        }
    }

    public void setSignalState(SignalState signalState) {
        this.signalState = signalState;
    }


    /**
     * Each trickled candidate is stored. The first one also triggers the offer or answer right
     * away with that candidate spliced into sdp, and sendSdp then stops further sends. sdp must
     * already be set through the SDP message.
     */
    private void addCandidate(JSONObject jsonObject) {
        String sdpOffer;
        try {
            String canCand = jsonObject.getString("candidate");
            sdpOffer = getNewSdp(canCand, sdp);

            if (sdp.contains("H265")) {
                videoCodecType = 2;
            }
            candidateList.add(canCand);

            if (initiator) {
                if (!sendSdp) {
                    sendOffer(sdpOffer);
                }
            } else {
                if (!sendSdp) {
                    this.localSdp = sdpOffer;
                    sendAnswer(sdpOffer, 0);
                }
            }
        } catch (JSONException e) {

        }
    }

    // Validate if an IP address is in public or private address ranges.
    private boolean privateIPAddress(String ipAddress) {
        // Splits on a literal dot and packs each part into an int, eight bits at a time. Private
        // means first octet 10, first octet 172 with second 16–31, or first octet 192 with second
        // 168. Any non-numeric part, such as a hostname, returns false, so the value counts as
        // public.
        String[] ipArray = ipAddress.split(Pattern.quote("."));

        // Build network bytes integer from IP components
        int network = 0;
        try {
            for (String ip : ipArray) {
                network <<= 8;
                network |= Integer.parseInt(ip);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // Test if address is private
        int res = network >>> 24 & 255;
        // The 172 test masks the second octet with 240: second octet 20 is binary 00010100, masked
        // to 16, which counts as private, while 32 masks to 32, which does not.
        return res == 10 || res == 172 && (network >>> 16 & 240) == 16
                || res == 192 && (network >>> 16 & 255) == 168;
    }

    /**
     * Math.random() is below 1, so the index is always 0 to 61 and stays inside alphanum.
     */
    private String randomString(final int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = (int)(alphanum.length() * Math.random());
            sb.append(alphanum.charAt(index));
        }
        return sb.toString();
    }
    /**
     * Reports the room as connected with an empty info object; only a publisher also reports a
     * successful publish connection for serverIp.
     */
    @Override
    public void onWebSocketConnected() {
        Logging.d(SUB_TAG, "onWebSocketConnected, id: " + streamName);
        JSONObject publicInfo = new JSONObject();
        observer.onRoomConnected(publicInfo);
        if (initiator) {
            observer.onPublishConnectStatus(serverIp, true);
        }
    }

    /**
     * Always moves to CLOSE so later messages are ignored, but notifies the observer only for the
     * push client type, and only once through notifySocketClose.
     */
    @Override
    public void onWebSocketDisconnected() {
        this.signalState = SignalState.CLOSE;
        Logging.d(SUB_TAG, "onWebSocketDisconnected, id: " + streamName);
        if (RTCConfig.getInstance().getClientType() == RTCClientType.FUYOO_PUSH && !notifySocketClose) {
            notifySocketClose = true;
            observer.onRoomDisconnected(streamName);
        }
    }

    /**
     * Errors after CLOSE are ignored. The first timeout starts one more dispatch lookup for this
     * stream and sets dispatchRetry, which changes the base URL in modes 1 and 4. Any later
     * timeout or other error goes to the observer, with isTimeout passed as notifyError.
     */
    @Override
    public void onWebSocketError(String message, boolean isTimeout) {
        if (this.signalState == SignalState.CLOSE) {
            return;
        }
        if (isTimeout && !dispatchRetry) {
            getSubscribeUrl(streamName);
            dispatchRetry = true;
            return;
        }
        Logging.d(SUB_TAG, "onWebSocketError, id: " + streamName);
        observer.onRoomConnectFailed(message, streamName, isTimeout);
        if (initiator) {
            observer.onPublishConnectStatus(serverIp, false);
        }
    }

    /**
     * Routes by state. In SUBSCRIBE_STATE the start reply is parsed and the state moves to
     * OFFER_STATE whatever the parse result. In the offer/answer states, the first reply that
     * parses as a success starts the keepalive chain with no delay. In SUCCESS progress messages
     * are parsed. Messages in NEW or CLOSE do nothing.
     */
    @Override
    public void onWebSocketMessage(String message) {
        Logging.d(SUB_TAG, "onWebSocketMessage message: " + message + ", state: " + this.signalState);
        if (signalState == SignalState.CLOSE) {
            return;
        }
        if (signalState == SignalState.SUBSCRIBE_STATE) {
            parseStartResponse(message);
            this.signalState = SignalState.OFFER_STATE;
        } else if (signalState == SignalState.ANSWER_STATE || signalState == SignalState.OFFER_STATE) {
            boolean success = parseOfferAnswerState(message);
            if (!sendKeepAlive) {
                if (success) {
                    sendKeepAliveMessage(0);
                    sendKeepAlive = true;
                }
            }
        } else if (signalState == SignalState.SUCCESS) {
            parseProgressMessage(message);
        }
    }

    /**
     * Reports the disconnect once, whether CLOSE was reached here or earlier through
     * onWebSocketDisconnected.
     */
    @Override
    public void onWebSocketClose() {
        Logging.d(SUB_TAG, "onWebSocketClose, id: " + streamName);
        if (this.signalState == SignalState.CLOSE) {
            return;
        }
        this.signalState = SignalState.CLOSE;
        if (!notifySocketClose) {
            notifySocketClose = true;
            observer.onRoomDisconnected(streamName);
        }
    }

    /**
     * Sends the end-of-play pingback unless the channel is already CLOSE. Duration is whole
     * seconds since startTime: for a start 10000 ms and now 75500 ms, 65500 becomes 65, and zero
     * or negative becomes 0. Success adds pgtype 0 with sta and errorCode. Failure adds pgtype 1
     * with errorCode as lv_etype and info URL-encoded; String.valueOf turns a null info into
     * "null".
     */
    public void sendStopPingback(final int sta, final int errorCode, final boolean success, final String info) {
        final String streamName = this.streamName;
        Logging.d(SUB_TAG, "sendStopPingback , id: " + this.streamName + ", stats: " + this.signalState + ", need: " + needSendLastStopMessage);
        if (signalState == SignalState.CLOSE) {
            return;
        }
        if (!needSendStopMessage) {
            return;
        }
        needSendLastStopMessage = false;

        StringBuilder urlStringBuilder;
        urlStringBuilder = new StringBuilder(getPingbackCommon(streamName));
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 0) {
            duration = duration / 1000;
        } else {
            duration = 0;
        }
        urlStringBuilder.append("&ct=rtcplaystp");
        urlStringBuilder.append("&lv_tlen="); // stream length
        urlStringBuilder.append(duration);

        if (success) {
            urlStringBuilder.append("&pgtype=0");
            urlStringBuilder.append("&lv_sta=");// status
            urlStringBuilder.append(sta);
            urlStringBuilder.append("&errorcode="); // error code
            urlStringBuilder.append(errorCode);
        } else {
            urlStringBuilder.append("&pgtype=1");
            urlStringBuilder.append("&lv_etype=");// error code type
            urlStringBuilder.append(errorCode);
            urlStringBuilder.append("&lv_info=");//error
            try {
                urlStringBuilder.append(URLEncoder.encode(String.valueOf(info), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                urlStringBuilder.append(info);
            }
        }
        sendHttpMessage("GET", urlStringBuilder.toString(), 0, false, "");
        Logging.d(SUB_TAG, "send stop: " + urlStringBuilder.toString());
    }

    /**
     * flux is appended verbatim right after pgtype=3, so it must bring its own leading "&"
     * separators.
     */
    public void sendNetFlux(final String flux, final String sn) {
        StringBuilder urlStringBuilder = new StringBuilder(getPingbackCommon(sn));
        urlStringBuilder.append("&ct=rtcplayflu");
        urlStringBuilder.append("&pgtype=");
        int realType = 3;
        urlStringBuilder.append(realType);
        urlStringBuilder.append(flux);

        sendHttpMessage("GET", urlStringBuilder.toString(), 0, false, "");
        Logging.d(SUB_TAG, "send flow: " + urlStringBuilder.toString());
    }

    /**
     * Builds the query shared by all pingbacks. timeStamp is reused as a holder: 30 for lv_type, 1
     * or 2 for v_md by app type, and the user type (2 for a publisher, 1 for a subscriber). A
     * publisher sends its own uid and r_uid 0; a subscriber sends the configured uid with this.uid
     * as r_uid.
     */
    private String getPingbackCommon(final String sn) {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append(httpUrl);
        urlStringBuilder.append(RTCConfig.getInstance().getDeviceId());
        urlStringBuilder.append(pingbackCommon);
        urlStringBuilder.append(SdkUtils.getAppVersion());
        urlStringBuilder.append("&stime=");
        urlStringBuilder.append(System.currentTimeMillis());
        urlStringBuilder.append("&lv_rate=");
        int rate = 3;
        urlStringBuilder.append(rate);
        urlStringBuilder.append("&lv_sn=");
        urlStringBuilder.append(sn);
        urlStringBuilder.append("&lv_ver=");
        urlStringBuilder.append(PCFactoryProxy.getRtcSdkVersion());
        urlStringBuilder.append("&lv_pver=");//sdk pver
        String pver = SdkUtils.getSdkVersion();
        urlStringBuilder.append(pver);
        int appType = RTCConfig.getInstance().getClientType().value();
        urlStringBuilder.append("&lv_app=");
        urlStringBuilder.append(appType);
        int timeStamp = 30;
        urlStringBuilder.append("&lv_type=");
        urlStringBuilder.append(timeStamp);
        urlStringBuilder.append("&lv_vcd=");
        urlStringBuilder.append(videoCodecType);
        urlStringBuilder.append("&v_md=");
        if (appType == 1) {
            timeStamp = 1;
        } else {
            timeStamp = 2;
        }
        urlStringBuilder.append(timeStamp);
        urlStringBuilder.append("&mb_os="); // mobile system version
        urlStringBuilder.append(osVersion);
        urlStringBuilder.append("&lv_hd=");
        urlStringBuilder.append(Build.HARDWARE);
        urlStringBuilder.append("&mb_tp=");
        urlStringBuilder.append(android.os.Build.MODEL);
        if (initiator){
            urlStringBuilder.append("&lv_udtp="); // user type, 1--subscriber; 2---publisher
            timeStamp = 2;
            urlStringBuilder.append(timeStamp);
            urlStringBuilder.append("&usrid=");
            urlStringBuilder.append(this.uid);
            urlStringBuilder.append("&r_uid=");
            urlStringBuilder.append("0");
        } else {
            urlStringBuilder.append("&lv_udtp="); // user type, 1--subscriber; 2---publisher
            timeStamp = 1;
            urlStringBuilder.append(timeStamp);
            urlStringBuilder.append("&usrid=");
            urlStringBuilder.append(RTCConfig.getInstance().getUid());
            urlStringBuilder.append("&r_uid=");
            urlStringBuilder.append(this.uid);
        }
        if (mcu_conferenceId != null) {
            urlStringBuilder.append("&cn_id=");
            urlStringBuilder.append(mcu_conferenceId);
        }
        // rm_id follows sendOffer: for LIVE_SHOW and the push client type it is the numeric uid
        // cut below intMax (falling back to roomId if uid does not parse); for all other types it
        // is roomId.
        long room_id = roomId;
        try {
            room_id = Long.valueOf(this.uid);
        } catch (NumberFormatException nfe) {
            Logging.e(SUB_TAG, "parse uid number error: " + nfe.toString());
        }
        if (RTCConfig.getInstance().getClientType() == RTCClientType.LIVE_SHOW ||
        RTCConfig.getInstance().getClientType() == RTCClientType.FUYOO_PUSH) {
            while (room_id > intMax) {
                room_id = room_id / 10;
            }
            urlStringBuilder.append("&rm_id=");
        } else {
            room_id = roomId;
            urlStringBuilder.append("&rm_id=");
        }
        urlStringBuilder.append(room_id);
        // If encoding fails, both the address and the port are left out, since they are appended
        // together inside the try.
        if (publicIp != null) {
            try {
                String svrIp = URLEncoder.encode(publicIp, "UTF-8");
                urlStringBuilder.append("&lv_svrip=");
                urlStringBuilder.append(svrIp);
                urlStringBuilder.append("&lv_port=");
                urlStringBuilder.append(port);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        int avMode = 2;
        if (RTCConfig.getInstance().getClientType() != RTCClientType.WATCH_TOGETHER) {
            avMode = 1;
        }
        urlStringBuilder.append("&sfu_index=");
        urlStringBuilder.append(serverIndex);
        urlStringBuilder.append("&av_md=");
        urlStringBuilder.append(avMode);

        // The cloud version is read lazily, once per process, because the flag is static.
        if (!hasGetCloudVersion) {
            getCloudVersion();
        }
        urlStringBuilder.append("&cd_ver=");
        urlStringBuilder.append(cloudVersion);
        boolean testEnvironment = RTCConfig.getInstance().getTestEnvironment();
        urlStringBuilder.append("&en_online=");
        if (testEnvironment) {
            urlStringBuilder.append(0);
        } else {
            urlStringBuilder.append(1);
        }
        return urlStringBuilder.toString();
    }
    /**
     * Sends one async request, and its callback continues the signaling. For reqType 0 a failed
     * POST is retried once over the plain-HTTP URL, replaying the play request in SUBSCRIBE_STATE
     * or the stored answer in OFFER_STATE; failed GETs are only logged. A failure with any other
     * reqType is reported as a connect failure. Responses are tried first as dispatch replies and
     * otherwise routed by signalState, as the websocket path does.
     */
    private void sendHttpMessage(String type, String url,final int reqType,boolean sync, String body ) {
        final boolean signalingPost = "POST".equals(type);
        AsyncHttpURLConnection connection = new AsyncHttpURLConnection(type, url, body, reqType, sync, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage, int errorCode, AsyncHttpURLConnection.SignalErrorType type, String url, String responseMsg, boolean timeout) {
                Logging.d(SUB_TAG, "on http error: " + errorCode + ", error: " + errorMessage);
                if (reqType == 0) {
                    // retry once over plain http
                    if (signalingPost && signalState == SignalState.SUBSCRIBE_STATE) {
                        sendSubscribeSignalStart(1);
                    } else if (signalingPost && signalState == SignalState.OFFER_STATE) {
                        sendAnswer(localSdp, 1);
                    }
                } else {
                    observer.onRoomConnectFailed(errorMessage, streamName, false);
                }
            }

            @Override
            public void onHttpComplete(String response, String url, boolean status) {
                Logging.d(SUB_TAG, "onHttp message: " + response + ", state: " + signalState);
                if (signalState == SignalState.CLOSE) {
                    return;
                }
                if (response == null || response.isEmpty()) {
                    return;
                }
                // A reply with "uri" and "d" counts as a dispatch reply and goes no further, even
                // when no pending stream matched it.
                boolean subSuccess = parseSubscribeMessage(response);
                if (subSuccess) {
                    return;
                }
                if (signalState == SignalState.SUBSCRIBE_STATE) {
                    parseStartResponse(response);
                    signalState = SignalState.OFFER_STATE ;
                } else if (signalState == SignalState.ANSWER_STATE || signalState == SignalState.OFFER_STATE) {
                    parseOfferAnswerState(response);
                } else if (signalState == SignalState.SUCCESS) {
                    parseProgressMessage(response);
                }
            }
        });
        connection.send();
    }
    /**
     * Sets SUBSCRIBE_STATE before sending so the HTTP reply is routed to parseStartResponse;
     * reqType 0 uses the HTTPS URL and 1 the plain-HTTP fallback.
     */
    public void sendSubscribeSignalStart(final int reqType) {
        JSONObject jsonUrl = new JSONObject();
        jsonPut(jsonUrl, "action", "play");
        jsonPut(jsonUrl, "room_id", roomId);
        jsonPut(jsonUrl, "client_info", "qrtc_sub_");
        jsonPut(jsonUrl, "transaction", randomString(kTransactionSize));
        jsonPut(jsonUrl, "ftype", 0);
        jsonPut(jsonUrl, "data", false);
        jsonPut(jsonUrl, "simpleApi", true);
        jsonPut(jsonUrl, "app_name", appName);
        jsonPut(jsonUrl, "feed_id", streamName);
        Logging.d(SUB_TAG, "send stream: " + streamName + ", play: " + jsonUrl.toString());
        signalState = SignalState.SUBSCRIBE_STATE;
        iceStartTime = System.currentTimeMillis();
        sendHttpMessage("POST", getHttpUrl(reqType), reqType, false, jsonUrl.toString());
    }

    /**
     * Handles "event" messages: data.destroy true with a feed asks the observer to reconnect that
     * feed, and reason "kicked" is forwarded with status 1007. A missing plugindata ends the call
     * quietly; a missing data object is caught and logged.
     */
    private void parseDestroyMessage(JSONObject jsonObject) {
        if (streamRemoved) {
            return;
        }
        try {
            if (!jsonObject.has("plugindata")) {
                return;
            }
            JSONObject pluginData = jsonObject.getJSONObject("plugindata");
            JSONObject data = pluginData.getJSONObject("data");
            if (data.has("destroy")) {
                Boolean destroy = data.getBoolean("destroy");
                if (!destroy) {
                    return;
                }
                String feed = data.getString("feed");
                if (feed != null) {
                    Logging.d(SUB_TAG, "destroy feed: " + feed);
                    reconnectTask(feed);
                }
            } else if (data.has("reason")) {
                String reason = data.getString("reason");
                if (reason.equals("kicked")) {
                    jsonObject.put("status", 1007);
                    observer.onProgressMessage(jsonObject);
                }

            }
        } catch (JSONException e) {
            Logging.e(SUB_TAG, "parse destroy error: " + e.toString());
        }
    }

    /**
     * Does nothing once this channel's stream has been removed, so a destroy arriving after a
     * removal does not revive it.
     */
    private void reconnectTask(final String streamId) {
        if (streamRemoved) {
            return;
        }
        Logging.d(SUB_TAG, "reconnectTask, stream: " + streamId);
        observer.onReconnecting(streamId);
    }
    /**
     * Marks the channel removed and notifies the observer for the given feed id. It returns false
     * in every case, and a missing "info" object throws to the caller.
     */
    private boolean parseRemoveStreamMessage(JSONObject jsonObject) throws JSONException {
        JSONObject info = jsonObject.getJSONObject("info");
        if (info.has("feed_id")) {
            final String feed_id = info.getString("feed_id");
            if (feed_id != null) {
                streamRemoved = true;
                observer.onStreamRemoved(feed_id);
            }

        }
        return false;
    }

    /**
     * Records a newly added remote feed and starts its dispatch lookup; this channel's own stream
     * is skipped unless subscribe-self is enabled. Returns true whenever feed_id is present, even
     * when the stream was skipped. Missing uid, room_id or flag keys throw to the caller after
     * remoteStreamId was already set.
     */
    private boolean parseAddStreamMessage(JSONObject jsonObject) throws JSONException {
        JSONObject info = jsonObject.getJSONObject("info");
        if (info.has("feed_id")) {
            final String feed_id = info.getString("feed_id");
            remoteStreamId = feed_id;
            if (feed_id != null) {
                if ((!remoteStreamId.equals(streamName))
                || (remoteStreamId.equals(streamName) && RTCConfig.getInstance().isEnableSubscribeSelf())) {
                    String remote_uid = info.getString("uid");
                    String room_id = info.getString("room_id");
                    int audioEnable = info.getInt("audioEnable");
                    int videoEnable = info.getInt("videoEnable");
                    String isPulish = info.getString("isPubStream");
                    SubscribeInfo subscribeInfo = new SubscribeInfo(remote_uid, isPulish, room_id, audioEnable, videoEnable);
                    subscribeStreamsInfo.put(remoteStreamId, subscribeInfo);
                    getSubscribeUrl(remoteStreamId);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * getTimeout must run first because it also refreshes pullMode, which getDispatchUrl reads.
     * setPostTimeout is called on the class, not on this request.
     */
    public void getSubscribeUrl(final String id) {
        subDispatchStart = System.currentTimeMillis();
        int timeout = getTimeout();
        String url = getDispatchUrl(id);
        Logging.d(SUB_TAG, "subscribe dispatch url: " + url + ", start:" + subDispatchStart);
        AsyncHttpURLConnection.setPostTimeout(timeout);
        sendHttpMessage("GET", url, 0, false, "");
    }

    /**
     * The base URL depends on pullMode and dispatchRetry. Mode 2 always uses dispatchHttpUrl. Mode
     * 1 uses it only before a retry and mode 4 only after one. Every other mode always uses
     * requestStreamUrl. Either way "?bak=1" follows the id.
     */
    private String getDispatchUrl(String id) {
        String httpUrl = requestStreamUrl + id + "?bak=1";
        if (pullMode == 2
        || (pullMode == 1 && !dispatchRetry)
        || (pullMode == 4 && dispatchRetry))
        {
            httpUrl = dispatchHttpUrl + id + "?bak=1";
        }
        return httpUrl;
    }

    /**
     * For each listed stream that is not this channel's own and has isPubStream "1", saves its
     * info and starts a dispatch lookup. Entries without those two keys are skipped. A malformed
     * entry aborts the loop and returns false, but streams before it have already been dispatched.
     */
    private boolean parseJoinedMessage(JSONObject jsonObject){
        try {
            JSONObject infoObj = jsonObject.getJSONObject("info");
            JSONArray streams = infoObj.getJSONArray("streams");
            for(int i = 0; i < streams.length(); ++i) {
                JSONObject streamObj = streams.getJSONObject(i);
                if (streamObj.has("isPubStream") && streamObj.has("feed_id")) {
                    String isPublisher = streamObj.getString("isPubStream");
                    String streamId = streamObj.getString("feed_id");
                    String room_id = streamObj.getString("room_id");
                    if (!streamId.equals(streamName) && isPublisher.equals("1")) {
                        String remote_uid = streamObj.getString("uid");
                        int audioEnable = streamObj.getInt("audioEnable");
                        int videoEnable = streamObj.getInt("videoEnable");
                        SubscribeInfo subscribeInfo = new SubscribeInfo(remote_uid, isPublisher, room_id, audioEnable, videoEnable);
                        subscribeStreamsInfo.put(streamId, subscribeInfo);
                        getSubscribeUrl(streamId);
                    }
                }

            }
            return true;
        } catch (JSONException e) {
            Logging.d(SUB_TAG, "parse error: " + e.toString());
        }
        return false;
    }

    /**
     * A reply whose state is keepalive schedules the next keepalive after live_interval seconds,
     * converted to milliseconds; other states return false. A message without the "janus" key
     * throws to the caller.
     */
    private boolean parseKeepaliveMessage(JSONObject jsonObject) throws JSONException {
        final String state = jsonObject.getString("janus");
        if (state.equals("keepalive")) {
            int liveTime = jsonObject.getInt("live_interval"); // second
            sendKeepAliveMessage(liveTime * 1000);
            return true;
        }
        return false;
    }

    /**
     * A non-zero delay is reduced by the time since the last send, so the interval holds from send
     * to send: 30000 ms with 4000 ms elapsed gives 26000. A zero delay is sent at once with no
     * reduction. wsClient must exist, so this only works for an initiator.
     */
    private void sendKeepAliveMessage(long delay) {
        JSONObject json = new JSONObject();
        jsonPut(json, "action", "keepalive");
        jsonPut(json, "session_id", this.idSession);
        jsonPut(json, "simpleApi", true);
        jsonPut(json, "transaction", randomString(kTransactionSize));
        if (delay != 0) {
            delay = delay - (System.currentTimeMillis() - lastSendKeepAliveTick);
        }
        Logging.d(SUB_TAG, "send keepalive message: " + json.toString() + ", delay: " + delay);
        wsClient.sendDelayedMessage(json.toString(), delay);
        lastSendKeepAliveTick = System.currentTimeMillis();
    }

    /**
     * Stores the session id if none is set yet, tags the reply with this stream's id, records
     * signalDelta and the server address, then forwards the whole reply. Returns false only when
     * the text is not valid JSON.
     */
    private boolean parseStartResponse(String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            if (idSession == -1L && jsonObject.has("session_id")) {
                double d = jsonObject.getDouble("session_id");
                this.idSession = (long) d;
                Logging.d(SUB_TAG, "session_id:" + idSession + ",d:" + d);
            }
            jsonObject.put("id", streamName);
            if (observer != null) {
                signalDelta =  System.currentTimeMillis() - iceStartTime;
                Logging.d(SUB_TAG, "signal time:" + signalDelta);
                GetServerIp(jsonObject);
                observer.onProgressMessage(jsonObject);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the flag before sending so the error reply to this stop is recognised in
     * parseOfferAnswerState. Unlike sendSignalStop it leaves signalState alone, so that reply is
     * still processed.
     */
    public void sendLastSignalStop(String message) {
        needSendLastStopMessage = true;
        if (wsClient != null) {
            wsClient.send(message);
        } else {
            sendHttpMessage("POST", getHttpUrl(0), 0, false, message);
        }
        Logging.d(SUB_TAG, "send last stop message: " + message);
    }
    /**
     * Always goes out as an HTTP POST; reqType picks the HTTPS URL (0) or the plain-HTTP retry URL
     * (1). sendSdp is set before the request.
     */
    private void sendAnswer(final String answerSdp, final int reqType) {
        JSONObject jsonAnswer = new JSONObject();
        jsonPut(jsonAnswer, "action", "play");
        jsonPut(jsonAnswer, "sdp-type", "answer");
        jsonPut(jsonAnswer, "sdp", answerSdp);
        jsonPut(jsonAnswer, "session_id", this.idSession);
        jsonPut(jsonAnswer, "transaction", randomString(kTransactionSize));
        jsonPut(jsonAnswer, "ftype", 0);
        jsonPut(jsonAnswer, "data", false);
        jsonPut(jsonAnswer, "simpleApi", true);
        jsonPut(jsonAnswer, "app_name", appName);
        jsonPut(jsonAnswer, "feed_id", streamName);

        Logging.d(SUB_TAG, "send new sub answer: " + jsonAnswer.toString());
        Logging.d(SUB_TAG, "send id: " + streamName + " state: " + signalState);
        sendSdp = true;
        sendHttpMessage("POST", getHttpUrl(reqType), reqType, false, jsonAnswer.toString());
    }

    /**
     * Parses a reply to the offer or answer; its result decides whether onWebSocketMessage starts
     * keepalives. An error reply carrying another session_id is dropped. Other errors get status
     * 300 and go to the observer, or to checkErrorMessage while a final stop is pending. An event
     * with transaction "kicked" is forwarded with status 1007. A keepalive reply reschedules the
     * next one. A reply without the "janus" key is taken as the SDP answer and forwarded.
     */
    private boolean parseOfferAnswerState(String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            jsonObject.put("id", streamName);
            if (idSession == -1L && jsonObject.has("session_id")) {
                if (!jsonObject.has("error")) {
                    double d = jsonObject.getDouble("session_id");
                    this.idSession = (long) d;
                    Logging.d(SUB_TAG, "session_id:" + idSession + ",d:" + d);
                }
            }
            if (jsonObject.has("janus")) {
                String state = jsonObject.getString("janus");
                if (state.equals("error")) {
                    if (jsonObject.has("session_id")) {
                        long idSession = jsonObject.getLong("session_id");
                        if (this.idSession != idSession) {
                            Logging.d(SUB_TAG, "receive last sesession error message: " + jsonObject.toString());
                            return false;
                        }
                    }
                    jsonObject.put("status", 300);
                    if (needSendLastStopMessage && initiator) {
                        checkErrorMessage(jsonObject);
                    } else {
                        observer.onProgressMessage(jsonObject);
                    }
                    return false;
                } else if (state.equals("event")) {
                    if (jsonObject.has("transaction")) {
                        String transaction = jsonObject.getString("transaction");
                        if (transaction.equals("kicked")) {
                            jsonObject.put("status", 1007);
                            observer.onProgressMessage(jsonObject);
                            return false;
                        }
                    }


                    return false;
                } else {
                    if (parseKeepaliveMessage(jsonObject)) {
                        return true;
                    }
                }
            } else {
                if (observer != null) {
                    // Only a publisher measures signalDelta here, and only when the reply carries
                    // an SDP.
                    if (initiator && jsonObject.has("sdp")) {
                        long endTime = System.currentTimeMillis();
                        signalDelta = endTime - iceStartTime;
                    }
                    GetServerIp(jsonObject);
                    observer.onProgressMessage(jsonObject);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reads pullMode (default 4) and the pull timeout in seconds (default 8) from cloud config; a
     * zero or negative value means unset. The result is in milliseconds, so 8 becomes 8000.
     */
    private int getTimeout() {
        int newMode = CloudConfigUtils.getInstance().getIntValueByKey("sdk_control", "pullmode");
        if (newMode > 0) {
            pullMode = newMode;
        } else {
            pullMode = 4;
        }

        int timeOut = CloudConfigUtils.getInstance().getIntValueByKey("sdk_control", "pulltimeout");
        if (timeOut <= 0) {
            timeOut = 8;
        }
        timeOut = timeOut * 1000;
        return timeOut;
    }

    /**
     * Replaces the static default with whatever cloud config returns and marks it fetched, so it
     * is read only once.
     */
    private String getCloudVersion() {
        cloudVersion = CloudConfigUtils.getInstance().getStringValueByKey("common", "v");
        hasGetCloudVersion = true;
        return cloudVersion;
    }

    /**
     * A dispatch reply has a "uri" and an array "d" whose entries have "URL" and a "p" parameter
     * object. The first pending stream whose id appears in the uri gets parallel lists of URLs,
     * HTTPS ports and HTTP ports (defaults 444 and 8088), is passed to AddStream and removed. At
     * most one stream is handled per reply.
     */
    private boolean parseSubscribeMessage(String message) {
        if (message == null || message.isEmpty()) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.has("uri")) {
                return false;
            }
            String uri = jsonObject.getString("uri");
            if (!jsonObject.has("d")) {
                return false;
            }
            JSONArray jsonArray =jsonObject.getJSONArray("d");
            for (String streamId: subscribeStreamsInfo.keySet()) {
                if (uri.indexOf(streamId) == -1) {
                    continue;
                }
                String unsubStream = streamId;
                SubscribeInfo subscribeInfo = subscribeStreamsInfo.get(streamId);
                String remote_uid = subscribeInfo.remote_uid;
                String room_id = subscribeInfo.room_id;
                subDispatchTime = System.currentTimeMillis() - subDispatchStart;
                Logging.d(SUB_TAG, streamId + " sub dispatch time: " + subDispatchTime);
                ArrayList<String> streamUrls = new ArrayList<>();
                ArrayList<Integer> httpsPorts = new ArrayList<>();
                ArrayList<Integer> httpPorts = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); ++j) {
                    JSONObject url = jsonArray.getJSONObject(j);
                    streamUrls.add(url.getString("URL"));
                    int httpsPort = 444;
                    int httpPort = 8088;
                    JSONObject params = url.getJSONObject("p");
                    if (params.has("rtc_https_port")) {
                        httpsPort = params.getInt("rtc_https_port");
                    }
                    httpsPorts.add(httpsPort);
                    if (params.has("rtc_http_port")) {
                        httpPort = params.getInt("rtc_http_port");
                    }
                    httpPorts.add(httpPort);
                }
                AddStream(streamId, streamUrls, remote_uid, room_id, httpsPorts, httpPorts);
                subscribeStreamsInfo.remove(unsubStream);
                break;
            }
            return true;
        } catch (JSONException e) {
            Logging.d(SUB_TAG, "parse sub error: " + e.toString());
        }
        return false;
    }


    /**
     * Handles messages once the channel is in SUCCESS. Any status other than 200 is forwarded to
     * the observer at once. Otherwise messages with a "janus" key are split into keepalive, error
     * and event. Messages with a "type" are split into add_stream, remove_stream and joined.
     * Returns false for forwarded errors and for invalid JSON.
     */
    private boolean parseProgressMessage(String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            jsonObject.put("id", streamName);
            if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
                if (status != 200 && this.observer != null) {
                    GetServerIp(jsonObject);
                    observer.onProgressMessage(jsonObject);
                    return false;
                }
            }
            if (jsonObject.has("janus")) {
                String state = jsonObject.getString("janus");
                Logging.d(SUB_TAG, "janus: " + state);
                if (state.equals("keepalive")) {
                    parseKeepaliveMessage(jsonObject);
                } else if (state.equals("error")) {
                    if (this.observer != null) {
                        observer.onProgressMessage(jsonObject);
                        return false;
                    }
                } else if (state.equals("event")) {
                    parseDestroyMessage(jsonObject);
                }
            } else if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                if (type.equals("add_stream")) {
                    parseAddStreamMessage(jsonObject);
                } else if (type.equals("remove_stream")) {
                    parseRemoveStreamMessage(jsonObject);
                } else if (type.equals("joined")){
                    parseJoinedMessage(jsonObject);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wraps a dispatched remote feed in a RemoteStream built from a fixed descriptor: port 444,
     * opus audio at 48000 Hz on one channel from "mic", and "camera" video with an empty
     * "original" list. It then attaches the dispatch URLs, ports, uid, room id and timing before
     * handing it to the observer.
     */
    private void AddStream(String streamId, List<String> urls, String uid, String roomId , List<Integer> httpsPorts, List<Integer> httpPorts) throws JSONException {
        JSONObject json = new JSONObject();
        jsonPut(json, "id", streamId);
        jsonPut(json, "port", 444);
        JSONObject jsonInfo = new JSONObject();
        jsonPut(jsonInfo, "owner", streamId);
        jsonPut(json, "info", jsonInfo);
        JSONObject jsonMedia = new JSONObject();
        JSONObject jsonAudio = new JSONObject();
        JSONObject jsonAudioFormat = new JSONObject();
        jsonPut(jsonAudioFormat, "codec", "opus");
        jsonPut(jsonAudioFormat, "sampleRate", 48000);
        jsonPut(jsonAudioFormat, "channelNum", 1);
        jsonPut(jsonAudio, "format", jsonAudioFormat);
        jsonPut(jsonAudio, "source", "mic");
        jsonPut(jsonMedia, "audio", jsonAudio);
        JSONObject jsonVideo = new JSONObject();
        jsonPut(jsonVideo, "original", new JSONArray());
        jsonPut(jsonVideo, "source", "camera");
        jsonPut(jsonMedia, "video", jsonVideo);
        jsonPut(json, "media", jsonMedia);
        RemoteStream stream = new RemoteStream(json);
        stream.setStreamUrls(urls);
        stream.setStreamId(streamId);
        stream.setStreamUid(uid);
        stream.setRoomId(roomId);
        stream.setDispatchTime(subDispatchTime);
        stream.setHttpsPorts(httpsPorts);
        stream.setHttpPorts(httpPorts);
        stream.setSubscribeStartTime(subDispatchStart);
        observer.onStreamAdded(stream);
        Logging.d(SUB_TAG, "onStreamAdded");
    }

    /**
     * Sends the start pingback and remembers the server index for later pingbacks. lv_bot is
     * signalDelta, or the time since iceStartTime if no reply was measured. A publisher's total is
     * end minus subscribeStart, or minus startTime when subscribeStart is 0. A subscriber's total
     * is hrt + dist + lv_bot: 120 + 300 + 450 gives 870.
     */
    public void sendStartPingback(final String sn, final int sta, final int errorCode, final int
            pact, final long dist, final long hrt, final int index, final long subscribeStart, final long
            end) {
        this.serverIndex = index;
        long backDuration = signalDelta;
        if (backDuration == 0) {
            backDuration = System.currentTimeMillis() - iceStartTime;
        }
        long totalDuration;
        if (subscribeStart != 0) {
            totalDuration = end - subscribeStart;
        } else {
            totalDuration = end - startTime;
        }
        if (!initiator) {
            totalDuration = hrt + dist + backDuration;
        }
        StringBuilder urlStringBuilder = new StringBuilder(getPingbackCommon(sn));
        urlStringBuilder.append("&ct=rtcplaysta");
        urlStringBuilder.append("&lv_sta=");
        urlStringBuilder.append(sta);
        urlStringBuilder.append("&errorcode=");// error code
        urlStringBuilder.append(errorCode);
        urlStringBuilder.append("&lv_pact=");
        urlStringBuilder.append(pact);
        urlStringBuilder.append("&lv_tot=");// total delay
        urlStringBuilder.append(totalDuration);
        urlStringBuilder.append("&lv_dist=");
        urlStringBuilder.append(dist);
        urlStringBuilder.append("&lv_bot=");
        urlStringBuilder.append(backDuration);
        urlStringBuilder.append("&lv_hrt=");
        urlStringBuilder.append(hrt);

        sendHttpMessage("GET", urlStringBuilder.toString(), 0, false, "");
        Logging.d(SUB_TAG, "send start:" + urlStringBuilder.toString());
    }
}
