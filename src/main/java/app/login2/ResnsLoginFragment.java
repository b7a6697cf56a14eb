/*
 * Shows a quick re-login page for the current user: avatar, account name and one submit button
 * that repeats the last third-party login way. onViewCreated binds the views, then initAccountView
 * reads the stored last login way; if it maps to a way that is currently available, a byte code
 * goes into the submit layout's tag and the button text and icon are set, otherwise this page is
 * replaced by the SMS login page. On tap, submitLogin reads that tag and calls the matching login
 * method on otherWayView. Activity results and view teardown are forwarded to the same
 * otherWayView.
 */
package app.login2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import account.ui.helper.UiHelper;
import app.pagestack.BaseAccountPage;
import app.util7.LoginPreference;
import app.util7.StringUtils2;
import app2.PassportSession;
import app.login3.LoginFlow;
import login.LoginManager;
import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;

public class ResnsLoginFragment extends BaseAccountPage {

    /**
     * Drawn as a circle when the user has a last icon, else shows the bundled default image.
     */
    public PDV avatarView;
    public TextView accountNameView;
    /**
     * Its tag holds the byte code written by initAccountView and read by submitLogin; it stays
     * untagged when no way was chosen.
     */
    public View submitLayout;
    public TextView submitView;
    public PCheckBox protocolCheckBox;
    public OWV otherWayView;

    @Override
    public String getRpage() {
        // Page id also passed to the intent helper in onViewCreated.
        return "re_sns_login";
    }

    @Override
    public String getPageName() {
        return "LoginByResnsUI";
    }

