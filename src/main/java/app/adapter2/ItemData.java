package app.adapter2;

/**
 * 为了方便 Adapter 里列表元素使用
 *
 * 具体参考 {@link TypedAdapter}
 */

public class ItemData {
    public int viewType;// 决定 itemView 的 layoutId
    /**
     * Untyped extra data. A reader must cast it back to whatever was stored.
     */
    public Object payload;
    public boolean enabled = true;// 是否开启此条目，默认为开
}
