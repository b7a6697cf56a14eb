/*
 * Runs several WebRTC sessions side by side, keyed by stream id, and pairs each signaling
 * WebSocket client with a PeerConnectionClient inside a PeerConnectionInfo held in
 * peerConnectionInfoMap. A start call registers the pair and joins the room;
 * onConnectedToRoomInternal then builds the peer connection, push modes send an offer and play
 * modes answer the remote SDP, while local SDP and ICE candidates go back out through the
 * signaling client. Errors and local ICE candidate removals feed a restart path: it closes the
 * pair, raises the stream's count in streamCountMap and rebuilds the pair on a new thread after
 * 1.5 seconds, and backupRestart allows one switch to backupUrl for the game stream. For the
 * stream named by playVideo, a timer polls stats, which become pingbacks, delay JSON and callbacks
 * to the registered IRTCPlayerHandler; pcLog and logDeque collect diagnostic text.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.webrtc.util.AppRTCUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the signaling, peer-connection and hardware-codec callback interfaces, so events from
 * every stream's clients arrive here and are routed by the streamId argument through
 * peerConnectionInfoMap.
 */
public class PeerConnectionManager implements AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents,
                                              HardwareCodecCallback {

  /**
   * Polling period in milliseconds for the game stream's stats; getDelayMessage divides its byte
   * delta by 2000, which matches this period.
   */
  public static final int STAT_CALLBACK_PERIOD = 2000;

  public static String TAG = "PCManager";
  /**
   * Limit on restarts per stream that checkInnerStart allows; it is static, so
   * onSetConfigRetryCount changes it for every instance. With 2, counts 0 and 1 allow a restart
   * and count 2 does not.
   */
  public static int maxIntervalStart = 2;

  /**
   * Sinks handed to the PLAY_GAME peer connection in onConnectedToRoomInternal; other play modes
   * use the sink stored in their PeerConnectionInfo instead.
   */
  public List<VideoSink> remoteRenderers = new ArrayList<>();
  public List<VideoSink> playLocalRender = new ArrayList<>();
  /**
   * Reset by each start and retry; the delays logged in callConnected, onRemoteDescription and
   * onLocalDescription are measured from it.
   */
  public long callStartedTimeMs = 0;
  /**
   * One field shared by all streams: every onConnectedToRoomInternal call overwrites it, and
   * onLocalDescription reads the latest value to choose between offer and answer.
   */
  public AppRTCClient.SignalingParameters signalingParameters;
  /**
   * Holds only the most recently created signaling client; each stream's own client is kept in its
   * PeerConnectionInfo.
   */
  public WebSocketRTCClient webSocketRTCClient;
  public AppRTCClient.RoomConnectionParameters roomConnectionParameters;
  public VideoCapturer videoCapturer;
  /**
   * Set when the PLAY_GAME stream connects and cleared when it disconnects;
   * onPeerConnectionStatsReady drops every report while it is false.
   */
  public boolean iceConnected = false;
  public AppRTCClient.StatusEvents statusEvents;

  public VideoSink localRender;

  public IRTCPlayerHandler playerHandler;
  /**
   * Lock taken around calls into playerHandler, so callbacks from different threads reach the
   * handler one at a time.
   */
  public final Object handlerCallBackLock = new Object();
  /**
   * Restart count per stream id: set to 0 by each start call, raised by internalStart and compared
   * with maxIntervalStart by checkInnerStart.
   */
  public Map<String, Integer> streamCountMap = new HashMap<>();
  /**
   * Set after the first switch to backupUrl, so handleError makes that switch at most once.
   */
  public boolean backupRestart = false;
  public String backupUrl;

  public Context context;

  /**
   * Guards peer connection creation, the logDeque contents and the map walks done in close and
   * getPCManagerLog.
   */
  public final Object peerLock = new Object();

  /**
   * Set through setPlayGameSuccess; it gates stats polling, the first-frame pingback and the
   * restarts triggered by ICE candidate removal.
   */
  public boolean isPlaying;
  /**
   * Passed to WebSocketRTCClient for play streams once resetCodec has set it; close clears it.
   */
  public boolean isResetCodec;
  /**
   * Decode codec flag read from the game peer connection on connect; reported as decoder_type 2
   * when true and 1 when false.
   */
  public boolean realDecodeCodecType;

  public long startTime;
  /**
   * Milliseconds from startTime to setPlayGameSuccess, used as the start delay in the success
   * pingbacks.
   */
  public long startDelta;
  /**
   * Static, so all instances append to the same builder; the getters return its whole text.
   */
  public static StringBuilder pcLog = new StringBuilder("XXXX Manager Log XXXX\n");

  /**
   * True once a start pingback has been sent for the play stream, so getPlayVideoValue and close
   * do not send a second one.
   */
  public boolean sendStart;
  /**
   * Empty until the first public IPv4 local candidate is found; updateStats then skips every later
   * localcandidate report.
   */
  public String publicIp;

  /**
   * Latest bytesReceived values, as decimal strings, from the audio and video receive reports;
   * getDelayMessage parses them to compute the bit rate.
   */
  public String audioBytes = new String("");
  public String videoBytes = new String("");
  /**
   * Last transInfo string seen, reused in the final playing pingback sent by close.
   */
  public String netDecodeValue;
  public String pushAudioStreamID;
  public String pushVideoStreamID;
  /**
   * Filter kept until a video push stream exists; addPeerConnectionStart applies it only together
   * with stored publish options, i.e. when videoWidth is nonzero.
   */
  public VideoFrameFilterInterface videoFrameFilterInterface;

  /**
   * Recent stats strings, limited to at most 11 entries by addDeque and dumped by getLogDeque.
   */
  public Deque<String> logDeque = new LinkedList<String>();

  /**
   * Cumulative counters from the previous stats round; getDelayMessage subtracts them to get
   * per-round deltas, then stores the new totals.
   */
  public long lastAudioBytes = 0;
  public long lastVideoBytes = 0;
  public long lastPacketLost = 0;
  public long lastPacketReceive = 0;
  public long lastNackSend = 0;

  /**
   * Updated from "p2s" data channel messages by setPushValue and copied into each delay JSON.
   */
  public int pushRtt = 0;
  public int pushLost = 0;

  /**
   * Publish options stored while no video push stream exists; a videoWidth of 0 means none were
   * set.
   */
  public int videoWidth = 0;
  public int videoHeight = 0;
  public int fps = 0;
  public int maxVideoBitrates = 0;

  public VideoCaptureImpl videoCaptureImpl = null;

  /**
   * Main registry from stream id to its signaling client, peer connection client, URL, mode and
   * sinks; nearly every callback looks the stream up here first.
   */
  public Map<String, PeerConnectionInfo> peerConnectionInfoMap = new HashMap<>();
  /**
   * Created only by a PLAY_GAME start; close cancels it.
   */
  public Timer statsTimer;
  public SurfaceViewRenderer viewRenderer;
  /**
   * Stream id of the game stream: empty after construction, set by PLAY_GAME starts and retries,
   * and null after releaseCallBack, close or a restart of that stream.
   */
  public String playVideo;
  /**
   * Last error code seen for the game stream, reported by close in the failure start pingback.
   */
  public int errorCode = 0;

  /**
   * Builds the shared peer connection factory once, with fixed data channel and connection
   * parameters and appName as the device identifier, then resets the play state.
   */
  public PeerConnectionManager(Context context, EglBase rootEglBase, String appName, AppRTCClient.StatusEvents statusEvents) {
    this.statusEvents = statusEvents;
    final PeerConnectionClient.DataChannelParameters dataChannelParameters = new PeerConnectionClient.DataChannelParameters(/*ordered=*/true, /*maxRetransmitTimeMs=*/-1, /*maxRetransmits=*/-1, /*protocol=*/"org.appspot.apprtc.PROTOCOL", /*negotiated=*/false, /*id=*/-1);
    final PeerConnectionClient.PeerConnectionParameters peerConnectionParameters =
            new PeerConnectionClient.PeerConnectionParameters(/*videoCallEnabled=*/true, /*loopback=*/false,
                                                              /*tracing=*/false, /*videoWidth=*/0, /*videoHeight=*/0,
                                                              /*videoFps=*/0, /*videoMaxBitrate=*/0, /*videoCodec=*/"org.appspot.apprtc.VIDEOCODEC",
                                                              /*videoCodecHwAcceleration=*/true, /*videoFlexfecEnabled=*/true, /*audioStartBitrate=*/0,
                                                              /*audioCodec=*/"org.appspot.apprtc.AUDIOCODEC", /*noAudioProcessing=*/false,
                                                              /*useOpenSLES=*/false, /*disableBuiltInAEC=*/false, /*disableBuiltInAGC=*/false,
                                                              /*disableBuiltInNS=*/false, /*disableWebRtcAGCAndHPF=*/false, /*enableRtcEventLog=*/false, /*enableh264HighProfile=*/false, /*useLegacyAudioDevice=*/false, /*enableTelecomMode=*/false, /*deviceIdentifier=*/appName, /*dataChannelParameters=*/dataChannelParameters);

    // This manager is passed in two argument positions, so the factory can call back into it
    // through more than one of its interfaces.
    PeerConnectionClient.createPeerConnectionFactory(peerConnectionParameters, this, context, rootEglBase, this);
    playVideo = "";

    startTime = System.currentTimeMillis();
    playerHandler = null;
    isPlaying = false;
    isResetCodec = false;
    realDecodeCodecType = false;
    publicIp = "";
    this.context = context;
  }

  public static void setDeviceID(String deviceID) {
    PeerConnectionClient.setDeviceID(deviceID);
  }

  /**
   * Acts only while a video push stream exists; its entry must be in the map, since the lookup is
   * not checked for null.
   */
  public void SwitchCamera() {
    if (pushVideoStreamID != null) {
      PeerConnectionInfo peerConnectionInfo = peerConnectionInfoMap.get(pushVideoStreamID);
      PeerConnectionClient peerConnectionClient = peerConnectionInfo.getPCClient();
      peerConnectionClient.switchCamera();
    }
  }

  /**
   * Starts a push stream: prepares the camera for video modes, records the stream id by kind,
   * creates the signaling and peer connection pair and joins the room.
   */
  public void addPeerConnectionStart(String url, String streamId, RTCMode rtcMode, VideoSink local, SurfaceViewRenderer view) {
    if (videoCaptureImpl == null) {
      // The capture helper is made only for video push modes; an audio-only push leaves it null.
      if (rtcMode.equals(RTCMode.PUSH_AUDIO_VIDEO) || rtcMode.equals(RTCMode.PUSH_VIDEO)) {
        videoCaptureImpl = new VideoCaptureImpl(context);
      }
    }

    if (rtcMode == RTCMode.PUSH_AUDIO_VIDEO || rtcMode == RTCMode.PUSH_VIDEO) {
      this.localRender = local;
      // One capturer is reused by every video push start and by preview.
      if (videoCapturer == null) {
        videoCapturer = videoCaptureImpl.createVideoCapture();
      }
      pushVideoStreamID = streamId;
    }
    if (rtcMode == RTCMode.PUSH_AUDIO) {
      pushAudioStreamID = streamId;
    }
    streamCountMap.put(streamId, 0);
    boolean reset = false;
    // Not a reset, and true marks the client as pushing.
    webSocketRTCClient = new WebSocketRTCClient(this, url, reset, true, rtcMode);
    PeerConnectionClient peerConnectionClient = new PeerConnectionClient(url, streamId);
    // Options stored earlier by parsePublishVideoOptions apply only to video pushes and only when
    // a width was set; the stored filter goes in with them.
    if (videoWidth != 0 && (rtcMode == RTCMode.PUSH_VIDEO || rtcMode == RTCMode.PUSH_AUDIO_VIDEO)) {
      peerConnectionClient.setPushVideoOptions(videoWidth, videoHeight, fps, maxVideoBitrates);
      peerConnectionClient.setVideoFilter(videoFrameFilterInterface);
    }

    // The entry must exist before connectToRoom, because onConnectedToRoomInternal looks the
    // stream up to build its peer connection.
    peerConnectionInfoMap.put(streamId, new PeerConnectionInfo(webSocketRTCClient, peerConnectionClient, url, rtcMode));
    peerConnectionInfoMap.get(streamId).setListVideoSink(local);
    peerConnectionInfoMap.get(streamId).setSurface(view);

    // Uses roomConnectionParameters, which must be set through setRoomConnectionParameters
    // beforehand.
    webSocketRTCClient.connectToRoom(roomConnectionParameters);
  }

  /**
   * Starts a play stream; PLAY_GAME also becomes the stats-polled game stream, while other play
   * modes store the remote view as their sink.
   */
  public void addPeerConnectionStart(String url, String id, SurfaceViewRenderer remote, RTCMode rtcMode) {
    if (rtcMode == RTCMode.PLAY_GAME) {
      // The game start restarts the clock used for start, first-frame and close pingbacks.
      startTime = System.currentTimeMillis();
    }
    streamCountMap.put(id, 0);
    // Play clients get the current codec reset flag and false for pushing.
    webSocketRTCClient = new WebSocketRTCClient(this, url, isResetCodec, false, rtcMode);
    PeerConnectionClient peerConnectionClient = new PeerConnectionClient(url, id);
    peerConnectionInfoMap.put(id, new PeerConnectionInfo(webSocketRTCClient, peerConnectionClient, url, rtcMode));
    callStartedTimeMs = System.currentTimeMillis();

    if (rtcMode == RTCMode.PLAY_GAME) {
      playVideo = id;
      webSocketRTCClient.setRendererView(remote);
      viewRenderer = remote;
      // A fresh timer is needed because a cancelled Timer rejects new tasks; polling then starts
      // at once and repeats every 2000 ms.
      statsTimer = new Timer();
      sendStart = false;

      enableStatsEvents(true, STAT_CALLBACK_PERIOD);

      Logging.d(TAG, "start game, time: " + startTime);
    } else {
      peerConnectionInfoMap.get(id).setListVideoSink(remote);
    }
    pcLog.append(getTime()).append(", start connection: mode: ").append(rtcMode).append(", stream:").append(id);

    webSocketRTCClient.connectToRoom(roomConnectionParameters);
  }

  /**
   * True only when the stream has a count below maxIntervalStart. Example with limit 2: count 0
   * gives true, and after two internalStart calls count 2 gives false. A null id or one missing
   * from streamCountMap gives false.
   */
  private boolean checkInnerStart(String streamId) {
    if (streamId == null) {
      return false;
    }
    if (streamCountMap.containsKey(streamId)) {
      int cunt = streamCountMap.get(streamId);
      if (cunt < maxIntervalStart) {
        return true;
      }
    }
    return false;
  }

  private boolean containsKey(String streamId) {
    if (streamId == null) {
      return false;
    }
    return peerConnectionInfoMap.containsKey(streamId);
  }

  private void callConnected(String streamId) {
    // Runs when ICE connects: for PLAY_GAME it marks the game connected and reads the decode codec
    // type, then tells statusEvents about the first ICE connection only.
    final long delta = System.currentTimeMillis() - callStartedTimeMs;
    Log.d(TAG, "Call connected: delay=" + delta + "ms");
    PeerConnectionClient peerConnectionClient = getPCClient(streamId);
    if (peerConnectionClient == null) {
      Logging.w(TAG, "Call is connected in closed or error state");
      return;
    }
    if (!containsKey(streamId)) {
      Logging.e(TAG, "callConnected failed, stream not exists");
      return;
    }
    RTCMode rtcMode = peerConnectionInfoMap.get(streamId).getRtcMode();
    if (rtcMode.equals(RTCMode.PLAY_GAME)) {
      iceConnected = true;
      realDecodeCodecType = peerConnectionClient.getDecodeCodecType();
    }
    if (statusEvents != null) {
      // The stored ICE status makes onIceCollected fire once per PeerConnectionInfo, even if ICE
      // connects again.
      if (!peerConnectionInfoMap.get(streamId).getIceStatus()) {
        statusEvents.onIceCollected(true, streamId, rtcMode);
      }
      peerConnectionInfoMap.get(streamId).setIceConnected(true);
    }
  }

  // Disconnect from room.
  public void disconnect(AppRTCClient rtcClient, String streamId) {
    // Sends the stop message and leaves the room, stops the game renderer, clears push ids and
    // closes the peer connection; the map entry stays, so callers remove it or retryStart replaces
    // it. streamId must be non-null.
    Log.d(TAG, "disconnect stream: " + streamId);
    if (rtcClient != null) {
      rtcClient.sendStopToJanus();
      rtcClient.disconnectFromRoom();
    }

    if (streamId.equals(playVideo) && viewRenderer != null) {
      viewRenderer.Stop();
      iceConnected = false;
    }

    PeerConnectionClient peerConnectionClient = getPCClient(streamId);
    if (streamId.equals(pushAudioStreamID)) {
      pushAudioStreamID = null;
    }
    if (streamId.equals(pushVideoStreamID)) {
      pushVideoStreamID = null;
    }

    if (peerConnectionClient != null) {
      peerConnectionClient.close();
    }
  }

  /**
   * The remote description is applied first; only play modes then create an answer, since push
   * modes already sent an offer and here receive the answer.
   */
  @Override
  // Callback fired once remote SDP is received.
  public void onRemoteDescription(final SessionDescription sdp, String streamId) {
    final long delta = System.currentTimeMillis() - callStartedTimeMs;
    final PeerConnectionClient peerConnectionClient = getPCClient(streamId);
    if (peerConnectionClient == null) {
      Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
      return;
    }
    pcLog.append(getTime()).append(" Set remote dsp, create answer, delta: \n" + delta);
    peerConnectionClient.setRemoteDescription(sdp, streamId);
    if (!containsKey(streamId)) {
      Logging.e(TAG, "onRemoteDescription failed, stream not exist");
      return;
    }
    if (playMode(peerConnectionInfoMap.get(streamId).getRtcMode())) {
      peerConnectionClient.createAnswer();
    }
  }

  /**
   * Each local candidate goes out through the stream's own signaling client; candidates for
   * unknown streams are dropped.
   */
  @Override
  // Callback fired once local Ice candidate is generated.
  public void onIceCandidate(final IceCandidate candidate, String streamId) {
    AppRTCClient rtcClient = getRTCClient(streamId);
    if (rtcClient != null) {
      pcLog.append("stream: " + streamId + ", On local ICE candidate\n");
      rtcClient.sendLocalIceCandidate(candidate);
    }
  }

  /**
   * A local candidate removal is treated as connection trouble: while playing and with restarts
   * left, the stream is torn down and rebuilt.
   */
  @Override
  // Callback fired once local ICE candidates are removed.
  public void onIceCandidatesRemoved(final IceCandidate[] candidates, String streamId) {
    if (!peerConnectionInfoMap.containsKey(streamId)) {
      Logging.d(TAG, "candidate remove, no stream: " + streamId + " exist");
      return;
    }
    if (peerConnectionInfoMap.get(streamId).getRTCClient() != null) {
      pcLog.append(getTime()).append(" ICE Candidates removed\n");
      if (isPlaying && checkInnerStart(streamId)) {
        pcLog.append(getTime()).append(", inner start, stream: " + streamId);
        Log.d(TAG, "ice candidate removed, stream: " + streamId);
        if (peerConnectionInfoMap.containsKey(streamId)) {
          internalStart(streamId, false, false);
        }
      }
    }
  }

  /**
   * Adds the candidate to the stream's peer connection; a candidate that arrives before the stream
   * is registered is only logged.
   */
  @Override
  // Callback fired once remote Ice candidate is received.
  public void onRemoteIceCandidate(final IceCandidate candidate, String streamId) {
    PeerConnectionClient peerConnectionClient = getPCClient(streamId);
    if (peerConnectionClient == null) {
      Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
      return;
    }
    peerConnectionClient.addRemoteIceCandidate(candidate);
  }

  /**
   * Removes the candidates from the stream's peer connection, or logs the removal when the stream
   * is unknown.
   */
  @Override
  // Callback fired once remote Ice candidates are removed.
  public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates, String streamId) {
    PeerConnectionClient peerConnectionClient = getPCClient(streamId);
    if (peerConnectionClient == null) {
      Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
      return;
    }
    peerConnectionClient.removeRemoteIceCandidates(candidates);
  }

  /**
   * A closed signaling channel ends only that stream; its map entry stays.
   */
  @Override
  // Callback fired once channel is closed.
  public void onChannelClose(String streamId) {
    AppRTCClient rtcClient = getRTCClient(streamId);
    disconnect(rtcClient, streamId);
  }

  /**
   * Channel errors share the retry, backup and fatal-error path of peer connection errors.
   */
  @Override
  public void onChannelError(final String description, final int errorType, final int errorCode, String streamId) {
    handleError(description, errorType, errorCode, streamId);
  }

  /**
   * Config values apply only to the PLAY_GAME peer connection and only while the game stream is
   * registered.
   */
  @Override
  public void onSetConfigValue(String value, RTCMode type) {
    if (playVideo == null || !type.equals(RTCMode.PLAY_GAME) || !containsKey(playVideo)) {
      return;
    }
    PeerConnectionClient peerConnectionClient = peerConnectionInfoMap.get(playVideo).getPCClient();
    if (peerConnectionClient != null) {
      peerConnectionClient.setRTCConfigValue(value);
    }
  }

  // -----Implementation of PeerConnectionClient.PeerConnectionEvents.---------
  // Send local peer connection SDP and ICE candidates to remote party.
  @Override
  public void onLocalDescription(final SessionDescription sdp, String streamId) {
    // Offer or answer is chosen from the shared signalingParameters and the mode: an initiator or
    // push mode sends an offer, for example PUSH_VIDEO; a non-initiator play mode, for example
    // PLAY_VIDEO, sends an answer. Nothing is sent before any room connection has set
    // signalingParameters.
    final long delta = System.currentTimeMillis() - callStartedTimeMs;

    AppRTCClient rtcClient = getRTCClient(streamId);
    if (!containsKey(streamId)) {
      Logging.e(TAG, "onLocalDescription failed, stream not exist");
      return;
    }
    RTCMode rtcMode = peerConnectionInfoMap.get(streamId).getRtcMode();

    Logging.d(TAG, "mode: " + rtcMode + ", stream: " + streamId);
    if (rtcClient != null) {
      if (signalingParameters != null) {
        if (signalingParameters.initiator || pushMode(rtcMode)) {
          rtcClient.sendOfferSdp(sdp);
        } else {
          rtcClient.sendAnswerSdp(sdp);
          pcLog.append("stream: " + streamId + ", On local answer sdp, use tick: ").append(delta).append("\n");
          Logging.d(TAG, "mode: " + rtcMode + ", stream: " + streamId);
        }
      } else {
        Logging.d(TAG, "local description callback, signalingParameters is null");
      }
    }
  }

  /**
   * Logs the error details before handing them to handleError.
   */
  @Override
  public void onPeerConnectionError(final String description, final int errorType, final int errorCode, String streamId) {
    Log.d(TAG, " stram: " + streamId + ", onPeerConnectionError: " + description + ", type: " + errorType
                           + ", code: " + errorCode);
    handleError(description, errorType, errorCode, streamId);
  }

  /**
   * The send status is set here, so a later handleError sends a stop pingback instead of a failed
   * start pingback.
   */
  @Override
  public void onIceConnected(String streamId) {
    pcLog.append(getTime()).append(" ICE onIceConnected\n");
    callConnected(streamId);
    if (!containsKey(streamId)) {
      Logging.d(TAG, "onIceConnected failed for stream not exists");
      return;
    }
    peerConnectionInfoMap.get(streamId).updateSendStatus(true);

    RTCMode rtcMode = peerConnectionInfoMap.get(streamId).getRtcMode();
    final long delta = System.currentTimeMillis() - startTime;
    // Non-game play streams report their start on ICE connect; the game stream reports it later
    // from the first-frame data or from close.
    if (playMode(rtcMode) && rtcMode != RTCMode.PLAY_GAME) {
      peerConnectionInfoMap.get(streamId).getRTCClient().sendStartPingback(false, 0, 0, delta, 0, 0, 0, 3);
    } else if (pushMode(rtcMode)) {
      peerConnectionInfoMap.get(streamId).getRTCClient().sendPushStart(0);
    }
  }

  /**
   * Only the game stream's disconnect clears iceConnected, which pauses stats handling; other
   * streams just log.
   */
  @Override
  public void onIceDisconnected(String streamId) {
    if (streamId.equals(playVideo)) {
      iceConnected = false;
    }
    pcLog.append(getTime()).append("stream: " + streamId + ", ICE disconnect\n");
  }

  @Override
  public void onPeerConnectionClosed(String streamId) {
    pcLog.append(getTime()).append("stream: " + streamId + ", ICE disconnect PC Closed\n");
  }

  /**
   * The four play modes, including PLAY_GAME; null counts as neither play nor push.
   */
  private boolean playMode(RTCMode mode) {
    if (mode == null) {
      return false;
    }
    return mode == RTCMode.PLAY_AUDIO || mode == RTCMode.PLAY_AUDIO_VIDEO || mode == RTCMode.PLAY_VIDEO || mode == RTCMode.PLAY_GAME;
  }

  private boolean pushMode(RTCMode mode) {
    if (mode == null) {
      return false;
    }
    return mode == RTCMode.PUSH_AUDIO || mode == RTCMode.PUSH_VIDEO || mode == RTCMode.PUSH_AUDIO_VIDEO;
  }

  private String getTime() {
    return AppRTCUtils.getCurrentTime();
  }

  /**
   * Restart step one: tear down synchronously, raise the count, then rebuild on a new thread after
   * 1.5 s. Nothing restarts when the stream is not registered.
   */
  private void internalStart(String streamId, boolean reset, boolean backup) {
    if (!internalStop(streamId)) {
      return;
    }
    if (viewRenderer != null) {
      // The game stream's id is cleared here; retryStart sets playVideo again for PLAY_GAME.
      if (streamId.equals(playVideo)) {
        viewRenderer.resetLastFrameRenderTick();
        playVideo = null;
      }
    }
    // A missing count starts at 1; otherwise it grows by one, e.g. 1 becomes 2.
    int streamCnt = 1;
    if (streamCountMap.containsKey(streamId)) {
      streamCnt = streamCountMap.get(streamId) + 1;
    }
    streamCountMap.put(streamId, streamCnt);
    int count = streamCountMap.get(streamId);
    Log.d(TAG, "Inner start, count: " + count);
    pcLog.append(getTime()).append("stream: ").append(streamId).append(" internal start, count: ").append(count).append("\n");

    // The delay runs off the caller's thread; an interrupt during the sleep skips the retry.
    new Thread() {
      public void run() {
        try {
          Thread.sleep(1500);
          retryStart(streamId, reset, backup);
        } catch (InterruptedException e) {
        }
      }
    }.start();
  }

  /**
   * Closes the PeerConnectionInfo and disconnects, but keeps the map entry so retryStart can read
   * its URL, mode and sinks.
   */
  private boolean internalStop(String streamId) {
    if (!containsKey(streamId)) {
      Logging.d(TAG, "interval stop return, stream not exists");
      return false;
    }
    PeerConnectionInfo peerConnectionInfo = peerConnectionInfoMap.get(streamId);
    peerConnectionInfo.close();

    AppRTCClient rtcClient = getRTCClient(streamId);
    disconnect(rtcClient, streamId);
    return true;
  }

  /**
   * Rebuilds a stream from its saved entry: the old entry is removed and a new pair is registered,
   * possibly under a new id when switching to backupUrl.
   */
  public void retryStart(String streamId, boolean resetCodec, boolean backup) {
    if (!containsKey(streamId)) {
      Logging.e(TAG, "retry start error, stream not exists");
      return;
    }
    String url = peerConnectionInfoMap.get(streamId).getUrl();
    RTCMode rtcMode = peerConnectionInfoMap.get(streamId).getRtcMode();
    SurfaceViewRenderer surface = peerConnectionInfoMap.get(streamId).getSurfaceViewRenderer();
    VideoSink listSurface = peerConnectionInfoMap.get(streamId).getListVideoSink();

    peerConnectionInfoMap.remove(streamId);

    String id = streamId;
    // The backup id comes from the backup URL, and streamCountMap has no entry for it, so
    // checkInnerStart refuses further restarts under that id.
    if (backup) {
      url = backupUrl;
      id = AppRTCUtils.getStreamID(url);
      Logging.d(TAG, "baupurl: " + backupUrl + ", id: " + id);
    }
    if (rtcMode == RTCMode.PLAY_GAME) {
      playVideo = id;
    }

    // The push flag comes from the mode, and the reset flag is the one passed down from resetCodec
    // or handleError.
    webSocketRTCClient = new WebSocketRTCClient(this, url, resetCodec, pushMode(rtcMode), rtcMode);
    PeerConnectionClient peerConnectionClient = new PeerConnectionClient(url, id);
    peerConnectionInfoMap.put(id, new PeerConnectionInfo(webSocketRTCClient, peerConnectionClient, url, rtcMode));

    callStartedTimeMs = System.currentTimeMillis();
    // The game stream reuses the shared renderer and restarts it, with URL index 1 for backup;
    // other modes restart their surface and reattach their saved sinks.
    if (rtcMode.equals(RTCMode.PLAY_GAME)) {
      webSocketRTCClient.setRendererView(viewRenderer);
      if (backup) {
        webSocketRTCClient.setUrlIndex(1);
      }
      viewRenderer.Start(true, rtcMode);
    } else {
      if (surface != null) {
        surface.Start(true, rtcMode);
        peerConnectionInfoMap.get(id).setSurface(surface);
      }
      if (listSurface != null) {
        peerConnectionInfoMap.get(id).setListVideoSink(listSurface);
      }
    }

    webSocketRTCClient.connectToRoom(roomConnectionParameters);
  }

  @Override
  public void resetCodec(String streamID) {
    isResetCodec = true;
    if (playVideo != null && streamID.equals(playVideo)) {
      internalStart(playVideo, true, false);
    } else {
      internalStart(streamID, true, false);
    }
    pcLog.append(getTime()).append(", reset decode codec, stream: " + streamID);
  }

  @Override
  public void onSetDecodeType(boolean isHardWareDecode) {
    if (getPCClient(playVideo) != null) {
      getPCClient(playVideo).setDecodeType(isHardWareDecode);
      Log.d(TAG, "reset codec type: " + isHardWareDecode);
    } else {
      Log.d(TAG, "reset get pc failed, playvideo: " + playVideo);
      DefaultVideoDecoderFactory.setCodecType(isHardWareDecode);
    }
  }

  /**
   * Error path, in order: record the game stream's code, restart while counts allow, switch once
   * to backupUrl for PLAY_GAME, then report a fatal error and send a pingback. Example with limit
   * 2: the first two errors restart, the third switches to backup if one is set, and the next is
   * fatal.
   */
  private void handleError(final String description, final int type, final int code, String streamId) {
    if (streamId != null && playVideo != null && streamId.equals(playVideo)) {
      errorCode = code;
    }
    // retry inside
    if (checkInnerStart(streamId)) {
      pcLog.append(getTime()).append(" Warning PC Error, type:").append(type).append(" code:").append(code)
              .append(" des:").append(description);
      Log.d(TAG, "warning, inner error type: " + type + ", code: " + code);
      onWarningCallback(RTCPlayerError.RTCErrorType.RTCPCError.getValue(), type, description, streamId);
      internalStart(streamId, false, false);
      return;
    }
    if (containsKey(streamId)) {
      RTCMode rtcMode = peerConnectionInfoMap.get(streamId).getRtcMode();
      // backupUrl must have been set through setValue("backup") while a game client existed; the
      // switch happens at most once.
      if (!backupRestart && backupUrl != null && streamId != null && rtcMode.equals(RTCMode.PLAY_GAME)) {
        pcLog.append(getTime()).append("backup restart url: ").append(backupUrl);
        onWarningCallback(RTCPlayerError.RTCErrorType.RTCPCError.getValue(), type, description, streamId);
        Log.d(TAG, "warning, backup inner error type: " + type + ", code: " + code);
        internalStart(streamId, false, true);
        backupRestart = true;
        return;
      }
    }
    // With no handler registered, the fatal error is only logged, but the pingback below is still
    // sent.
    if (playerHandler != null) {
      Integer count = streamCountMap.get(streamId);
      pcLog.append(getTime()).append("stream: ").append(streamId).append(" fatal PC Error, type:").append(type)
              .append(" code:").append(code).append(" des:").append(description).append(" cunt:").append(count)
              .append("\n");
      onErrorCallback(
              RTCPlayerError.RTCPlayerBusiness, RTCPlayerError.RTCErrorType.RTCPCError.getValue(), type, description, streamId);
    }
    AppRTCClient rtcClient = getRTCClient(streamId);
    if (rtcClient != null) {
      final long delta = System.currentTimeMillis() - startTime;
      // A play stream that never connected gets a failed start pingback, marked sent so it happens
      // once; after that, errors send stop pingbacks. Push streams get a push start or push stop
      // flagged 1.
      if (playMode(peerConnectionInfoMap.get(streamId).getRtcMode())) {
        if (!peerConnectionInfoMap.get(streamId).getSendStatus()) {
          rtcClient.sendStartPingback(realDecodeCodecType, type, code, delta, 0, 0, 0, 1);
          peerConnectionInfoMap.get(streamId).updateSendStatus(true);
          sendStart = true;
        } else {
          rtcClient.sendStopPingback(CallConnect.PingbackErrorCode.ICECONNECTIONERROR.getCode(), code, delta);
        }
      } else {
        if (!peerConnectionInfoMap.get(streamId).getSendStatus()) {
          rtcClient.sendPushStart(1);
        } else {
          rtcClient.sendPushStop(1);
        }
      }
    }
  }

  @Override
  public void onConnectedToRoom(final AppRTCClient.SignalingParameters params, String streamId) {
    onConnectedToRoomInternal(params, streamId);
  }

  @Override
  public void onBinaryDataMessage(int type, final byte[] data, int size, String value) {
    synchronized (handlerCallBackLock) {
      if (playerHandler == null) {
        return;
      }
      Logging.d(TAG, "callback binary data, size: " + size + ", type: " + type);
      playerHandler.OnGotCommonUserData(type, data, size, "binary data");
    }
  }

  @Override
  public void onDataChannelMessage(String message, String value, String streamId) {
    if (message.equals("app")) {
      synchronized (handlerCallBackLock) {
        if (playerHandler == null) {
          return;
        }
        Logging.d(TAG, "onLiveStreamCallback: " + value);
        playerHandler.onLiveStreamCallback(1, value);
      }
    } else if (message.equals("p2s")) {
      if (streamId.equals(playVideo)) {
        AppRTCClient rtcClient = getRTCClient(streamId);
        rtcClient.setPushValue(value);
        setPushValue(value);
      }
    }
  }

  @Override
  // data callback for video info.
  public void onPeerConnectionStatsReady(final StatsReport[] reports, String streamId) {
    if (!iceConnected) {
      return;
    }
    updateStats(reports);
  }

  /**
   * Works only once a capturer exists; it starts and stops the shared video source through static
   * calls.
   */
  public void startCapture() {
    if (videoCapturer == null) {
      return;
    }
    PeerConnectionClient.startVideoSource();
  }

  public void stopCapture() {
    if (videoCapturer == null) {
      return;
    }
    PeerConnectionClient.stopVideoSource();
  }

  /**
   * When enabled, schedules a task on statsTimer with no initial delay that requests stats from
   * the game client while isPlaying is true. Disabling cancels the whole timer, which then takes
   * no more tasks, so a new PLAY_GAME start is needed to poll again.
   */
  public void enableStatsEvents(boolean enable, int periodMs) {
    if (enable) {
      TimerTask task = new TimerTask() {
        @Override
        public void run() {
          if (isPlaying) {
            PeerConnectionClient client = getPCClient(playVideo);
            if (client != null) {
              client.getStats();
            } else {
              Log.d(TAG, "play sdk getstats is null");
            }
          }
        }
      };
      statsTimer.schedule(task, 0, periodMs);
    } else {
      statsTimer.cancel();
    }
  }

  /**
   * Both PCM calls do nothing until the shared factory exists.
   */
  public void enablePCMSource(boolean enable) {
    if (PeerConnectionClient.getPCFactory() != null) {
      PeerConnectionClient.getPCFactory().enablePCMSource(enable);
    }
  }

  public void setAudioFrameBuffer(byte[] frame, int sampleRate, int channelNum) {
    if (PeerConnectionClient.getPCFactory() != null) {
      PeerConnectionClient.getPCFactory().setAudioFrame(frame, sampleRate, channelNum);
    }
  }

  /**
   * With a live video push stream the filter applies at once; otherwise it is stored for the next
   * push start.
   */
  public void setVideoFilter(VideoFrameFilterInterface videoFrameFilterInterface) {
    if (pushVideoStreamID != null) {
      PeerConnectionClient peerConnectionClient = getPCClient(pushVideoStreamID);
      peerConnectionClient.setVideoFilter(videoFrameFilterInterface);
    } else {
      this.videoFrameFilterInterface = videoFrameFilterInterface;
    }
  }

  /**
   * Releases the filter on the live push stream and drops any stored one.
   */
  public void releaseFilter() {
    if (pushVideoStreamID != null) {
      PeerConnectionClient peerConnectionClient = getPCClient(pushVideoStreamID);
      peerConnectionClient.releaseVideoFilter();
    }
    videoFrameFilterInterface = null;
  }

  /**
   * Creates the capture helper and capturer on first use, starts a local preview through the
   * shared factory and always returns false.
   */
  public boolean preview(VideoSink local) {
    if (videoCaptureImpl == null) {
      videoCaptureImpl = new VideoCaptureImpl(context);
      if (videoCapturer == null) {
        videoCapturer = videoCaptureImpl.createVideoCapture();
      }
    }
    PeerConnectionClient.preview(local, videoCapturer);
    return false;
  }

  /**
   * The focus calls act only on the video push stream, whose entry must be registered.
   */
  public void autoFocus(Camera.AutoFocusCallback callback) {
    if (pushVideoStreamID != null) {
      PeerConnectionClient peerConnectionClient = getPCClient(pushVideoStreamID);
      peerConnectionClient.autoFocus(callback);
    }
  }

  public void cancelAutoFocus() {
    if (pushVideoStreamID != null) {
      PeerConnectionClient peerConnectionClient = getPCClient(pushVideoStreamID);
      peerConnectionClient.cancelAutoFocus();
    }
  }

  /**
   * The first handler wins; releaseCallBack must run before another handler can be registered.
   */
  public void registerCallBack(IRTCPlayerHandler handler) {
    if (playerHandler != null)
      return;
    playerHandler = handler;
  }

  /**
   * Clears the handler and the game stream id without taking the callback lock.
   */
  public void releaseCallBack() {
    playerHandler = null;
    playVideo = null;
  }

  /**
   * Packs the error fields into an RTCPlayerError, logs it and delivers it under the callback
   * lock; playerHandler must be non-null, which handleError checks first.
   */
  public void onErrorCallback(int business, int code, int detailCode, String message, String streamID) {
    RTCPlayerError error = new RTCPlayerError();
    error.business = business;
    error.type = code;
    error.streamID = streamID;
    error.detail = String.valueOf(detailCode);
    error.extend_info = message;
    pcLog.append(getTime()).append(" " + streamID + "Fatal Error callback: ").append(error.toString()).append("\n");
    synchronized (handlerCallBackLock) {
      playerHandler.OnError(error);
    }
  }

  /**
   * Logs every warning, and forwards it only when a handler is registered.
   */
  public void onWarningCallback(int code, int detailCode, String message, String streamId) {
    pcLog.append(getTime()).append("stream: " + streamId + "Warning callback, type: ").append(code)
            .append(",code: ").append(detailCode).append(",message: ").append(message).append("\n");
    if (playerHandler != null) {
      synchronized (handlerCallBackLock) {
        // skip callback when playerhandler is null
        playerHandler.onWarningMessage(code, detailCode, message, streamId);
        Logging.d(TAG, "onWarning message, type: " + code + ",code: " + detailCode + ", message: " + message);
      }
    }
  }

  public void setRemoteRenderers(List<VideoSink> list) {
    remoteRenderers = list;
  }

  /**
   * Must be set before any start, since every connectToRoom call passes these parameters.
   */
  public void setRoomConnectionParameters(AppRTCClient.RoomConnectionParameters roomConnectionParameters) {
    this.roomConnectionParameters = roomConnectionParameters;
  }

  private void onConnectedToRoomInternal(final AppRTCClient.SignalingParameters params, String streamId) {
    // Stored before the stream check, so even a join for an unknown stream replaces the shared
    // parameters.
    signalingParameters = params;
    pcLog.append(getTime()).append(" onConnectedToRoomInternal, Create PC\n");

    if (!peerConnectionInfoMap.containsKey(streamId)) {
      return;
    }
    RTCMode mode = peerConnectionInfoMap.get(streamId).getRtcMode();
    PeerConnectionClient peerConnectionClient = getPCClient(streamId);
    VideoSink surface = peerConnectionInfoMap.get(streamId).getListVideoSink();
    Logging.d(TAG, "create game mode1: " + mode);
    if (peerConnectionClient == null) {
      return;
    }

    // Under peerLock, builds the connection by mode: video pushes get the saved sink and shared
    // capturer, audio/video plays get a one-item list with their sink, PLAY_GAME gets
    // remoteRenderers, and PUSH_AUDIO and PLAY_AUDIO get null.
    synchronized (peerLock) {
      List<VideoSink> remoteRender = null;
      if (mode == RTCMode.PUSH_AUDIO_VIDEO || mode == RTCMode.PUSH_VIDEO) {
        peerConnectionClient.createPeerConnection(surface, videoCapturer, signalingParameters, mode);
      } else if (mode == RTCMode.PLAY_AUDIO_VIDEO || mode == RTCMode.PLAY_VIDEO) {
        List<VideoSink> list = new ArrayList<>();
        list.add(surface);
        peerConnectionClient.createPeerConnection(list, signalingParameters, mode);
      } else {
        if (mode == RTCMode.PLAY_GAME) {
          remoteRender = remoteRenderers;
          Logging.d(TAG, "create game mode: " + mode);
        }
        peerConnectionClient.createPeerConnection(remoteRender, signalingParameters, mode);
      }
      // Only push modes offer here; play modes wait for the remote offer in onRemoteDescription.
      if (pushMode(mode)) {
        peerConnectionClient.createOffer();
      }
    }
  }

  @Override
  public void onSetMaxDecodeTime(int milliseconds) {
    if (getPCClient(playVideo) != null) {
      getPCClient(playVideo).setMaxDecodeTime(milliseconds);
    }
  }

  @Override
  public void onSetConfigRetryCount(int retryNumber) {
    maxIntervalStart = retryNumber;
    Logging.d(TAG, "update config retry count: " + retryNumber);
    pcLog.append("update config retry count: " + retryNumber);
  }

  /**
   * Builds one delay report from transInfo and the video receive stats, updates the delta counters
   * and sends the JSON to the handler as common user data of type 1. It throws JSONException when
   * "frate" is missing or transInfo is not JSON.
   */
  private void getDelayMessage(String audio, String video, String transInfo, Map<String, String> stats) throws JSONException {
    JSONObject obj = new JSONObject();

    JSONObject recvObj = new JSONObject(transInfo);

    int lastFd = 0;
    // The "ltd", "fd", "pump_time" and "rtt" keys are optional and copied under new names; a
    // missing "fd" leaves lastFd at 0.
    if (recvObj.has("ltd")) {
      int transDelay = recvObj.getInt("ltd");
      obj.put("pure_trans_delay", transDelay);
    }

    if (recvObj.has("fd")) {
      lastFd = recvObj.getInt("fd");
      obj.put("frame_delay", lastFd);
    }

    if (recvObj.has("pump_time")) {
      int pump_time = recvObj.getInt("pump_time");
      obj.put("pump_time", pump_time);
    }

    if (recvObj.has("rtt")) {
      int rtt = recvObj.getInt("rtt");
      obj.put("play_rtt", rtt);
    }

    // stats must be the video report map; for an audio report it is empty, parseLong(null) throws
    // NumberFormatException and getPlayVideoValue catches it.
    long lostPackets = Long.parseLong(stats.get("packetsLost"));
    long totalPackets = Long.parseLong(stats.get("packetsReceived"));
    // Lost share of this round's packets, divided again by 255. Example: 5 lost and 95 received
    // since the last round gives 5*100/100/255, about 0.0196. With no new packets the division
    // gives NaN, which org.json's put rejects with a JSONException.
    double fraction_lost = (lostPackets - lastPacketLost) * 100.0 / ((lostPackets - lastPacketLost) + (totalPackets - lastPacketReceive)) / 255;
    obj.put("fraction_lost", fraction_lost);

    if (viewRenderer != null) {
      int totalDelay = viewRenderer.getTotalDelayTime();
      // A renderer delay of zero or less falls back to twice the frame delay, e.g. fd 40 gives 80.
      if (totalDelay <= 0) {
        totalDelay = lastFd * 2;
      }
      obj.put("total_delay", totalDelay);
    }
    long audioLong = Long.parseLong(audio);
    long videoLong = Long.parseLong(video);
    long bytesDelta = audioLong - lastAudioBytes + videoLong - lastVideoBytes;
    lastVideoBytes = videoLong;
    lastAudioBytes = audioLong;
    // Bytes from both media since the last round, times 8, divided by the 2000 ms period, giving
    // kbit/s. Example: 500000 bytes gives 4000000/2000 = 2000.
    obj.put("bit_rate", (bytesDelta * 8 / 2000));
    int fps = recvObj.getInt("frate");
    obj.put("frame_rate", fps);

    long nackLong = Long.parseLong(stats.get("googNacksSent"));
    // NACKs per packet this round, e.g. 10 NACKs over 100 packets gives 0.1; the counters are
    // updated only after both rates are computed, so each delta covers one round.
    double nackRate = (double)(nackLong - lastNackSend) / ((lostPackets - lastPacketLost) + (totalPackets - lastPacketReceive));
    obj.put("retransmission_rate", nackRate);
    lastPacketLost = lostPackets;
    lastPacketReceive = totalPackets;
    lastNackSend = nackLong;

    obj.put("push_rtt", pushRtt);
    obj.put("push_lost", pushLost);

    if (realDecodeCodecType) {
      obj.put("decoder_type", 2);
    } else {
      obj.put("decoder_type", 1);
    }
    Log.d(TAG, "value stats: " + obj.toString());
    addDeque(obj.toString());
    if (playerHandler != null) {
      byte[] data = obj.toString().getBytes();
      playerHandler.OnGotCommonUserData(1, data, data.length, "sei message");
    }
  }

  /**
   * When transInfo has "lv_fdt", sends the game stream's success start pingback with first-frame
   * timing and sets sendStart so it is sent once. Example: startTime 1000 and lv_fdt 3500 give
   * total_time 2500; with startDelta 3000 the offset is 500.
   */
  private void getFirstFrameLength(JSONObject obj) {
    try {
      if (obj.has("lv_fdt")) {
        String time = obj.getString("lv_fdt");
          long first_frame_time = 0;
        if (time != null) {
          // A non-numeric time throws NumberFormatException, which is not caught here but by
          // getPlayVideoValue.
          first_frame_time = Long.valueOf(time);
        }
        long first_frame_length = obj.getInt("lv_fdl");
        long total_time = first_frame_time - startTime;
        long actual_offset = startDelta - total_time;
        AppRTCClient rtcClient = getRTCClient(playVideo);
        if (rtcClient != null) {
          int errorCode = 0;
          rtcClient.sendStartPingback(realDecodeCodecType, errorCode, errorCode, startDelta, total_time, first_frame_length, actual_offset, 3);
          sendStart = true;
        }
      }
    } catch (JSONException e) {
      Log.d(TAG, "get first length json error: " + e.toString());
    }
  }

  /**
   * Handles one transInfo from a receive report: logs it, tries the first-frame pingback until one
   * is sent, sends playing stats when "update" is 1, and builds the delay report when "delay_info"
   * is present. JSON and number parse errors are only logged.
   */
  private void getPlayVideoValue(String transInfo, Map<String, String> status, String lost) {
    try {
      addDeque(transInfo);
      JSONObject json = new JSONObject(transInfo);
      if (!sendStart && isPlaying) {
        getFirstFrameLength(json);
      }
      if (json.has("update")) {
        int update = json.getInt("update");
        if (update == 1) {
          // Needs viewRenderer and the game signaling client, both set by a PLAY_GAME start.
          Integer[] renderValue = viewRenderer.getRenderStat();
          AppRTCClient rtcClient = getRTCClient(playVideo);
          rtcClient.sendPlayingPingback(renderValue, transInfo, audioBytes, videoBytes);
          rtcClient.setRTCPacketsValue(status, transInfo, audioBytes, videoBytes, lost);
        }
      }
      if (json.has("delay_info")) {
        getDelayMessage(audioBytes, videoBytes, transInfo, status);
      }
    } catch (JSONException | NumberFormatException e) {
      Log.d(TAG, "update stats message error: " + e.toString());
    }
  }

  /**
   * Drops the oldest entries while more than 10 are held, then appends a timestamped entry, so at
   * most 11 remain.
   */
  private void addDeque(String value) {
    synchronized (peerLock) {
      Iterator<String> iterator  = logDeque.iterator();
      while (logDeque.size() > 10 && iterator.hasNext()) {
        iterator.next();
        iterator.remove();
      }
      String content = getTime() + " " + value;
      logDeque.addLast(content);
    }
  }

  /**
   * Entries already carry the time from addDeque; each gets the current time prepended again on
   * output.
   */
  private String getLogDeque() {
    StringBuilder value = new StringBuilder();
      synchronized (peerLock) {
        Iterator<String> iterator  = logDeque.iterator();
        while (iterator.hasNext()) {
          value.append(getTime());
          value.append(" ");
          value.append(iterator.next());
          value.append("\n");
        }
      }
    return value.toString();
  }

  /**
   * Appends to the static pcLog and returns all of it, so each call adds the deque and game-stream
   * logs again.
   */
  public String getPCManagerLog() {
    pcLog.append(getLogDeque()).append("\n");
    if (playVideo != null) {
      synchronized (peerLock) {
        PeerConnectionClient client = getPCClient(playVideo);
        if (client != null) {
          pcLog.append(client.getPeerConnectionLog());
          pcLog.append("xxxx native log xxxx\n");
          pcLog.append(client.getNativeLog());
        }
        AppRTCClient rtcClient = getRTCClient(playVideo);
        if (rtcClient != null) {
          pcLog.append(rtcClient.getPingbackLog());
        }
      }
    }
    return pcLog.toString();
  }

  /**
   * Flattens a report's values by name; a repeated name keeps the last value.
   */
  private Map<String, String> getReportMap(StatsReport report) {
    Map<String, String> reportMap = new HashMap<String, String>();
    for (StatsReport.Value value : report.values) {
      reportMap.put(value.name, value.value);
    }
    return reportMap;
  }

  /**
   * Synchronized on the manager. Receive ssrc reports supply byte counts, decode errors and
   * transInfo; localcandidate reports are scanned until a public IPv4 address is found.
   */
  private synchronized void updateStats(final StatsReport[] reports) {
    for (StatsReport report : reports) {
      if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv")) {
        Map<String, String> reportMap = getReportMap(report);
        String transInfo = reportMap.get("transInfo");
        String decodeError = reportMap.get("decodeError");
        if (decodeError != null) {
          // Decode error texts of 6 characters or fewer are ignored.
          if (decodeError.length() > 6) {
            Logging.d(TAG, "recv decode error message");
            pcLog.append(getTime()).append(" Recv decode error message: ").append(decodeError).append("\n");
          }
        }
        String audioVideo = reportMap.get("mediaType");
        String lost = "0";
        Map<String, String> status = new HashMap<String, String>();
        // An audio report sets audioBytes and the lost count; a video report sets videoBytes and
        // supplies the whole map as status. Otherwise status stays empty and lost stays "0".
        if (audioVideo != null) {
          if (audioVideo.equals("audio")) {
            audioBytes = reportMap.get("bytesReceived");
            lost = reportMap.get("packetsLost");
          } else if (audioVideo.equals("video")) {
            videoBytes = reportMap.get("bytesReceived");
            status = reportMap;
          }
        }
        if (transInfo != null) {
          netDecodeValue = transInfo;
          getPlayVideoValue(transInfo, status, lost);
        }
      } else if (report.type.equals("localcandidate")) {
        if (publicIp.length() > 0) {
          continue;
        }
        Map<String, String> reportMap = getReportMap(report);
        String ipAddress = reportMap.get("ipAddress");
        if (ipAddress != null && ipAddress.length() > 0) {
          // An address containing ':' is IPv6 and skipped; the first public IPv4 address goes to
          // the game signaling client, which must be registered.
          if (!ipAddress.contains(":") && !isPrivateIPAddress(ipAddress)) {
            publicIp = ipAddress;
            AppRTCClient client = getRTCClient(playVideo);
            client.setPublicIPAddress(publicIp);
            Logging.d(TAG, "public Ip: " + publicIp);
          }
        }
      }
    }
  }

  private boolean isPrivateIPAddress(String ipAddress) {
    String[] parts = ipAddress.split(Pattern.quote("."));
    int value = 0;
    for (String number : parts) {
      value = value << 8;
      value = value | Integer.parseInt(number);
    }
    int p1 = (value >>> 24) & 0xff;
    if (p1 == 10) {
      return true;
    }
    if (p1 == 172 && (((value >>> 16) & 0xf0) == 16)) {
      return true;
    }
    if (p1 == 192 && ((value >>> 16) & 0xff) == 168) {
      return true;
    }
    return false;
  }

  public void setValue(String key, String value) throws JSONException {
    PeerConnectionClient client = getPCClient(playVideo);
    // "DataChannel", "set_face_id_data" and "backup" are handled only while a game client exists;
    // otherwise they fall through to the checks below.
    if (client != null) {
      if (key.equals("DataChannel")) {
        client.sendCloudState(value.toString());
        return;
      }
      if (key.equals("set_face_id_data")) {
        client.sendFacePictureData(value);
        return;
      }
      if (key.equals("backup")) {
        backupUrl = value;
        return;
      }
    }
    // Publish options are accepted at any time and either applied or stored.
    if (key.equals("set_publish_video_options")) {
      parsePublishVideoOptions(value);
      return;
    }

    // AEC options are parsed only while a push stream exists; without one the key falls through
    // and is ignored.
    if (key.equals("set_audio_aec_options")) {
      if (pushAudioStreamID != null && pushAudioStreamID.length() > 0) {
        Log.d(TAG, "set aec options: " + value);
        parseAecOptions(value);
        return;
      } else if (pushVideoStreamID != null && pushVideoStreamID.length() > 0) {
        parseAecOptions(value);
        return;
      }
    }
    // "set_gs_info" goes to the game signaling client; unknown keys are ignored.
    AppRTCClient rtcClient = getRTCClient(playVideo);
    if (rtcClient != null) {
      if (key.equals("set_gs_info")) {
        rtcClient.setGameServiceMessage(value);
      }
    }
  }

  /**
   * Once "videoWidth" is present, "videoHeight", "fps" and "maxBitrateKbps" are required, or
   * getInt throws JSONException. The values go to the live video push client or are stored for the
   * next push start.
   */
  private void parsePublishVideoOptions(String value) throws JSONException {
    JSONObject obj = new JSONObject(value);
    if (obj.has("videoWidth")) {
      int videoWidth = obj.getInt("videoWidth");
      int videoHeight = obj.getInt("videoHeight");
      int fps = obj.getInt("fps");
      int maxVideoBitrates = obj.getInt("maxBitrateKbps");
      if (pushVideoStreamID != null) {
        PeerConnectionClient client = getPCClient(pushVideoStreamID);
        client.setPushVideoOptions(videoWidth, videoHeight, fps, maxVideoBitrates);
      } else {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps;
        this.maxVideoBitrates = maxVideoBitrates;
      }
    }
  }

  /**
   * The audio push stream takes priority over the video push stream; without "aecOptions" nothing
   * changes.
   */
  private void parseAecOptions(String value) throws JSONException {
    JSONObject obj = new JSONObject(value);
    if (obj.has("aecOptions")) {
      int aecOptions = obj.getInt("aecOptions");
      if (pushAudioStreamID != null) {
        PeerConnectionClient client = getPCClient(pushAudioStreamID);
        client.setAudioAecOptions(aecOptions);
      } else if (pushVideoStreamID != null) {
        PeerConnectionClient client = getPCClient(pushVideoStreamID);
        client.setAudioAecOptions(aecOptions);
      }
    }
  }

  /**
   * Only "set_face_id_data" is handled, and only while a game client exists.
   */
  public void setValue(String name, byte[] value, int valueLen) {
    if (name.equals("set_face_id_data")) {
      PeerConnectionClient client = getPCClient(playVideo);
      if (client != null) {
        client.sendFaceBinaryData(value, valueLen);
      }
    }
  }

  /**
   * Blank input is ignored; "lost" and "rtt" are each optional, and malformed JSON is only logged.
   */
  private void setPushValue(String transInfo) {
    if (transInfo == null || transInfo.trim().length() == 0) {
      return;
    }
    try {
      JSONObject json = new JSONObject(transInfo);
      if (json.has("lost")) {
        pushLost = json.getInt("lost");
      }
      if (json.has("rtt")) {
        pushRtt = json.getInt("rtt");
      }
    } catch (JSONException e) {
      Logging.d(TAG, "json err: " + e.toString());
    }
  }

  /**
   * Returns null when the map is empty or has no entry for the id.
   */
  private AppRTCClient getRTCClient(String streamId) {
    if (peerConnectionInfoMap.isEmpty()) {
      return null;
    }
    if (peerConnectionInfoMap.containsKey(streamId)) {
      return peerConnectionInfoMap.get(streamId).getRTCClient();
    }
    return null;
  }

  /**
   * Returns null when the map is empty or has no entry for the id.
   */
  private PeerConnectionClient getPCClient(String streamId) {
    if (peerConnectionInfoMap.isEmpty()) {
      return null;
    }
    if (peerConnectionInfoMap.containsKey(streamId)) {
      return peerConnectionInfoMap.get(streamId).getPCClient();
    }
    return null;
  }

  /**
   * Adds the static logs of the peer connection and WebSocket clients to the shared pcLog and
   * returns all of it.
   */
  public static String getPCLog() {
    pcLog.append(PeerConnectionClient.logString);
    pcLog.append("\n");
    pcLog.append(WebSocketRTCClient.strLog);
    return pcLog.toString();
  }

  /**
   * Applies the native log level only to the game peer connection.
   */
  public void setLog(int severity, int save) {
    PeerConnectionClient client = getPCClient(playVideo);
    if (client != null) {
      client.setRTCLogLevel(severity, save);
    }
  }

  /**
   * Sends a stop pingback for play modes or a push stop for push modes, then disconnects; the map
   * entry is left for the caller to remove. Unknown streams return false.
   */
  public boolean removePeerConnection(String streamId) {
    final long delta = System.currentTimeMillis() - startTime;
    if (!containsKey(streamId)) {
      return false;
    }
    AppRTCClient rtcClient = getRTCClient(streamId);
    if (rtcClient != null) {
      if (playMode(peerConnectionInfoMap.get(streamId).getRtcMode())) {
        rtcClient.sendStopPingback(0, 0, delta);
      } else {
        rtcClient.sendPushStop(0);
      }
      disconnect(rtcClient, streamId);
    }
    Log.d(TAG, "remove peer connection, stream: " + streamId);
    return true;
  }

  /**
   * Shuts everything down: final pingbacks for the game stream, timer cancel, removal of every
   * stream, then the shared factory is closed.
   */
  public boolean close() {
    final long delta = System.currentTimeMillis() - startTime;
    AppRTCClient rtcClient = getRTCClient(playVideo);
    if (rtcClient != null) {
      // Without an earlier start pingback, a playing game reports success (3) with startDelta;
      // otherwise it reports failure code 4000 with the last recorded errorCode (1).
      if (!sendStart) {
        int errorCode = 0;
        if (isPlaying) {
          rtcClient.sendStartPingback(realDecodeCodecType, errorCode, errorCode, startDelta, 0, 0, 0, 3);
        } else {
          rtcClient.sendStartPingback(realDecodeCodecType, 4000, this.errorCode, delta, 0, 0, 0, 1);
        }
      }
      // viewRenderer must be non-null whenever the game signaling client exists.
      Integer[] renderValue = viewRenderer.getRenderStat();
      rtcClient.sendPlayingPingback(renderValue, netDecodeValue, audioBytes, videoBytes);
      rtcClient.sendStopPingback(0, 0, delta);
      rtcClient.sendStopToJanus();
      isPlaying = false;
    }
    if (statsTimer != null) {
      statsTimer.cancel();
    }
    synchronized (peerLock) {
      // Removal goes through the key iterator, because removePeerConnection leaves entries in
      // place and removing by key during the walk would break the iteration.
      Iterator<String> keyIter = peerConnectionInfoMap.keySet().iterator();
      while (keyIter.hasNext()) {
        String key = keyIter.next();
        Log.d(TAG, "remove stream: " + key);
        removePeerConnection(key);
        keyIter.remove();
      }
    }

    playVideo = null;
    isResetCodec = false;
    // Closes the static factory state, so a new manager is needed to start streams again.
    PeerConnectionClient.closePCManager();
    pcLog.append(getTime()).append(", close pc manager");
    return true;
  }

  /**
   * Removes one stream under peerLock and clears the matching push ids; the return value is false
   * when the stream was not registered.
   */
  public boolean close(String streamId) {
    Log.d(TAG, "close stream: " + streamId);
    boolean ret = true;
    synchronized (peerLock) {
      ret = removePeerConnection(streamId);
      if (peerConnectionInfoMap.containsKey(streamId)) {
        peerConnectionInfoMap.remove(streamId);
        Log.d(TAG, "remove stream: " + streamId);
      }
      if (pushVideoStreamID != null && pushVideoStreamID.length() > 0) {
        if (streamId == pushVideoStreamID) {
          pushVideoStreamID = null;
        }
      }
      if (pushAudioStreamID != null && pushAudioStreamID.length() > 0) {
        if (pushAudioStreamID.equals(streamId)) {
          pushAudioStreamID = null;
        }
      }
    }

    pcLog.append(getTime()).append(", close stream: " + streamId);
    return ret;
  }

  public void setPlayGameSuccess(boolean success) {
    // Marks the game as playing, which enables stats polling, and records the start delay used by
    // the success pingbacks.
    isPlaying = success;
    startDelta = System.currentTimeMillis() - startTime;
  }

  public void setVideoEnabled(boolean value) {
    // With no video push stream, the null-key lookup finds nothing and the call does nothing.
    PeerConnectionInfo peerConn = peerConnectionInfoMap.get(pushVideoStreamID);
    if (peerConn != null) {
      PeerConnectionClient peerConnectionClient = peerConn.getPCClient();
      if (peerConnectionClient != null) {
        peerConnectionClient.setVideoEnabled(value);
      }
    }
  }

  public void setAudioEnabled(boolean value) {
    // Audio toggling prefers the audio push stream and otherwise uses the video push stream, whose
    // entry must be registered.
    if (pushAudioStreamID != null && peerConnectionInfoMap.get(pushAudioStreamID) != null) {
      PeerConnectionInfo peerConn = peerConnectionInfoMap.get(pushAudioStreamID);
      peerConn.getPCClient().setAudioEnabled(value);
    } else if (pushVideoStreamID != null) {
      PeerConnectionInfo peerConn = peerConnectionInfoMap.get(pushVideoStreamID);
      peerConn.getPCClient().setAudioEnabled(value);
    }
  }

  public void setVolume(int volume) {
    // Volume applies only to the game peer connection.
    if (getPCClient(playVideo) != null) {
      Log.d(TAG, "set volume, value: " + volume);
      getPCClient(playVideo).SetVolume(volume);
    }
  }
}
