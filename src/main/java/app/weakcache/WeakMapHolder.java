/*
 * Keeps Integer-keyed entries in a WeakHashMap, which drops entries whose keys become unreachable.
 */
package app.weakcache;

import java.util.Map;
import java.util.WeakHashMap;

import checkin.callback.CheckInCallback;

public final class WeakMapHolder implements CheckInCallback {
    public final Map<Integer, Object> entries = new WeakHashMap();
}
