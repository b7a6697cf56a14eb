/*
 * Renders gallery photos as rows. Each row shows a cover image, a delete button and a review-state
 * label. The adapter holds a delete flag and one action listener and passes both to each holder on
 * bind. The holder stores the item and listener, and its click handlers, set once in the
 * constructor, read those fields at tap time. The cover image is loaded from the remote URL when
 * there is one, or decoded from the local file path otherwise.
 */
package gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.RoundCornerImageView;

import recycler.BaseRecyclerAdapter;
import analytics.PingbackReporter;
import com.squareup.picasso.Picasso;

/**
 * 作用：相册列表的Adapter
 */

public class GalleryAdapter extends BaseRecyclerAdapter<GalleryItem, GalleryAdapter.GalleryViewHolder> {

    public interface GalleryActionListener {
        public void onDelete(GalleryItem item);
        public void onItemClick(GalleryItem item);
    }
    /**
     * This flag chooses between the status-driven label and button, and a plain row with the
     * button hidden. It is true unless the two-argument constructor is used.
     */
    public boolean showDeleteButton = true;
    public GalleryActionListener listener;

    public GalleryAdapter(GalleryActionListener listener) {
        this.listener = listener;
    }

    public GalleryAdapter(boolean showDeleteButton, GalleryActionListener listener) {
        this.showDeleteButton = showDeleteButton;
        this.listener = listener;
    }


    @Override
    public GalleryViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, GalleryItem item) {
        holder.bind(showDeleteButton, item, listener);
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView coverImage;
        public AppCompatImageView deleteButton;
        public TextView stateText;
        /**
         * The handlers attached in the constructor read this field and item at tap time. Because
         * bind overwrites them, a recycled holder always acts on the item it currently shows.
         */
        public GalleryActionListener listener;
        public GalleryItem item;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            deleteButton = itemView.findViewById(R.id.cover_del);
            stateText = itemView.findViewById(R.id.state_des);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion goes to the listener first, and the click report is sent
                    // afterwards.
                    listener.onDelete(item);
                    PingbackReporter.sendClick("myprofile", "album_blk", "photo_delete_clk");
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }

        public void bind(boolean showDeleteButton, GalleryItem item, GalleryActionListener listener) {
            this.listener = listener;
            this.item = item;

            if(showDeleteButton) {
                // The switch needs a non-null status, because a Java switch on a null String
                // throws NullPointerException. A status other than "0" to "4" matches no case. The
                // label and button then keep whatever a previous bind of this recycled holder
                // left.
                switch(item.status) {
                    case "0":
                    case "1":
                        //审核中
                        stateText.setText("审核中");
                        stateText.setTextColor(Color.parseColor("#23d31e"));
                        // INVISIBLE keeps the button's layout space, so rows under review line up
                        // with rows that show the button.
                        deleteButton.setVisibility(View.INVISIBLE);
                        break;
                    case "2":
                        //审核失败
                        stateText.setText("审核不通过");
                        stateText.setTextColor(Color.parseColor("#ff3b30"));
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        //上传失败
                        stateText.setText("上传失败");
                        stateText.setTextColor(Color.parseColor("#ff3b30"));
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                    // For status "3" the label is cleared but its color is not reset. The next "2"
                    // or "4" sets it again.
                    case "3":
                        stateText.setText("");
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // This branch runs only when showDeleteButton is false. The ternary therefore
                // always gives GONE, and the state label is not touched.
                deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
            }

            // A non-empty remote URL wins. Picasso shows the loading drawable during the fetch and
            // the failure drawable if the fetch fails.
            if(!TextUtils.isEmpty(item.imageUrl)) {
                Picasso.with(itemView.getContext())
                        .load(item.imageUrl)
                        .placeholder(R.drawable.ic_moments_loading)
                        .error(R.drawable.ic_moments_defeated)
                        .into(coverImage);
            } else {
                // Cancelling first stops an earlier URL load for this recycled view from finishing
                // later and replacing the local bitmap.
                Picasso.with(itemView.getContext()).cancelRequest(coverImage);
                // If the file cannot be decoded, decodeFile returns null and the image view is
                // cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(item.imagePath);
                coverImage.setImageBitmap(bitmap);
            }
        }
    }
}
