/*
 * Holds a mutable settings bundle: enabled and paused flags, a map from string keys to Adjustment
 * entries, offset and scale, and sticker state made of a selected path, a list of pending
 * StickerUpdate records and several SparseArray maps. The constructor calls initDefaults, which
 * fills the defaults and then calls clearPending, so a new instance starts with its pending
 * collections empty. Calling initDefaults again resets the flags and replaces each listed key's
 * Adjustment with a new one, but keys added elsewhere stay, because put overwrites entries without
 * clearing the map.
 */
package app.beauty;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeautyConfig {
    public boolean enabled;
    public boolean paused;
    /**
     * Keyed by string while each entry also carries its own int id, so a lookup by key and a
     * lookup by id are separate concerns for callers.
     */
    public Map<String, Adjustment> adjustments = new HashMap<>();

    public String selectedPath = null;
    /**
     * CopyOnWriteArrayList iterators see a snapshot, so this list can be walked while other code
     * adds updates without a concurrent modification error.
     */
    public CopyOnWriteArrayList<StickerUpdate> pendingUpdates = new CopyOnWriteArrayList<>();
    public SparseArray<String> stickerNames = new SparseArray<>();
    public CopyOnWriteArrayList<String> removedPaths = new CopyOnWriteArrayList<>();

    public SparseArray<String> typeNames = new SparseArray<>();
    public SparseArray<String> ids = new SparseArray<>();
    public float offset;
    public float scale;

    public BeautyConfig() {
        initDefaults();
    }

    /**
     * Empties only the five pending collections; selectedPath, adjustments, flags, offset and
     * scale are left as they are. The null checks let it run even if a caller has set one of these
     * public fields to null.
     */
    public final void clearPending() {
        if(null != pendingUpdates) {
            pendingUpdates.clear();
        }
        if(null != stickerNames) {
            stickerNames.clear();
        }
        if(null != removedPaths) {
            removedPaths.clear();
        }
        if(null != typeNames) {
            typeNames.clear();
        }
        if(null != ids) {
            ids.clear();
        }
    }

    public void initDefaults() {
        enabled = true;
        paused = false;

        // Each put builds a fresh Adjustment whose defaultValue stays 0.0f, so isDefault is true
        // only for entries starting at 0: "duibidu" starts as default, while "mopi" at 0.6 does
        // not.
        adjustments.put("mopi", new Adjustment(103, 0.6f));
        adjustments.put("hongrun", new Adjustment(102, 0.3f));
        adjustments.put("meibai", new Adjustment(101, 0.4f));
        adjustments.put("duibidu", new Adjustment(601, 0.f));
        adjustments.put("baohedu", new Adjustment(602, 0.f));

        adjustments.put("shoulian", new Adjustment(201, 0.4f));
        adjustments.put("xiaolian", new Adjustment(203, 0.4f));
        adjustments.put("lianxing", new Adjustment(302, 0.0f));
        adjustments.put("zhailian", new Adjustment(204, 0.0f));
        adjustments.put("dayan", new Adjustment(202, 0.0f));

        adjustments.put("yanju", new Adjustment(311, 0.0f));
        adjustments.put("yanjiao", new Adjustment(313, 0.0f));
        adjustments.put("yanjiaodu", new Adjustment(312, 0.0f));
        adjustments.put("yanqiu", new Adjustment(205, 0.0f));
        adjustments.put("xiaba", new Adjustment(303, 0.0f));

        adjustments.put("shoubi", new Adjustment(306, 0.0f));
        adjustments.put("etou", new Adjustment(304, 0.0f));
        adjustments.put("quangu", new Adjustment(318, 0.0f));
        adjustments.put("xiaotou", new Adjustment(301, 0.0f));
        adjustments.put("xaizhi", new Adjustment(319, 0.0f));
        adjustments.put("bichang", new Adjustment(307, 0.0f));
        adjustments.put("zuixing", new Adjustment(309, 0.0f));
        adjustments.put("renzhong", new Adjustment(310, 0.0f));

        adjustments.put("cllongbi", new Adjustment(308, 0.4f));

        adjustments.put("lybili", new Adjustment(314, 0.8f));
        adjustments.put("qhyqbili", new Adjustment(315, 1.f));
        adjustments.put("qflwbili", new Adjustment(316, 1.f));
        adjustments.put("bybili", new Adjustment(317, 0.5f));
        adjustments.put("pgjbili", new Adjustment(305, 0.3f));

        // Offset 0 and scale 1 leave a value unchanged when applied as value * scale + offset.
        offset = 0.f;
        scale = 1.f;

        // 清理道具接口包装设置
        selectedPath = null;
        // Runs last, so a reset leaves no stale sticker updates, names or removed paths behind
        // from before.
        clearPending();
    }

    /**
     * One queued sticker change: what to do, which category it belongs to and the sticker's path;
     * updated starts true for every new record.
     */
    public static class StickerUpdate{
        public boolean updated = true;
        public enum Category2 {
            BEAUTY,
            GIFT,
            GESTURE,
            MAKEUP
        }

        public enum Action2 {
            ADD,
            REMOVE,
            REMOVEALL
        }
        public Action2 action;
        public Category2 category;
        public String stickerPath;

        @Override
        public String toString() {
            return "update:"+updated + " event:" + action + " type:" + category + " stickerPath:" + stickerPath;
        }
    }
}
