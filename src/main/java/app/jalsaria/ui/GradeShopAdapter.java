/*
 * Shows exchangeable shop products with icon, name, points price and stock, and opens an exchange
 * dialog when a row is tapped. The adapter keeps the fragment manager and source given at
 * construction and passes them on every bind. It must do so because the holder's tap handler reads
 * its own fields at tap time rather than capturing them.
 */
package app.jalsaria.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;
import imageloader.ImageLoader2;

import jalsaria.dialog.GradeExchangeDialog;

public class GradeShopAdapter extends BaseRecyclerAdapter<TaskItemBean, GradeShopAdapter.GradeShopHolder> {


    public FragmentManager fragmentManager;
    public String source;

    public GradeShopAdapter(FragmentManager fragmentManager, String source) {
        this.fragmentManager = fragmentManager;
        this.source = source;
    }

    @Override
    public GradeShopHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_grade_shop_item, parent, false);
        return new GradeShopHolder(view);
    }

    @Override
    public void onBindViewHolder(GradeShopHolder holder, TaskItemBean item) {
        holder.bind(item, fragmentManager, source);
    }

    public static class GradeShopHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView priceView;
        public TextView stockView;
        public TaskItemBean item;
        public FragmentManager fragmentManager;
        public String source;


        public GradeShopHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            stockView = (TextView) itemView.findViewById(R.id.stock_tv);

            // Registered once per holder, it uses whatever item, source and manager the latest
            // bind stored, so a tap before any bind would pass nulls.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragment fragment = GradeExchangeDialog.newInstance(item, source, fragmentManager);
                    fragment.show(fragmentManager, "GradeExchangeFragment");
                }
            });
        }

        /**
         * Stores the item first so the shared click handler opens the dialog for the row currently
         * shown; it reads item.items, so items must be non-null.
         */
        public void bind(TaskItemBean item, FragmentManager fragmentManager, String source) {
            this.item = item;
            this.fragmentManager = fragmentManager;
            this.source = source;
            ImageLoader2.with(itemView.getContext()).load(item.items.product_url).into(iconView);
            nameView.setText(item.items.product_name);
            // The price gets a points suffix; a null price would print as "null".
            priceView.setText(item.items.price + "积分");
            // A stock of "-1" is shown as unlimited; any other value, including empty, is printed
            // as is after the label.
            if (TextUtils.equals(item.items.stock, "-1")) {
                stockView.setText("库存:无限");
            } else {
                stockView.setText("库存:" + item.items.stock);
            }

        }
    }

}
