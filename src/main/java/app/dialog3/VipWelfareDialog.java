/*
 * Shows a bottom popup with a reward image, a copy icon and a copy-and-open button for the chat
 * number in a PluginRewardsBean. setupViews starts the image load and a one-second timer; each one
 * sets its own entry of loadedFlags and calls revealCopyButton. The button is shown and animated
 * only when both entries are set. Both buttons copy chat_number to the clipboard, and the second
 * one also tries to open an external app through launchWeChat.
 */
package app.dialog3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;
import app.util4.ToastHelper;

public class VipWelfareDialog extends BaseDialogFragment {

    public FragmentManager fragmentManager;

    public SimpleDraweeView bgView;
    public ImageView copyView;
    public SimpleDraweeView copyAndOpenButton;

    public PluginRewardsBean rewardsBean;

    // 是否加载完成标识符数组 0:bgView 1:延时结束
    public boolean[] loadedFlags = new boolean[2];

    /**
     * The bean may be null, in which case setupViews binds and loads nothing.
     */
    public static VipWelfareDialog newInstance(PluginRewardsBean bean){
        VipWelfareDialog dialog = new VipWelfareDialog();
        dialog.rewardsBean = bean;
        return dialog;
    }

    @Override
    public void findViews(View view) {
        if(view == null){
            return;
        }

        getDialog().setCanceledOnTouchOutside(true);
        setupViews();
    }

    /**
     * Whichever signal arrives second triggers the reveal. Example: if the image is set at 400 ms,
     * flag 1 is still false and the call returns; the 1000 ms callback then finds both flags true.
     * If the image arrives at 1500 ms instead, the timer's call returns early and the image
     * callback does the reveal.
     */
    public final void revealCopyButton() {
        if(!loadedFlags[0] || !loadedFlags[1]){
            return;
        }

        // 展示copyAndOpen按钮
        copyAndOpenButton.setVisibility(View.VISIBLE);
        // 播放弹出动画
        playEntranceAnimation();

        // Resetting both flags stops any later callback from showing and animating the button a
        // second time.
        loadedFlags[0] = false;
        loadedFlags[1] = false;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Full screen width, 235 dp tall, anchored to the bottom centre and using the popup_dialog
        // animation.
        params.width = DensityUtils.getScreenWidth();
        params.height = DensityUtils.dpToPx(getContext(), 235);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.windowAnimations = R.style.popup_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vip_download_welfare, container, false);
    }

    public final void setupViews(){
        if(rewardsBean == null){
            return;
        }

        // One listener serves both buttons and branches on the view id. A missing clipboard
        // service returns before the toast or the app launch.
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if(id == R.id.copy_view){
                    ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        return;
                    }
                    // The clip uses the label copy and the text rewardsBean.chat_number.
                    ClipData data = ClipData.newPlainText("copy", rewardsBean.chat_number);
                    // 把号码放入剪贴板中
                    cm.setPrimaryClip(data);
                    ToastHelper.showShortRes(R.string.showid_copied_toast);
                }else if(id == R.id.copy_and_open_btn){
                    ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        return;
                    }
                    ClipData data = ClipData.newPlainText("copy", rewardsBean.chat_number);
                    // 把号码放入剪贴板中
                    cm.setPrimaryClip(data);
                    ToastHelper.showShortRes(R.string.showid_copied_toast);
                    // Runs only after the number has been copied and the toast shown.
                    launchWeChat(view.getContext());
                }
            }
        };

        bgView = (SimpleDraweeView) findViewById(R.id.bg_dialog);
        ResizingControllerListener listener = new ResizingControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // A null imageInfo leaves flag 0 false, so the button stays hidden.
                if(imageInfo == null){
                    return;
                }
                loadedFlags[0] = true;
                revealCopyButton();
            }
        };
        ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                .setListener(listener)
                .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        ImageHelper.displayUrlWithOptions(bgView, rewardsBean.img,options);

        copyView = (ImageView) findViewById(R.id.copy_view);
        copyAndOpenButton = (SimpleDraweeView) findViewById(R.id.copy_and_open_btn);
        copyView.setOnClickListener(mListener);
        copyAndOpenButton.setOnClickListener(mListener);

        // 1s后标记延时结束
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadedFlags[1] = true;
                revealCopyButton();
            }
        }, 1000);
    }

    /**
     * Builds an explicit MAIN and LAUNCHER intent for a hard-coded package and activity, with
     * FLAG_ACTIVITY_NEW_TASK set. It starts the activity only if the package manager resolves the
     * intent. An unresolved intent and an ActivityNotFoundException both show the same
     * not-installed toast.
     */
    public final void launchWeChat(Context context){
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        if(packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){//说明系统中存在这个activity
            try {
                // This is the fragment's startActivity, not a call on the Context passed in.
                startActivity(intent);
            }catch (ActivityNotFoundException e){
                ToastHelper.showText("您未安装微信！");
            }
        }else { //这个activity不存在
            ToastHelper.showText("您未安装微信！");
        }
    }


    public void showDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        // Without a manager the dialog is not shown.
        if(fragmentManager == null){
            return;
        }
        show(fragmentManager,"VipAppWelfareDialog");
    }

    public final void playEntranceAnimation() {
        // 按钮进入动画
        ObjectAnimator openingAnim1 = ObjectAnimator.ofFloat(copyAndOpenButton, "scaleX", 0, 1.0f);
        ObjectAnimator openingAnim2 = ObjectAnimator.ofFloat(copyAndOpenButton, "scaleY", 0, 1.0f);
        ObjectAnimator openingAnim3 = ObjectAnimator.ofFloat(copyAndOpenButton, "alpha", 0, 1.0f);
        openingAnim1.setDuration(800);
        openingAnim2.setDuration(800);
        openingAnim3.setDuration(800);
        // 彈出后縮放
        ObjectAnimator bounceAnim1 = ObjectAnimator.ofFloat(copyAndOpenButton, "scaleX", 1.0f, 0.9f);
        ObjectAnimator bounceAnim2 = ObjectAnimator.ofFloat(copyAndOpenButton, "scaleY", 1.0f, 0.9f);
        // 彈出后放大
        ObjectAnimator bounceAnim3 = ObjectAnimator.ofFloat(copyAndOpenButton, "scaleX", 0.9f, 1.0f);
        ObjectAnimator bounceAnim4 = ObjectAnimator.ofFloat(copyAndOpenButton, "scaleY", 0.9f, 1.0f);
        bounceAnim1.setDuration(600);
        bounceAnim2.setDuration(600);
        bounceAnim3.setDuration(600);
        bounceAnim4.setDuration(600);

        // Timeline: scale 0 to 1 and alpha 0 to 1 run together over 800 ms, then scale goes from 1
        // to 0.9 over 600 ms, then back to 1 over another 600 ms, about 2000 ms in all. Each
        // after() waits on one animator of the previous group, and that animator has the same
        // duration as its partners.
        AnimatorSet set =  new AnimatorSet();
        set.play(openingAnim1).with(openingAnim2).with(openingAnim3);
        set.play(bounceAnim1).with(bounceAnim2).after(openingAnim1);
        set.play(bounceAnim3).with(bounceAnim4).after(bounceAnim1);
        set.start();
    }
}
