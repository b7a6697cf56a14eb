/*
 * Hosts one ReplyListFragment that shows either the reply list or the likes list, chosen by the
 * isGoToReplysList flag of the parsed CommonToActivityIntent. onCreate builds and attaches the
 * fragment, and pluginMinAppsconfig sets the title bar text from the same flag and hides the title
 * row in the layout. Leaving by the back icon or onBackPressed returns RESULT_OK, while the
 * fragment's own back callback calls finish without setting a result.
 */
package com.iqiyi.ishow.usercenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.core.aroute.intent.CommonToActivityIntent;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.log10.DrawableUtils;
import app.account2.LantaRenDialogs;

/**
 * 点赞和评论的界面
 */
public class ShortVideoReplysAndCommentsMsgActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Stays true, which means the reply list, when no intent can be parsed.
     */
    public boolean goToReplysList = true;
    public ReplyListFragment replysFragment = null;

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();

        CommonToActivityIntent intent = parseIntent(getIntent(),CommonToActivityIntent.class);
        if(intent != null){
            // A true flag gives title_comments_list and false gives title_likeme_list; without a
            // parsed intent the title bar text is not set here.
            int t = intent.isGoToReplysList() ? R.string.title_comments_list : R.string.title_likeme_list;
            getTitleBar().setTitle(t);
        }
        DrawableUtils.setVisibilityCompat(findViewById(R.id.replys_or_comments_title_layout), false);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void didReceivedNotification(int eventId, Object... args) {
        super.didReceivedNotification(eventId, args);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showGlobalDialog(int eventId, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    public void closeWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        closeWithResult();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.replys_or_comments_back_icon) {
            closeWithResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replys_and_comments_layout);

        CommonToActivityIntent intent = parseIntent(getIntent(),CommonToActivityIntent.class);
        if(intent != null){
            goToReplysList = intent.isGoToReplysList();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        replysFragment = new ReplyListFragment();
        replysFragment.setReplyMode(goToReplysList);
        // Passes the debug-build flag straight in as the fragment's title-hidden setting.
        replysFragment.setTitleHidden(RuntimeUtils.getDebugBuild());
        replysFragment.setBackListener(new ReplyListFragment.BackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // replace removes any fragment already in the container, and commit queues the transaction
        // rather than running it at once.
        transaction.replace(R.id.fragment_replys_or_comments_container,replysFragment);
        transaction.commit();
    }
}
