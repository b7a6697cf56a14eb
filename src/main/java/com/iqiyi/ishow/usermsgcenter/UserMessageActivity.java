/*
 * onCreate builds the MessageListPresenter and initialises it with this activity before inflating
 * the layout. findViews then wires the title bar, the clear button, the pull-to-refresh list and
 * the status view, and requests the first page. Each presenter callback decides whether the status
 * view or the list is visible and whether clearing is allowed, so the clear button becomes enabled
 * only after onDataLoaded receives a non-empty list. presenter, adapter and clearButton are shared
 * between these callbacks and the refresh listeners. Every onResume also reports tab "0" as read
 * to the server.
 */
package com.iqiyi.ishow.usermsgcenter;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.base2.CommonShowDialog;
import app.message.MessageListAdapter;
import app.message.MsgListCallback;
import app.message.MessageListPresenter;
import app.net2.ApiHolder;
import outcome.ApiResponse;

import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.QXTitleBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's message list with pull-down reload, pull-up paging and a title-bar button that
 * clears all messages. Presenter results arrive through the MsgListCallback methods.
 */
public class UserMessageActivity extends BaseTitleBarActivity implements MsgListCallback, View.OnClickListener {
    /**
     * Found in findViews. initClearButton and setClearEnabled both use its right button container,
     * so it must be assigned before either runs.
     */
    public QXTitleBar titleBar;
    public TextView clearButton;
    public PullToRefreshVerticalRecyclerView pullRefreshView;
    public CommonPageStatusView pageStatusView;

    /**
     * Created and initialised with this activity in onCreate; all load and clear requests go
     * through it.
     */
    public MessageListPresenter presenter;
    public MessageListAdapter adapter;

