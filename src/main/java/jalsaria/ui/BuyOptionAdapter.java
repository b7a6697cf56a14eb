/*
 * Shows the purchase options as equal-width cells in a RecyclerView and keeps one of them
 * selected. The cell width is computed once from the screen width and the item count, and each
 * holder sizes its cell to it on bind. A click moves selectedIndex, rebinds every row so only the
 * clicked cell shows as selected, then tells the registered OnItemClickListener.
 */
package jalsaria.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseAdapter2;
import app.adapter2.ItemViewHolder;
import app.widget.DensityUtils;
import app.log10.TextFormat;
import app.util4.UrlParser;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import imageloader.ImageLoader2;

import java.util.List;

public class BuyOptionAdapter extends BaseAdapter2<FansInfoData.BuyOption, BuyOptionAdapter.BuyOptionViewHolder> {
    /**
     * Position of the selected option. It starts at 2, so with three options the last one is
     * selected before any click.
     */
    public int selectedIndex = 2;
    public OnItemClickListener listener;
    public int itemWidth = 0;

    public BuyOptionAdapter(List<FansInfoData.BuyOption> items) {
        super(items);
    }

    @Override
    public BuyOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (itemWidth == 0) {
            // Computed only while still 0, so the width reflects the item count when the first
            // holder is created. Example: a 1080 px screen, 30 dp at density 3 (90 px) and three
            // options give (1080 - 90) / 3 = 330 px.
            itemWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(parent.getContext(), 30f)) / getItemCount();
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Swaps the list contents in place without notifying; callers follow with
     * notifyDataSetChanged, as RightsViewHolder does.
     */
    public void replaceData(List<FansInfoData.BuyOption> ll) {
        items.clear();
        items.addAll(ll);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.vh_jalsaria_buy_option;
    }

    @Override
    public BuyOptionViewHolder createHolder(View view, int viewType) {
        return new BuyOptionViewHolder(view, this);
    }

    public class BuyOptionViewHolder extends ItemViewHolder<BuyOptionAdapter, FansInfoData.BuyOption> {
        public TextView tipText;
        public ImageView recommendIcon;

        public BuyOptionViewHolder(View view, BuyOptionAdapter adapter) {
            super(view, adapter);
            tipText = (TextView) view.findViewById(R.id.tv_tip);
            recommendIcon = (ImageView) view.findViewById(R.id.tv_recommend);
        }


        @Override
        public void bindItem(FansInfoData.BuyOption item, int position) {
            if (item == null) return;
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).width = data.itemWidth;
            tipText.setText(item.buyTime);
            if (!TextUtils.isEmpty(item.cornerUrl)) {
                recommendIcon.setVisibility(View.VISIBLE);
                // the corner image size comes from the "w" and "h" query parameters of its url
                UrlParser.ParsedUrl url = UrlParser.parseUrl(item.cornerUrl);
                String w = url.params.get("w");
                String h = url.params.get("h");
                recommendIcon.getLayoutParams().height = DensityUtils.dp2px(itemView.getContext(), TextFormat.parseInt(h));
                recommendIcon.getLayoutParams().width = DensityUtils.dp2px(itemView.getContext(), TextFormat.parseInt(w));
                ImageLoader2.with(itemView.getContext()).load(item.cornerUrl).fit().into(recommendIcon);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }
            // The option is stored as the tag because the click listener recovers it from the
            // clicked view rather than from the position.
            itemView.setTag(item);
            itemView.setSelected(position == data.selectedIndex);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the option that is already selected does nothing, so the listener
                    // fires only when the selection changes.
                    if (view.isSelected()) return;
                    data.selectedIndex = position;
                    // Rebinding all rows is what clears the selected state of the previously
                    // chosen cell.
                    data.notifyDataSetChanged();
                    if (data.listener != null) {
                        data.listener.onItemClick(view, position);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
