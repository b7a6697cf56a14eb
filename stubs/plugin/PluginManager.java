// Stand-in for the AR tracking SDK's plug-in manager (a native engine, not served): the type that
// SlamManager hands out; the stand-in client has none to give.
package plugin;

public class PluginManager {
}
