/*
 * Shows the detail page for a single topic. findViews creates the TopicDetailPresenter and starts
 * the load. The presenter answers through showTopicDetail, showEmptyMessage or showErrorMessage,
 * and the retry listener set in setupHeader repeats the same load. A detail that arrives is
 * patched by fillMissingFields, stored in topicDetail, bound to a new header fragment and passed
 * on with dispatchTopicDetail. Child TopicDetailFragments get the stored detail when they attach,
 * and the publish button does nothing until a detail has been stored.
 */
package com.iqiyi.ishow.topic.iview;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.util4.StatusBarUtil;

import image3.ImageHelper;

import app.account2.ServiceConfig;

import app.config6.RuntimeUtils;

import topic.detail.TopicDetailActivityBase;

import topic.detail.TopicHeaderFragment;

import app.topic.TopicListener;

import topicpresenter.TopicDetailPresenter;

import topicfragment.TopicDetailFragment;

import analytics.Analytics;

public class SingleTopicDetailActivity extends TopicDetailActivityBase {
    public AppCompatImageView backButton;
    public SimpleDraweeView publishButton;
    public TopicDetailPresenter topicPresenter;
    /**
     * Static accessor that lets the anonymous retry listener reach the presenter; the field stays
     * null until findViews assigns it.
     */
    public static TopicDetailPresenter getPresenter(SingleTopicDetailActivity activity) {
        return activity.topicPresenter;
    }

    @Override
    public void showEmptyMessage(String str)
    {
        showEmptyText(str);
    }

    //
    //  Fragment listener:
    //
    @Override
    public void onChildFragmentAttached(Fragment fragment) {
        bindFragment(fragment);
    }

    //
    //  Properties:
    //
    public TopicDetail topicDetail;

    // Returns true when there is no detail; otherwise fills empty fields with fallback text.
    public final boolean fillMissingFields(TopicDetail topicDetail) {
        if (topicDetail != null) {
            if (TextUtils.isEmpty(topicDetail.coverImageUrl)) {
                // TextUtils.isEmpty is true for both null and "", so a null cover URL becomes ""
                // instead of staying null.
                topicDetail.coverImageUrl = "";
            }
            if (TextUtils.isEmpty(topicDetail.description)) {
                topicDetail.description = "哎呀，描述加载失败了";
            }
            if (TextUtils.isEmpty(topicDetail.title)) {
                topicDetail.title = "哎呀，标题加载失败了";
            }
            return false;
        }
        return true;
    }

    //
    //  Events:
    //

    @Override
    public void showTopicDetail(TopicDetail topicDetail) {
        // A null detail shows the empty state and leaves topicDetail and the header as they were.
        if (fillMissingFields(topicDetail)) {
            showEmptyState();
            return;
        }
        statusView.hide();
        // Stored here so that later bindFragment calls and the publish click, which both read this
        // field, see the new detail.
        this.topicDetail = topicDetail;
        toolbarTitle.setText(topicDetail.title);
        // Each successful load creates a fresh header fragment, with this activity as its
        // listener.
        headerFragment = new TopicHeaderFragment();
        headerFragment.setListener(this);
        addHeaderFragment();
        headerFragment.bindTopicDetail(this.topicDetail);
        // The toolbar starts fully transparent, at alpha 0.
        updateToolbarAlpha(0f);


         StatusBarUtil.init(this);

        dispatchTopicDetail(topicDetail);

        // The publish icon is loaded only on non-debug builds when isCanShoot is exactly "1", and
        // test builds use the second image; otherwise the button keeps whatever its layout gives
        // it.
        if (!RuntimeUtils.getDebugBuild() && TextUtils.equals(topicDetail.isCanShoot, "1")) {
            String icon = "https://cdn.example/fix/sc/ic_huati_add3x.png";
            if (RuntimeUtils.getTestBuild()) {
                icon = "https://cdn.example/fix/sc/ic_huati_add3x_bxg.png";
            }
            ImageHelper.displayUrl(publishButton, icon);
        }
        //设置固定视图 支持滑动到吸顶
        if (null != headerFragment && scrollView != null){
            scrollView.setStickyView(null,toolbarLayout.getHeight());
        }
    }

    /**
     * Only TopicDetailFragment children are handled. Each gets whatever topicDetail holds when it
     * attaches, which is null if showTopicDetail has not stored a detail yet, and then becomes the
     * presenter target through setPresenter.
     */
    public final void bindFragment(Fragment fragment) {
        if (fragment instanceof TopicDetailFragment) {
            ((TopicDetailFragment)fragment).setTopicDetail(topicDetail);
            setPresenter((TopicListener)fragment);
        }
    }

    //
    //  Network:
    //


    @Override
    public void showErrorMessage(String errMsg) {
        // The message text is ignored, and any error shows the retry state, whose handler is set
        // in setupHeader.
        showRetryState();
    }

    @Override
    public void findViews() {
        super.findViews();
        applyImmersiveStatusBar();
        publishButton = (SimpleDraweeView) findViewById(R.id.publish_btn);

        backButton = (AppCompatImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        // The loading state is shown before the request starts, so the page shows progress while
        // the first load runs.
        statusView.showLoading();
        topicPresenter = new TopicDetailPresenter(this);
        topicPresenter.loadTopicDetail(topicId, 1);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.publish_btn){
            // Taps that come before a detail has been stored are ignored.
            if (topicDetail == null) {
                return;
            }

            PublishIntentBase mIntentBase = new PublishIntentBase(0);

            ServiceConfig.getInstance().getPublishService().startPublish(
                    v.getContext(),
                    null,
                    0,
                    mIntentBase,
                    null,
                    null,
                    null);
            // The click analytics event includes the topic id in its name.
            Analytics.sendClickEvent("htxqy", "op_blk", "publish_" + topicDetail.topicId + "_clk");
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void setupHeader() {
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Repeats the steps findViews takes before its first load and calls
                // loadTopicDetail with the same arguments.
                applyImmersiveStatusBar();
                statusView.showLoading();
                TopicDetailPresenter presenter = getPresenter(SingleTopicDetailActivity.this);
                presenter.loadTopicDetail(topicId, 1);
            }
        });
        // An empty listener makes the status view clickable, so taps on it are consumed and do not
        // reach the views underneath.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
