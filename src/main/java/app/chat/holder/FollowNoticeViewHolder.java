/*
 * Binds a follow notice: the received payload content, then either a tappable "+关注" (follow) link
 * or a plain "已关注" (followed) suffix. The link shows only while the holder's enabled flag is true
 * and the action URI has is_active=1. Tapping it routes the action, clears the flag and rewrites
 * the text as followed.
 */
package app.chat.holder;

import android.net.Uri;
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

import app.action.ActionRouter;
import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;

/**
 * description： 带激活关注消息
 */
public class FollowNoticeViewHolder extends BaseMessageViewHolder {
    public TextView noticeView;
    /**
     * Starts true; the link's click sets it false, and bind only reads it.
     */
    public boolean enabled = true;

    public FollowNoticeViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView, listener);
        noticeView = itemView.findViewById(R.id.tv_notification);
    }

    @Override
    public void bind(ItemData data) {
        MessageEntity entity = (MessageEntity) data.payload;
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads_recv() == null) {
            return;
        }
        MessageEntity.Companion.Payloads payloads = entity.getMessageContent().getPayloads_recv();
        Uri uri = Uri.parse(payloads.getAction());
        if (enabled && TextUtils.equals(uri.getQueryParameter("is_active"), "1")) {
            appendFollowLink(payloads);
        } else {
            noticeView.setText(payloads.getContent() + "  已关注");
        }


    }

    public final void appendFollowLink(MessageEntity.Companion.Payloads payloads) {
        // Two spaces separate the content from the link text; for example, content "Hi" gives "Hi
        // +关注", which is 7 characters long.
        String content = payloads.getContent() + "  " + "+关注";
        if (!TextUtils.isEmpty(content) && content.length() >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(app.restrictions.con.b(itemView.getContext(), R.color.app_text_secondary_color));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the paint's link color with no underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    ActionRouter.route(context, payloads.getAction(), null);
                    enabled = false;
                    noticeView.setText(payloads.getContent() + "  " + "已关注");
                }
            };
            // Both spans cover the last four characters, from length-4 to length. In the example
            // that is indices 3 to 7: the second space plus "+关注".
            builder.setSpan(clickableSpan, content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(foregroundColorSpan, content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            noticeView.setMovementMethod(LinkMovementMethod.getInstance());
            noticeView.setText(builder);
        }
    }

}
