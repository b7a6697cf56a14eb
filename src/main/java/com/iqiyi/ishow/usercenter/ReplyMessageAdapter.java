/*
 * Binds a list of ShortVideoMessageEntity notifications into ReplyViewHolder rows. The message
 * type, 1 to 6, picks the label through getMsgTypeText and decides which of the comment and
 * quoted-comment text views appear; a calriTecFlag of 1 marks feed items. Clicks on the avatar,
 * row, cover and digest go to a ReplyActionListener with an action code. The ellipsis state of
 * both text views is measured once after layout and cached on the entity. Cover images load either
 * straight into the view or through ThumbnailTarget, which also drives the play-icon overlay.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageEntity;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import app.widget.ReplyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReplyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public interface  ReplyActionListener{
        void onMessageAction(ShortVideoMessageEntity msg, int action, boolean isFeed, boolean isVideo);

    }

    /**
     * The listener is null until setListener is called. Every click handler checks it and does
     * nothing while it is null.
     */
    public ReplyActionListener listener = null;



    public Context context = null;


    /**
     * setItems replaces this by reference unless it is appending, so the adapter can end up
     * holding the caller's own list.
     */
    public ArrayList<ShortVideoMessageEntity> items = new ArrayList();



    public List<ShortVideoMessageEntity> getItems() {
        return items;
    }

    public ReplyMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Types 1 and 4 choose between a feed string and a video string using isFeed. Any other type
     * falls back to msgtype_comments, the same string as type 4 with isFeed true. For example,
     * getMsgTypeText(4, false) returns msgtype_comments_video.
     */
    public String getMsgTypeText (int msgType, boolean isFeed) {
        switch (msgType) {
            case 1:
                return context.getResources().getString(isFeed ? R.string.msgtype_like_feed : R.string.msgtype_like_video);
            case 2:
                return context.getResources().getString(R.string.msgtype_like_comments);
            case 3:
                return context.getResources().getString(R.string.msgtype_like_replys);
            case 4:
                return context.getResources().getString(isFeed ? R.string.msgtype_comments : R.string.msgtype_comments_video);
            case 5:
                return context.getResources().getString(R.string.msgtype_reply_comments);
            case 6:
                return context.getResources().getString(R.string.msgtype_reply_replys);
            default:
                return context.getResources().getString(R.string.msgtype_comments);

        }

    }

    /**
     * A null list is ignored and the current items stay. With append, the new entries go on the
     * end of the existing list; otherwise the passed list becomes items. Nothing here notifies the
     * adapter, so the caller must trigger the refresh.
     */
    public void setItems(ArrayList<ShortVideoMessageEntity> items, boolean append) {
        if(items == null) {
            return;
        }

        if (append && this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }

    }

    /**
     * A null or empty comment yields just the 我的评论： prefix.
     */
    public String formatMyComment(String comment){
        return "我的评论："+(TextUtils.isEmpty(comment)?"" : comment);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if(items == null || items.size() == 0) {
            return;
        }
        if (!(viewHolder instanceof ReplyViewHolder)) {
            return;
        }

        ShortVideoMessageEntity item = items.get(position);
        ReplyViewHolder holder = (ReplyViewHolder)viewHolder;

        // A null item returns before anything is set. A null content returns after only the time
        // text is updated.
        if (item == null) {
           return;
        }
        holder.timeView.setText(item.getSendTime());
        if (item.getContent() == null) {
           return;
        }


        holder.userNameView.setText(item.getContent().getNickName());
        // Holders are reused, so the digest and the cover are reset first. The code below turns
        // them back on only when the item needs them.
        holder.digestLayout.setVisibility(View.GONE);
        holder.digestView.setText("");
        holder.refVideoCover.setVisibility(View.VISIBLE);

        // isFeed is true only when calriTecFlag equals 1. Every listener call below uses the same
        // test.
        holder.typeView.setText(getMsgTypeText(item.getContent().getMsgType(), 1 == item.getContent().getCalriTecFlag()));

        // Type 1 hides both texts. Type 2 shows only the quoted own comment. Type 3 shows the own
        // comment in contentView. Type 4 shows the incoming comment. Types 5 and 6 show the
        // incoming comment and the quoted own comment. Other types leave these two views
        // unchanged.
        if (item.getContent().getMsgType() == 1) {
            holder.contentView.setVisibility(View.GONE);
            holder.refContentView.setVisibility(View.GONE);
            holder.refContentView.setText("");
            holder.contentView.setText("");
        } else  if (item.getContent().getMsgType() == 2) {
            holder.contentView.setVisibility(View.GONE);
            holder.refContentView.setVisibility(View.VISIBLE);
            holder.contentView.setText("");
            holder.refContentView.setText(formatMyComment(item.getContent().getMyComment()));
        } else  if (item.getContent().getMsgType() == 3) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.refContentView.setVisibility(View.GONE);
            holder.contentView.setText(item.getContent().getMyComment());
            holder.refContentView.setText("");
        } else  if (item.getContent().getMsgType() == 4) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.refContentView.setVisibility(View.GONE);
            holder.contentView.setText(item.getContent().getComment());
            holder.refContentView.setText("");
        } else  if (item.getContent().getMsgType() == 5) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.refContentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getContent().getComment());
            holder.refContentView.setText(formatMyComment(item.getContent().getMyComment()));
        } else  if (item.getContent().getMsgType() == 6) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.refContentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getContent().getComment());
            holder.refContentView.setText(formatMyComment(item.getContent().getMyComment()));
        }

        // With no cover URL, the cover becomes INVISIBLE so it keeps its space. The original
        // content, when non-empty, is shown in the digest instead.
        if(TextUtils.isEmpty(item.getContent().getPicurl())) {
            holder.refVideoCover.setVisibility(View.INVISIBLE);
            if (! TextUtils.isEmpty(item.getContent().getOriginContent())) {
                holder.digestLayout.setVisibility(View.VISIBLE);
                holder.digestView.setText(item.getContent().getOriginContent());
            }
        }

        // A null flag means the view has not been measured yet. The check is posted so it runs
        // after layout, and a non-zero getEllipsisCount on the last line means the text was cut.
        // The result is cached on the item, so later binds skip the measurement. If the layout is
        // still null, the flag stays null and the next bind tries again.
        if(item.getHasEllipsis() == null) {
            holder.contentView.post(new Runnable() {
                public void run() {
                    if (holder.contentView != null && holder.contentView.getLayout() != null) {
                        int ellipsisCount = holder.contentView.getLayout().getEllipsisCount(holder.contentView.getLineCount() - 1);
                        item.setHasEllipsis(ellipsisCount != 0);
                    }
                }
            });
        }

        // Same measurement for the quoted-comment view, stored in hasRefEllipsis.
        if(item.getHasRefEllipsis() == null) {
            holder.refContentView.post(new Runnable() {
                public void run() {
                    if (holder.refContentView != null && holder.refContentView.getLayout() != null) {
                        int ellipsisCount = holder.refContentView.getLayout().getEllipsisCount(holder.refContentView.getLineCount() - 1);
                        item.setHasRefEllipsis(ellipsisCount != 0);
                    }
                }
            });

        }

        holder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null && item.getContent() != null) {
                    if (listener != null && !TextUtils.isEmpty(item.getContent().getUserId())){
                        int actionType = item.getContent().getMsgType();
                        // Action codes: -1 avatar, 0 row, 1 cover or digest. isVideo is true for
                        // types 1 to 3, and isFeed when calriTecFlag is 1. This fires only when
                        // the user id is non-empty.
                        listener.onMessageAction(item, -1, item.getContent().getCalriTecFlag() == 1, actionType == 1 || actionType == 2 || actionType == 3);
                    }
                }
            }
        });

        // The item's status is set to 1 before action 0 is reported. This happens only when a
        // listener exists.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null && item.getContent() != null) {
                    if (listener != null) {
                        item.setStatus(1);
                        int actionType = item.getContent().getMsgType();
                        listener.onMessageAction(item, 0, item.getContent().getCalriTecFlag() == 1, actionType == 1 || actionType == 2 || actionType == 3);
                    }

                }
            }
        });

        // The cover and the digest both report action 1 with the same isFeed and isVideo values.
        holder.refVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null && item.getContent() != null) {
                    if (listener != null) {
                        int actionType = item.getContent().getMsgType();
                        listener.onMessageAction(item, 1, item.getContent().getCalriTecFlag() == 1, actionType == 1 || actionType == 2 || actionType == 3);
                    }
                }
            }
        });
        holder.digestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null && item.getContent() != null) {
                    if (listener != null) {
                        int actionType = item.getContent().getMsgType();
                        listener.onMessageAction(item, 1, item.getContent().getCalriTecFlag() == 1, actionType == 1 || actionType == 2 || actionType == 3);
                    }
                }
            }
        });

        // 装载数据
        ImageLoader2.with(this.context)
                .load(item.getContent().getUserIcon())
                .resize(DensityUtils.dpToPx(this.context,55),DensityUtils.dpToPx(this.context,55))
                .placeholder(R.drawable.person_avator_default).error(R.drawable.person_avator_default)
                .into(holder.userIconView);

        // Video messages load through ThumbnailTarget so the play icon follows the load result.
        // Other messages load straight into the cover, center-cropped to 55 dp square.
        if (item.getContent().isVideoMsg()){
            ImageLoader2.with(this.context)
                    .load(item.getContent().getPicurl())
                    .resize(DensityUtils.dpToPx(this.context,55),DensityUtils.dpToPx(this.context,55))
                    .centerCrop().intoTarget(new ThumbnailTarget(holder.refVideoCover, holder.videoPlayIcon));
        } else {
            ImageLoader2.with(this.context)
                    .load(item.getContent().getPicurl())
                    .resize(DensityUtils.dpToPx(this.context,55),DensityUtils.dpToPx(this.context,55))
                    .centerCrop().into(holder.refVideoCover);

            // For non-video items, the play icon is hidden only when actionType is null; otherwise
            // its visibility is left as it was.
            if (item.getContent() != null && item.getContent().getActionType() == null) {
                holder.videoPlayIcon.setVisibility(View.GONE);
            }

        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Every row inflates the same layout.
        View  mainView = View.inflate(viewGroup.getContext(), R.layout.item_replys_comments_layout, null);
        RecyclerView.ViewHolder ret =  new ReplyViewHolder(mainView);
        return ret;

    }

    /**
     * A non-empty payload list does nothing here. Only an empty one triggers the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if(payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null?0: items.size();
    }

    public int getItemViewType(int position) {
        // All rows share the single view type 1000.
        int ret = 1000;

        return ret;
    }

    /**
     * 设置按钮事件监听
     */
    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the cover and play-icon views for one load. The icon becomes visible only after a
     * non-null bitmap arrives.
     */
    public static class ThumbnailTarget implements ImageTarget {
        public ImageView image;
        public ImageView overlay;
        public ThumbnailTarget(ImageView image, ImageView overlay) {
            this.image = image;
            this.overlay = overlay;
        }

        @Override
        public void onBitmapFailed(@Nullable Drawable errorDrawable) {
            // On failure the cover shows ic_delete_message and the play icon is hidden.
            if(image == null || overlay == null) {
                return;
            }
            image.setImageResource(R.drawable.ic_delete_message);
            overlay.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap, @NonNull ImageLoader2.ResourceInfo info) {
            if(bitmap == null || image == null || overlay == null) {
                return;
            }
            image.setImageBitmap(bitmap);
            overlay.setVisibility(View.VISIBLE);


        }

        /**
         * The target changes nothing while loading.
         */
        @Override
        public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {

        }
    }


}
