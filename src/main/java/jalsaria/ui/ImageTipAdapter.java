/*
 * Shows rights as image tiles, four to a screen width, each with a title, an optional corner badge
 * and an optional action run on tap. An item whose limit is above userLimit switches to its
 * disabled image, disabled corner and the #999999 title color when both disabled images are
 * present. All other items use the normal image and corner with the #333333 color.
 * RightsViewHolder updates userLimit when a buy option is chosen, then rebinds.
 */
package jalsaria.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import app.adapter2.BaseAdapter2;
import app.adapter2.ItemViewHolder;
import app.widget.DensityUtils;
import com.iqiyi.ishow.beans.ImageTipBean;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import java.util.List;

public class ImageTipAdapter extends BaseAdapter2<ImageTipBean, ImageTipAdapter.ImageTipViewHolder> {
    /**
     * 0 means not yet computed; onCreateViewHolder fills it in, and setItemWidth can override it.
     */
    public int itemWidth = 0;

    //用户购买grade，用于判断购买数量有限制的item可不可用
    public int userLimit = 6;

    public ImageTipAdapter(List<ImageTipBean> items) {
        super(items);
    }

    @Override
    public ImageTipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (itemWidth == 0) {
            // A quarter of the screen width less the parent's horizontal padding. Example: a 1080
            // px screen with 40 px padding on each side gives (1080 - 80) / 4 = 250 px.
            itemWidth = (DensityUtils.getScreenWidth()
                    - parent.getPaddingLeft() - parent.getPaddingRight()) / 4;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Replaces the contents in place without notifying; callers follow with notifyDataSetChanged.
     */
    public void replaceData(List<ImageTipBean> ll) {
        items.clear();
        items.addAll(ll);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.layout_jalsaria_right_item;
    }

    @Override
    public ImageTipViewHolder createHolder(View view, int viewType) {
        return new ImageTipViewHolder(view, this);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }


    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }

    public class ImageTipViewHolder extends ItemViewHolder<ImageTipAdapter, ImageTipBean> {
        public ImageView image;
        public ImageView cornerImage;
        public TextView titleText;

        public ImageTipViewHolder(View view, ImageTipAdapter adapter) {
            super(view, adapter);
            image = view.findViewById(R.id.iv_right_image);
            cornerImage = view.findViewById(R.id.iv_corner);
            titleText = view.findViewById(R.id.tv_right_text);
        }


        @Override
        public void onBind(ImageTipBean item) {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).width = data.itemWidth;
            // Example: with userLimit 6, an item with limit 7 takes this branch and one with limit
            // 6 does not.
            if (item.limit > userLimit) {
                if (!TextUtils.isEmpty(item.disableImg) && !TextUtils.isEmpty(item.disableCorner)) {
                    cornerImage.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).load(item.disableImg).into(image);
                    ImageLoader2.with(context).load(item.disableCorner).into(cornerImage);
                    titleText.setTextColor(Color.parseColor("#999999"));
                } else {
                    ImageLoader2.with(context).load(item.img).into(image);
                    titleText.setTextColor(Color.parseColor("#333333"));
                    if (!TextUtils.isEmpty(item.corner)) {
                        cornerImage.setVisibility(View.VISIBLE);
                        ImageLoader2.with(context).load(item.corner).into(cornerImage);
                    } else {
                        // The corner view is hidden explicitly because a recycled view may still
                        // show another item's badge.
                        cornerImage.setVisibility(View.GONE);
                    }
                }
            } else {
                ImageLoader2.with(context).load(item.img).into(image);
                titleText.setTextColor(Color.parseColor("#333333"));
                if (!TextUtils.isEmpty(item.corner)) {
                    cornerImage.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).load(item.corner).into(cornerImage);
                } else {
                    cornerImage.setVisibility(View.GONE);
                }
            }

            ((ViewGroup.MarginLayoutParams) titleText.getLayoutParams()).leftMargin = -(int) (data.itemWidth * 0.095f / 2);
            titleText.setText(item.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without an action ignore taps.
                    if (!TextUtils.isEmpty(item.action)) {
                        ServiceConfig.getInstance().getAuxSource().handleAction(context, item.action, "");
                    }
                }
            });
        }
    }

}
