/*
 * Adds to LiveBase a string-keyed HashMap of RecentItems rows.
 */
package com.iqiyi.ishow.beans;

import java.util.HashMap;

public class LiveRecent extends LiveBase{
    public HashMap<String,RecentItems> items;
}
