/*
 * Renders a chat row about a lost connection, with a connect button that switches the row to a
 * reconnecting tip. Which state is shown is kept on the payload's clickConntect flag. A holder
 * rebound to the same message therefore shows the state the user left it in.
 */
package app.chatbubble;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMessageDisconnect;
import com.iqiyi.ishow.liveroom.R;

import app.chat.ChatChannel;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;

public class DisconnectViewHolder extends BaseViewHolder {
    public TextView connectButton;
    public Context context;

    public DisconnectViewHolder(Context context, View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.tip_text);
        this.connectButton = itemView.findViewById(R.id.tip_connect);
        this.context = context;
    }



    /**
     * Null channels and payloads of other types return early, leaving the recycled row's previous
     * content on screen.
     */
    public void bind(ChatChannel channel) {
        if (channel == null) return;
        if (!(channel.payload instanceof ChatMessageDisconnect)) {
            return;
        }
        ChatMessageDisconnect disconnect = (ChatMessageDisconnect) channel.payload;
        if (disconnect.clickConntect) {
            showReconnectTip();
        } else {
            textView.setText(context.getString(R.string.liveroom_chat_tip_diconnect));
            // Clears any underline that showReconnectTip added while this recycled holder showed
            // another message.
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DensityUtils.isNetworkAvailable(context)) {
                        // With a network, it broadcasts notification 2009 and marks the payload as
                        // clicked. Without one, it only shows a toast and leaves the state
                        // unchanged.
                        NotificationCenter.getInstance().notifyObservers(2009);
                        disconnect.clickConntect = true;
                        showReconnectTip();
                    } else
                        ToastHelper.showText(context.getString(R.string.melmetor_net_cannot_use));
                }
            });
        }
    }

    public final void showReconnectTip() {
        textView.setText(context.getString(R.string.liveroom_chat_tip_diconnecttip));
        // Adds underline to the paint's existing flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        connectButton.setVisibility(View.GONE);
        // Drops the listener so the hidden button cannot start another reconnect.
        connectButton.setOnClickListener(null);
    }
}
