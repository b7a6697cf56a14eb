/*
 * Stand-in for the peer connection factory of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it; the native engine can't run on this host). It keeps the settings it is given
 * (field trials, options, codec factories, audio device, audio options and configs) and makes the
 * plain media objects of this stand-in (streams, video sources, the PCM tap); no media flows.
 */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    public static InitializationOptions initializationOptions;

    public final Options options;
    public final AudioDeviceModule audioDeviceModule;
    public final VideoEncoderFactory encoderFactory;
    public final VideoDecoderFactory decoderFactory;
    public String audioEqParam;
    public String aecDumpPath;
    public MediaConstraints audioAecOptions;
    public String audioEngineConfig;
    public boolean admPlayStats;
    public String cloudMediaParam;
    public byte[] lastAudioFrame;
    public int mediaPcmBufferMs;
    public boolean pcmSourceEnabled;
    public byte[] mediaVoipVolume;

    PeerConnectionFactory(Builder builder) {
        this.options = builder.options;
        this.audioDeviceModule = builder.audioDeviceModule;
        this.encoderFactory = builder.encoderFactory;
        this.decoderFactory = builder.decoderFactory;
    }

    public static class InitializationOptions {
        public final Context applicationContext;
        public final String fieldTrials;

        InitializationOptions(Context applicationContext, String fieldTrials) {
            this.applicationContext = applicationContext;
            this.fieldTrials = fieldTrials;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private String fieldTrials = "";

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public InitializationOptions createInitializationOptions(Object nativeLibraryLoader) {
                return new InitializationOptions(applicationContext, fieldTrials);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(this);
        }
    }

    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getRTCSdkVersion() {
        return "stand-in";
    }

    public void dispose() {
        // The stand-in holds no native engine to free.
    }

    public void SetAudioEQParam(String eqParam) {
        audioEqParam = eqParam;
    }

    public void startAecDump(String path, int maxSizeBytes) {
        aecDumpPath = path;
    }

    public void stopAecDump() {
        aecDumpPath = null;
    }

    public void setAudioAecOptions(MediaConstraints constraints) {
        audioAecOptions = constraints;
    }

    public void updateAudioEngineConfig(String config) {
        audioEngineConfig = config;
    }

    public void updateAdmPlayStats(boolean status) {
        admPlayStats = status;
    }

    public void SetCloudMediaParam(MediaConstraints constraints, String param) {
        audioAecOptions = constraints;
        cloudMediaParam = param;
    }

    /** Whether external PCM audio (setAudioFrame) is taken as a source. */
    public void enablePCMSource(boolean enable) {
        pcmSourceEnabled = enable;
    }

    /** External audio handed in to be mixed into the sent audio; kept as the last frame. */
    public void setAudioFrame(byte[] buffer, int first, int second) {
        lastAudioFrame = buffer == null ? null : buffer.clone();
    }

    public void AllocateMediaPcmBufferSize(int milliSeconds) {
        mediaPcmBufferMs = milliSeconds;
    }

    public void SetMediaVoipVolume(byte voipType, byte volumeType, byte level) {
        mediaVoipVolume = new byte[] {voipType, volumeType, level};
    }

    public PcmFrameObserver createPcmFrameSource() {
        return new PcmFrameObserver();
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }
}
