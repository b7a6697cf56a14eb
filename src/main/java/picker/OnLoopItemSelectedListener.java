package picker;

/**
 * Hears a picker wheel settle on an item.
 */
public interface OnLoopItemSelectedListener {

    /** What the wheel calls; by default handed to onItemSelected. */
    default void onSelected(int index) {
        onItemSelected(index);
    }

    /** onSelected under the name most pickers implement. */
    default void onItemSelected(int index) {
    }
}
