package app.bundle;

import android.os.Bundle;

/**
 * Rebuilds an object from the Bundle that it was saved in.
 */
public interface BundleCreator<T> {

    T fromBundle(Bundle bundle);
}
