/*
 * Shows a full-width login prompt anchored to the bottom of an activity in a PopupWindow, and
 * reports which login path the user picked. The constructor inflates the layout and wires the
 * clicks. updateView or updateData sets the login type and bean, and showAtLocation stores the tip
 * texts, relabels the views through setPopupView, then shows the window. mLoginType and mLoginBean
 * are shared state: setPopupView reads them for labels and onClick reads them for the action and
 * type sent to the listener. initLoginType resets both to NORMAL defaults before each update, so a
 * null argument leaves those defaults in place.
 */
package org.velreren.basecore.widget.bottomtips;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.StringCodec;

import app.widget.DensityUtils;
import utils.DeviceInfoUtils;

import org.velreren.context.QyContext;
import org.velreren.widget.R;

public class BottomLoginPopup implements View.OnClickListener {

    private static final String TAG = "BottomLoginPopup";

    private Activity mActivity;

    private PopupWindow mPopupWindow;

    private TextView mLoginTipsView;
    private TextView mProtocolView;
    private TextView mQuicklyLoginBtn;
    private TextView mRightestBtn;

    /**
     * Read by setPopupView to pick labels and by onClick to choose which action and type are
     * reported.
     */
    private LoginType mLoginType;
    private LoginBean mLoginBean;

    //登录相关资源文案
    private String mTips;
    /**
     * When non-empty, replaces the rightmost button's label after the type-specific label is set;
     * set on every showAtLocation call.
     */
    private String loginTips;

    private BottomLoginPopupListener mListener;

    public BottomLoginPopup(Activity activity, LoginBean loginBean, LoginType loginType, BottomLoginPopupListener listener) {
        this.mActivity = activity;
        // Defaults come first so a null loginType or loginBean leaves NORMAL with a bean whose
        // actions are both 1.
        initLoginType();
        if (loginType != null) {
            mLoginType = loginType;
        }
        if (loginBean != null) {
            mLoginBean = loginBean;
        }

        this.mListener = listener;

        View view = DensityUtils.inflateView(mActivity, R.layout.bottom_login_popup_layout, null);
        int height;
        // Height is computed only here, from the constructor's type: PHONE gets 65dp to fit the
        // extra protocol line, every other type 48dp.
        if (mLoginType == LoginType.PHONE) {
            height = DensityUtils.dip2px(mActivity, 65.0F);
        } else {
            height = DensityUtils.dip2px(mActivity, 48.0F);
        }
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

        mLoginTipsView = view.findViewById(R.id.login_tips);
        mLoginTipsView.setOnClickListener(this);
        mProtocolView = view.findViewById(R.id.protocols_of_tips);
        mQuicklyLoginBtn = view.findViewById(R.id.quickly_login_button_of_tips);
        mQuicklyLoginBtn.setOnClickListener(this);
        mRightestBtn = view.findViewById(R.id.rightest_btn);
        mRightestBtn.setOnClickListener(this);
    }

    /**
     * NORMAL and OTHER layout: hides the quick-login button and widens the right button to 76dp to
     * fill the freed space.
     */
    private void resetUiForSingleBtn() {
        mQuicklyLoginBtn.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mRightestBtn.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(76.0F);
    }

