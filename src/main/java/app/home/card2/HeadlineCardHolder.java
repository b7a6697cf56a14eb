/*
 * Shows a section headline with the title text, an icon that is hidden when its URL is blank, and
 * a background color chosen by the title.
 */
package app.home.card2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import image3.ImageHelper;

public class HeadlineCardHolder extends BaseCardHolder<HomeGroupItem> {


    public TextView headlineTitle;
    public SimpleDraweeView headlineIcon;
    public HeadlineCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_headline);

        headlineTitle = itemView.findViewById(R.id.home_headline_title);
        headlineIcon = itemView.findViewById(R.id.home_headline_icon);
    }

    @Override
    public void onBind(HomeGroupItem dataItem) {
        // Null data or a null title item returns without resetting the views.
        if(dataItem==null||dataItem.getTitleItem()==null){
            return;
        }
        headlineTitle.setText(dataItem.getTitleItem().getTitle());
        if (StringUtils.isBlank(dataItem.getTitleItem().getIcon())) {
            headlineIcon.setVisibility(View.GONE);
        } else {
            headlineIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(headlineIcon, dataItem.getTitleItem().getIcon());
        }
        // The background is light grey only when the title equals "游戏" exactly, and transparent
        // otherwise. It is set on every bind, so a recycled holder never keeps the wrong color.
        if (TextUtils.equals(dataItem.getTitleItem().getTitle(), "游戏")) {
            itemView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
