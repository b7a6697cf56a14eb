/*
 * A plain holder for one photo folder: its name, its PhotoItem list, and a count that setImages
 * does not update.
 */
package app.widget;

import java.util.List;

public class PhotoFolder {
    public String name;
    public List<PhotoItem> images;
    public int count = 0;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<PhotoItem> getImages() {
        return images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImages(List<PhotoItem> images) {
        this.images = images;
    }


}
