package cashierbase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.commoncashier.R;

import base.PayBaseFragment;
import dialog.PayDialog;

/**
 * Base of the cashier's activities: one container (R.id.mainContainer) that shows one page
 * (a PayBaseFragment) at a time, the loading dialog the pages share, and back presses handed to the
 * page on top.
 */
public class BaseActivity2 extends FragmentActivity {
    public PayDialog loadingDialog;

    public void showLoading(String message) {
        dismissLoading();
        loadingDialog = PayDialog.create(this);
        loadingDialog.showDefaultLoading(message);
    }

    public void showDefaultLoading() {
        showLoading("");
    }

    /**
     * The animated loading of a pay step: the dialog shows text over the named animation.
     */
    public void showLoading(String text, int progressId, String animationName, int time) {
        dismissLoading();
        loadingDialog = PayDialog.create(this);
        loadingDialog.showCustomLoading(text, progressId, animationName, time);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Removes every page, so the next showFragment starts a new flow.
     */
    public void resetContainer() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment current = manager.findFragmentById(R.id.mainContainer);
        if (current != null) {
            manager.beginTransaction().remove(current).commitAllowingStateLoss();
        }
    }

    public void showFragment(PayBaseFragment fragment, boolean addToBackStack) {
        if (fragment == null || isFinishing()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragment(PayBaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    /**
     * Goes back one page, or closes the cashier from its first page.
     */
    public void popPage() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (current instanceof PayBaseFragment) {
            ((PayBaseFragment) current).onBackPressed();
        } else {
            popPage();
        }
    }
}
