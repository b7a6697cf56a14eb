/*
 * Runs a youth-mode settings flow on one screen, switching a single layout between a status panel
 * and a password panel as a small state machine. The intent action sets the entry mode. Action 3
 * opens a night-lock prompt and action 2 opens a usage-limit prompt; both hide the back icon and
 * swallow the back key. Any other action opens the status page. Clicks in onClick move to password
 * steps. Each finished entry in onComplete checks or stores a password through YouthModeManager
 * and then calls showStep for the next step. The step field records the current stage, and
 * tempPassword carries a first entry over to its confirming step.
 */
package com.iqiyi.qixiu.youth;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.TeenagerMode;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.qixiu.R;
import com.iqiyi.qixiu.youth.view.VerificationCodeInputView;

import app.base2.BaseTitleBarActivity;
import app.widget.DensityUtils;
import app.config6.RuntimeUtils;
import app.restrictions.con;
import app.log10.DrawableUtils;
import app.util4.InputMethodUtil;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;
import app.youth.YouthModeManager;

/**
 * 青少年模式页面
 */
public class YouthSettingActivity extends BaseTitleBarActivity implements View.OnClickListener, VerificationCodeInputView.OnInputListener {

    /**
     * Step values set by showStep and read by onComplete. They serve as switch case labels, so
     * each must stay a distinct constant.
     */
    public final int stateIdle = 0;// 青少年模式状态页
    public final int stateSetPwd = 1;// 启动青少年模式输入密码页
    public final int stateConfirmPwd = 2;// 启动青少年模式确认密码页
    public final int stateVerifyClose = 3;// 关闭青少年模式密码验证页
    public final int stateVerifyModify = 4;// 青少年模式修改密码密码验证页
    public final int stateNewPwd = 5;// 修改密码设置新密码
    public final int stateConfirmNewPwd = 6;// 修改密码确认新密码
    public final int stateAntiAddictPrompt = 7;// 防沉迷提示页
    public final int stateNightLockPrompt = 8;//夜间模式锁提示页

    /**
     * Written only by showStep; onComplete switches on it to decide what a finished entry means.
     */
    public int step = stateIdle;
    /**
     * Set from the intent action in handleIntent and changed to 1 after a new password is
     * confirmed; onClick, finish and onKeyDown read it.
     */
    public int youthMode = 0;// 页面模式 0未开启 1开启 2防沉迷页面 3夜间模式
    public YouthSettingIntent settingIntent;
    /**
     * Shown beside the checkbox and reused in the toast when the box is unchecked.
     */
    public String agreementText = "同意《儿童个人信息保护规则》";


    public View statusContainer;
    public ImageView statusIcon;
    public TextView statusText;
    public TextView modifyPwdText;
    public TextView changeButton;
    public TextView openDesText;

    public View pwdContainer;
    public VerificationCodeInputView pwdInputView;
    public TextView pwdTitle;
    public TextView helpText;
    public TextView pwdDesText;
    public TextView checkTextDesc;
    public CheckBox youngCheckBox;  //选择框

    /**
     * Holds the first entry in the enable and change-password flows. It is compared with the
     * second entry and is not cleared afterward.
     */
    public String tempPassword = null;// 第一次输入的密码缓存

