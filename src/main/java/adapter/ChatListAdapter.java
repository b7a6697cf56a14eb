package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.chat.ChatMessageDisconnect;
import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaGuide;
import com.iqiyi.ishow.beans.chat.ChatMessageLightGuide;
import com.iqiyi.ishow.beans.chat.ChatMessageWelcome;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatChannel;
import app.chatbubble.BaseViewHolder;
import app.chatbubble.ChatBubbleHolder;
import app.chatbubble.DisconnectViewHolder;
import app.chatbubble.JalsaRiaViewHolder;
import app.chatbubble.LightGuideViewHolder;
import app.chatbubble.WelcomeViewHolder;

/**
 * The live room's chat list: each message in the holder its payload asks for (a welcome, a light
 * guide, a lost connection, a love group guide, or else a chat bubble), its text in the size of
 * the list's style (13sp beside the video, 16sp full screen).
 */
public class ChatListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_BUBBLE = 0;
    public static final int TYPE_WELCOME = 1;
    public static final int TYPE_LIGHT_GUIDE = 2;
    public static final int TYPE_DISCONNECT = 3;
    public static final int TYPE_JALSARIA = 4;

    public final Context context;
    public final List<ChatChannel> items = new ArrayList<>();
    public int textSize = 13;

    public ChatListAdapter(Context context) {
        this.context = context;
    }

    /** The text size (sp) of every message; the holders on screen take it at their next bind. */
    public void setStyle(int textSize) {
        this.textSize = textSize;
    }

    public void setItems(List<ChatChannel> messages, boolean notify) {
        items.clear();
        if (messages != null) {
            items.addAll(messages);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void refreshItems(List<ChatChannel> messages, boolean notify) {
        setItems(messages, notify);
    }

    public void addItem(ChatChannel message, boolean notify) {
        items.add(message);
        if (notify) {
            notifyItemInserted(items.size() - 1);
        }
    }

    /** Puts the message at position (a rolling message replacing the last one); out of range does nothing. */
    public void updateItem(ChatChannel message, int position, boolean notify) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, message);
        if (notify) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object payload = items.get(position).payload;
        if (payload instanceof ChatMessageWelcome) {
            return TYPE_WELCOME;
        } else if (payload instanceof ChatMessageLightGuide) {
            return TYPE_LIGHT_GUIDE;
        } else if (payload instanceof ChatMessageDisconnect) {
            return TYPE_DISCONNECT;
        } else if (payload instanceof ChatMessageJalsaRiaGuide) {
            return TYPE_JALSARIA;
        }
        return TYPE_BUBBLE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_WELCOME:
                return new WelcomeViewHolder(inflater.inflate(R.layout.chat_item_text, parent, false));
            case TYPE_LIGHT_GUIDE:
                return new LightGuideViewHolder(inflater.inflate(R.layout.chat_item_text, parent, false));
            case TYPE_DISCONNECT:
                return new DisconnectViewHolder(context, inflater.inflate(R.layout.view_liveroom_chat_tip, parent, false));
            case TYPE_JALSARIA:
                return new JalsaRiaViewHolder(context, inflater.inflate(R.layout.chat_item_jalsaria, parent, false));
            default:
                return new ChatBubbleHolder(context, inflater.inflate(R.layout.chat_item_bubble, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ChatChannel message = items.get(position);
        if (holder instanceof WelcomeViewHolder) {
            ((WelcomeViewHolder) holder).bindWelcome(message);
        } else if (holder instanceof LightGuideViewHolder) {
            ((LightGuideViewHolder) holder).bindLightGuide(message);
        } else if (holder instanceof DisconnectViewHolder) {
            ((DisconnectViewHolder) holder).bind(message);
        } else if (holder instanceof JalsaRiaViewHolder) {
            ((JalsaRiaViewHolder) holder).bindJalsaRiaGuide(message);
        } else if (holder instanceof ChatBubbleHolder) {
            ((ChatBubbleHolder) holder).bindMessage(message);
        }
        holder.setTextSize(textSize);
    }
}
