/*
 * Banner row data: an image URL, plus a title shown when there is no URL.
 */
package app.topic2;

public class BannerItemModel {
    public String imageUrl;
    public String title;

    public BannerItemModel(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }
}
