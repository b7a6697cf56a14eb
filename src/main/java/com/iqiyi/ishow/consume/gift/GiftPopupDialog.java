/*
 * Shows a fixed-width, centered prompt to open or install an app. The close button dismisses it.
 * The download button first reports a click with the three stat fields. If the app is installed
 * and userId is set, it routes to a page built from userId and liveId; if the app is not
 * installed, it routes action "60002". The dialog then dismisses. Fluent setters fill the text and
 * the stat fields before the dialog is shown.
 */
package com.iqiyi.ishow.consume.gift;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;
import app.action.ActionRouter;
import app.util4.AppUtils;
import device.DisplayUtils;

public class GiftPopupDialog extends Dialog {


    public DialogListener listener;
    public String statPage;
    public String statBlock;
    public String statRseat;
    public String userId;
    public String liveId;
    public Context context;
    public String content;
    /**
     * The content view is set and the listeners are wired in the constructor, so setters called
     * later find the views in place. Touches outside the dialog do not cancel it.
     */
    public GiftPopupDialog(Context context,String userId,String liveId) {
        super(context, R.style.PopupDialogStyle);
        this.context = context;
        this.userId = userId;
        this.liveId = liveId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.apponly_gift_dialog);
        initWindow();
    }

    public final void initWindow() {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // 宽度
        params.width = DisplayUtils.dpToPx(getContext(), 270);
        params.width = DisplayUtils.dpToPx(getContext(), 270);
        params.gravity = Gravity.CENTER;
        // 生效
        win.setAttributes(params);
        win.setWindowAnimations(R.style.scale_out_dialog);
        // 背景透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // content is still null when the constructor gets here, so the text shown comes from
        // setContent.
        if (!StringUtils.isBlank(content)){
            ((TextView)findViewById(R.id.tv_content)).setText(content);
        }

        /**关闭监听**/
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        /**下载或打开应用**/
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null){
                    return;
                }
                // The stat fields are read at tap time, so their setters may run at any point
                // before the tap.
                PingbackReporter.sendClick(statPage,statBlock,statRseat);
                if (AppUtils.isAppInstalled(context)) {
                    // With the app installed but no userId, nothing is routed, yet the dialog
                    // still dismisses.
                    if (!TextUtils.isEmpty(userId)){
                        String uri = "showapp://app.example/page/2?qdsource=plugin&show_gift=1&user_id=" + userId
                                + "&live_id=" + liveId ;
                        QXRoute.toDefaultTargetActivity(context,uri);
                    }
                } else {
                    ActionRouter.getInstance().handleAction(context,"60002", null);
                }
                dismiss();
            }
        });
    }

    /**设置显示的文案内容**/
    public GiftPopupDialog setContent(String content){
        // The text is both stored and applied to the view, and the method returns this for
        // chaining with the stat setters.
        this.content = content;
        if (findViewById(R.id.tv_content) != null){
            ((TextView)findViewById(R.id.tv_content)).setText(content);
        }

        return this;
    }

    public GiftPopupDialog setStatPage(String page){
        this.statPage = page;
        return this;

    }

    public GiftPopupDialog setStatBlock(String block){
        this.statBlock = block;
        return this;

    }

    public GiftPopupDialog setStatRseat(String rseat){
        this.statRseat = rseat;
        return this;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener{

    }
}
