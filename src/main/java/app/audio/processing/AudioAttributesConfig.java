/*
 * Holds the four integer settings used to build an android.media.AudioAttributes, builds that
 * object on first request and caches it for later calls. Instances come from the constructor or
 * from the nested Builder, whose defaults also produce DEFAULT. Equality and hashing use only the
 * four settings and never the cached object, so two configs with equal settings are equal whether
 * or not either has built its attributes yet.
 */
package app.audio.processing;

import android.media.AudioAttributes;

import app.bundle.BundleCreator;
import app.bundle.BundleCreators;

import util.AudioUtilities;

/**
 * A utility configuration for specifying the context of audio.
 */
public final class AudioAttributesConfig {

    /**
     * The default configuration.
     */
    public static final AudioAttributesConfig DEFAULT =
            new Builder().build();

    /**
     * Creator for {@link AudioAttributesConfig} instances.
     */
    public static final BundleCreator<AudioAttributesConfig> CREATOR = BundleCreators.AUDIO_ATTRIBUTES;

    public final int contentType;
    public final int flags;
    public final int usage;
    public final int allowedCapturePolicy;
    /**
     * The audio attributes.
     */
    public AudioAttributes audioAttributes;


    /**
     * Creates an instance.
     *
     * @param contentType The content type.
     * @param flags       The flags.
     * @param usage       The usage.
     */
    public AudioAttributesConfig(
            int contentType,
            int flags,
            int usage,
            int allowedCapturePolicy) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
        this.allowedCapturePolicy = allowedCapturePolicy;
    }

    /**
     * Get a {@link AudioAttributes} instance for the configuration.
     */
    public AudioAttributes getAudioAttributes() {
        // Built only on the first call; the four source fields are final, so the cached object
        // cannot drift from them.
        if (audioAttributes == null) {
            AudioAttributes.Builder builder =
                    new AudioAttributes.Builder()
                            .setContentType(contentType)
                            .setFlags(flags)
                            .setUsage(usage);
            // setAllowedCapturePolicy exists only from Android API level 29, so on older releases
            // the stored policy is kept but not applied.
            if (AudioUtilities.SDK_INT >= 29) {
                builder.setAllowedCapturePolicy(allowedCapturePolicy);
            }
            audioAttributes = builder.build();
        }
        return audioAttributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AudioAttributesConfig other = (AudioAttributesConfig) o;
        return contentType == other.contentType
                && flags == other.flags
                && usage == other.usage
                && allowedCapturePolicy == other.allowedCapturePolicy;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash; for the Builder defaults (0, 0, 1, 1) the running value
        // goes 17, 527, 16337, 506448, 15699889.
        int result = 17;
        result = 31 * result + contentType;
        result = 31 * result + flags;
        result = 31 * result + usage;
        result = 31 * result + allowedCapturePolicy;
        return result;
    }

    /**
     * A builder for {@link AudioAttributesConfig} instances.
     */
    public static final class Builder {

        public int contentType;
        public int flags;
        public int usage;
        public int allowedCapturePolicy;

        /**
         * These are the defaults behind DEFAULT. The fields are public so callers set them
         * directly before build, and build copies the current values, so one builder can produce
         * several configs.
         */
        public Builder() {
            contentType = 0;
            flags = 0;
            usage = 1;
            allowedCapturePolicy = 1;
        }

        public AudioAttributesConfig build() {
            return new AudioAttributesConfig(
                    contentType, flags, usage, allowedCapturePolicy
            );
        }
    }
}
