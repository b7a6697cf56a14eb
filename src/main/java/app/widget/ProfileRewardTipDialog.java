/*
 * Shows a centered, non-cancelable tip dialog about the profile reward in one of two modes chosen
 * by newInstance. findViews binds the views, loads a preloaded background image and gives every
 * button one shared click handler that always dismisses first. In improve mode the improve section
 * is shown and the mine-info section hidden, otherwise the reverse. Callers may set a cancel
 * listener and open the dialog through showDialog.
 */
package app.widget;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.cache2.PreloadManager;
import app.widget.DensityUtils;

public class ProfileRewardTipDialog extends BaseDialogFragment {
    public FragmentManager fragmentManager;
    public SimpleDraweeView bgImage;
    public TextView cancelButton;
    public TextView okButton;
    public ImageView closeButton;
    public OnCancelListener listener;
    public boolean improveMode;
    public LinearLayout improveLayout;
    public LinearLayout mineInfoLayout;
    public TextView improveButton;

    public static ProfileRewardTipDialog newInstance(boolean improveMode) {
        ProfileRewardTipDialog dlg = new ProfileRewardTipDialog();
        // Read once in findViews; changing it after the views are bound has no visible effect.
        dlg.improveMode = improveMode;
        return dlg;
    }

    @Override
    public int contentLayoutId() {
        return R.layout.fragment_user_center_profile_reward_tip;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        applyLayoutParams(lp);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        bgImage = view.findViewById(R.id.image_bg);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        closeButton = view.findViewById(R.id.btn_close);
        improveLayout = view.findViewById(R.id.ll_improve);
        mineInfoLayout = view.findViewById(R.id.ll_mine_info);
        improveButton = view.findViewById(R.id.btn_improve);
        // Only button taps can close it; back presses and outside taps are ignored.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        loadBackground();
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Every button dismisses. Cancel then notifies the listener with true, improve
                // opens the user profile screen, and ok and close only dismiss.
                dismiss();
                if (id == R.id.btn_cancel && listener != null) {
                    listener.onCancel(true);
                } else if (id == R.id.btn_improve) {
                    QXRoute.toUserCenterProfileActivity(getContext(), null);
                }
            }
        };
        okButton.setOnClickListener(l);
        cancelButton.setOnClickListener(l);
        closeButton.setOnClickListener(l);
        improveButton.setOnClickListener(l);
        if (improveMode) {
            improveLayout.setVisibility(View.VISIBLE);
            mineInfoLayout.setVisibility(View.GONE);
        } else {
            improveLayout.setVisibility(View.GONE);
            mineInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void loadBackground() {
        String bgUrl = PreloadManager.INSTANCE.getImagePath("usercenter_baoxian.png");
        if (!TextUtils.isEmpty(bgUrl)) {
            if (bgUrl.indexOf("http") == -1) {
                bgUrl = "file://" + bgUrl;
            }
            Uri uri = Uri.parse(bgUrl);
            // Reuses the previous controller and auto-plays animated images.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).setOldController(bgImage.getController()).build();
            bgImage.setController(controller);
        }
    }

    public void applyLayoutParams(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        // Centered, 270 dp wide and 260 dp tall, converted to pixels for the screen density; a
        // null lp is ignored above.
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtils.dpToPx(getContext(), 270);
        lp.height = DensityUtils.dpToPx(getContext(), 260);
        lp.windowAnimations = android.R.style.Animation_InputMethod;//从底部弹入
        this.getDialog().getWindow().setAttributes(lp);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Forces the host activity into portrait each time the dialog is created, with no restore
        // in this class.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return dialog;
    }

    public void showDialog(FragmentManager manager) {
        this.fragmentManager = manager;
        // Without a manager nothing is shown.
        if (this.fragmentManager == null) {
            return;
        }
        show(manager, "UserCenterProfileCompleteRewardDlg");
    }

    public void setListener(OnCancelListener listener) {
        this.listener = listener;
    }

    public interface OnCancelListener {
        /**
         * Called only from the cancel button, always with true.
         */
        void onCancel(boolean ok);
    }
}
