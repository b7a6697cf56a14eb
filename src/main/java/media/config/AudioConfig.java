/*
 * Holds audio capture and AAC encoding settings as immutable fields. AudioConfigBuilder carries
 * mutable public fields with defaults; build() passes it to the constructor, which copies each
 * value through the builder's static getters, so later changes to the builder don't reach an
 * existing config. createDefault() is build() on a fresh builder.
 */
package media.config;

public final class AudioConfig {
    /**
     * Numbers of bits per PCM sample.
     */
    public final int bitsPerSample;  //PCM采样位数
    /**
     * AAC bitrate for encoding.
     */
    public final int bitrate;      //AAC 字节率
    /**
     * Numbers of samples per second.
     */
    public final int sampleRate;    //采样率
    /**
     * Numbers of audio channels.
     */
    public final int channelCount;  //声道数
    /**
     * Channel mode.
     */
    public final int channelMode;   //模式
    /**
     * AAC encoder flags.
     */
    public final int encoderFlags;  //编码标识
    /**
     * AAC mime type.
     */
    public final String mimeType;    //Type
    /**
     * AAC profile.
     */
    public final int aacProfile;    //AAC 编码
    /**
     * Set ADTS headers in AAC frames.
     */
    public final boolean useAdts;   //设置Header

    /**
     * Values are copied without any range or null check, so whatever the builder holds, including
     * a null mimeType, ends up here.
     */
    public AudioConfig(AudioConfigBuilder configBuilder) {
        this.bitsPerSample = AudioConfigBuilder.getBitsPerSample(configBuilder);
        this.bitrate = AudioConfigBuilder.getBitrate(configBuilder);
        this.sampleRate = AudioConfigBuilder.getSampleRate(configBuilder);
        this.channelCount = AudioConfigBuilder.getChannelCount(configBuilder);
        this.channelMode = AudioConfigBuilder.getChannelMode(configBuilder);
        this.encoderFlags = AudioConfigBuilder.getEncoderFlags(configBuilder);
        this.mimeType = AudioConfigBuilder.getMimeType(configBuilder);
        this.aacProfile = AudioConfigBuilder.getAacProfile(configBuilder);
        this.useAdts = AudioConfigBuilder.getUseAdts(configBuilder);
    }

    public static AudioConfig createDefault() {
        return new AudioConfigBuilder().build();
    }

    /**
     * Has no setters: assign the public fields directly before calling build(); one builder can
     * build several configs, each a snapshot of its fields at that moment.
     */
    public static class AudioConfigBuilder {
        /**
         * Defaults are 32-bit samples, 44100 samples per second and two channels, with a bitrate
         * value of 64.
         */
        public int bitsPerSample = 32;
        public int bitrate = 64;
        public int sampleRate = 44100;       //44.1kHz
        public int channelCount = 2;
        public int channelMode = 1;
        public int encoderFlags = 0;
        /**
         * The MIME type Android's MediaFormat uses for AAC audio.
         */
        public String mimeType = "audio/mp4a-latm";
        public int aacProfile = 2;
        /**
         * ADTS headers are off unless this field is set.
         */
        public boolean useAdts = false;


        public AudioConfig build() {
            return new AudioConfig(this);
        }

        /**
         * Static accessors taking the builder as an argument; the AudioConfig constructor reads
         * every field through them.
         */
        public static int getBitsPerSample(AudioConfigBuilder builder) {
            return builder.bitsPerSample;
        }

        public static int getBitrate(AudioConfigBuilder builder) {
            return builder.bitrate;
        }

        public static int getSampleRate(AudioConfigBuilder builder) {
            return builder.sampleRate;
        }

        public static int getChannelCount(AudioConfigBuilder builder) {
            return builder.channelCount;
        }

        public static int getChannelMode(AudioConfigBuilder builder) {
            return builder.channelMode;
        }

        public static int getEncoderFlags(AudioConfigBuilder builder) {
            return builder.encoderFlags;
        }

        public static String getMimeType(AudioConfigBuilder builder) {
            return builder.mimeType;
        }

        public static int getAacProfile(AudioConfigBuilder builder) {
            return builder.aacProfile;
        }

        public static boolean getUseAdts(AudioConfigBuilder builder) {
            return builder.useAdts;
        }
    }
}
