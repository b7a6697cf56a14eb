/*
 * Records screen with two tabs, backed by IncomeFragment instances of types "2" and "3", shown in
 * a ViewPager with a tab indicator. Above them it shows the total income from a wallet request.
 * onCreate builds all of this itself and then calls loadWalletInfo, whose callbacks hide the
 * loading view whatever the result. The fragment and tab lists run in parallel: index 0 is type
 * "2" with the first title, index 1 is type "3" with the second, and IncomePagerAdapter receives
 * both lists.
 */
package com.iqiyi.melmetor.withdraw;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;
import income.IncomeFragment;
import income.IncomePagerAdapter;
import app.log10.TextFormat;
import app.net2.ApiHolder;
import outcome.ApiResponse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.myincome.UserIncomeList;
import com.iqiyi.ishow.beans.myincome.UserWalletInfo;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.viewpagerindicator.TabPageIndicator;
import com.iqiyi.melmetor.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithDrawHistoryActivity extends BaseTitleBarActivity {

    private CommonPageStatusView statusView;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Parallel to tabs: the fragment at each index is the page for the tab at the same index.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    private ArrayList<UserIncomeList.Tabs> tabs = new ArrayList();
    private IncomeFragment earnedFragment;
    private IncomeFragment withdrawFragment;
    private IncomePagerAdapter pagerAdapter;
    private TextView totalTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_history);
        statusView = findViewById(R.id.withdraw_history_status_tip);
        // Starts in the loading state and is hidden once the wallet request finishes, whether it
        // succeeds or fails.
        statusView.showLoading();
        statusView.setEmptyText("暂时没有记录");
        viewPager = findViewById(R.id.my_change_view_pager);
        tabIndicator = findViewById(R.id.my_change_indicator);
        totalTv = findViewById(R.id.total_tv);
        earnedFragment = new IncomeFragment();
        earnedFragment.setType("2");
        withdrawFragment = new IncomeFragment();
        withdrawFragment.setType("3");
        fragments.add(earnedFragment);
        fragments.add(withdrawFragment);

        UserIncomeList userIncomeList = new UserIncomeList();
        // Tabs is an inner class, so each tab is created through an enclosing UserIncomeList
        // instance, and only its title is set.
        UserIncomeList.Tabs earnedTab = userIncomeList.new Tabs();
        earnedTab.title = "获得";
        UserIncomeList userIncomeList2 = new UserIncomeList();
        UserIncomeList.Tabs withdrawTab = userIncomeList2.new Tabs();
        withdrawTab.title = "提现";
        tabs.add(earnedTab);
        tabs.add(withdrawTab);
        pagerAdapter = new IncomePagerAdapter(getSupportFragmentManager(), fragments, tabs);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        // pageListener keeps the indicator's current item in step with the page that is shown.
        tabIndicator.setOnPageChangeListener(pageListener);
        tabIndicator.setBackgroundWrapContentText(true);
        tabIndicator.setViewPager(viewPager);
        loadWalletInfo();
    }

    private void loadWalletInfo() {
        ApiHolder.getInstance().getService(QXApi.class).
                getUserWalletInfo(ServiceConfig.getInstance().getConSource().getAuthCookie()).enqueue(new Callback<ApiResponse<UserWalletInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserWalletInfo>> call, Response<ApiResponse<UserWalletInfo>> response) {
                statusView.setVisibility(View.GONE);
                // The total is written only on a fully successful response; otherwise totalTv is
                // left untouched.
                if (response != null && response.body() != null &&
                        response.body().isSuccessful() && response.body().getData() != null) {
                    UserWalletInfo walletInfo = response.body().getData();
                    totalTv.setText("累计收益：" + TextFormat.formatFixed2(walletInfo.totalIncome) + "元");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserWalletInfo>> call, Throwable t) {
                // Failure only hides the loading view; no error text or empty state is shown.
                statusView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    /**
     * Views are looked up in onCreate instead, so this hook does nothing.
     */
    @Override
    public void findViews() {

    }

    /**
     * This screen observes no notifications, so both register hooks are empty.
     */
    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        LantaRenDialogs.showDialog(WithDrawHistoryActivity.this, args);
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate hands
     * it to the indicator.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Moves the indicator to the page the user swiped to.
            tabIndicator.setCurrentItem(arg0);
        }
    };
}
