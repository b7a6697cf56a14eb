package com.iqiyi.ishow.beans.present;

/**
 * Marks what can fill a cell of the gift grid, an empty one included (TYPE_PLACE_HOLDER).
 */
public interface PlaceHolder {
    boolean isPlaceHolder();
}
