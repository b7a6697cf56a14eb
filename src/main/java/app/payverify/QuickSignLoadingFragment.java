/*
 * Waits on a quick-sign flow that runs in a web page. onCreate reads type, orderNo and jumpUrl
 * from the arguments and opens jumpUrl in a web page without a title bar. When the fragment
 * resumes after a stop, it creates the presenter on demand and asks it for the result of that
 * order. The presenter answers through onLoadingFailed, onLoadingCancel or showNetError. The
 * needRefresh flag gates the query, so the first onResume after creation does not query.
 */
package app.payverify;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.view.LoadingProgressBar;

import contract.LoadingPresenter;
import contract.LoadingView2;
import util.ActivityUtil;
import pay.bindcard.PaymentStatusPresenter;
import paymentui.BaseFragment;
import dialog.LoadingDialog2;
import web.LoadingConfig;
import ui.night.NightModeUtils;
import ui.theme2.ThemeResolver;

public class QuickSignLoadingFragment extends BaseFragment implements LoadingView2, View.OnClickListener {
    public int type ;
    public String orderNo;
    public String jumpUrl;

    public LoadingPresenter presenter;

    public LoadingProgressBar loadingView;
    public View rootLayout;

    /**
     * Set on the first onStop and never reset, so every later onResume queries the result again.
     */
    public boolean needRefresh = false;
    public LoadingDialog2 loadingDialog;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.phoneTopBack) {
            goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.p_w_quick_sign_loading_layout, container, false);
        // Only the back button is wired here; onClick ignores every other view id.
        rootLayout.findViewById(R.id.phoneTopBack).setOnClickListener(this);
        loadingView = (LoadingProgressBar) rootLayout.findViewById(R.id.loadingView);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is dereferenced, so arguments are required; a missing "type" reads as 0.
        type = arguments.getInt("type");
        orderNo = arguments.getString("orderNo");
        jumpUrl = arguments.getString("jumpUrl");
        LoadingConfig.LoadingConfigBuilder lcb = new LoadingConfig.LoadingConfigBuilder();
        LoadingConfig config = lcb.setUrl(jumpUrl).setShowTitleBar(false).build();

        // Opened during onCreate, before this fragment's view exists.
        ActivityUtil.openWebPage(getActivity(), config);
    }

    @Override
    public void onDestroyView() {
        // presenter stays null if no query was ever started, hence the check before cancelling.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onLoadingFailed(String info) {
        // A failed result is passed to the activity as event 9 with the failure info.
        dispatchEventWithTag(9, null, info);
    }

    @Override
    public void onLoadingCancel() {
        if (presenter != null) {
            presenter.cancel();
        }
        goBack();
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // ensurePresenter builds the PaymentStatusPresenter only on the first query after a
            // stop.
            ensurePresenter().queryResult(type, orderNo);
        }
    }

    public LoadingPresenter ensurePresenter() {
        if(presenter == null){
            presenter = new PaymentStatusPresenter(getActivity(), this);
        }

        return presenter;
    }

    @Override
    public void showNetError() {
        // The reference is kept so that applyTheme can recolour the dialog while it is showing;
        // its button both dismisses the dialog and leaves the page.
        loadingDialog = LoadingDialog2.create(getActivity(), null);
        loadingDialog.setMessageSize(16f).setContentText(getString(R.string.f_bank_quick_loop_net_gardanex))
                .setPositiveButton(getContext().getString(R.string.f_bank_quick_loop_net_gardanex_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goBack();
                            }
                        }).setButtonSize(18f)
                .setDimValue(0.5f).show();

        // The dialog body follows ActivityUtil.isDarkMode, while the button colours below use the
        // nightMode field.
        loadingDialog.applyNightMode(ActivityUtil.isDarkMode(getContext()));

        loadingDialog.setButtonTextColor(nightMode ? NightModeUtils.getColor(getContext(), R.color.p_color_FF7E00_night) : NightModeUtils.getColor(getContext(), R.color.p_color_FF7E00));
        loadingDialog.setButtonBackground(nightMode ? app.restrictions.con.d(getContext(), R.drawable.p_draw_10dp_ff7e00_plus_night_one_btn) : app.restrictions.con.d(getContext(), R.drawable.p_draw_10dp_ff7e00_plus_one_btn));
        loadingDialog.getHeaderView().setVisibility(View.GONE);
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        //control color
        ThemeResolver.setNightMode(isNightMode);

        //title bar
        applyTitleTheme(isNightMode, findViewById(R.id.p_w_title_layout));


        // Unlike the other colours here, this one takes no isNightMode branch; NightModeUtils
        // resolves it.
        rootLayout.setBackgroundColor(NightModeUtils.getColor(getContext(), R.color.white));

        TextView  loadingTips = (TextView)(findViewById(R.id.loading_tips));
        loadingTips.setTextColor(isNightMode ?
                app.restrictions.con.b(getContext(), R.color.white)
                : app.restrictions.con.b(getContext(), R.color.p_color_333E53));

        loadingView.setArcColor(isNightMode ?
                app.restrictions.con.b(getContext(), R.color.f_col_sec_bank_card_quick_item_bank_desc_color_night)
                : app.restrictions.con.b(getContext(), R.color.f_col_sec_bank_card_quick_item_bank_desc_color));

        // Only a dialog that is currently showing is recoloured; one created later is styled in
        // showNetError.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.applyNightMode(isNightMode);
        }
    }
}
