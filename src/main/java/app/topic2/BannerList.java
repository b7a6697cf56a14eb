/*
 * Wraps a list of BannerItem beans in a single public field.
 */
package app.topic2;

import com.iqiyi.ishow.beans.card.BannerItem;

import java.util.List;

public class BannerList {

    public List<BannerItem> banners;

    public BannerList(List<BannerItem> banners) {
        this.banners = banners;
    }
}
