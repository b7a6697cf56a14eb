/*
 * Shows the user's message settings and saves those that changed: push permission, live and
 * private-message notices, who may send private messages, and an optional qidou limit with a
 * custom note. findViews builds the switch rows and then requests the stored configuration.
 * applyMsgConfig copies that configuration into the widgets and keeps it in msgConfig as the
 * baseline. Nothing is uploaded while the screen is open. onDestroy compares the acceptance type,
 * private notice, limit and note with the baseline and sends one update on a worker thread only
 * when they differ. A separate profile request refreshes the cached user info and decides whether
 * the custom acceptance option is shown.
 */
package com.iqiyi.ishow.chat;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.iqiyi.ishow.beans.message.MsgConfigEntity;
import com.iqiyi.ishow.beans.mine.MineBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.usercenter.SettingLayout;
import com.iqiyi.ishow.usercenter.SwitchLayout;

import app.util4.NotificationUtils;
import app.util4.ToastHelper;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.log10.TextFormat;
import app.feed4.FragmentListLoader;
import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.notify.ThreadPools;
import outcome.ApiResponse;
import app.base2.BaseTitleBarActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息设置界面。
 */
public class MessageSettingActivity extends BaseTitleBarActivity {

    /**
     * Holds the limit and note inputs. It is visible only while the third acceptance option rb_c
     * is checked.
     */
    public View customLayout;
    public EditText numberInput;
    public EditText messageInput;
    public LinearLayout switchContainer;
    public SwitchLayout pushSwitch;
    public SettingLayout liveNoticeLayout;
    public SettingLayout privateMsgLayout;
    public SettingLayout topNotifyLayout;
    public RadioGroup privateMsgGroup;
    /**
     * The server baseline from loadMsgConfig. It stays null until that request succeeds, and
     * saveSettings does nothing while it is null.
     */
    public MsgConfigEntity msgConfig;
    /**
     * The value restored when the limit input goes over range. It starts at "30000" and is
     * replaced by the server's qidouLimit in applyMsgConfig.
     */
    public String lastValidNumber = "30000";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        setTitle(R.string.msg_setting);
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();

        getTitleBar().setTitle(getString(R.string.msg_setting));

        // 隐藏工具栏（如果存在）
        View toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // 离开界面时，如有更改则上报
        saveSettings();

