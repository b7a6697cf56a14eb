package app.loading;

/**
 * Told by ObvonixResourceLoader once every resource config is downloaded and unpacked. The loader
 * calls onAllLoaded; implementers override whichever of the three names they use.
 */
public interface ResourceLoadListener {

    default void onAllLoaded() {
        onLoaded();
    }

    default void onLoaded() {
        onLoadFinished();
    }

    default void onLoadFinished() {
    }
}
