package jalsaria.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base2.BaseDialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.view.ImageCircleView;

import g60.lpt8;

import image3.ImageHelper;

/**
 * Shows the user's avatar, name and fan medal with a toggle image for automatic lighting in a
 * group. autoLightOn starts from userInfo.auto_status and always matches the toggle image. Tapping
 * the toggle opens an AutoLightDialog set up to switch off when on, or to switch on when off.
 * lightListener then flips autoLightOn and redraws the image after a successful change. The back
 * arrow asks the container dialog to go back.
 */
public class AutoLightProtocolDialog extends BaseDialogFragment {

    public ImageCircleView avatarView;
    public TextView arrowView;
    public TextView userNameView;
    public SimpleDraweeView levelIconView;
    public ImageView lightStatusView;

    public String groupId;
    public FansInfoData.UserInfo userInfo;

    /**
     * Container that handles the back arrow; when null, back does nothing.
     */
    public JalsaRiaContainerDialog callback;
    /**
     * Changed only through refreshAutoLight and setAutoLightFlag.
     */
    public boolean autoLightOn;

    public static AutoLightProtocolDialog newInstance(String groupId, FansInfoData.UserInfo userInfo) {
        AutoLightProtocolDialog dialog = new AutoLightProtocolDialog();
        dialog.userInfo = userInfo;
        dialog.groupId = groupId;
        return dialog;
    }

    public void setCallback(JalsaRiaContainerDialog callback) {
        this.callback = callback;
    }

    @Override
    public void findViews(View rootView) {
        arrowView = (TextView) rootView.findViewById(R.id.tv_left_arrow);
        avatarView = (ImageCircleView) rootView.findViewById(R.id.sdv_user_icon);
        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        levelIconView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_level_icon);
        lightStatusView = (ImageView) rootView.findViewById(R.id.img_light_status);

        if (userInfo != null) {
            userNameView.setText(userInfo.name);
            // Avatar is loaded from userInfo.icon, and the medal from fans_medal_url.
            lpt8.u(getContext()).m(userInfo.icon).i(avatarView);
            ImageHelper.displayUrl(levelIconView, userInfo.fans_medal_url);

            // Only auto_status 1 counts as on. Without userInfo the flag stays false and the image
            // keeps its layout default.
            refreshAutoLight(userInfo.auto_status == 1);
        }

        arrowView.setOnClickListener(view -> onBackClick(view));
        lightStatusView.setOnClickListener(view -> onLightToggleClick(view));

    }

    private void onLightToggleClick(View view) {
        if (autoLightOn) {
            // Currently on: mode 101 with the flag false gives the shutdown confirmation, which
            // sends status 2.
            AutoLightDialog dialog = AutoLightDialog.newInstanceForLight(groupId, 101, false, userInfo.auto_status);
            dialog.setListener(lightListener);
            dialog.showDialog(getChildFragmentManager());
        } else {
            AutoLightDialog dialog;
            // fans_status 2 gets the mode 100 dialog with spec_1 text. Any other value gets mode
            // 101 with the flag true. Both send status 1.
            if (userInfo.fans_status == 2) {
                dialog = AutoLightDialog.newInstanceForFans(groupId, true, 100);
            } else {
                dialog = AutoLightDialog.newInstanceForLight(groupId, 101, true, userInfo.auto_status);
            }
            dialog.setListener(lightListener);
            dialog.showDialog(getChildFragmentManager());
        }
    }

    public AutoLightDialog.AutoLightListener lightListener = new AutoLightDialog.AutoLightListener() {

        @Override
        public void onResult(int status) {
            // The new state is the negation of the old one, not the reported status. For example,
            // after a successful shutdown, true becomes false and the image switches to
            // bt_setting_close.
            setAutoLightFlag(AutoLightProtocolDialog.this, !isAutoLightOn(AutoLightProtocolDialog.this));
            refreshAutoLight(isAutoLightOn(AutoLightProtocolDialog.this));
        }

        @Override
        public void onCancel() {
        }
    };

    public void refreshAutoLight(boolean autoOn) {
        autoLightOn = autoOn;
        lightStatusView.setImageResource(autoOn ? R.drawable.bt_setting_open : R.drawable.bt_setting_close);
    }

    public static boolean isAutoLightOn(AutoLightProtocolDialog dialog) {
        return dialog.autoLightOn;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setAutoLightFlag(AutoLightProtocolDialog dialog, boolean autoOn) {
        dialog.autoLightOn = autoOn;
        return autoOn;
    }

    private void onBackClick(View arrowView) {
        if (callback != null) {
            callback.goBack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_light_protocol, container, false);
    }
}