    /**
     * Restores the quick-login button, which a previous single-button layout may have hidden, and
     * narrows the right button back to 50dp.
     */
    private void resetUiForTwoBtn() {
        ViewGroup.LayoutParams layoutParams = mRightestBtn.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(50.0F);
        mQuicklyLoginBtn.setPadding(DensityUtils.dp2px(12.0F), 0, DensityUtils.dp2px(12.0F), 0);
        mQuicklyLoginBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the same state as updateView but does not relabel the views; the change shows only
     * on the next showAtLocation or updateView.
     */
    @Deprecated
    public void updateData(LoginType loginType, LoginBean loginBean) {
        initLoginType();
        if (loginType != null) {
            mLoginType = loginType;
        }
        if (loginBean != null) {
            mLoginBean = loginBean;
        }
    }

    /**
     * Each branch sets the protocol view's visibility, the button layout and the labels, so
     * switching types never keeps a label from the previous type.
     */
    private void setPopupView() {
        if (mLoginType == LoginType.PHONE) {
            mProtocolView.setVisibility(View.VISIBLE);

            // The bean's user name fills the placeholder in the phone tip string.
            mLoginTipsView.setText(String.format(QyContext.getAppContext().getString(R.string.bottom_tips_my_phone), mLoginBean.getUserName()));
            buildLinkText(mProtocolView, mLoginBean.getProtocol(), Color.parseColor("#ffffff"));

            resetUiForTwoBtn();

            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_phone);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.FINGERPRINT) {
            mProtocolView.setVisibility(View.GONE);

            resetUiForTwoBtn();

            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_fingerprint);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.WEIXIN) {
            mProtocolView.setVisibility(View.GONE);

            resetUiForTwoBtn();

            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_weixin);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.QQ) {
            mProtocolView.setVisibility(View.GONE);

            resetUiForTwoBtn();

            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_qq);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else {
            mProtocolView.setVisibility(View.GONE);

            resetUiForSingleBtn();

            mLoginTipsView.setText(mTips);
            mRightestBtn.setText(R.string.phone_my_record_login);
        }

        //有自定义文案的话，替换掉右侧按钮现有的文案
        if (!StringCodec.isEmpty(loginTips)) {
            mRightestBtn.setText(loginTips);
        }
    }

    /**
     * 给TextView构建超链效果
     *
     * @param tv
     * @param htmlStr
     */
    public void buildLinkText(TextView tv, String htmlStr, int textColor) {
        // A null view is ignored.
        if (tv == null) {
            return;
        }

        // Anchor tags in the HTML become URLSpans, which the loop below replaces.
        Spanned spanned = Html.fromHtml(htmlStr);
        SpannableString ss = new SpannableString(spanned);

        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = ss.getSpanStart(span);
                int end = ss.getSpanEnd(span);
                int flags = ss.getSpanFlags(span);

                String url = span.getURL();
                // The URLSpan is removed and a ClickableSpan is set over the same range with the
                // same flags. Clicks then go to the listener with the link's URL instead of the
                // span's default link handling.
                ss.removeSpan(span);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mListener.onProtocolClickListener(url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Not calling super keeps the TextView's own text colour; only an
                        // underline is applied.
                        ds.setUnderlineText(true);
                    }
                };
                ss.setSpan(clickableSpan, start, end, flags);
            }
        }
        tv.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, so the
        // protocol links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Default state: NORMAL type and a fresh bean with both login actions set to 1.
     */
    public void initLoginType() {
        mLoginType = LoginType.NORMAL;
        mLoginBean = new LoginBean();
        mLoginBean.setLoginAction(1);
        mLoginBean.setOtherLoginAction(1);
    }

    public void updateView(LoginType loginType, LoginBean loginBean) {
        // This resets state to NORMAL defaults and applies the given type and bean before the
        // rebuild, because setPopupView reads mLoginType and mLoginBean.
        initLoginType();
        if (loginType != null) {
            mLoginType = loginType;
        }
        if (loginBean != null) {
            mLoginBean = loginBean;
        }

        // Labels that read mTips or loginTips use the values from the last showAtLocation call,
        // which are null before the first show.
        setPopupView();
    }

    public void dismiss() {
        // With no activity the call is a no-op, even if the window is showing.
        if (null == mActivity) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 计算弹窗距底部的偏移，有虚拟按键时加上其高度
     *
     * @param activity
     * @return 弹窗距底部的偏移
     */
    public int getPopWindowLocationY(Activity activity) {
        // Bottom offset is the navigation bar height, if the device has one, plus 12dp. For
        // example, a 126px bar at density 3 gives 126 + 36 = 162px.
        int offHeight = 0;
        if (activity != null && DeviceInfoUtils.hasNavigationBar(activity)) {
            offHeight += DeviceInfoUtils.getNavigationBarHeight(activity);
        }

        return offHeight + DensityUtils.dp2px(12.0F);
    }

    public void showAtLocation(View parent, int x, int y, String tips) {
        // An empty loginTips keeps the type-specific label on the right button.
        showAtLocation(parent, x, y, tips, "");
    }

    public void showAtLocation(View parent, int x, int y, String tips, String loginTips) {
        // A null, finishing or destroyed activity returns early, before the tips are stored or the
        // views relabeled.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        if (mActivity.isDestroyed()) {
            return;
        }

        mTips = tips;
        this.loginTips = loginTips;

        //设置popup文案相关
        setPopupView();

        // With Gravity.BOTTOM, y counts upward from the bottom edge, so the navigation-bar offset
        // lifts the popup above the bar.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y + getPopWindowLocationY(mActivity));
    }

    public interface BottomLoginPopupListener {

        /**
         * 一般为点击登录回调
         *
         * @param loginAction
         * @param loginType   登录类型
         */
        void onPopupClickListener(int loginAction, LoginType loginType);

        /**
         * 协议点击回调
         *
         * @param url
         */
        void onProtocolClickListener(String url);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before notifying the listener, so the listener can open a new
        // screen without the popup left on top.
        int id = v.getId();
        if (id == R.id.quickly_login_button_of_tips) { // 左边的按钮(快速登录)
            dismiss();
            mListener.onPopupClickListener(mLoginBean.getLoginAction(), mLoginType);
        } else if (id == R.id.rightest_btn) { // 最右边的按钮
            dismiss();
            // The right button reports getLoginAction with NORMAL in the single-button layout. For
            // every other type it is the change-login-type button and reports getOtherLoginAction
            // with OTHER.
            if (mLoginType == LoginType.NORMAL) {
                mListener.onPopupClickListener(mLoginBean.getLoginAction(), LoginType.NORMAL);
            } else {
                mListener.onPopupClickListener(mLoginBean.getOtherLoginAction(), LoginType.OTHER);
            }
        }
    }

}
