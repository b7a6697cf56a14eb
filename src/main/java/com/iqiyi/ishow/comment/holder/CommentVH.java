/*
 * Top-level comment row. It binds through the base class for listeners and the like state, loads
 * the avatar, and shows the time plus IP location and the content with a red "审核中" marker while
 * auditStatus is 0. Unlike child rows, the content is set as plain styled text without clickable
 * spans or a reply prefix. Replies start from the row click wired in the base class.
 */
package com.iqiyi.ishow.comment.holder;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.topic.CommentClickTextView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ImageCircleView;

import app.widget.DensityUtils;
import imageloader.ImageLoader2;

public class CommentVH extends BaseCommentVH<CommentItem> {
    public ViewGroup contentLayout;

    public CommentVH(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        avatarView = (ImageCircleView) itemView.findViewById(R.id.comment_user_avatar);
        nicknameTv = (AppCompatTextView) itemView.findViewById(R.id.comment_nickname_tv);
        readableTimeTv = (AppCompatTextView) itemView.findViewById(R.id.comment_readable_time_tv);
        contentTv  = (CommentClickTextView) itemView.findViewById(R.id.comment_content_tv);
        likeIcon = (AppCompatImageView) itemView.findViewById(R.id.comment_like_icon);
        likeCountTv = (AppCompatTextView) itemView.findViewById(R.id.comment_like_count_tv);
        likeLayout = itemView.findViewById(R.id.comment_like_ly);
        rootView = (ViewGroup) itemView.findViewById(R.id.comment_root);
        contentLayout = (ViewGroup) itemView.findViewById(R.id.comment_content_ly);
    }

    @Override
    public void bind(CommentItem item) {
        super.bind(item);
        ImageLoader2.with(context).load(item.icon).placeholder(R.drawable.default_user_photo_man).error(R.drawable.default_user_photo_man).tag(CommentVH.class).into(avatarView);
        nicknameTv.setText(this.item.nick_name);
        nicknameTv.setTextColor(theme.getNickNameColor());
        String location = "";
        // An empty or null location falls back to " · IP未知"; otherwise "3分钟前" and a location L
        // give "3分钟前 · L".
        if (!TextUtils.isEmpty(this.item.ipLocation)) {
            location = " · " + this.item.ipLocation ;
        } else {
            location = " · IP未知";
        }
        readableTimeTv.setText(this.item.readable_time + location);
        readableTimeTv.setTextColor(theme.getReadableTimeColor());
        // The two trailing spaces separate the content from the audit marker that may follow.
        SpannableStringBuilder messageBuilder = StringUtils.buildSpannable(this.item.content + "  ", DensityUtils.sp2px(context, 14.0F), theme.getCommentColor(), Typeface.DEFAULT);
        if(this.item.auditStatus == 0) {
            messageBuilder.append(StringUtils.buildSpannable("审核中", DensityUtils.sp2px(context, 14.0F),
                    StringUtils.parseHexColor("ff3b30"), Typeface.DEFAULT));
        }
        readableTimeTv.setVisibility(View.VISIBLE);
        // Uses setText rather than setClickableText, so tapping the content text has no span
        // action of its own.
        contentTv.setText(messageBuilder);
    }

    @Override
    public boolean supportsReply() {
        return true;
    }
}
