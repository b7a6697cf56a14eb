/*
 * Customizes RecLibCardHolder with a square layout, supplying the card's 1x1 rotating covers and
 * its square border style. A null item or card item gives an empty list or an empty string, and a
 * null style becomes empty.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSquareReclibCardHolder extends RecLibCardHolder {
    public HomeSquareReclibCardHolder(ViewGroup parent) {
        super(parent,R.layout.item_home_square_reclib_card);
    }

    @Override
    public List<String> getCovers(HomeGroupItem item) {
        if (item != null && item.getCardItem() != null) {
            return item.getCardItem().getRotateCovers_1x1();
        }
        return new ArrayList<>();
    }

    @Override
    public String getBorderStyle(HomeGroupItem item) {
        if (item != null && item.getCardItem() != null) {
            return StringUtils.nullToEmpty(item.getCardItem().getSquare_border_style());
        }
        return "";
    }
}
