/*
 * Base activity for the payment pages. It joins the shared ActivityEventHub, answers hub codes 1
 * to 4 by opening pages or running a security check, and swaps BaseFragment pages into the main
 * container. On create it adds itself to the hub and registers its four callbacks. On destroy it
 * unregisters them, marks itself destroyed and closes its dialogs. Back presses go to the visible
 * top page when that page intercepts them; otherwise they pop the back stack or finish the
 * activity. It also tracks the system night mode and passes each change to ThemeResolver and
 * onNightModeChanged.
 */
package paymentui;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import dialog.LoadingDialog2;
import entry.PayActivityNames;
import log3.LogHelper;
import app.payverify.CardPayFragment;
import app.payverify.PayPasswordSetFragment;
import app.payverify.PayRiskSmsFragment;
import pay.bindcard.ActivityPresenter;
import pay.bindcard.SmsCodePresenter;
import pay.bindcard.VerifyCodePresenter;
import security.SecurityChecker;
import ui.theme2.ThemeResolver;
import utils.ActivityUtil;
import util.StringUtils2;
import verify.SecurityCallback;

import com.velreren.financesdk.forpay.R;

public class BaseActivity2 extends FragmentActivity {
    /**
     * Set in onDestroy, and read by BaseFragment.isActive through isActivityDestroyed.
     */
    public boolean destroyed;
    /**
     * Holds the current loading dialog. showLoadingDialog replaces it, and dismissDialogs closes
     * it together with secondDialog.
     */
    public LoadingDialog2 dialog;
    public LoadingDialog2 secondDialog;
    public boolean nightMode = false;

    /**
     * Hook for subclasses, called once from onPostCreate and again whenever the system night mode
     * flips.
     */
    public void onNightModeChanged(boolean nightMode) {
    }

    public void sendEvent(int eventId, Bundle bundle) {
        ActivityEventHub.getInstance().dispatch(this, eventId, bundle);
    }

    public void dispatchEventWithTag(int eventId, Bundle bundle, String tag) {
        // The tag is stored on the hub before dispatching, so a later event-9 exit reports it as
        // its message.
        ActivityEventHub.getInstance().setPageTag(tag);
        ActivityEventHub.getInstance().dispatch(this, eventId, bundle);
    }

    public final void registerEvents() {
        // Registers codes 1 to 4 for this activity. The hub keeps the first callback per code, so
        // calling this a second time changes nothing.
        registerOpenPageEvent();
        registerNavigationEvent();
        registerOpenDialogEvent();
        registerPermissionEvent();
    }

    public final void registerNavigationEvent() {
        ActivityEventHub.getInstance().register(this, 2, new BundleCallback() {
            @Override
            public void onBundle(Bundle bundle) {
                // Code 2 hands the bundle, along with this activity, to PayActivityNames.openPage.
                PayActivityNames.openPage(BaseActivity2.this, bundle);
            }
        });
    }

    public final void registerOpenPageEvent() {
        ActivityEventHub.getInstance().register(this, 1, new BundleCallback() {
            @Override
            public void onBundle(Bundle bundle) {
                // Code 1 shows the risk SMS page, animated but without a back stack entry. The
                // SmsCodePresenter is built with the fragment and is not kept here.
                PayRiskSmsFragment payRiskSmsFragment = new PayRiskSmsFragment();
                payRiskSmsFragment.setArguments(bundle);
                new SmsCodePresenter(payRiskSmsFragment);
                BaseActivity2.this.showFragmentInMain(payRiskSmsFragment, false, true);
            }
        });
    }

    public final void registerPermissionEvent() {
        ActivityEventHub.getInstance().register(this, 4, new BundleCallback() {
            @Override
            public void onBundle(Bundle bundle) {
                // Code 4 runs the security check, which decides whether the card payment page
                // opens.
                BaseActivity2.this.checkSecurity(bundle);
            }
        });
    }

    public final void registerOpenDialogEvent() {
        ActivityEventHub.getInstance().register(this, 3, new BundleCallback() {
            @Override
            public void onBundle(Bundle bundle) {
                // Code 3 shows the password-setting page, animated and added to the back stack.
                PayPasswordSetFragment payPasswordSetFragment = new PayPasswordSetFragment();
                payPasswordSetFragment.setPresenter(new VerifyCodePresenter(payPasswordSetFragment));
                payPasswordSetFragment.setArguments(bundle);
                BaseActivity2.this.showFragmentInMain(payPasswordSetFragment, true, true);
            }
        });
    }

    public final void showPasswordFragment(Bundle bundle) {
        // Opens the card payment page with an ActivityPresenter tied to this activity as its page
        // callback. checkSecurity calls this on a passing result.
        CardPayFragment cardPayFragment = new CardPayFragment();
        cardPayFragment.setPageCallback(new ActivityPresenter(this, cardPayFragment));
        cardPayFragment.setArguments(bundle);
        showFragmentInMain(cardPayFragment, true, true);
    }

    public void showFragment(BaseFragment baseFragment, boolean addToBackStack) {
        showFragmentInMain(baseFragment, addToBackStack, true);
    }

