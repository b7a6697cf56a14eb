/*
 * Shows the accounts from a MultiAccountResult in a dialog and routes the user's choice. setData
 * must supply the controller and result before the dialog starts, because onStart binds the views
 * and builds one row per account from them. Tapping a row stores that account in LoginManager and
 * asks the controller to start the switch. The cancel and no-remind buttons close the dialog and
 * send a pingback, and no-remind also tells the controller. Closing by either button or by the
 * back key also notifies the optional dismiss listener.
 */
package account.multi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountResult;

import app.util7.PingbackSender;
import app.util7.StringUtils2;

import login.LoginManager;

import psdk.otherway.PLL;
import psdk.otherway.PLV;
import psdk.otherway.PRL;

import config.AppConfigHolder;
import config.ThemeConfig;

public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {
    public MultiAccountActions controller;
    public PBActivity activity;
    public View rootView;
    public MultiAccountResult result;
    public TextView tipView;
    public PLL listContainer;
    /**
     * Set once the rows are added, so a later onStart after a restart does not add them a second
     * time.
     */
    public boolean listBuilt = false;
    /**
     * Called with a null view after dismiss in closeDialog; may itself be null.
     */
    public View.OnClickListener dismissListener;

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Must be called before the dialog starts, because onStart, buildAccountList and onClick all
     * read both values.
     */
    public void setData(MultiAccountActions controller, MultiAccountResult result) {
        this.controller = controller;
        this.result = result;
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);//关闭
        TextView tvNoLongerRemind = (TextView) rootView.findViewById(R.id.tv_no_longer_remind);
        tipView = (TextView) rootView.findViewById(R.id.tv_multi_account_tip);
        //账号列表的容器
        listContainer = (PLL) rootView.findViewById(R.id.pl_multi_account);

        tvCancel.setOnClickListener(this);
        tvNoLongerRemind.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a PBActivity host is kept. onDismiss checks it for null, while the account rows and
        // row clicks use it directly.
        if(context instanceof PBActivity){
            activity = (PBActivity) context;
        }
    }

    @Override
    public void onClick(View v) {

        boolean close=false;
        // Account rows are the only PRL views given this listener, and each carries its
        // AccountItem as its tag.
        if(v instanceof PRL){
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            MultiAccountResult.AccountItem item = (MultiAccountResult.AccountItem) v.getTag();
            LoginManager.getInstance().setMultiAccountInfo(item);
            controller.sendSmsVerify(item.token);
            return;
        }
        // A null view fails the instanceof test above and stops here, before getId is called.
        if(v==null){
            return;
        }
        int id=v.getId();
        if(id==R.id.tv_cancel) {
            close = true;
        }else if(id==R.id.tv_no_longer_remind) {
            close=true;
        }

        // Both buttons close the dialog first. Only no-remind then calls clearNoRemind, and each
        // button sends its own block click for this page.
        if(close) {
            closeDialog();
            //取消按钮或者不再提示
            if(id==R.id.tv_no_longer_remind){
                controller.clearNoRemind();
                PingbackSender.sendBlockClick("Multi_account_noremind","Passport",getRpage());
            }else{
                PingbackSender.sendBlockClick("Multi_account_cancel","Passport",getRpage());
            }
        }
    }

    public final void closeDialog() {
        dismiss();
        // The dismiss listener receives null, not the clicked view, so it must not rely on its
        // argument.
        if(dismissListener!=null){
            dismissListener.onClick(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.psdk_multi_account, container);
        if(getDialog().getWindow()!=null) {
            // 去掉dialog的标题，需要在setContentView()之前
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            //设置dialog的背景色 0~1  0透明度全透明 1：不透明
            layoutParams.dimAmount = 0.3f;
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Outside touches never cancel the dialog. The back key closes it through closeDialog and
        // consumes the event, so the dismiss listener runs just as it does for the cancel button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
        //设置dialog居中显示
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return rootView;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears any loading bar a row tap left on screen, however the dialog was dismissed.
        if(activity!=null){
            activity.dismissLoadingBar();
        }
    }

    @Override
    public void onStart() {
        PingbackSender.sendPageShow(getRpage());
        // bindViews runs on every start, so tipView and listContainer are looked up again each
        // time; buildAccountList must come after it.
        bindViews();
        buildAccountList();
        super.onStart();
    }

    public final void buildAccountList(){
        if(listBuilt){
            return;
        }
        listBuilt = true;
        tipView.setText(result.msg);
        // A null or empty account list still shows the message, with no rows.
        if(result.accounts==null||result.accounts.isEmpty()){
            return;
        }
        // Sizes in dp converted to pixels: 10 for the gap between the name and the mark icon, 16
        // for the side margins, 45 for the row height.
        int ot=StringUtils2.dip2px(10f);
        int ol=StringUtils2.dip2px(16f);
        int of=StringUtils2.dip2px(45f);
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        for (MultiAccountResult.AccountItem item : result.accounts) {
            // Each account adds two children, a 1-pixel full-width divider and then a clickable
            // row, so three accounts add six views.
            View plv = new PLV(activity);
            plv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            RelativeLayout layoutUserName = new PRL(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, of);
            layoutParams.leftMargin = ol;
            layoutParams.rightMargin = ol;
            layoutUserName.setLayoutParams(layoutParams);
            layoutUserName.setOnClickListener(this);
            // The tag lets onClick recover which account was tapped.
            layoutUserName.setTag(item);

            TextView tvUserName = new TextView(activity);
            RelativeLayout.LayoutParams lptvUserName = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lptvUserName.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvUserName.setLayoutParams(lptvUserName);
            tvUserName.setText(item.name);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvUserName.setTextColor(StringUtils2.parseColor(config.textColor));
            tvUserName.setSingleLine();
            // Long names are cut in the middle on a single line, and the mark drawable sits to the
            // right of the name.
            tvUserName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.psdk_multi_account_mark,0);
            tvUserName.setCompoundDrawablePadding(ot);
            layoutUserName.addView(tvUserName);

            listContainer.addView(plv);
            listContainer.addView(layoutUserName);

        }

    }
    public final String getRpage(){
        return "Multi_account_page";
    }
}