        super.onDestroy();
    }

    public void saveSettings() {
        if (null == msgConfig) {
            return;
        }

        int acceptType;
        String qidouLimit;
        String customBoard;

        // Reverses the mapping in applyMsgConfig: rb_a gives 1, rb_b gives 0, and rb_c or no
        // selection gives 2.
        int chkId = privateMsgGroup.getCheckedRadioButtonId();
        if (chkId == R.id.rb_a) {
            acceptType = 1;
        } else if (chkId == R.id.rb_b) {
            acceptType = 0;
        } else {
            acceptType = 2;
        }

        // Falls back to the baseline only when getText returns null, so an empty field is sent as
        // an empty string.
        if (null != numberInput.getText()) {
            qidouLimit = numberInput.getText().toString();
        } else {
            qidouLimit = msgConfig.qidouLimit;
        }
        if (null != messageInput.getText()) {
            customBoard = messageInput.getText().toString();
        } else {
            customBoard = msgConfig.customBoard;
        }

        // The switch on means 0, which matches applyMsgConfig turning the switch on for
        // isAllowNotice 0.
        int isAllowNotice = privateMsgLayout.isSwitchOn() ? 0 : 1;
        // Limit and note count only under acceptance type 2. Example: the baseline is type 1 with
        // limit "30000", and the user edits the limit to "50000" but keeps rb_a. isLimitChanged is
        // then false and nothing is sent. Choosing rb_c with the same edit makes it true.
        boolean isLimitChanged = ((2 == acceptType)
                && (!TextUtils.equals(qidouLimit, msgConfig.qidouLimit)
                || !TextUtils.equals(customBoard, msgConfig.customBoard)));
        if ((acceptType != msgConfig.isAcceptType)
                || (isAllowNotice != msgConfig.isAllowNotice)
                || isLimitChanged) {
            uploadMsgConfig(
                    isAllowNotice,
                    acceptType,
                    qidouLimit,
                    customBoard);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press decides, not move or release. The event is always passed on to super, so
        // the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // v is non-null here because isTouchOutsideEditText returns true only for a
                // focused EditText.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves the selection to the end after setText, so the next keystroke appends to the restored
     * value.
     */
    public final void setTextKeepCursorEnd(String s, EditText editText) {
        editText.setText(s);
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * Compares the event coordinates with the view's window position, both in window space.
     * Example: an EditText at (100, 200) sized 300 by 80 spans x 100 to 400 and y 200 to 280, so a
     * press at (50, 220) is outside and returns true. Points on the edge count as outside because
     * the tests are strict. A null or non-EditText focus returns false, so the keyboard is left
     * alone.
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public final void hideKeyboard(IBinder token) {
        if (token != null) {
            // HIDE_NOT_ALWAYS does not hide a keyboard that was forced open.
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void findViews() {
        customLayout = this.findViewById(R.id.ll_custom);
        numberInput = (EditText) (this.findViewById(R.id.et_num));
        messageInput = (EditText) (this.findViewById(R.id.et_message));

        switchContainer = (LinearLayout) (this.findViewById(R.id.ll_switch_btn));

        // The push row reflects the system notification permission, not a server value; onResume
        // rebinds it whenever the screen returns.
        pushSwitch = new SwitchLayout(this);

        boolean enabled = NotificationUtils.checkNotificationPermission(this);
        pushSwitch.bind(getString(R.string.str_push_title),
                getString(R.string.str_push_sub_title),
                enabled);

        pushSwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                // Toggling only hands the change to handlePushSwitch. The switch is corrected from
                // the real permission in onResume.
                ServiceConfig.getInstance().getAuxSource().handlePushSwitch(MessageSettingActivity.this);
            }
        });

        switchContainer.addView(pushSwitch);

        // These rows start off, and applyMsgConfig sets them once the config arrives. They must
        // exist before loadMsgConfig runs below, because applyMsgConfig writes to them.
        liveNoticeLayout = new SettingLayout(this);
        liveNoticeLayout.bind("live_notice",
                getString(R.string.msg_start_live_tip),
                getString(R.string.msg_start_live_desc),
                false);
        switchContainer.addView(liveNoticeLayout);

        privateMsgLayout = new SettingLayout(this);
        privateMsgLayout.bind("msg_notice",
                getString(R.string.msg_private_msg_tip),
                getString(R.string.msg_private_msg_desc),
                false);
        switchContainer.addView(privateMsgLayout);

        topNotifyLayout = new SettingLayout(this);
        topNotifyLayout.bind("top_notify_notice",
                getString(R.string.msg_private_top_notify_tip),
                getString(R.string.msg_private_top_notify__desc),
                false);
        switchContainer.addView(topNotifyLayout);

        privateMsgGroup = (RadioGroup) (this.findViewById(R.id.rg_private_msg));
        // Shows the custom fields only for rb_c. This also fires when applyMsgConfig checks a
        // button, so the loaded type sets their visibility.
        privateMsgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                customLayout.setVisibility((R.id.rb_c == checkedId) ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        });

        // rb_c is offered only to a logged-in user whose custom message flag is "1". loadMineInfo
        // repeats this check after refreshing user info.
        int size = privateMsgGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = privateMsgGroup.getChildAt(i);
            if (view.getId() == R.id.rb_c) {

                if(ServiceConfig.getInstance().getConSource().isLogin() && ServiceConfig.getInstance().getConSource().getCustomMsgFlag().equals("1")){
                    privateMsgGroup.getChildAt(i).setVisibility(android.view.View.VISIBLE);
                }else{
                    privateMsgGroup.getChildAt(i).setVisibility(android.view.View.GONE);
                }

                break;
            }
        }


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long number;
                if (null == numberInput.getText()) {
                    number = 0;
                } else {
                    number = TextFormat.parseInt(numberInput.getText().toString());
                }

                // 超过上限时恢复为上次的有效值
                if (number > 100000000) {
                    ToastHelper.showText("输入奇豆数量超过上限");
                    resetNumberInput(MessageSettingActivity.this, lastValidNumber, numberInput);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both requests start after every view above exists, because their callbacks read
        // privateMsgGroup and the setting rows.
        loadMsgConfig();

        loadMineInfo();
    }

    public static void resetNumberInput(MessageSettingActivity activity, String num, EditText editText) {
        activity.setTextKeepCursorEnd(num, editText);
    }

    public static void onMsgConfigLoaded(MessageSettingActivity activity, MsgConfigEntity entity) {
        activity.applyMsgConfig(entity);
    }

    /**
     * 请求当前的用户消息设置
     */
    public final void loadMsgConfig() {
        // If reading the token fails, the error is printed and the request is still sent with a
        // null token.
        String accessToken = null;
        try {
            accessToken = ApiHolder.getInstance().getAuthParam().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getMsgConfig(accessToken).enqueue(new ResponseCallback<ApiResponse<MsgConfigEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<MsgConfigEntity>> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                // Failed or empty responses leave msgConfig null, so nothing is saved on exit.
                if (!result.success) {
                    return;
                }
                MsgConfigEntity entity = response.body().getData();
                if (null != entity) {
                    onMsgConfigLoaded(MessageSettingActivity.this, entity);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Makes entity the baseline for saveSettings. Any isAcceptType other than 0 or 1 checks rb_c.
     * lastValidNumber is updated before setText because setText on the limit field runs its
     * watcher.
     */
    public final void applyMsgConfig(MsgConfigEntity entity) {
        this.msgConfig = entity;
        liveNoticeLayout.setSwitchStatus(0 == entity.liveNotice);
        privateMsgLayout.setSwitchStatus(0 == entity.isAllowNotice);

        int checkId;
        if (0 == entity.isAcceptType) {
            checkId = R.id.rb_b;
        } else if (1 == entity.isAcceptType) {
            checkId = R.id.rb_a;
        } else {
            checkId = R.id.rb_c;
        }
        privateMsgGroup.check(checkId);
        lastValidNumber = entity.qidouLimit;
        numberInput.setText(entity.qidouLimit);
        messageInput.setText(entity.customBoard);
    }

    public void loadMineInfo() {

        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getMinePageInfo(1 + "")
                .enqueue(new Callback<ApiResponse<MineBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MineBean>> call, Response<ApiResponse<MineBean>> response) {
                        // Invalid responses and incomplete records are ignored, so the cached user
                        // info is replaced only when user info is present.
                        if (!FragmentListLoader.isValidResponse(response)) {
                            return;
                        }

                        if (null == response.body() || null == response.body().getData() || null == response.body().getData().getUserInfo()) {
                            return;
                        }
                        // Stored before the rb_c check below, so getCustomMsgFlag reads the
                        // refreshed flag.
                        ServiceConfig.getInstance().getConSource().setUserInfo(response.body().getData().getUserInfo());

                        if (null == privateMsgGroup) {
                            return;
                        }
                        int size = privateMsgGroup.getChildCount();
                        for (int i = 0; i < size; i++) {
                            View view = privateMsgGroup.getChildAt(i);
                            if (view.getId() == R.id.rb_c) {
                                if(ServiceConfig.getInstance().getConSource().isLogin() && ServiceConfig.getInstance().getConSource().getCustomMsgFlag().equals("1")){
                                    privateMsgGroup.getChildAt(i).setVisibility(android.view.View.VISIBLE);
                                }else{
                                    privateMsgGroup.getChildAt(i).setVisibility(android.view.View.GONE);
                                }

                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MineBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * 上报消息设置。
     *
     * @param isAllowNotice 私信通知开关，0 为开启
     * @param isAcceptType  私信接收类型
     * @param qidouLimit    奇豆数量限制
     * @param customBoard   自定义留言
     */
    public void uploadMsgConfig(final int isAllowNotice,
                                final int isAcceptType,
                                final String qidouLimit,
                                final String customBoard) {
        // Runs the blocking execute on the shared worker pool, so the upload goes on after the
        // activity is gone. The response is not examined, and exceptions are only printed.
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ApiHolder.getInstance()
                            .getService(QXApi.class)
                            .updateMsgConfig(isAllowNotice,
                                    isAcceptType,
                                    qidouLimit,
                                    customBoard).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // pushSwitch is null until findViews runs, so there is nothing to rebind before then.
        if (null != pushSwitch) {
            boolean isOpen = NotificationUtils.checkNotificationPermission(this);
            pushSwitch.bind(getString(R.string.str_push_title),
                    getString(R.string.str_push_sub_title),
                    isOpen);
        }
    }
}
