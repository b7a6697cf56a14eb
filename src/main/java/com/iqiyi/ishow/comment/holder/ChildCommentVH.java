package com.iqiyi.ishow.comment.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.comment.ChildCommentItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.topic.CommentClickTextView;
import com.iqiyi.ishow.view.ImageCircleView;

import imageloader.ImageLoader2;

/**
 * Reply row under a comment. It binds through the base class, loads the avatar with a default
 * placeholder, applies the theme's nickname color and builds clickable content with the parent
 * prefix.
 */
public class ChildCommentVH extends BaseCommentVH<ChildCommentItem> {
    public ViewGroup contentLayout;

    public ChildCommentVH(View itemView) {
        super(itemView);
    }

    /**
     * Called from the TypedHolder constructor before any field initializers of this class or its
     * base run. contentLayout therefore has no initializer, so the value set here is not
     * overwritten.
     */
    @Override
    public void initViews(View itemView) {
        avatarView = (ImageCircleView) itemView.findViewById(R.id.child_comment_avatar);
        nicknameTv = (AppCompatTextView) itemView.findViewById(R.id.child_comment_nickname_tv);
        contentTv = (CommentClickTextView) itemView.findViewById(R.id.child_comment_content_tv);
        locationTv = (TextView)  itemView.findViewById(R.id.location);
        likeIcon = (AppCompatImageView) itemView.findViewById(R.id.child_comment_like_icon);
        likeCountTv = (AppCompatTextView) itemView.findViewById(R.id.child_comment_like_count_tv);
        likeLayout = itemView.findViewById(R.id.child_comment_like_ly);
        rootView = (ViewGroup) itemView.findViewById(R.id.child_comment_root);
        contentLayout = (ViewGroup) itemView.findViewById(R.id.child_comment_content_ly);
    }

    public void bindChildComment(ChildCommentItem item) {
        // Runs the base bind first so that this.item and the listeners are in place before the
        // text is built.
        super.bind(item);
        ImageLoader2.with(context).load(item.icon).placeholder(R.drawable.default_user_photo_man).error(R.drawable.default_user_photo_man).tag(ChildCommentVH.class).into(avatarView);
        nicknameTv.setText(this.item.nick_name);
        nicknameTv.setTextColor(theme.getNickNameColor());
        // The child flag is passed as the dynamic-detail flag, so setChildFlag must have been
        // called before this or unboxing fails.
        bindContent(getChildFlag() , false);
    }

    @Override
    public boolean supportsReply() {
        return true;
    }
}
