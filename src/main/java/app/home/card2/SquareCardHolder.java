/*
 * Binds a HomeGroupItem into a square card view and gives it a square size derived from screen
 * width and the fromType passed in, which defaults to home. show and hide switch only the inner
 * view, while exposure uses the whole item view. Stats come from the bound card item.
 */
package app.home.card2;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.SquareCardView;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.callback.VisibilityAware;
import app.widget.DensityUtils;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class SquareCardHolder extends BaseCardHolder<HomeGroupItem> implements VisibilityAware, ExposureAware {
    public String fromType;
    public SquareCardView squareCardView;
    public SquareCardHolder(ViewGroup parent) {
        this(parent, "type_from_home");
    }

    public SquareCardHolder(ViewGroup parent,String type) {
        super(parent, R.layout.home_square_card);
        fromType = type;
        squareCardView = itemView.findViewById(R.id.card_view);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return;
        }
        squareCardView.setVisibility(View.VISIBLE);
        squareCardView.setData(item);
        String action = item.getCardItem().getAction() + "&rpage=" + item.getCardItem().getBSRpage();
        itemView.setOnClickListener(createCardClickListener(action));

        // Side length is half of screen width minus an allowance: more-live uses 49 dp in portrait
        // and 95 dp otherwise, and home uses 25 dp. Any other fromType leaves the size unchanged.
        // E.g. a 1080 px screen at density 3 in home gives (1080 - 75) / 2 = 502 px, with integer
        // division.
        int size=0;
        if (TextUtils.equals("type_from_more_live",fromType)) {
            // Orientation is read on each bind, so a rotation changes the size only at the next
            // bind.
            if(itemView.getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                size = (DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(itemView.getContext(), 49)) / 2;
                setCardSize(item.getType(), size, size);
            }
            else {
                size = (DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(itemView.getContext(), 95)) / 2;
                setCardSize(item.getType(), size, size);
            }
        }else{
            if(TextUtils.equals("type_from_home",fromType)){
                size = (DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(itemView.getContext(), 25)) / 2;
                setCardSize(item.getType(), size, size);
            }
        }
    }

    @Override
    public void show() {
        squareCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        squareCardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getExposureView() {
        return itemView;
    }

    @Override
    public StatParams getStatParams() {
        return item.getCardItem();
    }
}
