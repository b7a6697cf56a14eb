/*
 * Shows a list of result tiles, each with an image, a title, an optional corner badge and an
 * optional action run when the tile's inner layout is tapped. Each row binds itself through
 * ResultViewHolder.bindItem, using the context given to the adapter.
 */
package jalsaria.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import com.iqiyi.ishow.beans.ImageTipBean;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter {
    public List<ImageTipBean> items;
    public Context context;

    public ResultAdapter(Context context, List<ImageTipBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_jalsaria_result_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, which the adapter keeps by
        // reference.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ResultViewHolder) holder).bindItem(context, items.get(position), position);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView imageView;
        public TextView titleText;
        public ImageView cornerImage;

        public ResultViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_item);
            imageView = view.findViewById(R.id.iv_image);
            titleText = view.findViewById(R.id.tv_text);
            cornerImage = view.findViewById(R.id.iv_corner);
        }

        public void bindItem(Context context, ImageTipBean item, int pos) {
            // The corner is loaded only when one is present. Otherwise the corner view is hidden.
            if (!TextUtils.isEmpty(item.corner)) {
                cornerImage.setVisibility(View.VISIBLE);
                ImageLoader2.with(context).load(item.corner).into(cornerImage);
            } else {
                cornerImage.setVisibility(View.GONE);
            }
            // The main image is loaded on every bind, whether or not there is a corner.
            ImageLoader2.with(context).load(item.img).into(imageView);
            titleText.setText(item.title);
            // The listener goes on the inner ll_item layout, so only taps inside it run the
            // action. A new listener on each bind keeps recycled rows tied to their current item.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tiles without an action ignore taps; the action string goes to the shared
                    // handler with an empty third argument.
                    if (!TextUtils.isEmpty(item.action)) {
                        ServiceConfig.getInstance().getAuxSource().handleAction(context, item.action, "");
                    }
                }
            });
        }
    }
}
