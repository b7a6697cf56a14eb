// Part of the native leak monitor's stand-in (see xleak.lib.xLeak): the memory state sent with a report.
package xleak.lib.common;

public class MemoryInfo {
    public int totalUsageRate;
    public int runtimeHeapUsageRate;
    /** Bytes. */
    public long nativeHeapAllocatedSize;
}
