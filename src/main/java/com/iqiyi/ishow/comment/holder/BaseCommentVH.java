/*
 * Base ViewHolder for comment rows. Subclasses find their views in initViews, and bind stores the
 * item. When supportsReply is true, bind also wires the like icon, avatar, nickname and row to one
 * shared click listener, a long-press listener and a gesture detector, all of which forward to
 * actionListener. bindContent builds the styled comment text: an optional "回复 nickname: " prefix
 * for the first parent comment, the content, and a red "审核中" marker when auditStatus is 0. It also
 * writes a plain time-and-location line. The theme is read whenever colors or the background are
 * applied, so it has to be set before binding.
 */
package com.iqiyi.ishow.comment.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.CommentTheme;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.topic.CommentClickTextView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ImageCircleView;
import com.velreren.baselib.utils.CollectionUtils;

import app.widget.DensityUtils;
import app.common.util.ThrottledClickListener;
import app.util4.ToastHelper;
import comment2.CommentActionListener;
import tracking.EventTracker;

public abstract class BaseCommentVH<T extends CommentItem> extends TypedHolder<T> {
    public ViewGroup rootView;
    public ImageCircleView avatarView;
    public AppCompatTextView nicknameTv;
    public CommentClickTextView contentTv;
    public AppCompatTextView readableTimeTv;
    public TextView locationTv;
    public AppCompatImageView likeIcon;
    public AppCompatTextView likeCountTv;
    public View likeLayout;
    /**
     * Boxed value; getChildFlag unboxes it, so setChildFlag must be called before getChildFlag or
     * a NullPointerException is thrown.
     */
    public Boolean childFlag;

    /**
     * May be null; every callback checks it before forwarding.
     */
    public CommentActionListener actionListener;
    public CommentTheme theme = CommentTheme.THEME_LIGHT;

