/*
 * Binds a chat message that carries an action button. It shows the received payload text, or a
 * fixed text for unknown types, the peer avatar linked to their user page, the time and the send
 * state. The button's look and behavior come from query parameters of the payload's action URI.
 * With is_active=1 the button is white and clickable: it routes the action, greys itself and sends
 * a click pingback. Any other value gives a grey button with no listener. The enabled flag and the
 * button are the state shared between bind and the click listener.
 */
package app.chat.holder;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.iqiyi.ishow.liveroom.R;
import com.melmetor.imcenter.model.MessageEntity;

import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;
import app.log10.DrawableUtils;

/**
 * @description： 带按钮的消息
 */
public class ActionButtonViewHolder extends BaseMessageViewHolder {
    /**
     * Reused across binds, so every bind sets its background, text color, text and listener.
     */
    public Button actionButton;
    public boolean enabled = true;
    public ActionButtonViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView, listener);
        actionButton = itemView.findViewById(R.id.btn_action);
    }

    @Override
    public void bind(ItemData data) {
        MessageEntity entity = (MessageEntity) data.payload;
        // Binding stops without touching any view when the entity, its content or the received
        // payloads are missing.
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads_recv() == null) {
            return;
        }

        MessageEntity.Companion.Payloads payloads_recv = entity.getMessageContent().getPayloads_recv();
        payloads_recv.getContent();
        String messageContent;

        // Unknown message types show a fixed text asking the user to update, in the disabled text
        // color; other types show the payload content.
        if (entity.isUnknownType()) {
            setTextColorByState(false);
            messageContent = "不支持的消息类型，请更新版本查看";
        } else {
            messageContent = payloads_recv.getContent();
            setTextColorByState(true);
        }
        bindText(msgText, messageContent);
        MessageEntity.Companion companion = MessageEntity.Companion;
        // The avatar image and its click listener are set only when peer info is present;
        // otherwise the default image shows with no click.
        avatar.setImageResource(R.drawable.default_user_photo_man);
        avatar.setOnClickListener(null);
        if (companion.isNotNullOfUserInfo(entity.getMessageBody())) {
            String avatarUrl = companion.getRawPeerInfo(entity.getMessageBody()).getUserIcon();
            String userId = companion.getRawPeerInfo(entity.getMessageBody()).getUserId();

            if (!TextUtils.isEmpty(avatarUrl)) {
                // Only a non-empty URL is loaded, with the default photo as placeholder while it
                // loads.
                ImageLoader2.with(context).load(avatarUrl).placeholder(R.drawable.default_user_photo_man).fit().into(avatar);
            }
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceConfig.getInstance().getUserRouter().openUserPage(v.getContext(), userId);
                }
            });
        }
        bindTime(timeView, entity);

        bindSendState(entity);

        Uri uri = Uri.parse(payloads_recv.getAction());
        // enabled belongs to the holder, not the message, so it starts over on every bind of
        // this holder.
        enabled = true;
        // The button is active only when is_active is exactly "1". For example,
        // ...?is_active=1&text=Go gives a white button labelled Go, while is_active=0 or no
        // parameter gives the grey style with the same label lookup.
        if (enabled && TextUtils.equals(uri.getQueryParameter("is_active"), "1")) {
            DrawableUtils.setBackgroundDrawable(actionButton, context.getResources().getDrawable(R.drawable.bg_btn_end_live_invite));
            actionButton.setTextColor(Color.WHITE);
            actionButton.setText(uri.getQueryParameter("text"));

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes the action first, then greys the button in place; the message itself
                    // is not changed, so only this view shows the used state.
                    ActionRouter.route(context, payloads_recv.getAction(), null);
                    enabled = false;
                    DrawableUtils.setBackgroundDrawable(actionButton, context.getResources().getDrawable(R.drawable.bg_btn_end_live_invited));
                    actionButton.setTextColor(Color.LTGRAY);
                    // Click pingback with fixed page, block and seat values.
                    Map<String, String> map = new HashMap<>();
                    map.put("rpage", "message_detail");
                    map.put("block", "msg_pop_blk");
                    map.put("rseat", "focus_clk");
                    PingbackReporter.sendClickEvent(map);
                }
            });
        } else {
            DrawableUtils.setBackgroundDrawable(actionButton, context.getResources().getDrawable(R.drawable.bg_btn_end_live_invited));
            actionButton.setTextColor(Color.LTGRAY);
            actionButton.setText(uri.getQueryParameter("text"));
            // Clearing the listener drops any listener left by an earlier bind of this recycled
            // holder.
            actionButton.setOnClickListener(null);
        }

    }
}
