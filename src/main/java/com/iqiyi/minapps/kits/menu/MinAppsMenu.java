package com.iqiyi.minapps.kits.menu;

import java.util.ArrayList;
import java.util.List;

/** The menu of a mini-app title bar: the ids of its items (MinAppsMenuItem), each once, in order. */
public class MinAppsMenu {
    private final List<Integer> itemIds = new ArrayList<>();

    public void addMenuItem(int id) {
        if (!itemIds.contains(id)) {
            itemIds.add(id);
        }
    }
}