    /**
     * Empty hooks: this page registers no notifications and shows no global dialog.
     */
    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int id, Object... args) {

    }


    /**
     * Binds the view fields and makes this activity the click listener for the back icon, mode
     * button, change-password link and agreement text. It also registers as the input listener of
     * the code view, so finished entries reach onComplete.
     */
    @Override
    public void findViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        changeButton = (TextView) findViewById(R.id.id_youth_btn_change);
        changeButton.setOnClickListener(this);

        statusContainer = findViewById(R.id.id_youth_config_status_container);
        statusIcon = (ImageView) findViewById(R.id.id_youth_status_ic);
        statusText = (TextView) findViewById(R.id.id_youth_status_text);
        modifyPwdText = (TextView) findViewById(R.id.id_youth_status_modify_pwd);
        openDesText = (TextView) findViewById(R.id.id_youth_status_open_des);
        modifyPwdText.setOnClickListener(this);

        pwdContainer = findViewById(R.id.id_youth_config_pwd_container);
        pwdTitle = (TextView) findViewById(R.id.id_youth_config_pwd_title);
        helpText = (TextView) findViewById(R.id.id_youth_config_help);
        pwdDesText = (TextView) findViewById(R.id.id_youth_config_pwd_des);
        pwdInputView = (VerificationCodeInputView) findViewById(R.id.id_youth_config_pwd);
        pwdInputView.setOnInputListener(this);
        youngCheckBox = (CheckBox) findViewById(R.id.checkbox_young);
        checkTextDesc = (TextView) findViewById(R.id.check_text_desc);


        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9BCC4F"));
        // The span runs from index 2 to the end, so only the text from 《 onward is tinted and 同意
        // stays plain. SPAN_EXCLUSIVE_INCLUSIVE also lets text appended at the end take the color.
        builder.setSpan(blueSpan, 2, agreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Asks for the row to be visible, but setAgreementVisible keeps it hidden when youth mode
        // is already on.
        setAgreementVisible(true);
        checkTextDesc.setText(builder);
        checkTextDesc.setOnClickListener(this);
    }


    /**
     * Any finish call on this page runs the schedule refresh, whether it comes from the back icon,
     * a correct password or handleIntent.
     */
    @Override
    public void finish() {
        // True only in the two lock-prompt modes; passed as the second argument to
        // refreshSchedule.
        boolean needCheck = youthMode == 2 || youthMode == 3;
        YouthModeManager.getInstance().refreshSchedule(false, needCheck);
        super.finish();
    }

    /**
     * Picks the first step from youthMode and builds the forgot-password help line. It reads view
     * fields, so it must run after they are bound.
     */
    public final void initView() {
        if (youthMode == 3) {
            showStep(stateNightLockPrompt);
        } else if (youthMode == 2) {
            showStep(stateAntiAddictPrompt);
        } else {
            showStep(stateIdle);
        }
        String text = "忘记密码？\n请拨打客服电话 400-000-0000";

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = con.b(this, R.color.app_text_secondary_color);
        CharacterStyle dialSpan = new DialSpan();
        // Index 14 is where the phone number starts. 忘记密码？ covers indexes 0–4, the newline is 5,
        // 请拨打客服电话 is 6–12 and the space is 13. So the clickable and colored spans cover just the
        // number, and editing the text means recomputing this offset.
        builder.setSpan(dialSpan, 14, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), 14, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpText.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps to DialSpan.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The layout is set before the intent is handled. initView then shows the first step, and
     * onNewIntent runs it again when the activity is reused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youthsetting);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        Intent intent = getIntent();
        handleIntent(intent);
        initView();
    }

    /**
     * A missing or unparsable YouthSettingIntent finishes the page. Modes 2 and 3 also finish when
     * the manager reports youth mode off. cancelAlert is then called whenever a settingIntent was
     * found.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            settingIntent = parseIntent(intent, YouthSettingIntent.class);
        }
        if (settingIntent == null) {
            finish();
            return;
        }
        youthMode = settingIntent.getAction();
        if ((youthMode == 3 || youthMode == 2) && !YouthModeManager.getInstance().isYouthOpen()) {
            finish();
        }
        YouthModeManager.getInstance().cancelAlert();
    }


    /**
     * A new intent re-reads the mode and resets the step, so a prompt request arriving while the
     * page is open replaces whatever step was showing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initView();
    }

    public final void showStep(int step) {
        this.step = step;
        TeenagerMode mode = YouthModeManager.getInstance().getTeenagerMode();
        // On every call the title is reset to centered with the 80 dimen top margin. Only the two
        // prompt steps switch it to left-aligned with the 40 dimen margin. Without this reset, a
        // left alignment from a prompt would carry into later steps.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pwdTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_80);
        switch (this.step) {
            case stateIdle:// 青少年模式状态页
                // Hides the keyboard before the password panel is hidden.
                InputMethodUtil.hideKeyboard(this, pwdContainer);
                DrawableUtils.setVisibilityCompat(statusContainer, true);
                DrawableUtils.setVisibilityCompat(pwdContainer, false);
                boolean open = YouthModeManager.getInstance().isYouthOpen();
                statusText.setText(open ? "青少年模式已开启" : "青少年模式未开启");
                statusIcon.setImageResource(open ? R.drawable.ic_youth_open : R.drawable.ic_youth_close);
                changeButton.setText(open ? "关闭青少年模式" : "打开青少年模式");
                DrawableUtils.setVisibilityCompat(openDesText, !open);
                // INVISIBLE instead of GONE keeps the link's space in the layout while the mode is
                // off.
                DrawableUtils.setVisibility(modifyPwdText, open ? View.VISIBLE : View.INVISIBLE);
                // time_lock_interval is divided by 60 with integer division, so 2400 gives 40 and
                // 2430 also gives 40. With no mode the text uses 40.
                String lockTimeText = String.format("：默认为%d分钟，单日使用时长超过时，需要输入密码才能继续使用。\n", mode != null ? mode.getTime_lock_interval() / 60 : 40);
                // Joins the first two range entries with ~ and needs at least two entries;
                // otherwise it falls back to 22:00~6:00. Each entry goes through
                // StringUtils.nullToEmpty first.
                String nightLockText = String.format("：%s，该时间段内青少年模式的用户无法使用。", mode != null && mode.getNight_lock_range() != null && mode.getNight_lock_range().size() > 1 ? new StringBuffer(StringUtils.nullToEmpty(mode.getNight_lock_range().get(0))).append("~").append(StringUtils.nullToEmpty(mode.getNight_lock_range().get(1))).toString() : "22:00~6:00");
                TextView desTv = (TextView) findViewById(R.id.id_youth_status_des);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // Builds three bullet sections, each a bold gray_333 heading followed by a regular
                // gray_666 body at 12dp, into one spannable.
                spannableStringBuilder.append(StringUtils.buildSpannable("· 简介",
                        DensityUtils.dpToPx(this, 12.0F), getResources().getColor(R.color.gray_333), Typeface.DEFAULT_BOLD, "：在青少年模式中，我们选择了一批适应青少年观看的内容，且无法进行充值、购买、评论、点赞等互动操作。另外，我们还有时间锁和禁用时长限制，当每天使用时长超过限制，或者在夜间时段，需要输入密码才能使用" + getString(R.string.app_name) + "直播。" + "\n", DensityUtils.dpToPx(this, 12.0F), getResources().getColor
                                (R.color.gray_666), Typeface.DEFAULT)).append(StringUtils.buildSpannable("· 时间锁",
                        DensityUtils.dpToPx(this, 12.0F), getResources().getColor
                                (R.color.gray_333), Typeface.DEFAULT_BOLD, lockTimeText, DensityUtils.dpToPx(this, 12.0F), getResources().getColor
                                (R.color.gray_666), Typeface.DEFAULT)).append(StringUtils.buildSpannable("· 禁用时间", DensityUtils.dpToPx(this, 12.0F), getResources().getColor
                        (R.color.gray_333), Typeface.DEFAULT_BOLD, nightLockText, DensityUtils.dpToPx(this, 12.0F), getResources().getColor
                                (R.color.gray_666), Typeface.DEFAULT));
                desTv.setText(spannableStringBuilder);
                break;

            case stateNightLockPrompt:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_40);
                // Hides the back icon here and in the usage prompt; with onKeyDown, that leaves
                // the password as the way out.
                DrawableUtils.setVisibilityCompat(findViewById(R.id.iv_back), false);
                // Same range rule as the status page, but the fallback here is written
                // 22:00~06:00.
                String nightRange = mode != null && mode.getNight_lock_range() != null && mode.getNight_lock_range().size() > 1 ? new StringBuffer(StringUtils.nullToEmpty(mode.getNight_lock_range().get(0))).append("~").append(StringUtils.nullToEmpty(mode.getNight_lock_range().get(1))).toString() : "22:00~06:00";
                // clearInput runs on every password step, so re-showing a step after a wrong entry
                // empties the boxes.
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, true);
                pwdTitle.setText("防沉迷提示");
                pwdDesText.setText(String.format("为保障您的休息时间，每日%s无法使用示例直播，或由监护人输入密码后继续使用", nightRange));
                break;
            case stateAntiAddictPrompt:
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_40);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                // Minutes shown in the prompt, worked out as on the status page: interval / 60, or
                // 40 with no mode.
                int lockSeconds = mode != null ? mode.getTime_lock_interval() / 60 : 40;
                DrawableUtils.setVisibilityCompat(findViewById(R.id.iv_back), false);
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, true);
                pwdTitle.setText("防沉迷提示");
                pwdDesText.setText(String.format("今日您已累计使用%d分钟，根据青少年模式规则，今日无法继续使用，或由监护人输入密码后继续使用。请合理安排使用时间", lockSeconds));
                break;
            // helpText with the dial link shows only on steps that check an existing password and
            // is hidden on steps that create one.
            case stateSetPwd:// 开启时，输入密码页
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, false);
                pwdTitle.setText("设置密码");
                pwdDesText.setText("启动青少年模式需要先设置密码");
                break;
            case stateConfirmPwd:// 开启时，确认密码页
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, false);
                pwdTitle.setText("确认密码");
                pwdDesText.setText("请再次输入密码");
                break;
            case stateVerifyClose:// 关闭，输入密码页
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, true);
                pwdTitle.setText("输入密码");
                pwdDesText.setText("请输入密码关闭青少年模式");
                break;
            case stateVerifyModify:// 修改密码，旧密码验证页
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, true);
                pwdTitle.setText("请输入旧密码");
                pwdDesText.setText("修改密码");
                break;
            case stateNewPwd:
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, false);
                pwdTitle.setText("设置新密码");
                pwdDesText.setText("请输入新密码");
                break;
            case stateConfirmNewPwd:
                pwdInputView.clearInput();
                DrawableUtils.setVisibilityCompat(statusContainer, false);
                DrawableUtils.setVisibilityCompat(pwdContainer, true);
                DrawableUtils.setVisibilityCompat(helpText, false);
                pwdTitle.setText("确认新密码");
                pwdDesText.setText("请再次输入密码");
                break;
        }

        // Setting the params again makes the rule and margin changes take effect.
        pwdTitle.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.id_youth_btn_change) {
            // Mode 0 means the page opened with youth mode off, and the checkbox gates setting a
            // password. Any other mode leads to the close-verification step, and onComplete sets 1
            // after enabling, so the same button then asks for the password to close.
            if (youthMode == 0) {
                if (youngCheckBox.isChecked()) {
                    // Hides the agreement row once password setup starts.
                    setAgreementVisible(false);
                    showStep(stateSetPwd);
                } else {
                    ToastHelper.showText("请阅读并" + agreementText);
                }
            } else {
                showStep(stateVerifyClose);
            }
        } else if (v.getId() == R.id.id_youth_status_modify_pwd) {
            showStep(stateVerifyModify);
        } else if (v.getId() == R.id.check_text_desc) {
            // 跳转儿童保护规则页面
            QXRoute.toInnerWebActivity(YouthSettingActivity.this, new WebIntent(RuntimeUtils.getTestBuild() ? "https://m-test.example/html/zt/pa_child_info_protection.html" : "https://www.portal.example/common/privatechildh5.html"));
        }
    }

    /**
     * Handles a finished entry according to step. Creation steps cache or compare against
     * tempPassword, and verification steps compare against the manager's stored password. A wrong
     * verification re-shows the same step, which also clears the input.
     */
    @Override
    public void onComplete(String pwd) {
        // Empty entries and entries shorter than 4 characters are ignored and the step stays the
        // same.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 4) {
            return;
        }
        switch (step) {
            case stateSetPwd:
                tempPassword = pwd;
                showStep(stateConfirmPwd);
                break;
            case stateConfirmPwd:
                if (!StringUtils.equalsNullable(pwd, tempPassword)) {
                    ToastHelper.showText("两次密码输入不一致，请重新输入");
                    // A mismatch while enabling restarts from the first entry, not the status
                    // page.
                    showStep(stateSetPwd);
                } else {
                    YouthModeManager.getInstance().setYouthMode(true, pwd);
                    // After this the mode button leads to the close-verification step.
                    youthMode = 1;
                    showStep(stateIdle);
                }
                break;
            case stateVerifyClose:
                if (StringUtils.equalsNullable(pwd, YouthModeManager.getInstance().getPassword())) {
                    // Passes null as the password when turning the mode off, then closes the page.
                    YouthModeManager.getInstance().setYouthMode(false, null);
                    finish();
                } else {
                    ToastHelper.showText("密码错误，请重新输入");
                    showStep(stateVerifyClose);
                }
                break;
            case stateVerifyModify:// 修改密码，旧密码验证页
                if (StringUtils.equalsNullable(pwd, YouthModeManager.getInstance().getPassword())) {
                    showStep(stateNewPwd);
                } else {
                    ToastHelper.showText("密码错误，请重新输入");
                    showStep(stateVerifyModify);
                }
                break;
            case stateNewPwd:
                tempPassword = pwd;
                showStep(stateConfirmNewPwd);
                break;
            case stateConfirmNewPwd:
                // On a match, the same setYouthMode(true, pwd) call used for enabling stores the
                // new password. On a mismatch the flow returns to the status page, not to the
                // new-password step.
                if (StringUtils.equalsNullable(pwd, tempPassword)) {
                    ToastHelper.showText("密码修改成功");
                    YouthModeManager.getInstance().setYouthMode(true, pwd);
                    finish();
                } else {
                    ToastHelper.showText("两次密码输入不一致，请重新输入");
                    showStep(stateIdle);
                }
                break;
            // Both prompts close on the correct password; finish then calls refreshSchedule with
            // needCheck true.
            case stateAntiAddictPrompt:
                if (StringUtils.equalsNullable(pwd, YouthModeManager.getInstance().getPassword())) {
                    finish();
                } else {
                    ToastHelper.showText("密码错误，请重新输入");
                    showStep(stateAntiAddictPrompt);
                }
                break;
            case stateNightLockPrompt:
                if (StringUtils.equalsNullable(pwd, YouthModeManager.getInstance().getPassword())) {
                    finish();
                } else {
                    ToastHelper.showText("密码错误，请重新输入");
                    showStep(stateNightLockPrompt);
                }
                break;
        }
    }

    /**
     * Partial input needs no handling; only finished entries matter.
     */
    @Override
    public void onInputChanged(String pwd) {
    }

    /**
     * 控制选择框是否可见
     *
     * @param flag 是否可见
     */
    public final void setAgreementVisible(boolean flag) {
        checkTextDesc.setVisibility(flag ? View.VISIBLE : View.GONE);
        youngCheckBox.setVisibility(flag ? View.VISIBLE : View.GONE);
        // While youth mode is on, the row stays hidden even when flag is true.
        if (YouthModeManager.getInstance().isYouthOpen()) {
            checkTextDesc.setVisibility(View.GONE);
            youngCheckBox.setVisibility(View.GONE);
        }
    }


    /**
     * An inner, non-static class so it can call the activity's startActivity. ACTION_DIAL only
     * opens the dialer with the number filled in and needs no call permission.
     */
    public class DialSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
            startActivity(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key in the two prompt modes, so a prompt cannot be dismissed without
        // the password; other keys and modes get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (youthMode == 3 ||
                youthMode == 2)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