    /**
     * Created at construction from the item view's context. Its callbacks read the current item
     * and the current adapter position when they fire, and both show-press and single-tap-up
     * forward to onDeleteClick.
     */
    public GestureDetector gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            if (actionListener != null) {
                actionListener.onDeleteClick(item, getAdapterPosition());
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (actionListener != null) {
                actionListener.onDeleteClick(item, getAdapterPosition());
            }
            return super.onSingleTapUp(e);
        }
    });

    /**
     * Returning true consumes the long press after forwarding it as onExpandClick.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (actionListener != null) {
                actionListener.onExpandClick(item, getAdapterPosition());
            }
            return true;
        }
    };
    /**
     * One listener is shared by several views; the clicked view is matched by identity to choose
     * the callback.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Read when the click happens, so it can be RecyclerView.NO_POSITION (-1) if the
            // holder is no longer bound.
            int adapterPosition = getAdapterPosition();

            if (v == likeIcon) {
                if (actionListener != null) {
                    actionListener.onPraiseClick(item, adapterPosition);
                }
            } else if (v == avatarView || v == nicknameTv) {
                if (actionListener != null) {
                    actionListener.onReportClick(item, adapterPosition);
                }
            } else if (v == rootView) {
                // 回复
                if(item.auditStatus == 0) {
                    ToastHelper.showText("评论审核中，无法回复哦~");
                    return;
                }
                if (actionListener != null) {
                    actionListener.onReplyClick(item, adapterPosition);
                }
            }
        }
    };

    public void setChildFlag(Boolean childFlag) {
        this.childFlag = childFlag;
    }

    /**
     * Unboxes childFlag.
     */
    public boolean getChildFlag() {
        return this.childFlag;
    }

    public BaseCommentVH(View itemView) {
        super(itemView);
    }

    /**
     * While auditStatus is 0, the like area is made INVISIBLE, which keeps its space in the
     * layout. The count is GONE when it is 0 or less. liked == 1 selects the liked icon and the
     * liked count color.
     */
    public void bindLikeState() {
        if (likeLayout != null) {
            likeLayout.setVisibility(item.auditStatus == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (item != null && likeCountTv != null && likeIcon != null) {
            likeCountTv.setText(String.valueOf(item.like_count));
            likeCountTv.setTextColor(item.liked == 1 ? theme.getLikeCountColor(): theme.getUnlikeCountColor());
            likeCountTv.setVisibility(item.like_count <= 0 ? View.GONE: View.VISIBLE);
            likeIcon.setImageResource(item.liked == 1? R.drawable.icon_liked : R.drawable.icon_unliked);
        }
    }

    public void bind(T item) {
        // The item is stored first because bindLikeState and every listener read the field rather
        // than the argument.
        super.setItem(item);
        // Only holders whose supportsReply returns true get listeners. MoreCommentVH returns
        // false, so the views it never looks up are not touched.
        if (supportsReply()) {
            bindLikeState();
            likeIcon.setOnClickListener(clickListener);
            rootView.setOnLongClickListener(longClickListener);
            // Clears any selection left over from a recycled holder.
            rootView.setSelected(false);
            avatarView.setOnClickListener(clickListener);
            nicknameTv.setOnClickListener(clickListener);
            rootView.setOnClickListener(clickListener);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            rootView.setBackgroundResource(theme.getCommentDrawable());
        }
    }

    public void deselect() {
        if (rootView != null) {
            rootView.setSelected(false);
        }
    }

    public void select() {
        if (rootView != null) {
            rootView.setSelected(true);
        }
    }

    /**
     * The two flags only choose the tracking page for a click on the parent nickname. Both are
     * unboxed, so null throws.
     */
    public void bindContent(final Boolean isDynamicDetail , final Boolean isCommentDetail) {
        // Captured once at bind time for the span clicks below, whereas the long-press callback
        // reads the position again when it fires.
        final int adapterPosition = getAdapterPosition();
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onExpandClick(item, getAdapterPosition());
                }
                return true;
            }
        });
        SpannableStringBuilder stringBuilder = null;
        // The prefix is built only when there is a parent comment, and only the first one is used.
        // A parent named A gives "回复" + " A " + ": " before the content.
        if (!CollectionUtils.isEmpty(item.parentComments)) {
            stringBuilder = new SpannableStringBuilder();
            SpannableStringBuilder builder1 = StringUtils.buildSpannable("回复", DensityUtils.sp2px(context, 14.0F), theme.getCommentColor(), Typeface.DEFAULT);
            SpannableStringBuilder builder2 = StringUtils.buildSpannable(" " + item.parentComments.get(0).nick_name + " ", DensityUtils.sp2px(context, 14.0F), theme.getNickNameColor(), Typeface.DEFAULT);
            builder2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(item.parentComments.get(0).user_id));
                    // Dynamic detail alone tracks "dynamic_detail", comment detail alone tracks
                    // "comment_detail", and any other combination tracks "follow_comments".
                    if(isDynamicDetail && !isCommentDetail){
                        EventTracker.trackClick("dynamic_detail" ,"comments" , "head");
                    }else if(!isDynamicDetail && isCommentDetail){
                        EventTracker.trackClick("comment_detail" ,"comments" , "head");
                    }else{
                        EventTracker.trackClick("follow_comments" ,"comments" , "head");
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            },0 , builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder3 = StringUtils.buildSpannable(":" + " ", DensityUtils.sp2px(context, 14.0F), theme.getCommentColor(), Typeface.DEFAULT);
            stringBuilder.append(builder1).append(builder2).append(builder3);
        }
        SpannableStringBuilder messageBuilder = StringUtils.buildSpannable(item.content + "  ", DensityUtils.sp2px(context, 14.0F), theme.getCommentColor(), Typeface.DEFAULT);
        SpannableStringBuilder timeBuilder = StringUtils.buildSpannable(item.readable_time, DensityUtils.sp2px(context, 12.0F), theme.getReadableTimeColor(), Typeface.DEFAULT);
        if (messageBuilder != null && timeBuilder != null) {
            // Over the whole message, forces the comment color and removes underlining when the
            // text is drawn.
            messageBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(theme.getCommentColor());
                    ds.setUnderlineText(false);
                }
            }, 0, messageBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // A tap on the message text replies, blocked with the same toast while the comment is
            // under review.
            messageBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(item.auditStatus == 0) {
                        ToastHelper.showText("评论审核中，无法回复哦~");
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onReplyClick(item, adapterPosition);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, messageBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Appended after the spans are set. Their end is exclusive and is fixed at the old
            // length, so the marker gets neither the click action nor the color override.
            if(item.auditStatus == 0) {
                messageBuilder.append(StringUtils.buildSpannable("审核中", DensityUtils.sp2px(context, 14.0F),
                        StringUtils.parseHexColor("ff3b30"), Typeface.DEFAULT));
            }

            timeBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(theme.getReadableTimeColor());
                    ds.setUnderlineText(false);
                }
            }, 0, timeBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            timeBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(item.auditStatus == 0) {
                        ToastHelper.showText("评论审核中，无法回复哦~");
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onReplyClick(item, adapterPosition);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, timeBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // With a reply prefix, the message is appended to the prefix builder, so the whole
            // line goes to the text view as one clickable text.
            if (stringBuilder != null) {
                contentTv.setClickableText(stringBuilder.append(messageBuilder), new SpannableStringBuilder());
            } else {
                contentTv.setClickableText(messageBuilder, new SpannableStringBuilder());
            }
            // The location line is the readable time followed by " · " and the IP location, or " ·
            // IP未知" when the location is null or empty. The string concatenation makes it plain
            // text.
            String location = "";
            if (!TextUtils.isEmpty(item.ipLocation)) {
                location = " · " + item.ipLocation ;
            } else {
                location = " · IP未知";
            }
            if(locationTv != null) {
                locationTv.setText(timeBuilder + location);
            }
        }
    }

    /**
     * Decides whether bind wires the click, touch and long-press handling and applies the like
     * state and the background.
     */
    public abstract boolean supportsReply();

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * must call before onBind it
     */
    public void setTheme(CommentTheme theme) {
        this.theme = theme;
    }
}
