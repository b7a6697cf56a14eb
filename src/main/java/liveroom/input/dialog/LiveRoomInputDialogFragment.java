/*
 * Runs a bottom-anchored chat input dialog for a live room that switches among three panels: the
 * soft keyboard, an emotion picker and a quick-chat phrase panel. Text typed or picked there goes
 * through sendMessage, which chooses one of several ShowRequests calls from the input view's
 * status. Send results come back as NotificationCenter events that clear the text and close the
 * dialog. A global-layout listener watches the dialog's height to detect the keyboard closing, and
 * it records the keyboard height in static fields so the quick-chat panel can match it. The static
 * sActive flag allows only one instance: the constructor sets it and onDestroyView clears it, so
 * callers must build instances through the factory methods and show them with showDialog.
 */
package liveroom.input.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.EmotionConfig;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.emotion.EmotionItem;
import com.iqiyi.ishow.liveroom.emotion.EmotionView;
import com.iqiyi.ishow.liveroom.input.view.FansDanmuLevelsToggle;
import com.iqiyi.ishow.liveroom.input.view.LiveRoomRenameBubble;
import com.iqiyi.ishow.liveroom.input.view.MelmeTorLiveRoomChatFastInputView;
import com.iqiyi.ishow.liveroom.input.view.MelmeTorLiveRoomFastInputContentView;
import com.iqiyi.ishow.liveroom.input.view.RoomInputView;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BaseDialogFragment;
import app.notify.NotificationCenter;
import app.util4.AppPreferences;
import util.ClipSpec;
import app.util4.EmojiUtils;
import app.util4.ToastHelper;
import device.DeviceUtils;
import app.widget.DensityUtils;
import app.net3.ShowRequests;
import util.state.DefaultState;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import evnerio.EvneRioListener;
import inputaction.InputViewListener;
import analytics.PingbackReporter;
import app.dialog.LiveRoomGuideManager;
import evnerio.EvneRioManager;
import app.log3.Logger2;
import app.log10.TextFormat;
import app.chat.ChatMsgCenter;
import dynamic.DynamicEmotionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a NotificationCenter observer for send results and config updates, and as the
 * EvneRioListener for both quick-chat views, so phrases picked there come back through
 * onEvneRioSend.
 */
public class LiveRoomInputDialogFragment extends BaseDialogFragment implements NotificationCenter.Observer, EvneRioListener {
    /**
     * Status 1 means keyboard input. onResume and onCreateDialog also treat every value other than
     * 0 and 2 as keyboard mode.
     */
    public final int defaultStatus = 1;
    public UsersRoles userRoles;//互动中的用户信息
    public DefaultState inputConfig = null;//输入配置
    /**
     * Panel to open with. 0 shows the emotion panel, 2 shows the quick-chat panel and anything
     * else shows the keyboard. initFromArgs overwrites it with inputConfig.mode.
     */
    public int showStatus = defaultStatus;
    /**
     * Passed to the handler together with the panel-switch runnables in showEmotion and
     * showEmotionPanel.
     */
    public final int animDelayMs = 250;
    public View touchView;//touch view
    public RoomInputView inputView;//输入面板主内容view
    public EditText inputEditText;//输入edittext
    public View bottomContainer; //输入框下面是表情还是弹出键盘的占位的view
    public MelmeTorLiveRoomChatFastInputView evneRioView; //快捷聊天输入的view
    public FansDanmuLevelsToggle fansLevelsToggle;//选择弹幕级别view
    public MelmeTorLiveRoomFastInputContentView fastInputContentView;//快捷聊天输入面板
    public EmotionView emotionView;//表情view,包含普通表情和特殊表情
    public LiveRoomRenameBubble renameBubble;//改昵称引导气泡

    public LiveRoomGuideManager dismissListener;//关闭托管类。
    public InputMethodManager inputMethodManager;
    /**
     * Static, so the value is shared by every instance. onDestroyView writes it to preferences
     * under keyboardHeightKey and findViews reads it back.
     */
    public static int sKeyboardHeight;//键盘高度
    /**
     * Recomputed on each landscape layout check while the keyboard status is active. It is never
     * persisted.
     */
    public static int sLandscapeKeyboardHeight;
    public final String keyboardHeightKey = "keyboard_height";
    public String sendTag, imageUrl;

    public String textContext; // 获取的当前输入内容

    /**
     * Set through setPendingText. It only reaches the edit text if it is set before findViews
     * runs.
     */
    public String pendingText;

