/*
 * Callback interface that reports a changed index as an integer position.
 */
package feed.callback;

public interface OnIndexChangedListener {
    void onIndexChanged(int pos);
}
