/*
 * Shows Segment entries as share cells inflated from share_horizontal_item: a Segment's start
 * index is used as the label string resource, its end index as the icon drawable resource, and its
 * name as the key that picks the cell style. Each holder remembers its bound Segment so that a tap
 * hands that Segment to the optional click listener. Night styling applies when either
 * ShareUtils.isNightMode or this adapter's flag is on. The setters only store values that are read
 * when cells are created or bound, so they take effect on cells created or rebound afterwards.
 */
package share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import java.util.ArrayList;
import java.util.List;

import app.model.Segment;
import device.DisplayUtils;
import share3.ShareUtils;
import sharelog.ShareLog;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

/**
 * Horizontal Share list
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    public Context context;
    public List<Segment> items;
    /**
     * May be null; a null or empty list leaves the reward dot's visibility untouched in bind.
     */
    public ArrayList<String> selectedKeys;
    /**
     * Read only in onCreateViewHolder; nothing in this adapter raises the alpha again.
     */
    public boolean transparentUntilReady = false;
    public boolean isNightMode = false;
    /**
     * 0 means no override; a night-mode, non-chatroom cell then falls back to share_item_bg_land.
     */
    public int backgroundRes = 0;
    public OnShareItemClickListener itemClickListener;

    public ShareAdapter(Context context, List<Segment> items) {
        this(context, items, null);
    }

    public ShareAdapter(Context context, List<Segment> items, ArrayList<String> selectedKeys) {
        this.context = context;
        this.items = items;
        this.selectedKeys = selectedKeys;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_horizontal_item, viewGroup, false);
        // Alpha is set only at creation, so a recycled holder keeps the alpha it has when it is
        // rebound.
        if (transparentUntilReady && !ShareUtils.shouldUseCompactLayout()) {
            view.setAlpha(0);
        }
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder viewHolder, final int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setTransparentUntilReady(boolean transparent) {
        this.transparentUntilReady = transparent;
    }

    public void setBackgroundRes(int bgRes) {
        this.backgroundRes = bgRes;
    }

    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }

    public void setItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnShareItemClickListener {
        void onShareItemClick(Segment item);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout imgLayout;
        public ImageView imageView;
        public TextView textView;
        public ImageView rewardDot;
        public Segment item;
        public RelativeLayout chatLayout;
        public ImageView chatUserImage;
        public ImageView chatAddImage;

        public ShareViewHolder(View itemView) {
            super(itemView);
            this.imgLayout = itemView.findViewById(R.id.share_item_img_layout);
            imageView = itemView.findViewById(R.id.share_item_img);
            textView = itemView.findViewById(R.id.share_item_text);
            chatLayout = itemView.findViewById(R.id.share_item_chat);
            chatUserImage = itemView.findViewById(R.id.share_item_chat_user);
            chatAddImage = itemView.findViewById(R.id.share_item_chat_add);
            rewardDot = itemView.findViewById(R.id.item_reward_dot);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onShareItemClick(item);
                    }
                }
            });
        }

        public void bind(Segment item) {
            this.item = item;
            // A start index of 0 is taken as no label, so the text is left as it was and only a
            // log line is written.
            if (item.getStartIndex() != 0) {
                textView.setText(item.getStartIndex());
            } else {
                ShareLog.log("ShareAdapter", " name id is 0");
            }
            if (selectedKeys != null && selectedKeys.size() > 0) {
                // A cell's dot shows only when its name is one of the selected keys; for example,
                // with keys ["chatroom"], only the chatroom cell shows it.
                rewardDot.setVisibility(selectedKeys.contains(item.getName()) ? View.VISIBLE : View.GONE);
            }
            // The chatroom cell swaps the plain icon for the chat layout, with the user's avatar
            // and an add icon taken from the end index, and uses wider sizes.
            if ("chatroom".equals(this.item.getName())) {
                chatLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                String userName = ShareBizHelper.getPassportUserName();
                // Skipped for an empty name, so the avatar view keeps any earlier tag and image.
                if (!StringCodec.isEmpty(userName)) {
                    chatUserImage.setTag(userName);
                    ImageLoader.loadImage(chatUserImage);
                }
                chatAddImage.setImageResource(item.getEndIndex());
                imgLayout.setBackgroundResource(R.drawable.share_item_chat_bg);
                setItemWidth(imgLayout, 70);
                // The root is cast to RelativeLayout, so the root of share_horizontal_item must
                // stay a RelativeLayout or bind throws ClassCastException.
                setItemWidth((RelativeLayout) itemView, 72);
            } else {
                chatLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(item.getEndIndex());
                imgLayout.setBackgroundResource(R.drawable.share_item_bg);
                setItemWidth(imgLayout, 48);
                // For example, a "shortcut" cell is 58 dp wide around its 48 dp icon background,
                // while any other plain cell is 50 dp.
                int width = "shortcut".equals(this.item.getName()) ? 58 : 50;
                setItemWidth((RelativeLayout) itemView, width);
            }

            // Runs after the day styling, so in night mode it overrides the text color and the
            // background just set above.
            if (ShareUtils.isNightMode() || isNightMode) {
                textView.setTextColor(context.getResources().getColor(R.color.share_text_dark));
                if ("chatroom".equals(this.item.getName())) {
                    imgLayout.setBackgroundResource(R.drawable.share_item_chat_bg_night);
                } else {
                    if (backgroundRes != 0) {
                        imgLayout.setBackgroundResource(backgroundRes);
                    } else {
                        imgLayout.setBackgroundResource(R.drawable.share_item_bg_land);
                    }
                }
            }
        }

        /**
         * Converts dp with the application context and sets the params again so that the new width
         * is laid out.
         */
        public final void setItemWidth(RelativeLayout layout, int dpWidth) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = DisplayUtils.dpToPx(QyContext.getAppContext(), dpWidth);
            layout.setLayoutParams(params);
        }


    }
}