    @Override
    public void findViews() {
        titleBar = (QXTitleBar) findViewById(R.id.titlebar_top);
        // Must follow the titleBar lookup, because it adds the button to that bar's right
        // container.
        initClearButton();
        // Debug builds show the plugin title string, and other builds show the app title string.
        if (RuntimeUtils.getDebugBuild()) {
            titleBar.setText(R.string.sys_notice_plugin_title);
        } else {
            titleBar.setText(R.string.sys_notice_app_title);
        }
         pullRefreshView = (PullToRefreshVerticalRecyclerView) findViewById(R.id.pulltorefreshrecyclerview_msg);
        initRecyclerView();
        pageStatusView = (CommonPageStatusView) findViewById(R.id.commonpagestatusview_msg);
        // The loading state stays until a presenter callback replaces it.
        pageStatusView.showLoading();
        pageStatusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
               // Retry restarts from the first page rather than the page that failed.
               if(presenter!=null) {
                   presenter.loadFirstPage();
               }
            }
        });
        if(presenter!=null){
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onDataLoaded(List<MsgListItem.ItemsBean> items) {
        // A first-page result replaces the whole list instead of appending to it.
        adapter.clearItems();
        adapter.addItems(items);
        pageStatusView.hide();
        pullRefreshView.setVisibility(View.VISIBLE);
        pullRefreshView.onPullDownRefreshComplete();
        // A null or empty list keeps clearing disabled.
        if(items!=null && items.size()>0){
            setClearEnabled(true);
        }else {
            setClearEnabled(false);
        }
    }

    @Override
    public void onLoadError() {
        // The list is made INVISIBLE, not GONE, so it keeps its layout space while the retry state
        // is shown.
        pageStatusView.showRetry();
        pullRefreshView.setVisibility(View.INVISIBLE);
        setClearEnabled(false);
    }

    @Override
    public void onEmpty() {
        pageStatusView.showEmpty();
        pageStatusView.setEmptyText(getString(R.string.null_user_message));
        pullRefreshView.setVisibility(View.INVISIBLE);
        setClearEnabled(false);
    }

    @Override
    public void onNoMore() {
        // Ends both the pull-down and the pull-up indicators, and does nothing if pullRefreshView
        // has not been assigned.
        if(pullRefreshView!=null){
            pullRefreshView.onPullDownRefreshComplete();
            pullRefreshView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onMoreLoaded(List<MsgListItem.ItemsBean> items) {
        pageStatusView.hide();
        pullRefreshView.setVisibility(View.VISIBLE);
        // Appends the next page to the existing items and leaves the clear button state unchanged.
        adapter.addItems(items);
        pullRefreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // The listener sits on the whole right container, so a tap anywhere in it arrives here.
        // setClearEnabled disables that container, and a disabled view does not deliver clicks.
        if (v.getId() == R.id.right_btn_container) {
            final CommonShowDialog dialog = new CommonShowDialog();
            dialog.setTitle(getString(R.string.will_clear_all_msg));
            String s = (getString(R.string.cancel_text));
            dialog.setCancelText(s);
            dialog.setOkText(getString(R.string.ok_button));
            dialog.setButtonsColor(0xFFFF00D2);
            dialog.setNoTitle(true);
            dialog.setListener(new CommonShowDialog.DialogListener() {
                @Override
                public void onOk() {
                    // Clearing runs only after the user confirms, and either button closes the
                    // dialog.
                    presenter.clearMessages();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(),"usermsg");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter exists before setContentView, and findViews calls loadFirstPage on it.
        presenter=new MessageListPresenter();
        presenter.init(this);
        setContentView(R.layout.activity_user_msg_center);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first time.
        markTabAsRead("0");
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle(getString(R.string.sys_notice_plugin_title));
        // Depends on findViews having assigned titleBar. The base title bar takes over the title,
        // and the layout's own bar is hidden.
        titleBar.setVisibility(View.GONE);
    }

    public final void initClearButton() {
        clearButton = new TextView(this);
        clearButton.setText(getString(R.string.fragment_sys_notice_clear));
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        clearButton.setTextColor(getResources().getColor(R.color.color_6));
        titleBar.getRightBtnContainer().setVisibility(View.VISIBLE);
        titleBar.getRightBtnContainer().addView(clearButton);
        // The button starts disabled and stays disabled until a non-empty first page is loaded.
        titleBar.getRightBtnContainer().setOnClickListener(this);
        //clear button disabled on start
		setClearEnabled(false);
    }

    /**
     * Keeps the TextView and its container in step, so a disabled button neither takes taps nor
     * looks active. The text color switches between two gray shades.
     */
    public final void setClearEnabled(boolean enableClear) {
        if (enableClear) {
            clearButton.setEnabled(true);
            titleBar.getRightBtnContainer().setEnabled(true);
            clearButton.setTextColor(getResources().getColor(R.color.gray_333));
        } else {
            clearButton.setEnabled(false);
            titleBar.getRightBtnContainer().setEnabled(false);
            clearButton.setTextColor(getResources().getColor(R.color.gray_999));
        }
    }

    public final void initRecyclerView() {
        pullRefreshView.setPullRefreshEnabled(true);
        pullRefreshView.setPullLoadEnabled(true);
        pullRefreshView.setScrollLoadEnabled(true);

        pullRefreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        // Starts on the assumption that more pages exist.
        pullRefreshView.setHasMoreData(true);
        // Pulling down reloads from the first page, and pulling up asks for the next page.
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                presenter.loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                presenter.loadNextPage();
            }
        });


        // The adapter is created here inside findViews, so the data callbacks that use it need
        // findViews to have run first.
        adapter=new MessageListAdapter(this);
        pullRefreshView.getRefreshableView().setAdapter(adapter);
    }

    /**
     * Static accessor for the given activity's presenter field.
     */
    public static MessageListPresenter getPresenter(UserMessageActivity activity) {
        return activity.presenter;
    }

    @Override
    public void didReceivedNotification(int id,Object... args) {
        super.didReceivedNotification(id,args);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void showGlobalDialog(int id,Object... args) {
        // The id is not used; only args reach the dialog helper.
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    public static void markTabAsRead(String tab) {
        // Sends the current account token and tab and does not wait for the result. Both callbacks
        // are empty, so success and failure are ignored.
        ApiHolder.getInstance().getService(QXApi.class).markTabAsReaded(ServiceConfig.getInstance().getAccount().getToken(),tab).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {

            }
        });
    }
}
