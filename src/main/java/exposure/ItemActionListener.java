package exposure;

/**
 * Told when an item of a home list is shown or tapped, by its position: holders call onItemAction
 * once the list settles on an item, or onItemClick; a listener overrides the step it tracks
 * (onItemClick, or onItemVisible for the exposure alone), and each step hands on to the next.
 */
public interface ItemActionListener {

    default void onItemAction(int position) {
        onItemClick(position);
    }

    default void onItemClick(int position) {
        onItemVisible(position);
    }

    default void onItemVisible(int position) {
    }
}
