/*
 * Binds one child comment row in a comment detail list. initViews looks up the row's avatar,
 * nickname, content, like and root views into the inherited fields. bindData then passes the item
 * to the base bind and fills those views from a DetailChildCommentItem, using theme colours and
 * background. supportsReply reports true for this row type.
 */
package com.iqiyi.ishow.comment.holder;

import android.view.View;

import com.iqiyi.ishow.beans.comment.DetailChildCommentItem;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

public class DetailChildCommentHolder extends BaseCommentVH<DetailChildCommentItem> {
    public DetailChildCommentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean supportsReply() {
        return true;
    }

    public void bindData(DetailChildCommentItem item) {
        // Avatar and nickname both come from the bound item.
        super.bind(item);
        // The placeholder and the error image are the same default photo, so an empty or failing
        // icon URL shows it. The tag groups these loads under this holder class.
        ImageLoader2.with(context).load(item.icon).placeholder(R.drawable.default_user_photo_man).error(R.drawable.default_user_photo_man).tag(DetailChildCommentHolder.class).into(avatarView);
        nicknameTv.setText(item.nick_name);
        nicknameTv.setTextColor(theme.getNickNameColor());
        rootView.setBackgroundResource(theme.getSubCommentDrawable());
        bindContent(false,true);
    }

    @Override
    public void initViews(View itemView) {
        // Every field that bindData touches is assigned here, so a layout missing one of these ids
        // leaves a null that bindData dereferences.
        avatarView = itemView.findViewById(R.id.detail_child_comment_avatar);
        nicknameTv = itemView.findViewById(R.id.detail_child_comment_nickname_tv);
        contentTv = itemView.findViewById(R.id.detail_child_comment_content_tv);
        likeLayout = itemView.findViewById(R.id.child_comment_like_ly);
        likeIcon = itemView.findViewById(R.id.detail_child_comment_like_icon);
        likeCountTv = itemView.findViewById(R.id.detail_child_comment_like_count_tv);
        rootView = itemView.findViewById(R.id.detail_child_comment_root);
    }
}
