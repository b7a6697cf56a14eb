/*
 * Shows a small dimmed prompt with a top image and two text buttons: cancel closes it, and confirm
 * asks the app's page router to open push settings, then closes it. showDialog stores the manager
 * and shows under a fixed tag, onCreate sets the style, onConfigWindow sizes and places the
 * window, and findViews loads the image and binds both buttons.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import app.account2.ServiceConfig;
import app.util4.BadgeUrls;

public class PushSettingsDialog extends BaseDialogFragment implements View.OnClickListener {

    public FragmentManager fragmentManager;

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }

        SimpleDraweeView sdvTop = rootView.findViewById(R.ViewIds.sdv_top);
        // FIT_XY stretches the image to fill the view in both directions, ignoring its aspect
        // ratio.
        sdvTop.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        ImageHelper.displayUrl(sdvTop, BadgeUrls.pupBgUrl);
        TextView tvCancel = rootView.findViewById(R.ViewIds.tv_cancel);
        TextView tvConfirm = rootView.findViewById(R.ViewIds.tv_confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public void showDialog(FragmentManager fm) {
        // Stored before the null check, so a null manager still replaces the stored one and
        // nothing is shown.
        fragmentManager = fm;
        if (fragmentManager == null) {
            return;
        }
        this.show(fragmentManager, "PushSettingsDialog");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.ViewIds.tv_cancel) {
            dismiss();
        } else if (view.getId() == R.ViewIds.tv_confirm) {
            // The router gets the clicked view's context.
            ServiceConfig.getInstance().getPageRouter().openPushSettings(view.getContext());
            dismiss();
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        super.onConfigWindow(windowParams);
        windowParams.width = DensityUtils.dpToPx(getContext(), 270.0F);
        windowParams.height = DensityUtils.dpToPx(getContext(), 244.0F);
        // The window is centred horizontally and offset downward from the top edge by y.
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Places the window's top 155 dp above the screen's middle: a 1920 px screen at density 3
        // gives 960 - 465 = 495 px.
        windowParams.y = DensityUtils.getScreenHeight(getContext()) / 2 - DensityUtils.dpToPx(getContext(), 155.0F);
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    /**
     * Takes no arguments; this dialog needs no setup before showing.
     */
    public static PushSettingsDialog newInstance() {
        return new PushSettingsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_push_settings, container, false);
    }
}
