/*
 * Binds CustomizedSharedItem objects into RecyclerView cells inflated from
 * share_horizontal_customized_item and reports taps by position to an optional listener. Night
 * mode is one flag read at bind time: when set, a cell gets the dark background and text color
 * plus the item's dark bitmap and colors; otherwise it gets the normal bitmap and the item's color
 * or the layout's own color. setNightMode only stores the flag, so cells already on screen keep
 * their look until they are bound again.
 */
package share.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.R;

import java.util.List;

import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;

/**
 * Horizontal customized share list
 */
public class CustomizedShareAdapter extends RecyclerView.Adapter<CustomizedShareAdapter.CustomizedViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied; getItemCount reads its size on every call, so the adapter
     * must be notified after the list changes.
     */
    public List<CustomizedSharedItem> items;
    public boolean isNightMode = false;

    public OnCustomizedItemClickListener itemClickListener;

    public CustomizedShareAdapter(Context context, List<CustomizedSharedItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setNightMode(boolean night) {
        this.isNightMode = night;
    }

    public void setItemClickListener(OnCustomizedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CustomizedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_horizontal_customized_item, viewGroup, false);
        return new CustomizedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomizedViewHolder viewHolder, final int position) {
        if (isNightMode) {
            viewHolder.imageContainer.setBackgroundResource(R.drawable.share_item_bg_land);
            // Applied before bindDarkItem, which may replace this color with the item's dark or
            // normal color.
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.share_text_dark));
            viewHolder.bindDarkItem(items.get(position));
        } else {
            viewHolder.bindItem(items.get(position));
        }
    }

    /**
     * Customized share item provides a separate light/dark mode image resource
     */
    public class CustomizedViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public TextView textView;

        public View imageContainer;

        private final ColorStateList defaultTextColors;

        public CustomizedViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.share_item_img);
            textView = itemView.findViewById(R.id.share_item_text);
            // Captured once, before any bind changes the color, so bindItem can restore the
            // layout's colors on a recycled holder last bound with a custom color.
            defaultTextColors = textView.getTextColors();
            imageContainer = itemView.findViewById(R.id.share_item_img_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener receives the position as currently laid out, not the item,
                        // so it has to look the item up itself.
                        itemClickListener.onCustomizedItemClick(getLayoutPosition());
                    }
                }
            });
        }

        public void bindItem(CustomizedSharedItem item) {
            imageView.setImageBitmap(item.getBitmap());
            textView.setText(item.getName());
            // A text color of 0 means unset, so the layout's color is used.
            if (item.getTextColor() != 0) {
                textView.setTextColor(item.getTextColor());
            } else {
                textView.setTextColor(defaultTextColors);
            }
        }

        public void bindDarkItem(CustomizedSharedItem item) {
            // Prefers the dark bitmap, then the normal one; if both are null, the image view keeps
            // whatever image the holder showed before.
            if (item.getDarkBitmap() != null) {
                imageView.setImageBitmap(item.getDarkBitmap());
            } else if (item.getBitmap() != null) {
                imageView.setImageBitmap(item.getBitmap());
            }
            textView.setText(item.getName());
            // If both colors are 0, the share_text_dark color set in onBindViewHolder stays; the
            // captured layout colors are not used in this path.
            if (item.getDarkTextColor() != 0) {
                textView.setTextColor(item.getDarkTextColor());
            } else if (item.getTextColor() != 0) {
                textView.setTextColor(item.getTextColor());
            }
        }
    }

    public interface OnCustomizedItemClickListener {
        void onCustomizedItemClick(int position);
    }
}
