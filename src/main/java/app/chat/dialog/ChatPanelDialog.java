/*
 * Hosts a chat panel whose screens form a stack of child fragments in one container, so each new
 * screen opens over the current one and the back key walks back down. findViews pushes the first
 * screen, and the PrivateChatView callbacks push the later ones. pushFragment hides the top screen
 * and adds or shows the new one. popFragment removes the top screen and shows the one beneath it,
 * and dismisses the dialog when only one is left. The window sits at the bottom in portrait and at
 * the right in landscape, and is laid out again on each configuration change.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base2.BaseDialogFragment;
import app.base2.BaseFragment;
import device.DisplayUtils;

import com.iqiyi.ishow.chat.BaseCashierFragment;
import com.iqiyi.ishow.chat.PrivateChatView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.iqiyi.ishow.usercenter.ReplyListFragment;

import java.util.Stack;

public class ChatPanelDialog extends BaseDialogFragment implements PrivateChatView {

    /**
     * Bound in findViews. onShow2 and onDismiss toggle it, so they must not run before findViews.
     */
    public View maskView;

    /**
     * Chooses the first screen: true starts on a MessageTabFragment, and false opens a chat at
     * once using the anchor fields below.
     */
    public boolean useMessageTab;

    public String anchorName;
    public String anchorIcon;
    public String userId;
    public boolean isAnchor;

    /**
     * The top entry is the screen on view. pushFragment and popFragment update the stack together
     * with their child transactions.
     */
    public Stack<Fragment> fragmentStack = new Stack<>();

    /**
     * Portrait height in dp, converted to pixels each time the layout is applied. If the result is
     * 0 or less, the window takes the full height.
     */
    public int maxHeightDp = 552;

    public static ChatPanelDialog create(boolean useMessageTab, String anchorName, String userId, String anchorIcon, boolean isAnchor) {
        ChatPanelDialog dialog = new ChatPanelDialog();
        dialog.useMessageTab = useMessageTab;
        dialog.anchorName = anchorName;
        dialog.userId = userId;
        dialog.anchorIcon = anchorIcon;
        dialog.isAnchor = isAnchor;
        return dialog;
    }

    @Override
    public void onDismiss() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onShow2() {
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConversationUpdated(IMConverstionEntity conversion, IMUserInfoEntity user, boolean isSelfChat, boolean isOptimizer) {
        // Opens a chat for the given conversation on top of the stack, with slide animations. The
        // 55 dp value is handed to it in pixels.
        BaseCashierFragment chatFragment = BaseCashierFragment.newInstance(conversion, user, isSelfChat, DisplayUtils.dp2px(getContext(), 55), isOptimizer);
        chatFragment.setDialog(this);
        pushFragment(chatFragment, Boolean.valueOf(true));
    }

    /**
     * popFragment returns false only for an empty stack, a missing transaction or a null entry,
     * and then the whole dialog closes. With one entry, popFragment has already dismissed the
     * dialog and returns true.
     */
    public void handleBack() {
        boolean enabled = popFragment();
        if (!enabled) {
            dismiss();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Each call pushes a new ReplyListFragment whose reply mode is the given flag and whose
        // chat listener is this dialog.
        ReplyListFragment replyFragment = new ReplyListFragment();
        replyFragment.setReplyMode(refreshing);
        replyFragment.setChatListener(this);
        pushFragment(replyFragment, Boolean.valueOf(true));
    }

    @Override
    public void findViews(View rootView) {
        this.maskView = rootView.findViewById(ViewIds.view_mask);
        BaseFragment baseFragment;
        if (useMessageTab) {
            MessageTabFragment messageTabFragment = MessageTabFragment.create(true);
            baseFragment = messageTabFragment;
            messageTabFragment.setChatListener(this);
        } else {
            BaseCashierFragment chatFragment = BaseCashierFragment.newInstanceWithIds("", this.anchorName, this.userId, this.anchorIcon, this.isAnchor, DisplayUtils.dp2px(getContext(), 55), false);
            baseFragment = chatFragment;
            chatFragment.setDialog(this);
        }
        // The first screen goes in without the enter slide, so the panel opens directly on it.
        pushFragment(baseFragment, Boolean.valueOf(false));
        // A released back key pops the inner fragment stack before the dialog closes
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys, key presses and canceled releases return false and keep the dialog's
                // default handling. A true result from popFragment consumes the release.
                if (keyCode != 4 || event.getAction() != 1 || event.isCanceled()) {
                    return false;
                }
                return ChatPanelDialog.this.popFragment();
            }
        });
    }

    /**
     * Example: with stack [A], a new B hides A, is added to fl_container and is pushed, giving [A,
     * B]. Pushing B again while it is on top does nothing. A fragment that is already added is
     * shown rather than added, and it is still pushed.
     */
    public void pushFragment(Fragment fragment, boolean addAnim) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (transaction == null) {
            return;
        }
        if (this.fragmentStack == null) {
            this.fragmentStack = new Stack<>();
        }
        Fragment parentFragment = null;
        if (!this.fragmentStack.empty()) {
            parentFragment = this.fragmentStack.peek();
        }
        if (fragment != parentFragment) {
            if (!fragment.isAdded()) {
                int enterAnim;
                // The exit and pop-enter slides are always set. addAnim decides only the enter and
                // pop-exit slides, which are 0 (no animation) when it is false.
                int exitAnim = R.anim.fragment_slide_out_left_global;
                int popEnterAnim = R.anim.fragment_slide_in_left_global;
                int popExitAnim;
                if (addAnim) {
                    enterAnim = R.anim.fragment_slide_in_right_global;
                    popExitAnim = R.anim.fragment_slide_out_right_global;
                } else {
                    enterAnim = 0;
                    popExitAnim = 0;
                }
                if (parentFragment == null) {
                    // commitAllowingStateLoss lets the change go through even after the host has
                    // saved its state; in that case the change may not be restored.
                    transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim).add(ViewIds.fl_container, fragment).commitAllowingStateLoss();
                } else {
                    transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim).hide(parentFragment).add(ViewIds.fl_container, fragment).commitAllowingStateLoss();
                }
            } else if (parentFragment == null) {
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                transaction.hide(parentFragment).show(fragment).commitAllowingStateLoss();
            }
            this.fragmentStack.push(fragment);
        }
    }

    /**
     * Example: [A, B] pops B, removes it, shows A and returns true, which the key listener uses to
     * consume the back press. With a single entry, the dialog is dismissed and the stack is left
     * as it is.
     */
    public boolean popFragment() {
        if (this.fragmentStack == null || this.fragmentStack.empty()) {
            return false;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (transaction == null) {
            return false;
        }
        if (this.fragmentStack.size() < 2) {
            dismiss();
            return true;
        }
        Fragment currentFragment = this.fragmentStack.pop();
        Fragment parentFragment = this.fragmentStack.peek();
        if (currentFragment == null || parentFragment == null) {
            return false;
        }
        transaction.remove(currentFragment).show(parentFragment).commitAllowingStateLoss();
        return true;
    }


    /**
     * Landscape: right edge, 375 dp wide, full screen height. Portrait: bottom edge, full width,
     * with height scrollHeightPx, or MATCH_PARENT when that is 0 or less. In both cases the params
     * are written back to the dialog's window, which must exist by then.
     */
    public void applyWindowLayout(WindowManager.LayoutParams windowParams, int scrollHeightPx) {
        if (windowParams == null) {
            return;
        }
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            //window的对齐方式
            windowParams.gravity = Gravity.RIGHT;
            //设置window的宽高
            windowParams.width = DisplayUtils.dp2px(getContext(), 375);
            windowParams.height = DisplayUtils.getScreenHeight();
            //window的进出动画
            windowParams.windowAnimations = android.R.style.Animation_InputMethod;
        } else {
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = scrollHeightPx <= 0 ? WindowManager.LayoutParams.MATCH_PARENT : scrollHeightPx;
            windowParams.windowAnimations = android.R.style.Animation_InputMethod;
        }
        getDialog().getWindow().setAttributes(windowParams);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        // The window resizes for the soft keyboard instead of being panned. onCreateDialog sets
        // the same mode.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        applyWindowLayout(windowParams, DisplayUtils.dp2px(getContext(), maxHeightDp));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the window's current attributes so that a rotation picks the matching landscape or
        // portrait layout again.
        applyWindowLayout(getDialog().getWindow().getAttributes(), DisplayUtils.dp2px(getContext(), maxHeightDp));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden through the activity's decor view token each time the panel
        // pauses. Without an attached activity, nothing happens.
        if(getActivity() != null){
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0); // 强制隐藏键盘
        }
    }

    @Override
    public void onSessionEnded() {
        // Pushes a stranger-mode message list with a back button. It is set to reload and paused,
        // and it reports to this panel.
        PrivateMessageFragment messageFragment = PrivateMessageFragment.newInstance(DisplayUtils.dp2px(getContext(), 55));
        messageFragment.setStrangerMode(true);
        messageFragment.setShowBackButton(true);
        messageFragment.setNeedReload();
        messageFragment.setPaused();
        messageFragment.setChatPanel(this);
        pushFragment(messageFragment, Boolean.valueOf(true));
    }

    @Override
    public void onChatReset() {
        // Acts as a back press: pops one screen, or closes the dialog when popping is not
        // possible.
        handleBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_container, container, false);
        return view;
    }
}
