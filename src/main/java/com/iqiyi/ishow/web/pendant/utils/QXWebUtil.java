package com.iqiyi.ishow.web.pendant.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers of the web pendants.
 */
public class QXWebUtil {

    /**
     * A copy of the values as they are now, so a loop over it is not hit by later changes to the
     * map they come from.
     */
    public static <T> List<T> getSnapshot(Collection<T> values) {
        return values == null ? new ArrayList<T>() : new ArrayList<T>(values);
    }
}
