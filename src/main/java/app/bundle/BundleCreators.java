package app.bundle;

import app.version.Version2;

/**
 * The creators of the bundled value types.
 */
public final class BundleCreators {

    /** A Version2 from its "major", "minor" and "patch" ints (0 when missing). */
    public static final BundleCreator<Version2> VERSION2_CREATOR = bundle ->
            new Version2(bundle.getInt("major"), bundle.getInt("minor"), bundle.getInt("patch"));

    private BundleCreators() {
    }
}
