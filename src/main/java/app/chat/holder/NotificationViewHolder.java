/*
 * Binds a one-line system notice in the chat. Toast types are checked first. Type 8 shows a
 * resource string with a tappable span that forwards the click to data.onViewClick. Type 6 shows
 * another resource string with two colored ranges. Otherwise, message types 0 and 1 show the
 * payload content, and any other type shows the risk content when it is not empty. Any exception
 * thrown while binding is caught and printed.
 */
package app.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.chat.conversation.ChatMessageAdapter;

public class NotificationViewHolder extends ItemViewHolder<ChatMessageAdapter, ItemData> {

    public TextView notificationText;

    public NotificationViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView, listener);
        notificationText = itemView.findViewById(R.id.tv_notification);
    }

    @Override
    public void bind(ItemData data) {
        try {
            MessageEntity entity = (MessageEntity) data.payload;
            // Missing entity, content or payloads ends binding before any text is set, even for
            // the toast types whose text comes from resources.
            if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null) {
                return;
            }
            if (8 == entity.getToastType()) {
                setFollowAnchorText();
                return;
            }
            // Type 6 also ends binding here, so its fixed text is not replaced by the payload content.
            if (6 == entity.getToastType()) {
                setNotReceiveStrangerText();
                return;
            }
            if (entity.getMessageTyep() == 0) {
                showText(entity.getMessageContent().getPayloads().getContent());
                return;
            }
            if (1 == entity.getMessageTyep()) {
                showText(entity.getMessageContent().getPayloads().getContent());
                return;
            }
            if (!TextUtils.isEmpty(entity.getMessageContent().getRisk_content())) {
                showText(entity.getMessageContent().getRisk_content());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain text setter shared by all non-toast branches.
     */
    public void showText(String content) {
        notificationText.setText(content);
    }

    //关注主播提示
    public final void setFollowAnchorText() {
        String content = context.getString(R.string.msg_chat_follow_anchor);
        // The span ends at index 20, so a shorter string is left unstyled; setSpan would throw for
        // an end past the length.
        if (!TextUtils.isEmpty(content) && content.length() >= 20) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(app.restrictions.con.b(context, R.color.app_text_secondary_color));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Forwards the tapped widget to data.onViewClick, which decides the reaction.
                    data.onViewClick(widget);
                }
            };
            // Characters 16 to 19 get the link behavior and the secondary color. The indices are
            // fixed, so rewording the resource moves the link.
            builder.setSpan(clickableSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(foregroundColorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            notificationText.setMovementMethod(LinkMovementMethod.getInstance());
            notificationText.setText(builder);
        }
    }

    //设置陌生人消息提示
    public final void setNotReceiveStrangerText() {
        String content = context.getString(R.string.msg_chat_not_receive_stanger);
        // The second range ends at 31, so strings shorter than 31 characters are left unstyled.
        if (!TextUtils.isEmpty(content) && content.length() >= 31) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#9168ff"));
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#9168ff"));

            // Two separate span objects are needed, because one span instance can mark only one
            // range.
            builder.setSpan(foregroundColorSpan1, 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(foregroundColorSpan2, 24, 31, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            notificationText.setMovementMethod(LinkMovementMethod.getInstance());
            notificationText.setText(builder);
        }
    }

}
