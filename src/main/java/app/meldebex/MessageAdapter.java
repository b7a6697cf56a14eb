/*
 * Adapts a list of message strings to a RecyclerView, with one item_game_live_message row per
 * string and its text in message_txt. FloatingLiveView hands its own messages list to the
 * constructor and calls setMessages after each append.
 */
package app.meldebex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.melmetor.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    public Context context;
    public List<String> messages;

    public MessageAdapter(Context context, List<String> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * A null list skips the refresh, and getItemCount then reports zero rows.
     */
    public void setMessages(List<String> messages) {
        this.messages = messages;
        if(this.messages != null){
            notifyDataSetChanged();
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_game_live_message, viewGroup, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int i) {
        // i is always below getItemCount, so get stays in range while the list matches the last
        // refresh.
        messageViewHolder.messageText.setText(messages.get(i));
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Keeps the row's TextView so binding needs no lookup.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public final TextView messageText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message_txt);
        }
    }
}
