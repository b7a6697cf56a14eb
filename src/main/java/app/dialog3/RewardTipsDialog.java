/*
 * Shows a single image popup loaded from a URL, with a close icon. showWithUrl stores the URL and
 * shows the fragment. onViewCreated then checks the URL, the image view and the network state
 * before loading, and closes the dialog instead if any check fails.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.fresco.WrapHeightDraweeView;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.AppHelper;
import app.util4.ToastHelper;

public class RewardTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    public WrapHeightDraweeView picView;

    public FragmentManager fragmentManager;
    public String imageUrl;

    @Override
    public void findViews(View view) {
        if(view == null){
            return;
        }

        picView = view.findViewById(R.id.sdv_pic);

        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    /**
     * Stores both values before the null check, so imageUrl is set even when nothing is shown.
     */
    public void showWithUrl(FragmentManager fragmentManager,String imageUrl){
        this.fragmentManager = fragmentManager;
        this.imageUrl = imageUrl;

        if(fragmentManager == null){
            return;
        }
        show(fragmentManager,"TaskRewardTipsDialog");
    }


    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so other ids fall through with no
        // effect.
        int id = v.getId();
        if(id == R.id.iv_close){
            dismiss();
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Fixed 300 by 307 dp, centred on screen.
        params.width = DensityUtils.dpToPx(getContext(), 300);
        params.height = DensityUtils.dpToPx(getContext(), 307);
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_NoTitle_Dim);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_task_reward_tips, container, false);
    }

    public static RewardTipsDialog newInstance(){
        RewardTipsDialog dialog = new RewardTipsDialog();
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first. picView is set only in findViews, so if that has not run by this
        // point, picView is null and the dialog closes.
        super.onViewCreated(view, savedInstanceState);
        if(TextUtils.isEmpty(imageUrl) || picView == null){
            dismiss();
            return;
        }

        // With no network, the dialog shows a toast and closes instead of leaving an empty
        // picture.
        if(!AppHelper.isNetworkAvailable()){
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style,"网络中断,请检查网络");
            dismiss();
            return;
        }
        Context context = getContext();
        // A missing context returns without loading the image and without dismissing.
        if(context == null){
            return ;
        }
        picView.setImageFromStringURL(imageUrl);
    }
}
