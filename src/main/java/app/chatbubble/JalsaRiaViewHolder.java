/*
 * Fills a guide row from a guide payload: an optional two-colour gradient background, icon, tinted
 * text and button image. A tap anywhere on the row runs the button's action for logged-in users
 * and sends other users to login. A click is reported in both cases.
 */
package app.chatbubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaGuide;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.chat.ChatChannel;
import imageloader.ImageLoader2;
import analytics.PingbackReporter;

public class JalsaRiaViewHolder extends BaseViewHolder {
    public Context context;
    public LinearLayout container;
    public ImageView icon;
    public ImageView button;

    public JalsaRiaViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.chat_viewtype_jalsaria_layout);
        icon = itemView.findViewById(R.id.chat_viewtype_jalsaria_icon);
        textView = itemView.findViewById(R.id.chat_viewtype_jalsaria_txt);
        button = itemView.findViewById(R.id.chat_viewtype_jalsaria_btn);
    }
    /**
     * Binds only a love group guide payload with a non-null chatJalsaRiaGuide. channel itself
     * must be non-null.
     */
    public void bindJalsaRiaGuide(final ChatChannel channel) {
        if (channel.payload instanceof ChatMessageJalsaRiaGuide) {
            ChatMessageJalsaRiaGuide guide = (ChatMessageJalsaRiaGuide) channel.payload;
            if (guide.chatJalsaRiaGuide == null) {
                return;
            }
            // A gradient is built only when exactly two colour strings are given; any other count
            // keeps the container's current background.
            if (guide.chatJalsaRiaGuide.getBg_color() != null && guide.chatJalsaRiaGuide.getBg_color().size() == 2) {
                // Each string goes through parseColorSafe, and the pair is drawn left to right
                // with 8dp rounded corners.
                int colors[] = {StringUtils.parseColorSafe(guide.chatJalsaRiaGuide.getBg_color().get(0)), StringUtils.parseColorSafe(guide.chatJalsaRiaGuide.getBg_color().get(1))};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gradientDrawable.setCornerRadius(DimenUtils.dp2px(context, 8.0F));
                container.setBackground(gradientDrawable);
            }
            // The listener is replaced on every bind and reads the guide captured then, so it acts
            // on the payload bound most recently.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceConfig.getInstance().getUserSource().isLogin()) {
                        if (guide.chatJalsaRiaGuide.getButton() != null) {
                            ActionRouter.getInstance().handleAction(context, guide.chatJalsaRiaGuide.getButton().getAction(), null);
                        }
                    } else {
                        // Casts context to FragmentActivity, so the holder must be built with an
                        // activity context for the login route.
                        ServiceConfig.getInstance().getRouteSource().toLogin((FragmentActivity) context);
                    }
                    // Sent for logged-in and logged-out taps alike, even when there is no button
                    // action.
                    PingbackReporter.sendClick("room", "room_talk", "room_livetab_zatdj");
                }
            });
            if (guide.chatJalsaRiaGuide.getIcon() != null) {
                // The bundled guide icon is shown while loading and on failure; with no icon URL
                // the ImageView keeps what it had.
                ImageLoader2.with(context).load(guide.chatJalsaRiaGuide.getIcon()).placeholder(R.drawable.chat_viewtype_jalsaria_icon).error(R.drawable.chat_viewtype_jalsaria_icon).into(icon);
            }
            if (guide.chatJalsaRiaGuide.getText() != null) {
                textView.setText(guide.chatJalsaRiaGuide.getText());
                // The colour is read from getColor after trimming, so a guide with text needs a
                // non-null colour string too.
                textView.setTextColor(StringUtils.parseColorSafe(guide.chatJalsaRiaGuide.getColor().trim()));
            }
            // The button image loads only when both the button and its URL are present.
            if (guide.chatJalsaRiaGuide.getButton() != null && guide.chatJalsaRiaGuide.getButton().getUrl() != null) {
                ImageLoader2.with(context).load(guide.chatJalsaRiaGuide.getButton().getUrl()).into(button);
            }
        }
    }
}
