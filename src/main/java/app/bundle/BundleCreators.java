package app.bundle;

import app.audio.processing.AudioAttributesConfig;
import app.version.Version2;

/**
 * The creators of the bundled value types.
 */
public final class BundleCreators {

    /** A Version2 from its "major", "minor" and "patch" ints (0 when missing). */
    public static final BundleCreator<Version2> VERSION2_CREATOR = bundle ->
            new Version2(bundle.getInt("major"), bundle.getInt("minor"), bundle.getInt("patch"));

    /**
     * An AudioAttributesConfig from its "contentType", "flags", "usage" and "allowedCapturePolicy"
     * ints; a missing key keeps the Builder's default.
     */
    public static final BundleCreator<AudioAttributesConfig> AUDIO_ATTRIBUTES = bundle -> {
        AudioAttributesConfig.Builder builder = new AudioAttributesConfig.Builder();
        return new AudioAttributesConfig(
                bundle.getInt("contentType", builder.contentType),
                bundle.getInt("flags", builder.flags),
                bundle.getInt("usage", builder.usage),
                bundle.getInt("allowedCapturePolicy", builder.allowedCapturePolicy));
    };

    private BundleCreators() {
    }
}
