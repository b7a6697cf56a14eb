/*
 * Shows the "add photo" tiles of the gallery list. The adapter keeps one click callback, and
 * binding an item only passes that callback to the view holder. A tap on the tile's image calls
 * the callback and then sends a click report. AddItem carries no data, so every bound row looks
 * the same.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;
import analytics.PingbackReporter;

/**
 * 作用：相册列表中“添加照片”项的Adapter
 */

public class AddItemAdapter extends BaseRecyclerAdapter<AddItem, AddItemAdapter.AddViewHolder> {

    public AddClickListener listener;

    public interface AddClickListener {
        void onClick();
    }

    public AddItemAdapter(AddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AddViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_gallery_add, parent, false);
        return new AddViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddViewHolder holder, AddItem item) {
        // Binding only passes the adapter's current listener to the holder. A new value set on the
        // public field reaches a holder only at its next bind.
        holder.setListener(listener);
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView coverView;
        public AddClickListener listener;

        public AddViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover_add);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This runs the listener stored at the last bind, then reports the click with
                    // fixed page, block and action values.
                    listener.onClick();
                    PingbackReporter.sendClick("myprofile", "album_blk", "photo_add_clk");
                }
            });
        }

        public void setListener(AddClickListener listener) {
            this.listener = listener;
        }
    }
}
