/*
 * Square variant of the public-activity card. It keeps the parent's binding but uses its own
 * layout, the 1x1 recommend image as cover, the square border style and no dynamic avatar layout.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

public class SquarePublicActCardHolder extends PublicActCardHolder {

    public SquarePublicActCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_square_public_act_card);
    }

    @Override
    public String getCoverUrl(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return "";
        }
        CardItem cardItem = item.getCardItem();
        // Returns the raw value, and the parent's bindCover turns null into empty.
        return cardItem.getRec_image_1x1();
    }

    @Override
    public void updateAvatarLayout(HomeGroupItem item) {
        // 方形公开活动卡片特殊处理，不用动态布局
    }

    @Override
    public String getBorderStyle(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return "";
        }
        CardItem cardItem = item.getCardItem();
        // Unlike the parent, the item type does not choose the border here.
        return StringUtils.nullToEmpty(cardItem.getSquare_border_style());
    }
}