    /**
     * Must run before initAccountView, which writes into the views found here.
     */
    public void initViews() {
        TextView protocolTextView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(pageActivity, protocolTextView);
        avatarView = (PDV) rootView.findViewById(R.id.phone_avatar_icon);
        accountNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        protocolCheckBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        // The checkbox is wired to the activity only when the host is a PhoneAccountActivity and
        // the layout contains the box.
        if (pageActivity instanceof PhoneAccountActivity && protocolCheckBox != null) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) pageActivity).onCheckedChangeListener);
            ((PhoneAccountActivity) pageActivity).initSelectIcon(protocolCheckBox);
        }
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        submitLayout = rootView.findViewById(R.id.rl_submit);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        // The fragment is handed to otherWayView so its login calls and result handling can reach
        // this page.
        otherWayView = (OWV) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        hideTopRightButton();
    }

    public final void submitLogin() {
        if (pageActivity instanceof PhoneAccountActivity && !LoginFlow.getInstance().isQqLogin()) {
            // 没有勾选协议时，进行提示
            ToastUtils2.showTip(pageActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
        } else {
            // Codes set by initAccountView: 1 calls loginWithWeixin, 2 loginWithQq, 3
            // loginWithWeibo, 4 loginWithBaidu; a missing or non-Byte tag, or any other code,
            // makes the tap do nothing.
            Object tag = submitLayout.getTag();
            if (tag instanceof Byte) {
                // Casting the Object to byte unboxes the Byte stored by setTag((byte) n).
                byte type = (byte) tag;
                switch (type) {
                    case 1:
                        otherWayView.loginWithWeixin(pageActivity, false);
                        break;
                    case 2:
                        otherWayView.loginWithQq(pageActivity);
                        break;
                    case 3:
                        otherWayView.loginWithWeibo(pageActivity);
                        break;
                    case 4:
                        otherWayView.loginWithBaidu(pageActivity);
                        break;
                }
            }
        }
    }

    public final void initAccountView() {
        UserInfo user = PassportSession.getCurrentUser();
        String icon = user.getLastIcon();
        // With an icon URL the avatar is loaded and rounded into a circle; an empty value falls
        // back to the bundled image.
        if (!StringUtils2.isEmpty(icon)) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
            // A default hierarchy is built when the view has none, so the rounding params can be
            // applied.
            if (hierarchy == null) {
                hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            }
            hierarchy.setRoundingParams(roundingParams);
            avatarView.setHierarchy(hierarchy);
            avatarView.setImageURI(Uri.parse(icon));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        accountNameView.setText(user.getUserAccount());

        // The stored last way is a numeric string; for example "4" sets tag 2 only if
        // otherWayView.isQqEnabled() holds, otherwise the page switches to SMS login.
        String loginWay = LoginPreference.getLastLoginWay();
        if (NameValidator.isNotEmpty(loginWay)) {
            int type = 0;
            try {
                type = Integer.parseInt(loginWay);
            } catch (NumberFormatException e) {
                // unparsable value falls back to SMS login below
            }
            // Stays true unless a case configures the button: case 1 always does, cases 2, 29 and
            // 4 only when their own check passes.
            boolean flag = true;
            switch (type) {
                case 1:
                    // Stored as a byte because submitLogin acts only on Byte tags.
                    submitLayout.setTag((byte) 4);
                    submitView.setText(R.string.psdk_resns_bd);
                    submitView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_bd,
                            0, 0, 0);
                    flag = false;
                    break;
                case 2:
                    if (otherWayView.isWeiboEnabled()) {
                        submitLayout.setTag((byte) 3);
                        submitView.setText(R.string.psdk_resns_wb);
                        submitView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wb,
                                0, 0, 0);
                        flag = false;
                    }
                    break;
                case 29:
                    // Type 29 is gated on needsAuthCheck without the device-secure check and maps
                    // to tag 1.
                    if (LoginChecks.needsAuthCheck(pageActivity, false)) {
                        submitLayout.setTag((byte) 1);
                        submitView.setText(R.string.psdk_resns_wx);
                        submitView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx,
                                0, 0, 0);
                        flag = false;
                    }
                    break;
                case 4:
                    if (otherWayView.isQqEnabled()) {
                        submitLayout.setTag((byte) 2);
                        submitView.setText(R.string.psdk_resns_qq);
                        submitView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq,
                                0, 0, 0);
                        flag = false;
                    }
                    break;
                default:
                    break;
            }
            if (flag) {
                // Replaces this page with the SMS login page when no remembered way could be
                // offered.
                pageActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            }
        } else {
            // No stored way at all also goes straight to SMS login.
            pageActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        }
    }

    @Override
    public int getLayoutId() {
        // Records this page's name as the session token each time the layout id is requested,
        // before the view is built.
        LoginManager.getInstance().setSessionToken("LoginByResnsUI");
        return R.layout.psdk_login_resns;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until initViews has run, so earlier results reach only the base class.
        if (otherWayView != null) {
            otherWayView.onLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            // Lets otherWayView release what it holds once this view is gone.
            otherWayView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again the top-right button is hidden and the protocol checkbox icon is
        // set up again.
        if (!hidden) {
            hideTopRightButton();
            if (pageActivity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) pageActivity).initSelectIcon(protocolCheckBox);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set before initViews, which finds every view through it.
        this.rootView = view;
        initViews();
        // Runs after initViews because it writes into the avatar, name and submit views and
        // queries otherWayView.
        initAccountView();

        // The activity's launch intent is handled under this page's rpage id.
        PassportSession.getAccountService().getIntentHelper().handleIntent(pageActivity.getIntent(), getRpage());
        afterInitViews();
        initFingerLogin(pageActivity);
    }

    /**
     * 指纹登录初始化
     *
     * @param activity Activity
     */
    public void initFingerLogin(Activity activity) {
        // Finger login is offered only when the activity is a PhoneAccountActivity.
        if (activity instanceof PhoneAccountActivity) {
            FingerLoginHelper.tryShowFingerLoginDefault((PhoneAccountActivity) activity);
        }
    }

    public PCheckBox getProtocolCheckBox() {
        // Returns the box found in initViews, or null if the layout has none.
        return protocolCheckBox;
    }
}
