/*
 * Accumulates frozen-frame statistics per page name. Pages are activated with
 * addAndActivePageTrace, each addFrameStats call adds the same batch of counts to every currently
 * active page, and addFrameStatsAndLeave adds a last batch to one page and deactivates it. The
 * counters live in PageTrace objects in a concurrent map keyed by page name, and are read back
 * through per-page getters or through the live map. markFinished fills in the plugin name and
 * version from QyApm once and sets a flag. The copy constructor builds a finished snapshot that
 * holds only pages with at least one frame.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrozenFrameTrace {
    private String pluginName = null;
    private String pluginVersion = null;

    /**
     * Only markFinished sets this, and nothing here clears it, so a finished instance stays
     * finished.
     */
    private boolean finished = false;

    /**
     * Each key maps to the PageTrace of the same name, so a lookup by name finds at most one
     * entry.
     */
    private ConcurrentHashMap<String, PageTrace> frozenFrameTraceMap = new ConcurrentHashMap<>();

    /**
     * Inner non-static class, so the outer methods write its private counters and active flag
     * directly. The counts are cumulative, and only clear() resets them.
     */
    public class PageTrace {
        private String pageName;
        private long frozenFrameCount = 0;
        private long frozenFrameTime = 0;
        private long frameCount = 0;
        /**
         * True from addAndActivePageTrace until addFrameStatsAndLeave for this page; only active
         * pages receive addFrameStats batches.
         */
        private boolean active = false;

        public PageTrace(String pageName) {
            this.pageName = pageName;
        }

        /**
         * Used by the copy constructor. It leaves active false, so a copied page takes no further
         * addFrameStats batches.
         */
        public PageTrace(String pageName, long frozenFrameCount, long frozenFrameTime, long frameCount) {
            this.pageName = pageName;
            this.frozenFrameCount = frozenFrameCount;
            this.frozenFrameTime = frozenFrameTime;
            this.frameCount = frameCount;
        }

        public long getFrameCount() {
            return frameCount;
        }

        public long getFrozenFrameCount() {
            return frozenFrameCount;
        }

        public long getFrozenFrameTime() {
            return frozenFrameTime;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * A page counts as holding data once any frame has been added, even if none of those
         * frames were frozen.
         */
        public boolean isValid() {
            return frameCount > 0;
        }
    }

    /**
     * An existing entry is reused with its counters kept, so a page that left with 10 frames and
     * is activated again resumes counting from 10.
     */
    public void addAndActivePageTrace(String pageName) {
        PageTrace trace = frozenFrameTraceMap.get(pageName);
        if(trace == null) {
            trace = new PageTrace(pageName);
            frozenFrameTraceMap.put(pageName, trace);
        }
        trace.active = true;
    }

    /**
     * Fans one batch out to every active page: with pages A and B both active, a call with (2, 40,
     * 60) adds 2 frozen frames, 40 frozen time and 60 frames to each of them.
     */
    public void addFrameStats(long frozenFrames, long frozenFrameTime, long totalFrames) {
        for(Map.Entry<String, PageTrace> item : frozenFrameTraceMap.entrySet()) {
            PageTrace trace = item.getValue();
            if(trace != null && trace.active) {
                trace.frozenFrameCount += frozenFrames;
                trace.frozenFrameTime += frozenFrameTime;
                trace.frameCount += totalFrames;
            }
        }
    }

    public void addFrameStatsAndLeave(String pageName, long frozenFrames, long frozenFrameTime, long totalFrames) {
        boolean nameFound = false;
        for(Map.Entry<String, PageTrace> item : frozenFrameTraceMap.entrySet()) {
            PageTrace trace = item.getValue();
            // Only an active entry with exactly this name matches; an inactive entry of the same
            // name is not updated here.
            if(trace != null && trace.active && trace.pageName.equals(pageName)) {
                trace.frozenFrameCount += frozenFrames;
                trace.frozenFrameTime += frozenFrameTime;
                trace.frameCount += totalFrames;
                trace.active = false;
                nameFound = true;
            }
        }
        // Reached when the page was never activated or has already left. With at least one frame,
        // the batch goes into a fresh inactive entry that replaces any inactive one of that name:
        // an old entry with 10 frames followed by a call with 5 frames leaves frameCount 5.
        // Batches with zero frames are dropped.
        if(nameFound == false && totalFrames > 0) {
            PageTrace trace = new PageTrace(pageName);
            trace.frozenFrameCount += frozenFrames;
            trace.frozenFrameTime += frozenFrameTime;
            trace.frameCount += totalFrames;
            trace.active = false;
            frozenFrameTraceMap.put(pageName, trace);
        }
    }

    /**
     * Zeroes the counters but keeps every entry and its active flag, so active pages go on
     * collecting after a clear.
     */
    public void clear() {
        for(Map.Entry<String, PageTrace> item : frozenFrameTraceMap.entrySet()) {
            PageTrace trace = item.getValue();
            if(trace != null) {
                trace.frozenFrameCount = 0;
                trace.frozenFrameTime = 0;
                trace.frameCount = 0;
            }
        }
    }

    public long getFrameCount(String pageName) {
        // An unknown page reads as 0, the same as a page with no frames; the two getters below do
        // the same.
        PageTrace trace = frozenFrameTraceMap.get(pageName);
        return trace == null ? 0 : trace.frameCount;
    }

    public long getFrozenFrameCount(String pageName) {
        PageTrace trace = frozenFrameTraceMap.get(pageName);
        return trace == null ? 0 : trace.frozenFrameCount;
    }

    public long getFrozenFrameTime(String pageName) {
        PageTrace trace = frozenFrameTraceMap.get(pageName);
        return trace == null ? 0 : trace.frozenFrameTime;
    }

    /**
     * 检查trace是否有收集到有效数据
     */
    public boolean isTraceAvailable() {
        // Returns true as soon as one page has a positive frame count; an empty map gives false.
        for(Map.Entry<String, PageTrace> item : frozenFrameTraceMap.entrySet()) {
            PageTrace trace = item.getValue();
            if(trace != null && trace.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 完成一次trace，如果需要再次记录，需要重新实例化一次FrozenFrameTrace
     */
    public void markFinished() {
        // The body runs only once; later calls change nothing and do not refresh the plugin
        // fields.
        if(!isFinished()) {
            // Plugin fields already set by the setters or the copy constructor are kept; only a
            // null name triggers reading both values from QyApm.
            if(pluginName == null) {
                pluginName = QyApm.getPluginName();
                pluginVersion = QyApm.getPluginVersion();
            }

            finished = true;
        }
    }

    /**
     * 检查这次trace是否完成
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @param Tag for log
     */
    public void printDebug(String Tag) {
        for(Map.Entry<String, PageTrace> item : frozenFrameTraceMap.entrySet()) {
            PageTrace trace = item.getValue();
            if(trace != null) {
                // Logs the counters only; the active flag is not printed.
                AgentLog.debug(String.format("[%s]: page(%s), frozen frame count: %d, frozen frame time: %d, frame count: %d.", Tag, trace.getPageName(), trace.frozenFrameCount, trace.frozenFrameTime, trace.frameCount));
            }
        }
    }

    public FrozenFrameTrace(){
    }

    /**
     * Copies only pages with frames, into new PageTrace objects, so later updates to the source's
     * counters do not reach this snapshot.
     */
    public FrozenFrameTrace(FrozenFrameTrace trace){
        for(Map.Entry<String, PageTrace> item : trace.getTraceMap().entrySet()) {
            PageTrace pageTrace = item.getValue();
            if(pageTrace != null && pageTrace.isValid()) {
                PageTrace tracePoint = new PageTrace(pageTrace.pageName, pageTrace.frozenFrameCount, pageTrace.frozenFrameTime, pageTrace.frameCount);
                frozenFrameTraceMap.put(pageTrace.pageName, tracePoint);
            }
        }
        // Takes the source's plugin fields when it has a name; otherwise it reads them from QyApm
        // now.
        if(trace.pluginName == null) {
            pluginName = QyApm.getPluginName();
            pluginVersion = QyApm.getPluginVersion();
        }
        else {
            pluginName = trace.getPluginName();
            pluginVersion = trace.getPluginVersion();
        }

        // Marks the snapshot finished. Because pluginName is set just above, markFinished re-reads
        // QyApm only if that name is still null.
        markFinished();
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    /**
     * Returns the live map, not a copy; the copy constructor iterates it, and a caller that
     * changes it changes this trace.
     */
    public ConcurrentHashMap<String, PageTrace> getTraceMap() {
        return frozenFrameTraceMap;
    }

    public void setPluginName(String name){
        pluginName = name;
    }

    public void setPluginVersion(String version){
        pluginVersion = version;
    }
}
