/*
 * A single callback that reports which position was selected.
 */
package app.callback3;

public interface PositionListener {
    void onPositionSelected(int position);
}
