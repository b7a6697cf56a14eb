/*
 * Declares index lookup, selected-key reading and item-selection reporting for a list.
 */
package shortvideo;

public interface ItemSelectCallback {
    int indexOf(Object obj);

    String getSelectedKey();

    void onItemSelected(int position);
}
