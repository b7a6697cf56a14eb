/*
 * Result hooks for an options load: data, empty list, or failure.
 */
package poke;

import com.iqiyi.ishow.beans.poke.PokeOption;

public interface PokeCallback {
    public void showOptions(PokeOption options);
    public void onEmpty();
    public void onLoadFailed();
}
