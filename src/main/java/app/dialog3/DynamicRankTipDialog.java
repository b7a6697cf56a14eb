/*
 * Shows a centered 300 by 320 dp dialog that displays one remote image with a close button.
 * showRankTip stores the image URL, then shows the dialog unless the fragment manager is null.
 * findViews binds the image view and close button. onViewCreated then decides whether to load the
 * image or dismiss right away.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import app.notify.AppHelper;
import app.util4.ToastHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

public class DynamicRankTipDialog extends BaseDialogFragment implements View.OnClickListener {

    public FragmentManager fragmentManager;
    public SimpleDraweeView imageView;
    /**
     * Set by showRankTip before show; an empty value makes onViewCreated dismiss the dialog.
     */
    public String imageUrl;

    public void showRankTip(FragmentManager fragmentManager, String imgUrl) {
        this.fragmentManager = fragmentManager;
        this.imageUrl = imgUrl;
        if (fragmentManager == null) {
            return;
        }

        show(fragmentManager, "DynamicRankTipDialog");
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.width = DensityUtils.dip2px(getContext(), 300);
        params.height = DensityUtils.dip2px(getContext(), 320);
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_dynamic_rank_tip, container, false);
    }

    /**
     * Loads the image only when a URL was given and imageView is already bound. With no network it
     * shows a toast and dismisses. With either input missing it dismisses without showing content.
     * A null context returns without loading or dismissing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            if (!AppHelper.isNetworkAvailable()) {
                ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "网络中断,请检查网络");
                dismiss();
                return;
            }
            if (getContext() == null) return;
            ImageHelper.displayUrl(imageView, imageUrl);
            return;
        }
        dismiss();
    }

    @Override
    public void findViews(View view) {
        if (view == null) return;
        imageView = view.findViewById(R.id.sdv_pic);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {

            dismiss();
        }
    }
}
