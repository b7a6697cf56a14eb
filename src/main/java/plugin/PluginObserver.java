package plugin;

/**
 * A listener of the plug-in center's plug-in states (IPluginCenterApi.registerObserver /
 * unregisterObserver). No state callback is called on it yet.
 */
public interface PluginObserver {
}
