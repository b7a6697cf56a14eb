package com.syroro.conference;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.syroro.base.ActionCallback;
import com.syroro.base.LocalStream;
import com.syroro.base.SyroRoError;

import org.webrtc.Logging;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client of one conference room. It joins through a signaling channel to the room's server,
 * keeps the streams that the server announces, publishes the local stream and subscribes remote
 * ones while joined, and passes room events on to its observer. Without a reachable server the
 * join fails through its callback.
 */
public final class ConferenceClient implements SignalingChannel.SignalingChannelObserver {
    public static final String SUB_TAG = "ConferenceClient";

    public interface ConferenceClientObserver {
        void onParticipantJoined(Participant participant);

        void onParticipantLeft(Participant participant);

        void onStreamAdded(RemoteStream stream);

        void onStreamRemoved(String streamId);

        void onMessageReceived(String message, String from, String to);

        void onServerDisconnected();
    }

    public final Context context;
    private final ConferenceClientObserver observer;
    public final ConferenceClientConfiguration configuration;
    private final Handler handler;
    private final Map<String, RemoteStream> remoteStreams = new ConcurrentHashMap<>();
    private final Map<String, Publication> publications = new ConcurrentHashMap<>();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private SignalingChannel signalingChannel;
    private ActionCallback<ConferenceInfo> joinCallback;
    private ConferenceInfo conferenceInfo;
    private String roomId;
    private volatile boolean joined;

    public ConferenceClient(Context context, ConferenceClientObserver observer) {
        this.context = context;
        this.observer = observer;
        this.configuration = new ConferenceClientConfiguration(null);
        HandlerThread thread = new HandlerThread("ConferenceClient");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ConferenceInfo info() {
        return conferenceInfo;
    }

    public List<RemoteStream> getRemoteStreams() {
        return new ArrayList<>(remoteStreams.values());
    }

    public synchronized void join(String token, ActionCallback<ConferenceInfo> callback) {
        if (signalingChannel != null) {
            if (callback != null) {
                callback.onFailure(new SyroRoError("Already connected to a conference."));
            }
            return;
        }
        joinCallback = callback;
        signalingChannel = new SignalingChannel(token, this, true, handler, configuration);
        signalingChannel.connect();
    }

    public synchronized void leave() {
        if (signalingChannel != null) {
            signalingChannel.disconnect();
            signalingChannel = null;
        }
        joined = false;
        joinCallback = null;
        remoteStreams.clear();
        publications.clear();
        subscriptions.clear();
    }

    public void publish(LocalStream stream, ActionCallback<Publication> callback) {
        if (!joined || stream == null) {
            if (callback != null) {
                callback.onFailure(new SyroRoError(joined ? "Invalid stream." : "Not connected to a conference."));
            }
            return;
        }
        Publication publication = new Publication(stream.getId(), this);
        publications.put(publication.id, publication);
        if (callback != null) {
            callback.onSuccess(publication);
        }
    }

    public void subscribe(RemoteStream stream, ActionCallback<Subscription> callback) {
        if (!joined || stream == null || !remoteStreams.containsKey(stream.getId())) {
            if (callback != null) {
                callback.onFailure(new SyroRoError(joined ? "No such stream in the conference." : "Not connected to a conference."));
            }
            return;
        }
        Subscription subscription = new Subscription(stream.getId(), stream.getStreamUid(), this);
        subscriptions.put(subscription.id, subscription);
        if (callback != null) {
            callback.onSuccess(subscription);
        }
    }

    /** A text message to one user, or to the whole room when toUid is null. */
    public void send(String toUid, String text, ActionCallback<Void> callback) {
        SignalingChannel channel = signalingChannel;
        if (!joined || channel == null || channel.wsClient == null) {
            if (callback != null) {
                callback.onFailure(new SyroRoError("Not connected to a conference."));
            }
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", "text");
            json.put("to", toUid == null ? "all" : toUid);
            json.put("message", text);
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new SyroRoError(e.getMessage()));
            }
            return;
        }
        channel.wsClient.send(json.toString());
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void sendNetFlux(String streamId, String report) {
        SignalingChannel channel = signalingChannel;
        if (channel != null) {
            channel.sendNetFlux(report, streamId);
        }
    }

    public void sendStopPingback(String streamId, int sta, int errorCode, boolean success, String info,
            boolean lastStop, long duration) {
        SignalingChannel channel = signalingChannel;
        if (channel != null) {
            channel.sendStopPingback(sta, errorCode, success, info);
        }
    }

    void onPublicationStopped(Publication publication) {
        publications.remove(publication.id);
    }

    void onSubscriptionStopped(Subscription subscription) {
        subscriptions.remove(subscription.id);
    }

    private synchronized ActionCallback<ConferenceInfo> takeJoinCallback() {
        ActionCallback<ConferenceInfo> callback = joinCallback;
        joinCallback = null;
        return callback;
    }

    @Override
    public void onRoomConnected(JSONObject roomExtraInfo) {
        joined = true;
        conferenceInfo = new ConferenceInfo(roomId, roomExtraInfo);
        ActionCallback<ConferenceInfo> callback = takeJoinCallback();
        if (callback != null) {
            callback.onSuccess(conferenceInfo);
        }
    }

    @Override
    public void onRoomConnectFailed(String status, String streamId, boolean notifyError) {
        Logging.e(SUB_TAG, "room connect failed: " + status);
        ActionCallback<ConferenceInfo> callback = takeJoinCallback();
        if (callback != null) {
            synchronized (this) {
                signalingChannel = null;
            }
            callback.onFailure(new SyroRoError(status));
        } else if (joined) {
            joined = false;
            observer.onServerDisconnected();
        }
    }

    @Override
    public void onProgressMessage(JSONObject json) {
        Logging.d(SUB_TAG, "progress: " + json);
    }

    @Override
    public void onStreamAdded(RemoteStream stream) {
        remoteStreams.put(stream.getId(), stream);
        observer.onStreamAdded(stream);
    }

    @Override
    public void onStreamUpdated(String streamId, JSONObject stats) {
    }

    @Override
    public void onStreamRemoved(String streamId) {
        remoteStreams.remove(streamId);
        Subscription subscription = subscriptions.remove(streamId);
        if (subscription != null) {
            subscription.stopped = true;
        }
        observer.onStreamRemoved(streamId);
    }

    @Override
    public void onReconnecting(String streamId) {
        Logging.d(SUB_TAG, "reconnecting: " + streamId);
    }

    @Override
    public void onRoomDisconnected(String streamId) {
        synchronized (this) {
            signalingChannel = null;
        }
        if (joined) {
            joined = false;
            observer.onServerDisconnected();
        }
    }

    @Override
    public void onPublishConnectStatus(String ip, boolean isSuccess) {
    }

    @Override
    public void onTextMessage(String message, String peerName, String peerUid) {
        observer.onMessageReceived(message, peerUid, null);
    }
}