    /**
     * When false, findViews hides the fans tab of the input view.
     */
    public boolean keepInputText = true;
    /**
     * 输入框在屏幕上的位置 x 和 y
     */
    public int[] keyboardPosition = {0, 0};

    /**
     * Guards the factory methods, which return null while this is true.
     */
    public static boolean sActive = false;//已有输入框实例时为 true

    /**
     * Last visibility computed by checkKeyboardVisibility. Only a change in this value can lead to
     * a dismiss.
     */
    public boolean isKeyboardVisible = false;

    public View rootView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener; //监控键盘隐藏
    /**
     * Cleared at each accepted send. It is set back to true by the runnable given to the handler
     * with 3000, and again by any send-result notification.
     */
    public boolean canSend = true;//防止快速重复发送

    //键盘高度设置
    public int inputViewHeight;
    public int emotionHeight;

    //region handler, 1 检测键盘主动退出
    public WeakHandler handler = new WeakHandler(new Handler.Callback() {
        // Message what == 1 comes from the global-layout listener in findViews. Returning false
        // leaves the message unconsumed.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 1 检测键盘主动退出
                    checkKeyboardVisibility();
                    break;
            }
            return false;
        }
    });
    //endregion

    public boolean isBulletMode = false;//普清和高弹的标识

    // 通知
    public int[] notificationIds = {
            2075, //输入配置更新
            2006, //发送消息的结果
            2004, //发送消息的结果
            2005 //发送消息的结果
    };

    /**
     * Callbacks from RoomInputView that switch panels, edit text and keep the room informed of the
     * input state through notifyInputStatus.
     */
    public InputViewListener inputActionListener = new InputViewListener() {
        @Override
        public void onInputStatusChanged(int limit) {
            updateEvneRioVisibility(limit);
        }

        // Status 1 is keyboard mode, so only the bottom panel is hidden. From emotion (0) or
        // quick-chat (2) it switches back to keyboard and raises the soft input.
        @Override
        public void onInputClick() {
            if (getActivity() == null) {
                return;
            }
            int status = inputView.getShowStatus();

            // 判断键盘是否显示
            if (status == 1) {
                bottomContainer.setVisibility(View.GONE);
            } else if (status == 0 || status == 2) {
                // 切换键盘
                inputView.setShowStatus(1);
                // 隐藏表情和快捷聊天面板
                bottomContainer.setVisibility(View.GONE);
                fastInputContentView.setVisibility(View.GONE);
                LiveRoomInputDialogFragment.this.showKeyboard();
            }
        }

        // Deletes the character or whole emotion token before the cursor. Example: with "abcd" and
        // the cursor at 2, newStr is "ab", stripping gives "a", the text becomes "acd" and the
        // cursor goes to 1.
        @Override
        public void onDeleteKey() {
            // 点击删除
            final EditText inputEditText = inputView.getInputEditText();
            if (inputEditText == null) {
                return;
            }
            int pos = inputEditText.getSelectionStart();
            // Nothing sits before the cursor, so there is nothing to delete.
            if (pos == 0)
                return;
            String tempStr = inputEditText.getText().toString();
            // Cursor at the end: strip from the whole text and leave the cursor at the new end.
            if (pos >= tempStr.length()) {
                String newStr = tempStr;
                newStr = stripTrailingEmotion(newStr);
                inputEditText.setText(newStr);
                inputEditText.setSelection(newStr.length());
            } else if (pos == 1) {
                inputEditText.setText(tempStr.substring(pos));
                inputEditText.setSelection(pos - 1);
            } else {
                String newStr = tempStr.substring(0, pos);
                newStr = stripTrailingEmotion(newStr);
                inputEditText.setText(newStr + tempStr.substring(pos, tempStr.length()));
                inputEditText.setSelection(newStr.length());
            }
            notifyInputStatus();
        }

        // Hides the bottom panel first, then moves the cursor to the end of the text before
        // raising the soft input.
        @Override
        public void showKeyboard() {
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.GONE);
            }

            EditText editText;
            if (inputView != null) {
                editText = inputView.getInputEditText();
                if (!editText.isFocused()) {
                    editText.requestFocus();
                }
                editText.setSelection(editText.getText().toString().length());
                LiveRoomInputDialogFragment.this.showKeyboard();
            }
            notifyInputStatus();
        }

        // Switches to the emotion picker. It hides the soft input, then the runnable sets the
        // panel to the fixed emotion dimension and shows emotionView instead of the quick-chat
        // panel.
        @Override
        public void showEmotion() {
            if (inputView != null) {
                hideSoftInput();
                handler.c(() -> {
                    // The runnable can run after the fragment has been detached, so it stops
                    // before touching resources or views.
                    if (getContext() == null || !isAdded()) {
                        return;
                    }
                    // 切到表情输入面板
                    setEmotionPanelHeight(getResources().getDimensionPixelOffset(R.dimen.liveroom_chat_emotion_height));
                    if (bottomContainer != null) {
                        bottomContainer.setVisibility(View.VISIBLE);
                    }
                    if (emotionView != null) {
                        emotionView.setVisibility(View.VISIBLE);
                    }
                    if (fastInputContentView != null) {
                        fastInputContentView.setVisibility(View.GONE);
                    }
                }, animDelayMs);
                notifyInputStatus();
            }
        }

        @Override
        public void onInputTextChanged() {
            notifyInputStatus();
        }
    };

    /**
     * Back closes the dialog without consuming the event. Enter on key-up sends the current text
     * and consumes the event. Soft-left closes the dialog.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                notifyInputStatus();
                dismiss();
            } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                String chatText = inputEditText.getText().toString();
                sendMessage(chatText, null);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
                dismiss();
            }
            return false;
        }
    };

    /**
     * Only touch_view closes the dialog on touch. Returning true consumes every touch delivered to
     * this listener.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.touch_view && getActivity() != null) {
                hideSoftInput();
                dismissAllowingStateLoss();
            }
            return true;
        }
    };

    /**
     * Setting the flag here means any construction marks an instance as active, even one built
     * outside the factory methods.
     */
    public LiveRoomInputDialogFragment() {
        // 同一时间只允许存在一个输入框实例
        sActive = true;
    }

    /**
     * Decides whether the soft keyboard is still up and records its height. Runs for message 1
     * from the layout listener.
     */
    public void checkKeyboardVisibility() {
        if (!isAdded()) {
            return;
        }

        boolean isPortrait = isPortraitScreen();

        int[] location = new int[2];
        inputView.getLocationOnScreen(location);

        View v = getView();
        if (isPortrait) {
            if (inputView.getShowStatus() == 1) {
                Logger2.log("LiveRoomInputDialogFragment", "liveRoomInputView.onGlobalLayout portrait posRoot1:" + location[1] + " posKeyBoardShow1:" + keyboardPosition[1] + " isP:" + isPortrait);

                // Negative coordinates are ignored so they can never become the recorded position.
                if (location[1] < 0 || location[0] < 0) {
                    return;
                }

                // Keeps the smallest y seen. A higher input position means a taller keyboard, so
                // sKeyboardHeight follows the largest keyboard observed.
                if (keyboardPosition[1] == 0) {
                    keyboardPosition[0] = location[0];
                    keyboardPosition[1] = location[1];
                    sKeyboardHeight = computeEmotionHeight(keyboardPosition[1]);
                } else if (keyboardPosition[1] > location[1]) {
                    keyboardPosition[0] = location[0];
                    keyboardPosition[1] = location[1];
                    sKeyboardHeight = computeEmotionHeight(keyboardPosition[1]);
                }

                // Usable height excludes the status and navigation bars. Example: 2000 usable and
                // a dialog view of 1200 give 800, which is more than 15% (300), so the keyboard
                // counts as visible.
                int screenHeight = DensityUtils.getRealScreenHeight(getActivity()) - DensityUtils.getStatusBarHeight(getActivity()) - DensityUtils.getNavigationBarHeight(getActivity());
                int displayHeight = v.getHeight();

                boolean isVisible = screenHeight - displayHeight > screenHeight * 0.15f;

                // Acts only on a change of state, so repeated layouts with the same result do
                // nothing.
                if (isVisible == isKeyboardVisible) {
                    return;
                }

                isKeyboardVisible = isVisible;
                // The keyboard closed while the dialog was in keyboard mode, so the view is hidden
                // and the dialog closes.
                if (!isKeyboardVisible) {
                    v.setVisibility(View.GONE);
                    dismiss();
                }
            } else {
                // In emotion or quick-chat mode the keyboard is deliberately hidden, so it is
                // marked not visible without dismissing.
                isKeyboardVisible = false;
            }
        } else {
            // Landscape uses the display metrics height and the root view's height instead of the
            // recorded input position.
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int rootViewHeight = rootView.getHeight();

            int statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
            Logger2.log("LiveRoomInputDialogFragment", "liveRoomInputView.onGlobalLayout horizontal  screenHeight:" + screenHeight + " rootViewHeight:" + rootViewHeight + " statusBarHeight:" + statusBarHeight + " isPortrait:" + isPortrait);
            if (inputView.getShowStatus() == 1) {
                int realHeight = screenHeight - statusBarHeight;
                // Example: 1080 screen, 60 status bar and a 600 root view give a landscape
                // keyboard height of 420.
                sLandscapeKeyboardHeight = computeKeyboardHeight(screenHeight, statusBarHeight, rootViewHeight);

                boolean isVisible = realHeight - v.getHeight() > realHeight * 0.15f;

                if (isVisible == isKeyboardVisible) {
                    return;
                }

                isKeyboardVisible = isVisible;
                if (!isKeyboardVisible) {
                    v.setVisibility(View.GONE);
                    dismiss();
                }
            }
        }
    }

    /**
     * Turns the input view's screen y into a panel height: screen height minus that y, minus the
     * input bar dimension, minus the navigation bar when present. Example: 2340 - 1400 - 100 - 0 =
     * 840. Returns 0 when detached.
     */
    public final int computeEmotionHeight(int readKeyboardHeight) {
        if (getContext() == null) {
            return 0;
        }
        int navHeight = ClipSpec.hasNavigationBar(getContext()) ? ClipSpec.getNavigationBarHeight(getContext()) : 0;

        return DensityUtils.getScreenHeight() - readKeyboardHeight - getResources().getDimensionPixelOffset(R.dimen.liveroom_chat_inputview_height) - navHeight;
    }

    /**
     * Screen height minus status bar minus current root height. It can be negative if the root is
     * taller than the other two leave room for.
     */
    public final int computeKeyboardHeight(int all, int status, int current) {
        int ret = all - status - current;
        return ret;
    }


    /**
     * A height of 0 or less falls back to the emotion dimension. This matters when no keyboard
     * height has been recorded yet. The bottom container's layout params must be RelativeLayout
     * params.
     */
    public final void setEmotionPanelHeight(int height) {
        if (this.bottomContainer == null) {
            return;
        }
        int targetHeight = height > 0 ? height : getResources().getDimensionPixelOffset(R.dimen.liveroom_chat_emotion_height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.bottomContainer.getLayoutParams();
        lp.height = targetHeight;
        bottomContainer.setLayoutParams(lp);
        bottomContainer.requestLayout();
    }

    /*
     * 通知房间聊天状态
     * */
    public final void notifyInputStatus() {
        if (inputView != null) {
            // Event 2076 carries the input view's current status to other observers in the room.
            NotificationCenter.getInstance().notifyObservers(2076, inputView.getStatus());
        }
    }

    public void setSendTagAndImage(String sendTag, String imageUrl) {
        this.sendTag = sendTag;
        this.imageUrl = imageUrl;
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host activity has saved its
     * state.
     */
    public void showDialog(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, "LiveRoomInputDialogFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Every dismiss path goes through dismissAllowingStateLoss, so the keyboard is always hidden
     * and the guide timer started.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Puts the dialog back into keyboard mode without raising the soft input itself.
     */
    public void resetToKeyboard() {
        showStatus = 1;
        if (inputView != null) {
            inputView.setShowStatus(1);
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        hideSoftInput();

        // The guide manager is told to start its timer on every close, including ones from onStop
        // and the touch view.
        if (dismissListener != null) {
            dismissListener.startTimer();
        }

        super.dismissAllowingStateLoss();
    }

    /**
     * Needs a focused view with a window token in the dialog, so before the dialog exists or has
     * focus this call does nothing.
     */
    public final void hideSoftInput() {
        Dialog dialog = getDialog();
        if (null != dialog
                && dialog.getCurrentFocus() != null
                && dialog.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.
                    hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Must run before the view is created, because findViews reads inputConfig.limit. inputConfig
     * is dereferenced here too, so it cannot be null.
     */
    public final void initFromArgs(UsersRoles userRoles, DefaultState inputConfig, LiveRoomGuideManager managerProxy, boolean keepInput, String textContext) {
        this.userRoles = userRoles;
        this.inputConfig = inputConfig;
        this.dismissListener = managerProxy;

        this.showStatus = inputConfig.mode;

        this.textContext = textContext;

        this.keepInputText = keepInput;
    }

    /**
     * The limit from the input config picks the view: 0, or any value in bullet mode, hides both
     * views; 1 shows only the fans-level toggle; any other value shows only the quick-chat view.
     */
    public void updateEvneRioVisibility(int limit) {
        if (evneRioView == null) {
            return;
        }

        if (limit == 0 || isBulletMode) {
            // Hide both views
            evneRioView.setVisibility(View.GONE);
            fansLevelsToggle.setVisibility(View.GONE);
        } else if (limit == 1) {
            // Show fans level toggle and hide fast chat when toggle is 1
            evneRioView.setVisibility(View.GONE);
            fansLevelsToggle.setVisibility(View.VISIBLE);
        } else {
            // Show only fast chat when toggle is not 0 or 1
            evneRioView.setVisibility(View.VISIBLE);
            fansLevelsToggle.setVisibility(View.GONE);
        }
    }

    /**
     * The guards run in a fixed order: login, fragment visible, send throttle, then empty text.
     * Only a message that passes all four blocks further sends through canSend.
     */
    public final void sendMessage(String message, final String clickTag) {
        if (!ServiceConfig.getInstance().getUserProvider().isLoggedIn()) {
            // 跳登录
            ServiceConfig.getInstance().getPageRouter().startLogin(getActivity());
            return;
        }

        if (!isVisible()) {
            return;
        }

        if (!canSend) {
            ToastHelper.showText(getString(R.string.public_talk_tip_tomuchtext));
            return;
        }

        if (TextUtils.isEmpty(message)) {
            ToastHelper.showText(getString(R.string.liveroom_input_null_tip));
            return;
        }

        // 阻止重复发送
        canSend = false;
        handler.c(new Runnable() {
            @Override
            public void run() {
                canSend = true;
            }
        }, 3000);

        // Status values 1, 2, 4, 8 and 0 pick true-love, rhythm, shout, special effect and plain
        // chat. Any other status sends nothing, but canSend stays false until it is reset.
        String autoClickTag = null;
        int inputStatus = inputView.getInputStatus();
        switch (inputStatus) {
            case 1:
                // 发送真爱弹
                if (fansLevelsToggle != null) {
                    // Skipped when the toggle view is missing, since the fans level comes from it.
                    sendTrueLoveMessage(message, "true_love_speak", LiveRoomState.getInstance().getAnchorUserId(), fansLevelsToggle.getSelectedFansLevel());
                }
                break;

            case 2:
                // 发送节奏弹
                sendShoutMessage(message, "rhythm_speak");
                autoClickTag = "xc_chat_shoutsend";
                break;

            case 4:
                // 发送喊话弹
                sendShoutMessage(message, "speak");
                autoClickTag = "xc_chat_shoutsend";
                break;

            case 8:
                // 发送特效
                sendSpecialEffect(message);
                autoClickTag = "xc_chat_normsend";
                break;

            case 0:
                // 发送普通消息
                sendChatMessage(message, sendTag);
                // Only plain chat clears the danmu text right away. The other kinds wait for the
                // result notification.
                inputView.clearDanmuText();
                break;
        }

        // An explicit clickTag takes precedence over the status-derived tag. Plain and true-love
        // sends have no derived tag, so they are only reported when a clickTag is passed.
        if (!TextUtils.isEmpty(clickTag) || !TextUtils.isEmpty(autoClickTag)) {
            PingbackReporter.sendClick("room", "xc_chat", TextUtils.isEmpty(clickTag) ? autoClickTag : clickTag);
        }
    }


    /**
     * Removes this observer from every id in notificationIds. onDestroyView calls it.
     */
    public void unregisterNotifications() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }

    @Override
    public void registerNotifications() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
    }

    @Override
    public void didReceivedNotification(int notifyType, Object... args) {
        if (!isAdded()) {
            return;
        }
        switch (notifyType) {
            case 2075:
                // 更新输入配置
                DefaultState inputConfig = (DefaultState) args[0];
                if (inputView != null && inputConfig != null) {
                    inputView.restoreStatus(inputConfig, isBulletMode);
                }
                break;

            case 2004:
            case 2005:
            case 2006:
                // Results must carry a Boolean first argument. An optional second argument is the
                // failure tip.
                if (args == null || args.length <= 0 || args[0].getClass() != Boolean.class) {
                    return;
                }

                // Any valid result, success or failure, re-enables sending before the throttle
                // runnable runs.
                canSend = true;
                // On success both text fields are cleared and the dialog closes.
                if ((Boolean) args[0]) {
                    inputView.clearDanmuText();
                    inputView.clearNormalText();
                    dismiss();
                } else if (isBulletMode) {
                    String tip = "";
                    if (args.length > 1) {
                        tip = (String) args[1];
                    }
                    ToastHelper.showText(TextUtils.isEmpty(tip) ? getString(R.string.send_chat_msg_failed_tip) : tip);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens the panel chosen by showStatus. Quick-chat takes the stored keyboard height for
        // the current orientation, so it fills the same space the keyboard would.
        if (showStatus == 2) {
            //设置emotionview的高度，表情面板的高度就是键盘的高度
            bottomContainer.setVisibility(View.VISIBLE);
            emotionView.setVisibility(View.GONE);
            fastInputContentView.setVisibility(View.VISIBLE);

            if (isPortraitScreen()) {
                setEmotionPanelHeight(sKeyboardHeight);
            } else {
                setEmotionPanelHeight(sLandscapeKeyboardHeight);
            }

        } else if (showStatus == 0) {
            bottomContainer.setVisibility(View.VISIBLE);
            emotionView.setVisibility(View.VISIBLE);
            fastInputContentView.setVisibility(View.GONE);
        } else {
            // 默认显示键盘
            showKeyboard();
        }
    }

    /**
     * Leaving the foreground always closes the dialog.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.dismissAllowingStateLoss();
    }

    /**
     * Focus is taken before the soft input is requested. The request runs in the runnable given to
     * the handler with 100.
     */
    public final void showKeyboard() {
        if (!inputEditText.isFocused()) {
            inputEditText.requestFocus();
        }

        handler.c(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * Anchors the dialog window to the bottom at full screen width and full height, so touch_view
     * can cover the area above the input.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams p) {
        p.gravity = Gravity.BOTTOM;
        p.width = getActivity().getResources().getDisplayMetrics().widthPixels;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_room_input, container);
    }


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
        // Read here because hideSoftInput and showKeyboard use it without a null check.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        // Keyboard mode opens with the soft input visible, other modes with it hidden. Both resize
        // the window, and the height checks in checkKeyboardVisibility depend on that resizing.
        int mode;
        if (showStatus == 1) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else {
            mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        dialog.getWindow().setSoftInputMode(mode);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.windowAnimations = R.style.inputdialog_animation;
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterNotifications();

        // Removes the layout listener before the view goes away, then clears the handler and
        // publishes the final input status.
        inputView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        handler.e(null);
        notifyInputStatus();
        hideSoftInput();
        sActive = false;
        //保存键盘高度
        AppPreferences.getInstance().putStringValue(keyboardHeightKey, sKeyboardHeight + "");
    }

    /**
     * Wires up the views. It depends on initFromArgs having set inputConfig, and on pendingText
     * and imageUrl being set before the view is created.
     */
    @Override
    public void findViews(View root) {
        renameBubble = root.findViewById(R.id.rename_bubble);
        touchView = root.findViewById(R.id.touch_view);
        inputView = root.findViewById(R.id.input_view);
        inputEditText = inputView.getInputEditText();

        bottomContainer = root.findViewById(R.id.fl_bottom);
        evneRioView = root.findViewById(R.id.chatfastview);
        fansLevelsToggle = root.findViewById(R.id.chatLevelView);
        fastInputContentView = root.findViewById(R.id.fastinputcontentview);
        emotionView = root.findViewById(R.id.ev_emotion);

        touchView.setOnTouchListener(touchListener);

        //是否需要显示粉丝信息
        if (!keepInputText) { // 关闭弹幕使能
            inputView.hideFansTab();
        }
        inputView.setOnInputViewAction(inputActionListener);
        inputView.setImageUrl(this.imageUrl);
        inputView.setFragmentManager(getFragmentManager());
        inputView.setTextContext(this.textContext);

        // A limit of 0 uses the taller speak-out input bar dimension.
        int inputViewHeight = inputConfig.limit == 0
                ? getResources().getDimensionPixelOffset(R.dimen.liveroom_chat_inputview_speakout_height)
                : getResources().getDimensionPixelOffset(R.dimen.liveroom_chat_inputview_height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inputView.getLayoutParams();
        lp.height = inputViewHeight;
        inputView.setLayoutParams(lp);
        inputView.restoreStatus(inputConfig, isBulletMode);

        evneRioView.setOnRoomEvneRioListener(this);
        fansLevelsToggle.setFragmentManager(getFragmentManager());

        if (pendingText != null && !pendingText.isEmpty()) {
            inputEditText.setText(pendingText);
            inputEditText.setSelection(pendingText.length());
        }

        //Fast chat view
        fastInputContentView.setOnRoomEvneRioListener(this);

        // Hands both quick-chat views to the manager, which shares their content between them.
        EvneRioManager.getInstance().bindInputViews(fastInputContentView, evneRioView);

        //Emotion view
        emotionView.setOnSendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chatText = inputEditText.getText().toString();
                sendMessage(chatText, "xc_chat_sendface");
            }
        });

        emotionView.setOnDynamicEmotionListener(new DynamicEmotionListener() {
            @Override
            public void onEmotionSelected(EmotionItem emotionItem) {
                // Dynamic emotions are sent straight away as special effects by package path,
                // without going through sendMessage.
                sendSpecialEffect(emotionItem.getPackagePath());
            }
        });
        emotionView.bindInput(inputView, userRoles);

        inputView.setShowStatus(showStatus);

        getDialog().setOnKeyListener(keyListener);
        // With no config the quick-chat view is shown and the fans-level toggle hidden.
        if (inputConfig != null) {
            updateEvneRioVisibility(inputConfig.limit);
        } else {
            // default show fast chat
            evneRioView.setVisibility(View.VISIBLE);
            fansLevelsToggle.setVisibility(View.GONE);
        }

        this.rootView = root.getRootView();
        // Every layout pass of the input view checks handler.a(1) first. Keyboard checks are then
        // handled as message 1 in handleMessage.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (handler.a(1)) {
                    return;
                }

                handler.h(1, 500);
            }
        };
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // read input view's height
        this.inputViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.liveroom_chat_inputview_height);
        this.emotionHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.liveroom_chat_emotion_height);
        // read keyboard height
        String keyboardHeight = AppPreferences.getInstance().getStringValue(keyboardHeightKey, "0");
        // A missing or unparsable value becomes 0, and then the default is input bar height plus
        // emotion panel height.
        sKeyboardHeight = TextFormat.parseIntOrZero(keyboardHeight);
        if (sKeyboardHeight <= 0) {
            sKeyboardHeight = this.inputViewHeight + emotionHeight;
        }

        // The rename guide bubble appears only when the roles ask for it and the device is in
        // portrait.
        if (userRoles != null && StringUtils.equalsNullable("1", userRoles.updateNicknameGuide)) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                renameBubble.showBubble();
            }
        }
    }

    /**
     * Quick-chat phrases go through the same guards as typed text. The click event is reported
     * even when sendMessage rejects the phrase.
     */
    @Override
    public void onEvneRioSend(String message) {
        sendMessage(message, null);

        Map<String, String> ext = new HashMap<>();
        ext.put("rpage", "room");
        ext.put("block", "room_plqk");
        ext.put("rseat", "room_plqk_yy");
        ext.put("tag_end", "1");
        PingbackReporter.sendClickEvent(ext);
    }

    /**
     * 静态直播间对话框创建
     */
    public static LiveRoomInputDialogFragment createDefault(
            String fromPage,
            UsersRoles userRoles,
            DefaultState inputConfig,
            LiveRoomGuideManager dismissListener) {
        // Non-bullet mode, keeps the input text, and starts with empty text context.
        return createInstance(false, fromPage, userRoles, inputConfig, dismissListener);
    }

    public static LiveRoomInputDialogFragment createInstance(
            boolean isBulletMode,
            String fromPage,
            UsersRoles userRoles,
            DefaultState inputConfig,
            LiveRoomGuideManager dismissListener) {
        // Returns null while another instance is active, so callers must handle a null result.
        if (sActive) {
            return null;
        }
        LiveRoomInputDialogFragment ret = new LiveRoomInputDialogFragment();
        ret.isBulletMode = isBulletMode;
        ret.fromPage = fromPage;
        ret.initFromArgs(userRoles, inputConfig, dismissListener, true, "");
        return ret;
    }

    public static LiveRoomInputDialogFragment createInstanceWithOptions(
            boolean isBulletMode,
            String fromPage,
            UsersRoles userRoles,
            DefaultState inputConfig,
            LiveRoomGuideManager dismissListener,
            boolean keepInput,
            String textContext) {
        // Same single-instance rule as createInstance, but the caller chooses keepInput and the
        // initial text context.
        if (sActive) {
            return null;
        }
        LiveRoomInputDialogFragment ret = new LiveRoomInputDialogFragment();
        ret.isBulletMode = isBulletMode;
        ret.fromPage = fromPage;
        ret.initFromArgs(userRoles, inputConfig, dismissListener, keepInput, textContext);
        return ret;
    }

    /**
     * Switches to the quick-chat panel. Status 2 is set at once, while the panel is shown in the
     * runnable, sized to the keyboard height for the current orientation.
     */
    @Override
    public void showEmotionPanel() {
        if (this.inputView != null) {
            inputView.setShowStatus(2);
            hideSoftInput();

            // 切到快捷聊天面板
            handler.c(() -> {
                if (getContext() == null || !isAdded()) {
                    return;
                }
                
                // Uses the recorded heights. Before any record exists, setEmotionPanelHeight falls
                // back to the emotion dimension.
                int emotionPanelHeight = isPortraitScreen() ? sKeyboardHeight : sLandscapeKeyboardHeight;
                setEmotionPanelHeight(emotionPanelHeight);
                if (bottomContainer != null) {
                    bottomContainer.setVisibility(View.VISIBLE);
                }
                if (fastInputContentView != null) {
                    fastInputContentView.setVisibility(View.VISIBLE);
                }
                if (emotionView != null) {
                    emotionView.setVisibility(View.GONE);
                }
            }, animDelayMs);
            notifyInputStatus();
        }
    }

    /**
     * 增加符合删除逻辑，选择性删除
     */
    public final String stripTrailingEmotion(String input) {
        // Removes one trailing unit from a non-empty string. It tries a bracketed emotion name
        // from the loaded configs first, then a two-character emoji, and otherwise a single
        // character. Example: "hi[smile]" becomes "hi" when "[smile]" is a configured name.
        int length = input.length();
        if (input.substring(length - 1).equals("]") && length > 2) {
            for (EmotionConfig config : ShowRequests.emotionConfigs) {
                List<EmotionConfig.EmotionsBean> sp = config.emotions;
                for (EmotionConfig.EmotionsBean bean : sp) {
                    int emotionLen = bean.emotionName.length();
                    // Names longer than the input cannot match the end, so they are skipped.
                    if (emotionLen > length) {
                        continue;
                    }
                    String s = input.substring(length - emotionLen);
                    if (s.equals(bean.emotionName)) {
                        return input.substring(0, length - emotionLen);
                    }
                }
            }
        }

        // Two-character emoji are checked by the last two chars, so a pair is removed together
        // rather than split in half.
        if (length > 1) {
            String last = input.substring(length - 2, length);
            if (EmojiUtils.isEmoji(last)) {
                return input.substring(0, length - 2);
            }
        }

        return input.substring(0, length - 1);
    }

    /**
     * True only in keyboard mode (status 1), whether or not the soft keyboard is actually on
     * screen.
     */
    public boolean isKeyboardShowing() {
        return inputView.getShowStatus() == 1;
    }

    /**
     * Shout and rhythm sends pass no anchor id or fans level, while true-love sends pass both.
     */
    public final void sendShoutMessage(String phrases, String mode) {
        ShowRequests.sendActionSpeak(LiveRoomState.getCurrentRoomId(), phrases, mode, DeviceUtils.getDeviceId(getContext()), null, null);
    }

    public final void sendChatMessage(String phrases, String propsId) {
        ShowRequests.sendActionSpeakProp(LiveRoomState.getCurrentRoomId(), phrases, propsId);
    }

    public final void sendTrueLoveMessage(String phrases, String mode, String anchorId, String fansLevel) {
        ShowRequests.sendActionSpeak(LiveRoomState.getCurrentRoomId(), phrases, mode, DeviceUtils.getDeviceId(getContext()), anchorId, fansLevel);
    }

    public String fromPage;

    /**
     * Effect ids with the debug prefix are built into a chat message locally and delivered to
     * ChatMsgCenter with no server round trip. All other ids are sent to the server along with the
     * page the dialog came from.
     */
    public final void sendSpecialEffect(String effectId) {
        // 调试指令：直接在本地投递特效消息
        if (!TextUtils.isEmpty(effectId) && effectId.startsWith("debug.pps.tv-p=")) {
            String npropsId = effectId.replace("debug.pps.tv-p=", "");
            if (!TextUtils.isEmpty(npropsId)) {
                ChatMsgCenter.getInstance().deliverMessage(
                        "{\"to_userInfo\":{},\"op_info\":{\"common_effect\":{\"android\":{\"effect_id\":\""
                                + npropsId + "\"},\"bg_config\":{\"url\":\"http:\\/\\/cdn.example\\/fix\\/sc\\/bg_zhenaishenji3x.png\",\"position\":\"80\",\"w\":\"250\",\"h\":\"32\"}}},\"msgType\":10000012,\"op_userInfo\":{}}");
            }

        } else {
            // 通过服务器转发
            ShowRequests.sendActionSay(LiveRoomState.getCurrentRoomId(), effectId, DeviceUtils.getDeviceId(getContext()), StringUtils.nullToEmpty(fromPage));
        }

    }

    /**
     * Passes the context inside a WeakReference to the orientation check.
     */
    public final boolean isPortraitScreen() {
        return ClipSpec.isPortrait(new WeakReference<>(getContext()));
    }

    /**
     * Only applies if set before findViews. Null or empty text is ignored there.
     */
    public void setPendingText(String input) {
        pendingText = input;
    }
}
