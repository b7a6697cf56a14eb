/*
 * A banner showing a sending user's name and an anchor's name taken from an EffectInfo. The
 * constructor inflates the layout, sets the background and vertical centering, then binds the two
 * text views. setData copies the names into them and ignores a null info.
 */
package com.iqiyi.ishow.liveroom.component.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import effect.EffectInfo;

public class UserSendEffectInRoomRlt extends RelativeLayout {

    public TextView userNameView;
    public TextView anchorNameView;

    public UserSendEffectInRoomRlt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before bindViews, since the name views only exist as children after the
     * layout is inflated into this view.
     */
    public UserSendEffectInRoomRlt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        setBackgroundResource(R.drawable.user_send_effect_in_room_back);
        setGravity(Gravity.CENTER_VERTICAL);

        bindViews();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_send_effect_in_room_rlt, this);
    }

    public final void bindViews() {
        userNameView = (TextView) findViewById(R.ViewIds.user_name);
        anchorNameView = (TextView) findViewById(R.ViewIds.anchor_name);
    }

    //show the effect info
    public void setData(final EffectInfo info) {

        // A null info leaves whatever text was shown before unchanged.
        if (info == null) {
            return;
        }

        // Each view is checked separately because findViewById yields null when the layout has no
        // view with that id; a missing view just skips its name.
        if (userNameView != null) {
            userNameView.setText(info.getUserName());
        }

        if (anchorNameView != null) {
            anchorNameView.setText(info.getAnchorName());
        }
    }
}
