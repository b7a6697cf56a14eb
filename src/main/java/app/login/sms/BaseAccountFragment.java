/*
 * Serves as the base for login pages shown inside a LiteAccountActivity. It binds to that host in
 * onAttach, registers itself as the host's current page in onCreate, and builds its view through
 * the abstract createContentView2. showInFrame swaps the page into the host's container, with or
 * without a fade, and finishes the host when nothing can be shown and no fragments remain.
 * Subclasses may expose a checkbox through getCheckBox, whose state is copied into the session's
 * QQ login flag; getPageType, getPllView and onPageHidden are hooks that default to zero, null or
 * nothing.
 */
package app.login.sms;

import android.content.Context;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import account.ui.helper.DisplayUtils;
import activity.PassportSession;
import app.context.AppContextProvider;
import app.util7.ActionReporter;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;
import psdk.otherway.PCheckBox;
import psdk.otherway.PLL;

public abstract class BaseAccountFragment extends Fragment {

    /**
     * Set only when the host context is a LiteAccountActivity and null otherwise, which is why the
     * helpers below check it.
     */
    public LiteAccountActivity activity;
    public ThirdpartyLoginActions thirdLoginPresenter;

    /**
     * Does nothing for pages whose getCheckBox returns null, as the default does.
     */
    public void syncCheckBoxState() {
        if (null != getCheckBox()) {
            PassportSession.getInstance().setQqLogin(getCheckBox().isChecked());
        }
    }

    public PCheckBox getCheckBox() {
        return null;
    }

    public void continueAfterLoginSuccess() {
        if (null != activity) {
            activity.doLogicAfterLoginSuccess();
        }
    }

    /**
     * The session's refresh flags are cleared before the checks, so they are cleared even when no
     * activity gets finished.
     */
    public void finishHostActivity() {
        PassportSession.getInstance().clearRefreshFlags();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    public int getPageType() {
        return 0;
    }

    public PLL getPllView() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LiteAccountActivity) {
            activity = (LiteAccountActivity) context;
            thirdLoginPresenter = activity
                    .getThirdLoginPresenter();
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes onAttach bound a LiteAccountActivity; with any other host, activity is null
        // here.
        activity.setCurentLiteDialog(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Copies the checkbox state only while the QQ flag is false, so a true flag is never turned
     * off here.
     */
    public void refreshCheckBoxState() {
        if (!PassportSession.getInstance()
                .isQqLogin())
            syncCheckBoxState();
    }

    /**
     * Reloads the page through initData, then reports an event named by page type, such as
     * onClickBackKey0 for the default type 0.
     */
    public void handleBackKey() {
        initData();
       ActionReporter.report("onClickBackKey" + getPageType());
    }
    public void onPageHidden() {

    }

    public abstract void initData();

    public int getPageDisplayName(){
        return DisplayUtils.toDisplayId(getPageType());

    }

    /**
     * Without a frame change the page fades in over 150 ms after a 50 ms delay and fades out over
     * 150 ms; with a frame change the current page loses its exit transition, so it leaves without
     * fading.
     */
    public void showInFrame(LiteAccountActivity activity, String tag){
        if (!activity.isNeedChangeFrame(tag)) {
            Transition enterTransition = new Fade(Fade.IN);
            Transition exitTransition = new Fade(Fade.OUT);
            enterTransition.setDuration(150);
            enterTransition.setStartDelay(50);
            exitTransition.setDuration(150);
            setEnterTransition(enterTransition);
            setExitTransition(exitTransition);
        } else {
            if (activity.getCurentLiteDialog() != null) {
                activity.getCurentLiteDialog().setExitTransition(null);
            }
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The container found by id is preferred, and the host's own container view is the
        // fallback.
        View containView = activity.findViewById(R.id_2.psdk_container);
        if (containView == null) {
            containView = activity.getContainView();
        }
        try {
            // The page is attached only to a visible container of a live activity, and the new tag
            // is recorded only after the commit runs.
            if (containView != null && containView.getVisibility() == View.VISIBLE && !activity.isFinishing()) {
                transaction.replace(containView.getId(), this, tag);
                transaction.commitAllowingStateLoss();
                activity.changeFrame(tag);
            } else {
                // If the manager holds no fragments the host is finished; otherwise the page is only skipped and
                // logged.
                if (manager.getFragments().size() <= 0) {
                    activity.finish();
                }
                LogUtil2.log("[Passport_SDK] : ",
                        "fragment not show because view is null : " + tag);
            }
        } catch (Exception e) {
            if (manager.getFragments().size() <= 0) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            LogUtil2.log("[Passport_SDK] : ", " : fragment not show because catch exception : " + tag);
        }
    }

    public boolean isNetworkConnected() {
        return StringUtils2.isNetworkAvailable(AppContextProvider.getContext());
    }

    public View adjustView(View contentView) {
        return contentView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are not used; subclasses build the whole view from the saved
        // state.
        return createContentView2(savedInstanceState);
    }
    public abstract View createContentView2(Bundle savedInstanceState);

}