    public void showFragmentInMain(BaseFragment baseFragment, boolean addToBackStack, boolean animate) {
        replaceFragment(baseFragment, addToBackStack, animate, R.id.mainContainer);
    }

    public void replaceFragment(BaseFragment baseFragment, boolean addToBackStack, boolean animate, int containerId) {
        // A null fragment is ignored. Fragments are tagged and put on the back stack under their
        // class's toString, the same string getTopFragment later uses as a tag to find the top
        // page.
        if (baseFragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(R.anim.fragment_slide_enter_right_in, R.anim.fragment_slide_exit_left_out, R.anim.fragment_slide_enter_left_in, R.anim.fragment_slide_exit_right_out);
            }
            transaction.replace(containerId, baseFragment, baseFragment.getClass().toString());
            if (addToBackStack) {
                transaction.addToBackStack(baseFragment.getClass().toString());
            }
            transaction.commit();
        } catch (IllegalStateException e) {
            // commit throws IllegalStateException once state has been saved. The fallback then
            // retries in mainContainer, without animation and allowing state loss, whatever
            // containerId was requested.
            replaceMainFragment(baseFragment, addToBackStack);
            LogHelper.logException(e);
        }
    }

    public final void replaceMainFragment(BaseFragment baseFragment, boolean addToBackStack) {
        if (baseFragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mainContainer, baseFragment, baseFragment.getClass().toString());
            if (addToBackStack) {
                transaction.addToBackStack(baseFragment.getClass().toString());
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Drop the saved fragment state so that fragments are not restored.
        if (bundle != null) {
            bundle.putParcelable("android:support:fragments", null);
        }
        super.onCreate(bundle);
        // Adding the activity to the hub's list lets exitApp finish it along with the others.
        ActivityEventHub.getInstance().addActivity(this);
        registerEvents();
        // Night mode starts from the system setting. onPostCreate passes it to
        // onNightModeChanged, and onConfigurationChanged updates it on the next change.
        this.nightMode = ActivityUtil.isNightMode(this);
        ThemeResolver.setNightMode(this.nightMode);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean isNight = ActivityUtil.isNightMode(this);
        if (this.nightMode != isNight) {
            this.nightMode = isNight;
            ThemeResolver.setNightMode(isNight);
            onNightModeChanged(this.nightMode);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first removes this activity's callbacks and list entry. The dialogs are
        // closed only after super.onDestroy.
        ActivityEventHub.getInstance().unregister(this);
        this.destroyed = true;
        super.onDestroy();
        dismissDialogs();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Reports the mode read in onCreate once creation has finished, so subclasses theme their
        // first layout.
        onNightModeChanged(this.nightMode);
    }

    public void dismissDialogs() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.dialog.dismiss();
        }
        AlertDialog alertDialog2 = this.secondDialog;
        if (alertDialog2 != null && alertDialog2.isShowing()) {
            this.secondDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        LoadingDialog2 loadingDialog = this.dialog;
        // Any open dialog is dismissed before a new one replaces it, so this.dialog holds at most
        // one loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = LoadingDialog2.create(this);
        this.dialog.showLoading();
    }

    public void popBackStack() {
        try {
            // With one entry or none, the activity finishes instead of popping. For example, three
            // entries pop to two, while one entry closes the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            finish();
        }
    }

    public boolean isFragmentVisible(String tag) {
        if (StringUtils2.isEmpty(tag)) {
            return false;
        }
        try {
            // A missing tag yields null and a fragment of another type makes the cast throw. Both
            // cases end in the catch and return false.
            BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            return baseFragment.isVisible();
        } catch (Exception e) {
            return false;
        }
    }

    public BaseFragment getTopFragment() {
        BaseFragment baseFragment = null;
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Takes the name of the newest back stack entry, which replaceFragment set to the
                // fragment's class string, and uses it as a tag. The fragment is returned only
                // while it is visible; otherwise the result is null.
                String name = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                if (isFragmentVisible(name)) {
                    baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return baseFragment;
    }

    @Override
    public void onBackPressed() {
        BaseFragment topFragment = getTopFragment();
        // Without a visible top page, or when that page does not intercept back, the press goes to
        // popBackStack. super.onBackPressed is never called.
        if (topFragment == null || !topFragment.isInterceptingBack()) {
            popBackStack();
        } else {
            getTopFragment().onBackHandled();
        }
    }

    public final void checkSecurity(final Bundle bundle) {
        SecurityChecker.check(new SecurityCallback() {
            @Override
            public void onResult(int result) {
                // A result of 0 opens the card payment page. Any other result dispatches code 9,
                // which ends the whole flow through the hub's exit with result 1.
                if (result == 0) {
                    BaseActivity2.this.showPasswordFragment(bundle);
                } else {
                    ActivityEventHub.getInstance().dispatch(BaseActivity2.this, 9, null);
                }
            }

            @Override
            public void onComplete(boolean success) {
                // An unsuccessful completion also ends the flow through code 9.
                if (!success) {
                    ActivityEventHub.getInstance().dispatch(BaseActivity2.this, 9, null);
                }
            }
        });
    }

    public boolean isActivityDestroyed() {
        return this.destroyed;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
