/*
 * Shows a centered, non-cancelable dialog announcing a profile-completion reward. The caller
 * builds it with newInstance, may set a confirm listener, then calls showDialog. When the base
 * class calls findViews, the views are bound, the preloaded background is loaded and the first
 * reward and first action from rewardInfo are shown. The OK button dismisses, routes that action
 * as JSON through ActionRouter and then notifies the listener.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.MultiTaskReward;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;
import com.iqiyi.ishow.liveroom.R;

import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.cache2.PreloadManager;
import app.widget.DensityUtils;
import image3.ImageHelper;
import app.media.util.GsonHolder;

public class ProfileCompleteRewardDialog extends BaseDialogFragment {
    public FragmentManager fragmentManager;
    public SimpleDraweeView bgImage;
    public SimpleDraweeView rewardImage;
    public TextView rewardName;
    public TextView okButton;
    public ImageView closeButton;
    public OnConfirmListener listener;
    public MultiTaskRewardInfo rewardInfo;

    /**
     * The reward info is held in a field and read only when findViews binds the views.
     */
    public static ProfileCompleteRewardDialog newInstance(MultiTaskRewardInfo info) {
        ProfileCompleteRewardDialog dlg = new ProfileCompleteRewardDialog();
        dlg.rewardInfo = info;
        return dlg;
    }

    @Override
    public int contentLayoutId() {
        return R.layout.fragment_user_center_profile_complete_reward;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        applyLayoutParams(lp);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        bgImage = view.findViewById(R.id.image_bg);
        rewardImage = view.findViewById(R.id.image_reward);
        rewardName = view.findViewById(R.id.text_reward_name);
        closeButton = view.findViewById(R.id.btn_close);
        okButton = view.findViewById(R.id.btn_ok);
        // Back presses and outside taps cannot close the dialog, so only the buttons dismiss it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Runs after every findViewById above, because both methods use those view fields.
        loadBackground();
        bindRewardData();
    }

    public final void bindRewardData() {
        // With no info or an empty reward list the method returns before any click listener is
        // set, so neither button reacts and the OK text stays as laid out.
        if (rewardInfo == null || rewardInfo.listReward == null || rewardInfo.listReward.size() < 1) {
            return;
        }
        // Only the first reward is shown; later entries are ignored.
        MultiTaskReward reward = rewardInfo.listReward.get(0);
        ImageHelper.displayUrl(rewardImage, reward.getReward_pic_url());
        rewardName.setText(reward.getReward_name());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only the first action is used; it stays null when the action list is missing or empty.
        final MultiTaskRewardInfo.ButtonAction clickAction = (rewardInfo == null || rewardInfo.listAction == null || rewardInfo.listAction.size() <= 0) ? null : rewardInfo.listAction.get(0);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before routing. Routing runs only when an action object
                // exists, serialized to JSON for ActionRouter, and the listener is then told true
                // whether or not anything was routed.
                dismiss();
                if (clickAction != null && clickAction.action != null) {
                    final String link = GsonHolder.toJson(clickAction.action);
                    ActionRouter.getInstance().handleAction(getContext(), link, null);
                }

                if (ProfileCompleteRewardDialog.this.listener != null) {
                    ProfileCompleteRewardDialog.this.listener.onConfirm(true);
                }
            }
        });

        if (clickAction != null) {
            okButton.setText(clickAction.title);
        }
    }

    public final void loadBackground() {
        String bgUrl = PreloadManager.INSTANCE.getImagePath("usercenter_huodejiangli.png");
        if (!TextUtils.isEmpty(bgUrl)) {
            if (bgUrl.indexOf("http") == -1) {
                bgUrl = "file://" + bgUrl;
            }
            Uri uri = Uri.parse(bgUrl);
            // Passing the old controller lets Fresco reuse it, and animated images start playing
            // on their own.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).setOldController(bgImage.getController()).build();
            bgImage.setController(controller);
        }
    }

    public void applyLayoutParams(WindowManager.LayoutParams lp) {
        // Centers a window 270 dp wide and 280 dp tall, converted to pixels for the screen
        // density, and writes it back to the dialog window; a null lp is ignored.
        if (lp == null) {
            return;
        }
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtils.dpToPx(getContext(), 270);
        lp.height = DensityUtils.dpToPx(getContext(), 280);
        lp.windowAnimations = android.R.style.Animation_InputMethod;//从底部弹入
        this.getDialog().getWindow().setAttributes(lp);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Locks the host activity to portrait when the dialog is created; nothing in this class
        // restores the earlier orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return dialog;
    }

    public void showDialog(FragmentManager manager) {
        this.fragmentManager = manager;
        // A null manager is stored but nothing is shown.
        if (this.fragmentManager == null) {
            return;
        }
        show(manager, "UserCenterProfileCompleteRewardDlg");
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(boolean ok);
    }
}
