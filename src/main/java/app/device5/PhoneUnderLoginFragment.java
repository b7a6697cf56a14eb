/*
 * Renders the logged-in account settings page and keeps it in step with the current user.
 * onViewCreated binds the view fields, reads the limited-account flag, wires the edit, logout and
 * back controls, and subscribes to SelectAdInfoViewModel. It then runs refreshUserInfo, which
 * refills the header, phone, email, device, fingerprint, SNS and ad sections from VipUtil and
 * PassportSession. The page finishes its activity whenever no user is logged in, both at creation
 * and when the UserTracker reports a change. Fingerprint results and wx codes arrive as local
 * broadcasts, and SNS bind data is fetched asynchronously into the static SnsBindInfo.infoList
 * before being rendered.
 */
package app.device5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.MaskUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.otherway.PB;
import psdk.otherway.PDV;
import psdk.otherway.PItemRow;
import psdk.otherway.PLL;
import psdk.otherway.PTV;

import account.AccountNavigator;
import account.profile.AccountBindHelper;
import account.ui.helper.UiHelper;
import privalix.SelectAdInfoViewModel;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.login2.LoginChecks;
import app.login4.SnsBindInfo;
import app.pagestack.BaseAccountPage;
import app.passport2.PassportExtraHelper;
import app.passport2.VipInfoHelper;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import finger.FingerLoginApi;
import font.size.FontSizeHelper;
import login.LoginManager;
import passport.api.PassportBridge;

/**
 * Must be hosted by a PhoneAccountActivity, because setupBackButton casts the activity to that
 * type. Most update methods dereference the view fields without null checks, so bindViews has to
 * run before any of them.
 */
