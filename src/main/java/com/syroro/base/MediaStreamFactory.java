package com.syroro.base;

import org.webrtc.MediaStream;
import org.webrtc.VideoSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the media of local streams through the engine factory (PCFactoryProxy.instance()): one
 * media stream each, with a video source when there is a capturer, kept by stream id until it is
 * released. The capturer is initialized with the video source as its observer and started at its
 * own size and rate.
 */
public final class MediaStreamFactory {
    private static MediaStreamFactory instance;

    private final Map<String, VideoSource> videoSources = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    public MediaConstraints.AudioTrackConstraints audioConstraints;
    public int audioSourceCount;

    private MediaStreamFactory() {
    }

    public static synchronized MediaStreamFactory instance() {
        if (instance == null) {
            instance = new MediaStreamFactory();
        }
        return instance;
    }

    public MediaStream createMediaStream(VideoCapturer capturer, MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
        String id = "LocalStream-" + counter.incrementAndGet();
        MediaStream stream = PCFactoryProxy.instance().createLocalMediaStream(id);
        if (capturer != null) {
            VideoSource source = PCFactoryProxy.instance().createVideoSource(capturer.isScreencast());
            videoSources.put(id, source);
            capturer.initialize(null, ContextInitialization.context, source.getCapturerObserver());
            capturer.startCapture(capturer.getWidth(), capturer.getHeight(), capturer.getFps());
        }
        audioConstraints = audioTrackConstraints;
        audioSourceCount++;
        return stream;
    }

    public VideoSource getVideoSource(String streamId) {
        return streamId == null ? null : videoSources.get(streamId);
    }

    public void onVideoSourceRelease(String streamId) {
        VideoSource source = videoSources.remove(streamId);
        if (source != null) {
            source.dispose();
        }
    }

    public void onAudioSourceRelease() {
        if (audioSourceCount > 0) {
            audioSourceCount--;
        }
    }

    /** Releases what is left once no stream holds a source. */
    public void dispose() {
        if (videoSources.isEmpty() && audioSourceCount == 0) {
            audioConstraints = null;
        }
    }
}
