/*
 * Internal order, id and z-order of a resource, each -1 until set; getOrder and getResId read the
 * first two.
 */
package model2;

import com.google.gson.annotations.SerializedName;

/**
 * 内部id和order
 */
public class InternalInfo {
    // 内部order
    @SerializedName("internal_order")
    public int internalOrder = -1;
    // 内部id
    @SerializedName("internal_id")
    public int internalId = -1;

    public int getOrder() { return internalOrder; }
    public int getResId() { return internalId; }

    @SerializedName("z_order")
    public int zOrder = -1;
}
