// Part of the native leak monitor's stand-in (see xleak.lib.xLeak): the kinds of report.
package xleak.lib.monitor;

public final class Monitor {
    public enum Type { NATIVE_MEMLEAKS, RUNTIME_OOM, NATIVE_OOM, NATIVE_FDLEAKS }

    private Monitor() {
    }
}
