/*
 * Holds a list of medal items, each carrying only a pic string, behind a getter.
 */
package com.iqiyi.ishow.beans;

import java.util.List;

public class UserWearingMedal {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        public String pic;
    }
}
