/*
 * Shows a prompt built from a SendNobleGiftFailBean, with two remote images, a close button and an
 * open button that follows the bean's first alert action. newInstance stores the bean, showDialog
 * shows the dialog under a fixed tag, and findViews loads the images and wires the clicks. Window
 * sizing goes through adjustLayoutParams. In portrait it runs at once; in landscape it runs
 * through adjustWindowRunnable 300 ms after notification 2206 is dispatched. The same rule applies
 * when the window is first configured and when the orientation changes.
 */
package audience.contribution;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SendNobleGiftFailBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import image3.ImageHelper;

public class NobleGiftFailDialog extends BaseDialogFragment implements View.OnClickListener {

    public FragmentManager fragmentManager;
    /**
     * 顶部展示效果
     */
    public SimpleDraweeView topBgView;
    public String topBgUrl = "http://static.example/sc/ic_toubu@3x.png";
    /**
     * 展示的整个区域
     */
    public SimpleDraweeView backgroundView;
    public String backgroundUrl = "http://static.example/sc/bg_tequanxg@3x.png";
    //开通贵族按钮
    public TextView openNobleView;
    //关闭按钮
    public View closeView;
    //接口返回的值
    public SendNobleGiftFailBean failBean;

    /**
     * Runs after a delay, when the dialog or its window may already be gone, so both are
     * null-checked before resizing.
     */
    public Runnable adjustWindowRunnable = new Runnable() {
        @Override
        public void run() {
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            adjustLayoutParams(params);
        }
    };

    /**
     * The bean is kept only in this field, and the open button reads it when clicked.
     */
    public static NobleGiftFailDialog newInstance(SendNobleGiftFailBean failBean) {
        NobleGiftFailDialog fragment = new NobleGiftFailDialog();
        fragment.failBean = failBean;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_send_noble_fail, container, false);
    }

    @Override
    public void findViews(View view) {
        // A null root view leaves every view field null. The two button lookups are also
        // null-checked before clicks are wired.
        if (view == null) {
            return;
        }
        backgroundView = view.findViewById(R.id.bg);
        ImageHelper.displayUrl(backgroundView,backgroundUrl);
        topBgView = view.findViewById(R.id.top_bg);
        ImageHelper.displayUrl(topBgView,topBgUrl);

        openNobleView = view.findViewById(R.id.open_noble);
        if (openNobleView!= null) {
            openNobleView.setOnClickListener(this);
        }

        closeView = view.findViewById(R.id.close_btn);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
    }

    public void adjustLayoutParams(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Sets wrap-content size and the platform dialog animation. The params are written back
        // with setAttributes because editing the object alone does not change the window.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setAttributes(params);
    }

    public void showDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // A null manager returns without showing the dialog, although it is still stored in the
        // field.
        if (this.fragmentManager == null) {
            return;
        }
        show(this.fragmentManager, "SendNobleGiftFailDialogFragment");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            dismiss();

        } else if (id == R.id.open_noble) {
            // Rapid repeat taps are ignored before any action runs.
            if (DimenUtils.isFastClick()) {
                return;
            }
            // Only the first alert action is used; it is turned into JSON with gson for the action
            // router. The dialog closes whether or not there was an action.
            if (null != failBean && null != failBean.alertActions && !failBean.alertActions.isEmpty()) {
                ActionRouter.getInstance().handleAction(getActivity(),
                        AppUtils.gson.toJson(failBean.alertActions.get(0).getAction()), null);
            }
            dismiss();
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        int orientation = getResources().getConfiguration().orientation;
        // In landscape, resizing waits 300 ms after 2206 is dispatched. In portrait, the params
        // passed in are adjusted right away.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(adjustWindowRunnable, 300L);
        } else {
            adjustLayoutParams(params);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(adjustWindowRunnable, 300L);
        } else {
            // Unlike onConfigWindow, this reads the live window params, so the dialog and its
            // window must exist at this point.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            adjustLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }
}
