// Part of the native leak monitor's stand-in (see xleak.lib.xLeak): told of low memory (never, here).
package xleak.lib.listener;

public interface LowMemoryListener {
}
