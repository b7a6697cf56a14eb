package tv;

/** Told when the edit engine has preloaded a resource: whether it did, and the resource's path. */
public interface BasePlugin {

    void OnPreloadEnd(boolean result, String path);
}
