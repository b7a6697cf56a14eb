/*
 * Dialog fragment that shows a level text and two buttons. The opened flag, set by the factories,
 * picks both the open button's label and what it does. When opened is true it dispatches
 * notification 2252. Otherwise it shows the privilege dialog for the current anchor through the
 * fragment manager saved by showDialog. onConfigWindow reads the current configuration: in
 * landscape the window takes the screen size on the right edge, and in portrait it is a fixed box
 * in the centre. Every button press ends with dismiss.
 */
package liveroom.input.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account2.LiveRoomState;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import com.iqiyi.ishow.liveroom.R;
import jalsaria.JalsaRiaDialogs;

public class JalsaRiaUnlockDialog extends BaseDialogFragment {
    public FragmentManager fragmentManager;
    public boolean opened;
    public String level;
    public boolean landscape = false;

    /**
     * With opened false and no anchor user id, this only closes the dialog. The privilege branch
     * relies on fragmentManager having been set by showDialog.
     */
    private void onOpenClick(View view) {
        if (this.opened) {
            NotificationCenter.getInstance().dispatch(2252);
        } else if (!TextUtils.isEmpty(LiveRoomState.getInstance().getAnchorUserId())) {
            JalsaRiaDialogs.getInstance().showPrivilege(this.fragmentManager, LiveRoomState.getInstance().getAnchorUserId());
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is STYLE_NO_TITLE.
        setStyle(1, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_open_jalsaria_dialog, viewGroup, false);
    }

    @Override
    public void findViews(View view) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView levelView = (TextView) findViewById(R.id.tv_level);
        Button closeButton = (Button) findViewById(R.id.btn_close);
        Button openButton = (Button) findViewById(R.id.btn_open);
        closeButton.setOnClickListener(v -> onCloseClick(v));
        openButton.setText(this.opened ? "开通真爱团" : "了解真爱团特权");
        // A null or empty level falls back to LV10 before it is formatted into the level text.
        if (TextUtils.isEmpty(this.level)) {
            this.level = "LV10";
        }
        levelView.setText(String.format(getResources().getString(R.string.love_group_unlock_level), this.level));
        openButton.setOnClickListener(v -> onOpenClick(v));
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Orientation 2 is ORIENTATION_LANDSCAPE. If the configuration is null, the previous
        // landscape value stays, which defaults to false.
        if (getResources().getConfiguration() != null) {
            this.landscape = getResources().getConfiguration().orientation == 2;
        }
        if (this.landscape) {
            layoutParams.width = DensityUtils.getScreenSize();
            layoutParams.height = DensityUtils.getScreenSize();
            // Gravity 5 is RIGHT, so the landscape window sits on the right edge. The 17 used for
            // portrait is CENTER.
            layoutParams.gravity = 5;
            layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        } else {
            // Portrait uses a fixed 270 by 294 dp box, converted to pixels for the current
            // density.
            layoutParams.width = DensityUtils.dip2px(getContext(), 270.0f);
            layoutParams.height = DensityUtils.dip2px(getContext(), 294.0f);
            layoutParams.gravity = 17;
            layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        }
        if (getDialog() != null) {
            // Touches outside the window do not dismiss it.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    public static JalsaRiaUnlockDialog newInstance(boolean opened) {
        JalsaRiaUnlockDialog jalsaRiaUnlockDialog = new JalsaRiaUnlockDialog();
        jalsaRiaUnlockDialog.opened = opened;
        return jalsaRiaUnlockDialog;
    }

    /**
     * Unlike newInstance, this also sets the displayed level. A null or empty level still becomes
     * LV10 in findViews.
     */
    public static JalsaRiaUnlockDialog newInstanceWithLevel(boolean opened, String level) {
        JalsaRiaUnlockDialog jalsaRiaUnlockDialog = new JalsaRiaUnlockDialog();
        jalsaRiaUnlockDialog.opened = opened;
        jalsaRiaUnlockDialog.level = level;
        return jalsaRiaUnlockDialog;
    }

    /**
     * The manager is stored before the null check so that onOpenClick can later pass it to the
     * privilege dialog. A null manager shows nothing.
     */
    public void showDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, "");
    }
}
