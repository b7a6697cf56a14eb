/*
 * Immutable major.minor.patch triple compared by value; ZERO is the 0.0.0 version and CREATOR is
 * taken from BundleCreators.
 */
package app.version;

import app.bundle.BundleCreator;
import app.bundle.BundleCreators;

public final class Version2
{
    public static final Version2 ZERO = new Version2(0, 0, 0);

    public static final BundleCreator<Version2> CREATOR = BundleCreators.VERSION2_CREATOR;

    public final int major;
    public final int minor;
    public final int patch;

    public Version2(final int major, final int minor, final int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Version2)) {
            return false;
        }
        final Version2 version = (Version2)o;
        return this.major == version.major && this.minor == version.minor && this.patch == version.patch;
    }

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31 from seed 527, so equal versions hash alike;
        // 1.2.3 gives (528*31+2)*31+3 = 507473.
        return ((527 + this.major) * 31 + this.minor) * 31 + this.patch;
    }
}
