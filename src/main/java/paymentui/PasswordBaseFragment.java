/*
 * Base for pages built around a password input. It inflates a shared layout, sends the layout's
 * top-left image to back navigation and its completed code to onInputComplete, and themes the
 * layout and any dialog for day or night. A PasswordInfo can be set before or after the view
 * exists and is bound to the layout in both cases. A PageStateHelper over the root container,
 * built on first use, shows a loading state on demand; resetState clears that state along with the
 * password.
 */
package paymentui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.ViewCallback;
import dialog.LoadingDialog2;
import ui.loading.LoadingState;
import app.payverify.model.PasswordInfo;
import page.state.PageStateHelper;
import ui.theme2.ThemeResolver;
import util.ResourceUtil;

import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.velreren.financesdk.forpay.R;

public abstract class PasswordBaseFragment extends BaseFragment {
    /**
     * Kept so onViewCreated can bind it when it was set before the view existed.
     */
    public PasswordInfo inputListener;
    public LoadingState loadingView;
    public boolean pendingLoad = false;
    public PasswordLayout passwordLayout;
    public PageStateHelper stateManager;
    public StateWrapperLayout stateLayout;

    /**
     * Receives the code once the layout reports that input is complete.
     */
    public abstract void onInputComplete(String code);

    /**
     * By default, back from the top-left image pops the host's back stack; subclasses may override
     * this.
     */
    public void onBackClicked() {
        goBack();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.f_p_pwd_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Both views are found before super.onViewCreated, because the base class then calls
        // applyTheme, which uses both.
        this.stateLayout = (StateWrapperLayout) findViewById(R.id.root_container);
        this.passwordLayout = (PasswordLayout) findViewById(R.id.pwdLayout);
        this.passwordLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordBaseFragment.this.onBackClicked();
            }
        });
        this.passwordLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String code, CodeInputLayout codeInputLayout) {
                PasswordBaseFragment.this.onInputComplete(code);
            }
        });
        if (this.inputListener != null) {
            this.passwordLayout.bindInfo(this.inputListener);
        }
        super.onViewCreated(view, bundle);
    }

    public ImageView getTopLeftImage() {
        return this.passwordLayout.getTopLeftImg();
    }

    public TextView getTopRightText() {
        return this.passwordLayout.getTopRightTv();
    }

    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
        // Both layouts are used without null checks, so this must not run before onViewCreated has
        // found them.
        this.stateLayout.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        this.passwordLayout.setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        ThemeResolver.applyPasswordTheme(getContext(), this.passwordLayout);
        LoadingDialog2 loadingDialog = this.dialog;
        if (loadingDialog != null) {
            try {
                // A single-button dialog themes only its right button. A two-button dialog gets
                // separate left and right backgrounds and text colours.
                if (loadingDialog.isSingleButton()) {
                    this.dialog.setRightButtonBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    this.dialog.setRightButtonTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
                } else {
                    this.dialog.setRightButtonTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
                    this.dialog.setRightButtonBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    this.dialog.setLeftButtonTextColor(ResourceUtil.getColor(getContext(), R.color.f_hint_color_grey));
                    this.dialog.setLeftButtonBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e) {
            }
        }
        // Re-applies the loading colour to loadingView, which stays null until initLoadingState
        // has run.
        showLoading(this.loadingView);
    }

    public final void showLoading(LoadingState loadingState) {
        ThemeResolver.applyLoadingTheme(getContext(), loadingState, R.color.f_color_default_loading_color);
    }

    public void clearPassword() {
        PasswordLayout layout = this.passwordLayout;
        if (layout != null) {
            layout.resetPassword();
        }
    }

    public void setInputListener(PasswordInfo passwordInfo) {
        this.inputListener = passwordInfo;
        PasswordLayout layout = this.passwordLayout;
        if (layout != null) {
            layout.bindInfo(passwordInfo);
        }
    }

    public void resetState() {
        // Does nothing until initLoadingState has created the state helper.
        if (this.stateManager != null) {
            this.passwordLayout.resetPassword();
            this.stateManager.clearState();
        }
    }

    public void initLoadingState() {
        // The helper and loading state are created on the first call only, and every call then
        // shows the loading state. The state's callback re-applies the loading theme.
        if (this.stateManager == null) {
            this.stateManager = new PageStateHelper(getContext(), this.stateLayout);
            this.loadingView = new LoadingState();
            this.loadingView.setCallback(new ViewCallback<FrameLayout>() {
                @Override
                public void accept(FrameLayout frameLayout) {
                    PasswordBaseFragment.this.showLoading(PasswordBaseFragment.this.loadingView);
                }
            });
            this.loadingView.setLoadingColor(getLoadingColor());
            this.stateManager.registerState(this.loadingView);
        }
        LoadingState loadingState = this.loadingView;
        if (loadingState != null) {
            PageStateHelper helper = this.stateManager;
            if (helper != null) {
                helper.showStateOf(loadingState);
            }
        }
    }

    /**
     * Subclasses can override this to change the loading colour, which is read once when the
     * loading state is created.
     */
    public int getLoadingColor() {
        return ResourceUtil.getColor(getContext(), R.color.f_color_default_loading_color);
    }
}
