/*
 * Subclass of AbstractPluginEnterProxy that adds only a log tag taken from its own simple class
 * name.
 */
package plugin;

import org.velreren.android.plugin.ipc.AbstractPluginEnterProxy;

public class PluginEnterProxy extends AbstractPluginEnterProxy {

    public static final String TAG = PluginEnterProxy.class.getSimpleName();

}
