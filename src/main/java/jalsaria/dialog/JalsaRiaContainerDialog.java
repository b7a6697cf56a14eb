/*
 * Hosts a stack of child pages inside one dialog, docked at the right edge in landscape or at the
 * bottom in portrait. findViews picks the first page from openType. Each page gets this dialog as
 * its listener and asks for the next page through the JalsaRiaDialogListener methods, and
 * showFragment pushes every page onto the child back stack. The back key and goBack both pop that
 * stack, and goBack closes the dialog once the last page is popped. The dialog also closes on any
 * configuration change and when notification 2099 arrives.
 */
package jalsaria.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;

public class JalsaRiaContainerDialog extends BaseDialogFragment implements JalsaRiaDialogListener, NotificationCenter.Observer {
    public String groupId;
    public String userId;
    /**
     * Passed to the user info page as its page index.
     */
    public int level;
    public String openType;

    public static JalsaRiaContainerDialog newInstance(String groupId, String openType) {
        JalsaRiaContainerDialog dialog = new JalsaRiaContainerDialog();
        dialog.openType = openType;
        dialog.groupId = groupId;
        return dialog;
    }

    public static JalsaRiaContainerDialog newInstanceWithLevel(String groupId, String userId, int level, String openType) {
        JalsaRiaContainerDialog dialog = new JalsaRiaContainerDialog();
        dialog.groupId = groupId;
        dialog.userId = userId;
        dialog.level = level;
        dialog.openType = openType;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_jalsaria_container, container, false);
    }

    @Override
    public void findViews(View root) {
        // equals is called on openType itself, so openType must be non-null before findViews runs.
        // "only_open_credit_mall" and "only_open_privilege" open those pages with their embedded
        // flag set to true. Any other value opens the user info page.
        String str = this.openType;
        if (!str.equals("only_open_credit_mall")) {
            if (!str.equals("only_open_privilege")) {
                JalsaRiaUserInfoFragment userInfoFragment = new JalsaRiaUserInfoFragment();
                // The user info page receives groupId through setUserId and openType as its anchor
                // key. userId is not passed here.
                userInfoFragment.setUserId(this.groupId).setPageIndex(this.level).setAnchorKey(this.openType).setListener(this);
                // The first page is shown with z false, so it appears without a slide-in. It still
                // goes on the back stack, which leaves a count of 1.
                showFragment(userInfoFragment, false);
            } else {
                MyPrivilegeDialogFragment privilegeDialog = MyPrivilegeDialogFragment.newInstance(this.groupId, true);
                privilegeDialog.setParentListener(this);
                showFragment(privilegeDialog, false);
            }
        } else {
            CreditMallDialog creditMallDialog = CreditMallDialog.newInstance(this.groupId, true);
            creditMallDialog.setListener(this);
            showFragment(creditMallDialog, false);
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of an uncanceled back press is handled, so one press pops at
                // most one page. The key-down falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()) {
                    return JalsaRiaContainerDialog.this.handleBack();
                }
                return false;
            }
        });
    }

    /**
     * z decides whether the entering page slides in from the right and whether it slides out to
     * the right when popped. The exit and pop-enter slides are always set. Each page is added on
     * top of fl_container, not swapped in, and recorded on the back stack so handleBack can pop
     * it.
     */
    public void showFragment(Fragment fragment, boolean z) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(z ? R.anim.fragment_slide_in_right_global : 0, R.anim.fragment_slide_out_left_global,
                        R.anim.fragment_slide_in_left_global, z ? R.anim.fragment_slide_out_right_global : 0)
                .add(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        applyDialogLayout(params, 504);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the whole dialog instead of laying it out again for the
        // new orientation.
        closeDialog();
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // This is paired with the removal in unRegisterNotifications, and didReceivedNotification
        // dismisses the dialog on this id.
        NotificationCenter.getInstance().addObserver(this, 2099);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2099);
    }

    public void closeDialog() {
        dismiss();
    }

    public boolean handleBack() {
        // Example: with three pages stacked the count is 3, so the top page is popped and true
        // consumes the event. A count of zero or a hidden dialog returns false without touching
        // the stack.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count <= 0 || !isVisible()) {
            return false;
        }
        getChildFragmentManager().popBackStack();
        // When the count was exactly 1, this returns false even after popBackStack(), so the same back key
        // also reaches the dialog.
        return 1 != count;
    }

    public void applyDialogLayout(WindowManager.LayoutParams lp, int gravity) {
        if (lp == null) {
            return;
        }
        // width is derived from the screen height and is used only for the portrait height.
        int width = DensityUtils.computeWidth(getContext(), DensityUtils.getScreenHeight());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.gravity = Gravity.RIGHT;
            // In landscape the dialog is a 375 dp panel on the right that spans the full screen
            // height.
            lp.width = DensityUtils.dpToPx(getContext(), 375.0f);
            lp.height = DensityUtils.getScreenHeight();
            lp.windowAnimations = android.R.style.Animation_InputMethod;
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.width = -1;
            // A width of -1 is MATCH_PARENT. Example: if computeWidth yields 360, then 360 × 1.344
            // = 483.84, which is truncated to 483 before dpToPx.
            lp.height = DensityUtils.dpToPx(getContext(), (int) (width * 1.344d));
            lp.windowAnimations = android.R.style.Animation_InputMethod;
        }
        // The attributes are written straight to the window, so applyWindowLayout can lay out
        // again a dialog that is already showing.
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2099) {
            dismiss();
        }
    }

    @Override
    public void showTipDialog(String str) {
        SetupNameDialog fragment = SetupNameDialog.newInstance(str, this.userId);
        fragment.setCallback(this);
        showFragment(fragment, true);
    }

    @Override
    public void showCreditMall(String str) {
        CreditMallDialog dialogFragment = CreditMallDialog.newInstance(str, false);
        dialogFragment.setListener(this);
        showFragment(dialogFragment, true);
    }

    @Override
    public void showResultDialog(String str, boolean z, int i2, int i3) {
        FansGroupDialog fragment = FansGroupDialog.newInstance(str, this.userId);
        fragment.setCloseListener(this);
        showFragment(fragment, true);
    }

    @Override
    public void showFansInfo(FansInfoData.UserInfo fansInfo) {
        AutoLightProtocolDialog fragment = AutoLightProtocolDialog.newInstance(this.groupId, fansInfo);
        fragment.setCallback(this);
        showFragment(fragment, true);
    }

    @Override
    public void showPrivilegePage(String str) {
        MyPrivilegeDialogFragment privilegeDialog = MyPrivilegeDialogFragment.newInstance(str, false);
        privilegeDialog.setParentListener(this);
        showFragment(privilegeDialog, true);
    }

    @Override
    public void goBack() {
        // handleBack returns false when nothing was popped or when the only page was just popped,
        // and in both cases the dialog is dismissed.
        if (!handleBack()) {
            closeDialog();
        }
    }

    @Override
    public void applyWindowLayout(int i2) {
        // This returns early when the dialog or its window does not exist yet, because
        // applyDialogLayout reads its attributes from that window.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        applyDialogLayout(getDialog().getWindow().getAttributes(), i2);
    }
}
