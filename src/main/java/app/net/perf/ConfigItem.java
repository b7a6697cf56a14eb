/*
 * A named option with custom, visible, checked, locked and pinned flags, plus static helpers that
 * look one up by name and collect the names of the custom ones.
 */
package app.net.perf;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigItem {
    public boolean custom;
    public boolean visible;
    public String name;
    public boolean checked;
    public boolean locked;
    public boolean pinned;

    /**
     * Returns the first item whose name equals the given one; a null list or an empty name gives
     * null. Names are compared with item.name.equals, so each item in the list needs a non-null
     * name.
     */
    public static ConfigItem find(List<ConfigItem> list, String name) {
        if (list == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (ConfigItem item : list) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Keeps only items whose custom flag is set, in list order. A null list gives null, and a list
     * with no custom items gives an empty list.
     */
    public static List<String> names(List<ConfigItem> list) {
        if (list == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (ConfigItem item : list) {
            if (item.isCustom()) {
                result.add(item.name);
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPinned() {
        return pinned;
    }
}
