package picker;

/**
 * Hears a picker wheel settle on an item.
 */
public interface OnLoopItemSelectedListener {

    void onSelected(int index);
}
