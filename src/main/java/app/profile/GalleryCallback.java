/*
 * Receives gallery item clicks, long presses and the closing of the gallery.
 */
package app.profile;

import com.iqiyi.ishow.beans.GalleryItem;

public interface GalleryCallback {
    void onGalleryItemClick(GalleryItem item);
    void onGalleryItemLongPress(GalleryItem item);
    void onGalleryClosed();
}