public class PhoneUnderLoginFragment
  extends BaseAccountPage
  implements View.OnClickListener
{
  /**
   * Obtained from the activity's ViewModelStore in observeViewModel, so it outlives this
   * fragment's view. It stays null until then, which is why toggleAdSwitch, checkAccountManage and
   * refreshAdState test it.
   */
  public SelectAdInfoViewModel accountViewModel;
  public PDV avatarView;
  public TextView username;
  public PItemRow bindPhoneRow;
  public UserTracker userTracker;
  public View passwordLayout;
  public PItemRow emailRow;
  public PLL safeLayout;
  public PItemRow accountManageRow;
  public PLL otherInfoLayout;
  public TextView fingerLoginText;
  /**
   * Created lazily on first registration and reused afterwards, so the register and unregister
   * calls always refer to the same instance.
   */
  public FingerResultReceiver fingerReceiver;
  /**
   * Registered on the application context rather than the activity, and it unregisters itself
   * after its first broadcast.
   */
  public BroadcastReceiver wxCodeReceiver;
  public View snsBindLayout;
  public View wxLayout;
  public View qqLayout;
  public PB wxBindButton;
  public PB qqBindButton;
  public PTV wxTv;
  public PTV qqTv;
  public View wxLine;
  public PTV adTv;
  public PLL adItem;
  /**
   * Set from VipUtil.isPtidValid() in onViewCreated after bindViews and before setupEditAndLogout
   * and refreshUserInfo, which both read it. When true, the header is not editable and an unbound
   * phone row cannot be clicked.
   */
  public boolean isLimitedAccount;

  @Override
  public String getPageTag()
  {
    return "TAG_PHONEUNDLERLOGIN";
  }

  @Override
  public int getLayoutResId()
  {
    return R.layout.psdk_under_login_new;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public String getRpage()
  {
    // Used as the rpage argument for most of this page's pingbacks; the logout click sends a fixed
    // "settings" instead.
    return "safety";
  }

  @Override
  public boolean shouldShowTitleBar()
  {
    // No title bar is drawn; the back control is the host activity's top-left button, wired in
    // setupBackButton.
    return false;
  }

  /**
   * Runs only from onViewCreated, not on unhide, so limited-account styling and the logout row are
   * decided once per view. Limited accounts lose the user-info arrow and the phone row's right
   * icon, and edit_info_layout gets no click listener.
   */
  public void setupEditAndLogout()
  {
    if (this.isLimitedAccount) {
      this.rootView.findViewById(R.id.arrow_userinfo).setVisibility(View.GONE);
      this.bindPhoneRow.setRightIconVisibility(View.GONE);
    } else {
      this.bindPhoneRow.setEnabled(true);
      this.rootView.findViewById(R.id.edit_info_layout).setOnClickListener(this);
    }

    TextView logoutText = (TextView)this.rootView.findViewById(R.id.phone_my_setting_exit_login);
    // The logout text and its tv_line divider are shown only while the profile API reports a
    // logged-in user.
    if (PassportSession.getProfileApi().isLoggedIn()) {
      logoutText.setOnClickListener(this);
      UiHelper.showWithPress(logoutText);
    } else {
      logoutText.setVisibility(View.GONE);
      this.rootView.findViewById(R.id.tv_line).setVisibility(View.GONE);
    }
  }

  /**
   * Called on view creation and again whenever the page is unhidden, so the activity's shared back
   * button is re-pointed at this page each time it becomes visible.
   */
  public final void setupBackButton()
  {
    final PhoneAccountActivity accountActivity = (PhoneAccountActivity)this.activity;
    ImageView backButton = accountActivity.getTopLeftBackBtn();
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        accountActivity.sendBackKey();
      }
    });
  }

  /**
   * Fills every view field and wires the account-manage row and the ad switch to onClick. It also
   * runs checkAdSwitch once, which may hide adItem, and shows the security center row only when
   * AccountSettings enables it.
   */
  public final void bindViews()
  {
    accountManageRow = (PItemRow)this.rootView.findViewById(R.id.ll_account_manage);
    accountManageRow.setOnClickListener(this);
    this.username = (TextView)this.rootView.findViewById(R.id.tv_username);
    this.avatarView = ((PDV)this.rootView.findViewById(R.id.iv_phone_avatar));
    this.bindPhoneRow = ((PItemRow)this.rootView.findViewById(R.id.bind_phone_layout));
    this.passwordLayout = this.rootView.findViewById(R.id.ll_user_pwd);
    this.safeLayout = ((PLL)this.rootView.findViewById(R.id.ll_device_manage));
    this.emailRow = ((PItemRow)this.rootView.findViewById(R.id.ll_user_email));
    this.otherInfoLayout = ((PLL)this.rootView.findViewById(R.id.info_other_layout));
    this.fingerLoginText = ((TextView)this.rootView.findViewById(R.id.ll_login_finger_text));

    UiHelper.setUnderLoginBg(this.rootView.findViewById(R.id.psdk_bind_tv));

    snsBindLayout = rootView.findViewById(R.id.info_bind_layout);
    wxLayout = rootView.findViewById(R.id.ll_wx);
    qqLayout = rootView.findViewById(R.id.ll_qq);

    wxBindButton = rootView.findViewById(R.id.tv_wx_bind);
    qqBindButton = rootView.findViewById(R.id.tv_qq_bind);
    wxTv = rootView.findViewById(R.id.tv_wx_name);
    qqTv = rootView.findViewById(R.id.tv_qq_name);
    wxLine = rootView.findViewById(R.id.line_wx);

    // Runs here, before the views are first laid out, so the changed layout params take effect on
    // the first layout pass.
    resizeSnsIcons();

    adTv = rootView.findViewById(R.id.phone_my_setting_get_ad_switch);
    adTv.setOnClickListener(this);
    adItem = rootView.findViewById(R.id.phone_my_setting_get_ad_layout);
    checkAdSwitch();
    View securityCenter = rootView.findViewById(R.id.phone_my_setting_security_center_layout);
    securityCenter.setVisibility(AccountSettings.isSecurityCenterEnabled() ? View.VISIBLE : View.GONE);
    securityCenter.setOnClickListener(this);
  }

  /**
   * With font scaling on, both icons get the same square size: interpolateSize picks a value from
   * 48, 53 and 57, and dp2px converts it to pixels. With scaling off, the inflated sizes are kept.
   */
  public final void resizeSnsIcons() {
    ImageView iv_wechat = (ImageView)this.rootView.findViewById(R.id.iv_wechat);
    ImageView iv_qq = (ImageView)this.rootView.findViewById(R.id.iv_qq);
    if (FontSizeHelper.isFontScaleEnabled()) {
      int iconSize = StringUtils2.dp2px(FontSizeHelper.interpolateSize(48.0F, 53.0F, 57.0F));

      iv_qq.getLayoutParams().width = iconSize;
      iv_qq.getLayoutParams().height = iconSize;
      iv_wechat.getLayoutParams().width = iconSize;
      iv_wechat.getLayoutParams().height = iconSize;
    }
  }

  public final void observeViewModel()
  {
    // NewInstanceFactory needs SelectAdInfoViewModel to have a no-argument constructor. Any page
    // that asks the same activity's store for this class gets the same instance.
    accountViewModel = new ViewModelProvider(this.activity, new ViewModelProvider.NewInstanceFactory()).get(SelectAdInfoViewModel.class);

    // Switch results come back here after toggleProtect or refreshProtectState, and setSwitchState
    // dismisses the loading bar that toggleAdSwitch showed.
    accountViewModel.observeSwitchState(this, new Observer<Boolean>()
    {
      @Override
      public void onChanged(Boolean open)
      {
        setSwitchState(open);
      }
    });

    accountViewModel.observeAccountManage(this, new Observer<SelectAdInfoViewModel.AccountManageState>()
    {
      @Override
      public void onChanged(SelectAdInfoViewModel.AccountManageState state) {
        // A linked state shows the row with the account number as its subtitle; any other state
        // hides the row.
        if (state.linked) {
          showAccountManageSubtitle(state.accountNumber);
        } else {
          setAccountManageVisible(false);
        }
      }
    });
  }

  /**
   * Sends the modify-password call first, then opens INSPECT_SAFE_PAGE with only the email and
   * action code 2. The phone row uses this when no phone is bound.
   */
  public final void openEmailSafeVerify()
  {
    requestModifyPwd();
    Bundle arguments = new Bundle();
    arguments.putString("email", VipUtil.getEmail());
    arguments.putInt("page_action_vcode", 2);
    this.activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), arguments);
  }

  /**
   * Same flow as openEmailSafeVerify but also passes the phone number and area code, with action
   * code 12. The phone row uses this when a phone is bound and SMS is enabled.
   */
  public final void openPhoneVerify()
  {
    requestModifyPwd();
    Bundle arguments = new Bundle();
    arguments.putString("phoneNumber", VipUtil.getPhone());
    arguments.putString("areaCode", VipUtil.getAreaCode());
    arguments.putString("email", VipUtil.getEmail());
    arguments.putInt("page_action_vcode", 12);
    this.activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), arguments);
  }

  /**
   * Passes the same three values as openPhoneVerify but with action code 11. It is reached from
   * the password row, which has no condition attached.
   */
  public final void openPhoneSafeVerify()
  {
    requestModifyPwd();
    Bundle arguments = new Bundle();
    arguments.putString("phoneNumber", VipUtil.getPhone());
    arguments.putString("email", VipUtil.getEmail());
    arguments.putString("areaCode", VipUtil.getAreaCode());
    arguments.putInt("page_action_vcode", 11);
    this.activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), arguments);
  }

  /**
   * Hides the loading bar at once, then posts the state change to tv's message queue. The posted
   * step unselects the row, shows the success toast and disables fingerprint login.
   * checkFingerState calls this for success, failure and network error alike, so the local switch
   * always ends up off.
   */
  public final void onFingerLogoutDone(final AccountBaseActivity activity, final TextView tv) {
    activity.dismissLoadingBar();

    tv.post(new Runnable() {
      @Override
      public void run() {
        tv.setSelected(false);
        ToastUtils2.show(PassportSession.getAppContext(), activity.getString(R.string.psdk_logout_finger_success));
        FingerLoginApi.setFingerEnabled(false);
      }
    });
  }

  /**
   * Reads the static SnsBindInfo.infoList and renders only entries of type 29 and type 4; other
   * types are skipped. For example, a type-29 entry that is bound with an empty nickname shows
   * psdk_phone_my_account_bind_wx, and its button reads unbind with style 9. Unbound entries get
   * the not-bound text, the bind label and style 8.
   */
  public void updateSnsBindings() {
    for (final SnsBindInfo info : SnsBindInfo.infoList) {
      // type 29 is WeChat, type 4 is QQ
      if (info.type == 29) {
        if (info.bound) {
          if (!StringUtils2.isEmpty(info.nickname))
            wxTv.setText(info.nickname);
          else
            wxTv.setText(R.string.psdk_phone_my_account_bind_wx);
        } else {
          wxTv.setText(R.string.psdk_phone_my_account_not_bind_wx);
        }

        wxBindButton.setText(info.bound ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);

        wxBindButton.buildBgAndTextColor(info.bound ? 9 : 8);
        // The listener captures this info object, so a click acts on the bound state at render
        // time until the next render replaces the listener.
        wxBindButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v) {
            // The loading bar is shown before either path. On failure, wxCodeReceiver and
            // WechatLoginCallback are the places that hide it again.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            if (info.bound)
              AccountBindHelper.unbindSnsWithCode(activity, PhoneUnderLoginFragment.this);
            else
              startWechatAuth();
          }
        });
      }
      else if (info.type == 4) {
        if (info.bound) {
          if (!StringUtils2.isEmpty(info.nickname))
            qqTv.setText(info.nickname);
          else
            qqTv.setText(R.string.psdk_phone_my_account_bind_qq);
        }
        else {
          qqTv.setText(R.string.psdk_phone_my_account_not_bind_qq);
        }

        qqBindButton.setText(info.bound ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);

        qqBindButton.buildBgAndTextColor(info.bound ? 9 : 8);

        qqBindButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v) {
            // While unbound, this row requests SNS auth info. WechatLoginCallback then parses the
            // returned string as JSON and passes it to bindSnsWithToken.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            if (info.bound)
              AccountBindHelper.unbindSnsWithToken(activity, PhoneUnderLoginFragment.this);
            else
              PassportExtraHelper.requestSnsAuthInfo(new WechatLoginCallback(activity, PhoneUnderLoginFragment.this));
          }
        });
      }
    }
  }

  /**
   * Shows the row before setting its subtitle, so a linked state always ends up visible even if
   * the row had been hidden by config or an earlier state.
   */
  public final void showAccountManageSubtitle(String accountNumber)
  {
    setAccountManageVisible(true);
    if (accountManageRow != null)
      accountManageRow.setSubTitleTv(accountNumber);
  }

  /**
   * Central re-render, called on view creation, on unhide and on every user change. It finishes
   * the activity when logged out, because each later step reads current-user data. fetchBindInfo,
   * loadFingerState, loadSnsBindInfo, checkAccountManage and refreshAdState finish asynchronously,
   * so their results reach the UI after this method returns.
   */
  public final void refreshUserInfo()
  {
    UiHelper.hideSoftkeyboard(this.activity);
    if (!PassportSession.isLoggedIn()) {
      this.activity.finish();
      return;
    }

    updateUserHeader();

    fetchBindInfo();

    updateSecurityCenterTitle();

    setPwdLayout();

    updateDeviceManage();

    updatePhoneRow();

    updateEmailRow();

    // The fingerprint row exists only when FingerLoginApi enables it, and loadFingerState then
    // sets its selected state from a server check.
    if (FingerLoginApi.isFingerLoginEnabled()) {
      this.otherInfoLayout.setVisibility(View.VISIBLE);
      loadFingerState();
      this.otherInfoLayout.setOnClickListener(this);
    } else {
      this.otherInfoLayout.setVisibility(View.GONE);
    }

    loadSnsBindInfo();

    checkAccountManage();

    refreshAdState();
  }

  /**
   * Registered once in onViewCreated and unregistered in onDestroyView. It listens on
   * LocalBroadcastManager, so only broadcasts sent within this process reach it.
   */
  public final void registerFingerReceiver()
  {
    if (fingerReceiver == null) {
      fingerReceiver = new FingerResultReceiver();
    }
    LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.fingerReceiver, new IntentFilter("IPassport.BroadCast.Finger.Register"));
  }


  /**
   * The null check covers a view destroyed after onViewCreated returned early for a logged-out
   * user, which happens before any receiver was created.
   */
  public final void unregisterFingerReceiver()
  {
    if (fingerReceiver == null)
      return;
    LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(fingerReceiver);
  }

  /**
   * Ignored once the fragment is detached. Posting to adTv runs the update on adTv's message
   * queue, where the loading bar is hidden and the switch is selected when open is true.
   */
  public final void setSwitchState(final boolean open) {
    if (!isAdded())
      return;
    if (adTv != null)
      adTv.post(new Runnable() {
        @Override
        public void run() {
          PhoneUnderLoginFragment.this.activity.dismissLoadingBar();
          adTv.setSelected(open);
        }
      });
  }

  public final void setAccountManageVisible(boolean visible)
  {
    if (accountManageRow != null)
      accountManageRow.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * When VipInfoHelper disallows phone binding the device-manage row is hidden; otherwise each
   * click sends a pingback and opens the PRIMARYDEVICE page.
   */
  public final void updateDeviceManage()
  {
    if (!VipInfoHelper.isPhoneBindingAllowed()) {
      safeLayout.setVisibility(View.GONE);
      return;
    }

    safeLayout.setVisibility(View.VISIBLE);
    safeLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        PingbackSender.sendEvent("safe-devmng", "Passport", getRpage());
        PhoneUnderLoginFragment.this.activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
      }
    });
  }

  /**
   * The email row and its divider are shown only when email binding is enabled and isTaiwanMode is
   * true. A bound email shows masked and opens the change-mail web page. Without an email the row
   * shows a set-up prompt and opens the bind-mail page, which differs only in its f query flag.
   */
  public final void updateEmailRow()
  {
    if ((!PassportSession.getProfileApi().isEmailBindEnabled()) || (!PassportSession.getAccountService().isTaiwanMode())) {
      this.rootView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);

      this.rootView.findViewById(R.id.line_email).setVisibility(View.GONE);
      return;
    }
    this.rootView.findViewById(R.id.ll_user_email).setVisibility(View.VISIBLE);
    this.rootView.findViewById(R.id.line_email).setVisibility(View.VISIBLE);
    String email = VipUtil.getEmail();
    // Declared final so the click listener below can capture whichever page was chosen.
    final String url;
    if (!StringUtils2.isEmpty(email)) {
      this.emailRow.setSubTitleTv(MaskUtils.mask(email));

      url = "http://m.videoportal.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL";
    }
    else
    {
      this.emailRow.setSubTitleTv(getString(R.string.psdk_phone_my_account_user_set));

      url = "http://m.videoportal.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL";
    }
    this.emailRow.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        PingbackSender.sendClick("setting_account_mail", getRpage());
        PWebViewActivity.start(PhoneUnderLoginFragment.this.activity, url);
      }
    });
  }

  /**
   * Four outcomes. No phone and a limited account: not clickable, no icon. No phone otherwise:
   * opens email verification. A phone with SMS enabled: opens phone verification. A phone with SMS
   * disabled: not clickable, no icon.
   */
  public final void updatePhoneRow()
  {
    String phoneNumber = VipUtil.getPhone();
    String areaCode = VipUtil.getAreaCode();
    if (StringUtils2.isEmpty(phoneNumber)) {
      this.bindPhoneRow.setSubTitleTv(this.activity.getString(R.string.psdk_phone_my_account_user_not_bind));
      if (this.isLimitedAccount) {
        this.bindPhoneRow.setClickable(false);
        this.bindPhoneRow.setRightIconVisibility(View.GONE);
      } else {
        this.bindPhoneRow.setRightIconVisibility(View.VISIBLE);
        this.bindPhoneRow.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v) {
            PingbackSender.sendClick("setting_account_phone", getRpage());
            openEmailSafeVerify();
          }
        });
      }
    } else {
      this.bindPhoneRow.setSubTitleTv(formatPhone(areaCode, phoneNumber));
      if (VipInfoHelper.isSmsEnabled()) {
        this.bindPhoneRow.setRightIconVisibility(View.VISIBLE);
        this.bindPhoneRow.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v) {
            PingbackSender.sendClick("setting_account_phone", getRpage());
            openPhoneVerify();
          }
        });
      }
      else {
        this.bindPhoneRow.setClickable(false);
        this.bindPhoneRow.setRightIconVisibility(View.GONE);
      }
    }
  }

  /**
   * Keeps the layout's own title when the configured title is empty or the row is missing.
   */
  public final void updateSecurityCenterTitle()
  {
    String securityTitle = AccountSettings.getSecurityCenterTitle();

    PItemRow itemRow = (PItemRow)this.rootView.findViewById(R.id.phone_my_setting_security_center_layout);

    if ((!StringUtils2.isEmpty(securityTitle)) && itemRow != null) {
      itemRow.setTitle(securityTitle);
    }
  }

  /**
   * The nickname wins and the account name is the fallback. If both are empty the text is not
   * reset and keeps whatever it showed before. A missing avatar URL falls back to the default
   * login drawable.
   */
  public final void updateUserHeader()
  {
    String nickname = VipUtil.getUserName();
    if (!StringUtils2.isEmpty(nickname))
      this.username.setText(nickname);
    else if (!StringUtils2.isEmpty(PassportSession.getCurrentUser().getUserAccount())) {
      this.username.setText(PassportSession.getCurrentUser().getUserAccount());
    }

    String avatar = VipUtil.getIconUrl();
    if (!StringUtils2.isEmpty(avatar)) {
      this.avatarView.setImageURI(Uri.parse(avatar));
    } else {
      this.avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
    }
  }

  /**
   * The tracker re-runs refreshUserInfo on each user change, or finishes the activity once nobody
   * is logged in.
   */
  public final void createUserTracker() {
    this.userTracker = new UserTracker()
    {
      @Override
      public void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo newUserInfo)
      {
        if (!PassportSession.isLoggedIn()) {
          PhoneUnderLoginFragment.this.activity.finish();
          return;
        }

        refreshUserInfo();
      }
    };
  }

  /**
   * Clearing the field makes a second call a no-op, for example when hiding the page and then
   * destroying its view.
   */
  public final void stopUserTracking() {
    if (this.userTracker != null) {
      this.userTracker.stopTracking();
      this.userTracker = null;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is consumed and finishes the whole activity rather than
    // popping a page.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      PingbackSender.sendClick("settings_account_back", getRpage());
      if (this.activity != null) {
        this.activity.finish();
      }
      return true;
    }
    // Any other key is reported as not handled, so it passes on to the activity.
    return false;
  }

  /**
   * Showing the page rebuilds its back button, content and tracker. Hiding it stops tracking, so a
   * hidden page does not re-render on user changes.
   */
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      setupBackButton();
      refreshUserInfo();
      createUserTracker();
    } else {
      stopUserTracking();
    }
  }

  /**
   * The order matters. rootView is stored before any lookup, and the login check runs before
   * bindViews. isLimitedAccount is set before the code that reads it, and observeViewModel runs
   * before refreshUserInfo so checkAccountManage and refreshAdState find a non-null view model.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.rootView = view;
    if (!PassportSession.isLoggedIn()) {
      this.activity.finish();
      return;
    }

    bindViews();

    this.isLimitedAccount = VipUtil.isPtidValid();

    setupEditAndLogout();

    setupBackButton();

    observeViewModel();

    refreshUserInfo();

    createUserTracker();

    PingbackSender.sendPageShow(getRpage());

    registerFingerReceiver();
  }

  /**
   * Success marks fingerprint login as on and failure marks it off. A network error hides the
   * whole fingerprint row until the next refresh.
   */
  public final void loadFingerState() {
    PassportApi.getInstance().checkFingerLoginState(new ActionCallback2()
    {
      @Override
      public void onFailed(String code, String msg) {
        fingerLoginText.setSelected(false);
      }

      @Override
      public void onNetworkError() {
        otherInfoLayout.setVisibility(View.GONE);
      }

      @Override
      public void onSuccess() {
        fingerLoginText.setSelected(true);
      }
    });
  }

  /**
   * One dispatcher for the header, logout, fingerprint row, account management, security center
   * and ad switch. Clicks on any other id are ignored.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.edit_info_layout) {
      PingbackSender.sendClick("setting_account_info", getRpage());
      this.activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), Integer.valueOf(0));
    }
    else if (id == R.id.phone_my_setting_exit_login) {
      PingbackSender.sendClick("settings_logout", "settings");
      logout();
    }
    else if (id == R.id.info_other_layout) {
      onOtherInfoClicked();
    }
    else if (id == R.id.ll_account_manage) {
      AccountNavigator.openAccountManagement(this.activity);
    }
    else if (id == R.id.phone_my_setting_security_center_layout) {
      AccountNavigator.openPage(this.activity, UiId.SECURITY_CENTER.ordinal());
    }
    else if (id == R.id.phone_my_setting_get_ad_switch)
      toggleAdSwitch();
  }

  /**
   * Returns silently when detached or not yet bound. With no network it shows a toast and no
   * loading bar. Otherwise it shows the loading bar and asks the view model to toggle; the result
   * arrives through the switch-state observer.
   */
  public final void toggleAdSwitch()
  {
    if (!isAdded())
      return;
    if ((adTv == null) || (this.accountViewModel == null)) {
      return;
    }

    if (!StringUtils2.isNetworkAvailable(this.activity)) {
      ToastUtils2.showRes(this.activity, R.string.psdk_pulltorefresh_fail_network_down);
      return;
    }

    this.activity.showLoadingBar(org.velreren.android.video.ui.account.R.string.psdk_loading_wait);
    this.accountViewModel.toggleProtect();
  }
  /**
   * Stops the tracker and removes both receivers. wxCodeReceiver is removed from the application
   * context because that is where startWechatAuth registered it.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    stopUserTracking();
    unregisterFingerReceiver();
    if (this.wxCodeReceiver != null)
      LocalBroadcastManager.getInstance(PassportSession.getAppContext()).unregisterReceiver(this.wxCodeReceiver);
  }

  /**
   * The selected state of fingerLoginText stands for fingerprint login being on: selected asks to
   * turn it off, unselected starts enrolment.
   */
  public final void onOtherInfoClicked()
  {
    if (!isAdded()) {
      return;
    }
    if (this.fingerLoginText.isSelected())
      showFingerLogoutDialog();
    else
      startFingerLogin();
  }

  /**
   * Sends bean 214 to the passport module with this activity as its context. Only on success does
   * it finish the activity, set the LoginManager device and region codes, and send bean 201.
   */
  public final void logout()
  {
    final ICommunication communication = ModuleManager.getInstance().getPassportModule();
    PassportExBean passportBean = PassportExBean.obtain(214);
    passportBean.context = this.activity;

    communication.sendDataToModule(passportBean, new Callback<Object>() {
      @Override
      public void onSuccess(Object o) {
        PhoneUnderLoginFragment.this.activity.finish();
        LoginManager.getInstance().setDeviceCode("wd_settings");
        LoginManager.getInstance().setRegionCode("settings_logout");
        communication.sendDataToModule(PassportExBean.obtain(201));
      }
    });
  }

  public final void showFingerLogoutDialog()
  {
    if (!isAdded())
      return;
    // The title is empty and the cancel listener does nothing extra. Only OK shows the loading bar
    // and starts checkFingerState.
    DialogHelper.showConfirmDialog(this.activity, "", this.activity.getString(R.string.psdk_confirm_logout_finger), this.activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      }
    }
    , this.activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.showLoginLoadingBar(null);
        checkFingerState();
      }
    });
  }

  public final void startFingerLogin()
  {
    // Request code 1003 is not handled in onActivityResult; a successful enrolment reaches this
    // page through FingerResultReceiver instead.
    PassportFingerLoginActivity.start(this.activity, 1003, true);
  }

  /**
   * All three outcomes end in onFingerLogoutDone as long as the fragment is still added. The
   * network-error branch also hides the loading bar itself first.
   */
  public final void checkFingerState()
  {
    FingerLoginApi.queryFingerState(new ActionCallback2()
    {
      @Override
      public void onSuccess() {
        if (!PhoneUnderLoginFragment.this.isAdded())
          return;
        onFingerLogoutDone(activity, fingerLoginText);
      }

      @Override
      public void onFailed(String code, String msg) {
        if (!PhoneUnderLoginFragment.this.isAdded())
          return;
        onFingerLogoutDone(activity, fingerLoginText);
      }

      @Override
      public void onNetworkError() {
        if (!PhoneUnderLoginFragment.this.isAdded()) {
          return;
        }
        activity.dismissLoadingBar();
        onFingerLogoutDone(activity, fingerLoginText);
      }
    });
  }

  /**
   * The SNS section is hidden when isTaiwanMode is true, when no phone is bound, or when both
   * login checks fail. Otherwise the bind info is fetched. A null or empty list, or a failed
   * request, leaves the section's visibility unchanged.
   */
  public final void loadSnsBindInfo() {
    if (PassportSession.getAccountService().isTaiwanMode()) {
      LogUtil2.debug("PhoneUnderLoginUI: ", "getSnsBindInfo isTaiwanMode");
      snsBindLayout.setVisibility(View.GONE);
      return;
    }
    String phone = VipUtil.getPhone();
    if (StringUtils2.isEmpty(phone)) {
      LogUtil2.debug("PhoneUnderLoginUI: ", "getSnsBindInfo phone null");
      snsBindLayout.setVisibility(View.GONE);
      return;
    }
    // Both flags are evaluated when the request starts, and the response callback uses these
    // values rather than re-checking.
    final boolean passwordLoginEnabled = LoginChecks.isPasswordLoginAllowed(this.activity);
    final boolean smsLoginEnabled = LoginChecks.isSmsLoginAllowed(this.activity);

    if ((!passwordLoginEnabled) && (!smsLoginEnabled)) {
      LogUtil2.debug("PhoneUnderLoginUI: ", "getSnsBindInfo all uninst");
      snsBindLayout.setVisibility(View.GONE);
      return;
    }

    PassportExtraApi.getSnsBindInfo(new HttpCallback<List< SnsBindInfo >>() {
      @Override
      public void onSuccess(List<SnsBindInfo > infos) {
        if (!isAdded()) {
          return;
        }
        if ((infos == null) || (infos.isEmpty())) {
          return;
        }

        // Stored in a static field shared by every instance; updateSnsBindings reads it from there
        // rather than from infos.
        SnsBindInfo.infoList = infos;

        updateSnsRows(passwordLoginEnabled, smsLoginEnabled);
        updateSnsBindings();
      }

      @Override
      public void onFailed(Object obj)
      {
      }
    });
  }

  /**
   * The wx row and its divider follow passwordLoginEnabled; the qq row follows smsLoginEnabled.
   * For example, false and true show only the qq row with no wx divider, while the section itself
   * is always made visible.
   */
  public final void updateSnsRows(boolean passwordLoginEnabled, boolean smsLoginEnabled)
  {
    this.wxLayout.setVisibility(passwordLoginEnabled ? View.VISIBLE : View.GONE);
    this.wxLine.setVisibility(passwordLoginEnabled ? View.VISIBLE : View.GONE);

    this.qqLayout.setVisibility(smsLoginEnabled ? View.VISIBLE : View.GONE);

    this.snsBindLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The receiver is created once but registered on every call, and it is registered before
   * authFromWechat so the code broadcast cannot arrive unheard. It unregisters itself on receipt,
   * so each registration handles a single broadcast. A missing intent or empty code hides the
   * loading bar and shows an auth error; otherwise the code is passed to bindSnsWithCode.
   */
  public final void startWechatAuth()
  {
    if (this.wxCodeReceiver == null) {
      this.wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          LocalBroadcastManager.getInstance(PassportSession.getAppContext()).unregisterReceiver(this);
          if ((intent == null) || (StringUtils2.isEmpty(intent.getStringExtra("code"))))
          {
            LogUtils2.debug("PhoneUnderLoginUI: ", "intent is null or wxCode is null");
            if (activity != null) {
              activity.dismissLoadingBar();
              ToastUtils2.showRes(activity, R.string.psdk_auth_err);
            }
            return;
          }
          AccountBindHelper.bindSnsWithCode(intent.getStringExtra("code"), activity, PhoneUnderLoginFragment.this);
        }
      };
    }
    LocalBroadcastManager.getInstance(PassportSession.getAppContext()).registerReceiver(this.wxCodeReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));

    PassportHelper.authFromWechat();
  }


  /**
   * Sent before each of the three verification pages opens.
   */
  public final void requestModifyPwd()
  {
    PassportApi.getInstance().sendModifyPwd(ModifyPwdCall.create(4));
  }

  /**
   * Re-set on every refresh with no conditions, so the password row always opens phone-safe
   * verification.
   */
  public final void setPwdLayout()
  {
    this.passwordLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        openPhoneSafeVerify();
      }
    });
  }

  /**
   * When the config switch is off the row is hidden here. Otherwise the view model performs the
   * check and the account-manage observer shows or hides the row.
   */
  public final void checkAccountManage()
  {
    if (!AccountSettings.isOpenAccountManage()) {
      LogUtils2.debug("PhoneUnderLoginUI: ", "isOpenAccountManage false, so not show");
      setAccountManageVisible(false);
      return;
    }

    if (this.accountViewModel != null)
      this.accountViewModel.checkAccountManage();
  }

  /**
   * Hides the ad row only when a delegate exists and reports the switch as disabled; with no
   * delegate the row stays visible. It runs once from bindViews.
   */
  public final void checkAdSwitch()
  {
    PassportBridge.PassportDelegate delegate = PassportSession.getAccountService().getDelegate();
    if ((delegate != null) && (!delegate.isAdSwitchEnabled()) && 
      (this.adItem != null)) {
      this.adItem.setVisibility(View.GONE);
    }
  }

  public final void refreshAdState()
  {
    // A GONE adItem means checkAdSwitch hid the row, so no protect-state request is made for it.
    if ((this.accountViewModel == null) || (this.adItem == null) || (this.adItem.getVisibility() == View.GONE)) {
      return;
    }
    this.accountViewModel.refreshProtectState();
  }

  public final String formatPhone(String areaCode, String phoneNumber)
  {
    return UiHelper.getFormatNumber(areaCode, phoneNumber);
  }

  /**
   * On success it stores the server's bindType into the current user's login response; nothing on
   * screen changes here. Failures are ignored.
   */
  public final void fetchBindInfo()
  {
    app.passport2.PassportApi.getBindInfo2(new HttpCallback<UserBindInfo>() {
      @Override
      public void onSuccess(UserBindInfo userBindInfo) {
        PassportSession.getCurrentUser().getLoginResponse().bind_type = userBindInfo.bindType;
      }

      @Override
      public void onFailed(Object obj)
      {
      }
    });
  }

  /**
   * An inner class so it can reach fragment fields. It does nothing when detached, when there is
   * no activity or when the intent is null. Only the success result selects the fingerprint row;
   * any other value leaves it as it was.
   */
  public class FingerResultReceiver extends BroadcastReceiver {
    public FingerResultReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (!PhoneUnderLoginFragment.this.isAdded()) {
        return;
      }
      if (PhoneUnderLoginFragment.this.activity == null)
        return;
      if (intent == null) {
        return;
      }
      String result = intent.getStringExtra("KEY_FINGER_RESULT");
      if ("FINGER_SET_RESULT_SUCCESS".equals(result)) {
        PhoneUnderLoginFragment.this.fingerLoginText.setSelected(true);
      }
    }
  }

  /**
   * Holds the activity and fragment through SoftReferences, so either may already be null when the
   * callback fires. When the activity is gone, failures skip the toast and successes do nothing.
   */
  public static class WechatLoginCallback extends Callback<String>
  {
    public SoftReference<PUIPageActivity> activityRef;
    public SoftReference<PhoneUnderLoginFragment> fragmentRef;

    public WechatLoginCallback(PUIPageActivity activity, PhoneUnderLoginFragment homeFragment) {
      this.activityRef = new SoftReference<>(activity);
      this.fragmentRef = new SoftReference<>(homeFragment);
    }

    @Override
    public void onFail(Object t) {
      if (this.activityRef.get() != null) {
        PBActivity activity = (PBActivity)this.activityRef.get();
        activity.dismissLoadingBar();
        ToastUtils2.showRes(activity, R.string.psdk_auth_err);
      }
    }

    /**
     * An empty result or JSON that does not parse is routed to onFail. Otherwise the loading bar
     * is hidden and the parsed object goes to bindSnsWithToken with the fragment reference, which
     * may itself be null.
     */
    @Override
    public void onSuccess(String result) {
      if (StringUtils2.isEmpty(result)) {
        onFail(null);
        return;
      }

      try {
        if (this.activityRef.get() != null) {
          PUIPageActivity activity = this.activityRef.get();
          activity.dismissLoadingBar();
          AccountBindHelper.bindSnsWithToken(new JSONObject(result), activity, this.fragmentRef.get());
        }
      } catch (JSONException e) {
        onFail(null);
      }
    }
  }
}
