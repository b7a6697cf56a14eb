/*
 * Row that opens or collapses the replies of a comment. Clicks are forwarded to
 * actionListener.onShareClick with the original comment. supportsReply returns false, so the base
 * bind only stores the item, and this class finds only its three views. The tip text depends on
 * the item's isExpand flag, which setExpanded both writes and displays.
 */
package com.iqiyi.ishow.comment.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.comment.MoreCommentItem;
import com.iqiyi.ishow.liveroom.R;

public class MoreCommentVH extends BaseCommentVH<MoreCommentItem> {
    public ViewGroup moreLayout;
    public AppCompatTextView moreTipTv;
    public AppCompatImageView moreIcon;
    /**
     * Adapter position saved at bind time; it stays -1 until bindMoreComment runs.
     */
    public int position = -1;

    public MoreCommentVH(View v) {
        super(v);
    }

    @Override
    public void initViews(View v) {
        moreTipTv = (AppCompatTextView) v.findViewById(R.id.more_comment_tip);
        moreIcon = (AppCompatImageView) v.findViewById(R.id.more_comment_icon);
        moreLayout = (ViewGroup) v.findViewById(R.id.more_comment_ly);
    }

    public void bindMoreComment(MoreCommentItem item) {
        super.bind(item);
        setExpanded(this.item.isExpand);
        // The icon is always the down triangle, whatever the expanded state.
        moreIcon.setImageResource(R.drawable.icon_triangle_down_light);
        // Saved so that a click can still report a position after getAdapterPosition returns -1.
        position = getAdapterPosition();
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    int adapterPosition = getAdapterPosition();
                    // A negative live position means the holder is not currently bound, so the
                    // position saved at bind time is used instead.
                    if (adapterPosition < 0) {
                        adapterPosition = MoreCommentVH.getBoundPosition(MoreCommentVH.this);
                    }
                    actionListener.onShareClick(MoreCommentVH.this.item.originComment, adapterPosition);
                }
            }
        });
    }

    public void setExpanded(boolean isExpanded) {
        // Writes the state back into the item, so it persists when the item is rebound in another
        // holder.
        this.item.isExpand = isExpanded;
        String content;
        if (!isExpanded) {
            // The expression is evaluated left to right as (sub_count - 1) + "条", so a sub_count
            // of 5 fills the format with "4条".
            content = String.format(context.getString(R.string.expand_comment_tip), item.originComment.sub_count -1 + "条");
        } else {
            content = String.format(context.getString(R.string.expand_comment_tip), "更多");
        }
        moreTipTv.setText(content);
    }

    public static int getBoundPosition(MoreCommentVH holder){
        return holder.position;
    }

    @Override
    public boolean supportsReply() {
        return false;
    }
}
