/*
 * Binds a generic chat message cell whose content area can run a routed action. bind first lets
 * the base holder fill the common views. It then makes a tap on the content area hand the
 * payload's action string to ActionRouter and send a click pingback through trackClick, and makes
 * a long press call dispatchLongClick. For payload type 1, bindClickListeners makes taps on the
 * message text act like taps on the content area. Subclasses reach this through super.bind and can
 * reuse bindClickListeners on their own text views.
 */
package app.chat.holder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.melmetor.imcenter.model.MessageEntity;

import java.util.HashMap;

import analytics.PingbackReporter;
import app.action.ActionRouter;
import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;

public class MessageViewHolder extends BaseMessageHolder {

    /**
     * The container with id cl_content. It carries the routed action and receives clicks forwarded
     * from text views.
     */
    public View contentView;
    public void trackClick(String messageId) {
        if (data == null) {
            return;
        }
        int count = data.getItemCount();
        //逆序
        int seat = count - (getAdapterPosition() + 1);
        String block = "sxchat_" + messageId;
        // Example: message id m1 at seat 7 gives block sxchat_m1 and rseat sxchat_m1_7.
        String seatString = block + "_" + seat;
        HashMap<String, String> paramsp = new HashMap<>();
        paramsp.put("rpage", "sxchat");
        paramsp.put("block", block);
        paramsp.put("rseat", seatString);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(paramsp);
        PingbackReporter.sendClickEvent(params);
    }

    public void bindClickListeners(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView != null) {
                    // Forwards the tap so the text runs whatever listener bind set on the content
                    // area.
                    contentView.callOnClick();
                }
            }
        });
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it. On ACTION_DOWN the text also takes focus.
                return false;
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchLongClick();
            }
        });
    }

    public MessageViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        contentView = itemView.findViewById(R.id.cl_content);
    }

    /**
     * This override does nothing, so the cell shows no send-state indicator.
     */
    @Override
    public void bindSendState(MessageEntity sendingMessage) {
    }

    @Override
    public void setTextColorByState(boolean send) {
        if (msgText != null) {
            // The same opaque near-black color is used for both values of send.
            msgText.setTextColor(0xff151515);
        }
    }

    @Override
    public void bind(ItemData item) {
        // Base binding runs first so the common views are filled before the listeners below are
        // set.
        super.bind(item);
        MessageEntity entity = (MessageEntity) item.payload;
        // Without payloads the content view gets no click action.
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null) {
            if (contentView != null) {
                contentView.setOnClickListener(null);
            }
            return;
        }
        final MessageEntity.Companion.Payloads payloads = entity.getMessageContent().getPayloads();
        if (MessageEntity.Companion.isNotNullOfUserInfo(entity.getMessageBody())) {
            // Official accounts lose the avatar tap action.
            if (MessageEntity.Companion.isOfficial(entity.getMessageBody())) {
                avatar.setOnClickListener(null);
            }
        }
        String messageId = "";
        if (MessageEntity.Companion.isNotNullOfMessageBody(entity.getMessageBody())) {
            // If the body check fails, messageId stays empty and trackClick builds its block from
            // the prefix alone.
            messageId = MessageEntity.Companion.getRawMessageBody(entity.getMessageBody()).getMessageId();
        }
        final String msgId = messageId;
        final String action = payloads.getAction();
        contentView.setOnClickListener(
                entity.isUnknownType() ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isBlank(action)) {
                            return;
                        }
                        ActionRouter.getInstance().handleAction(itemView.getContext(), action);
                        trackClick(msgId);
                    }
                }
        );
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchLongClick();
            }
        });
        // Only type 1 payloads forward taps on msgText to the content area.
        if (payloads.getType() == 1) {
            bindClickListeners(msgText);
        }
    }
}
