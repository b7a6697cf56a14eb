/*
 * Constants for lifecycle dispatch: phase codes ON_CREATE to ON_DESTROY are 1 to 6, and GROUP0 to
 * GROUP3 are delays of 0, 5, 10 and 30 seconds, since GROUP3 = 10 + 20.
 */
package org.greenrobot.eventbus;

public final class EventType {
    public static final byte ON_CREATE = 1;
    public static final byte ON_START = ON_CREATE + 1;
    public static final byte ON_RESUME = ON_START + 1;
    public static final byte ON_PAUSE = ON_RESUME + 1;
    public static final byte ON_STOP = ON_PAUSE + 1;
    public static final byte ON_DESTROY = ON_STOP + 1;

    public static final int GROUP0 = 0;
    public static final int GROUP1 = GROUP0 + 5;
    public static final int GROUP2 = GROUP1 + 5;
    public static final int GROUP3 = GROUP2 + 20;
}
