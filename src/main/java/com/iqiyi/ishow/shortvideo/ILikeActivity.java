/*
 * Shows the liked short videos by placing a ShortVideoFragment, with fromPage 1001 in its
 * arguments, into fragment_ilike_container, and closes the screen when the custom back icon is
 * tapped. Global dialogs go to LantaRenDialogs, and the title bar gets the medal_ilike_text title
 * while iliked_title_layout is passed false through DrawableUtils.setVisibilityCompat.
 */
package com.iqiyi.ishow.shortvideo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseTitleBarActivity;

import shortvideo2.ShortVideoFragment;

import app.log10.DrawableUtils;

import app.account2.LantaRenDialogs;

public class ILikeActivity extends BaseTitleBarActivity implements View.OnClickListener {

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int type, Object... params) {
        LantaRenDialogs.showDialog(this, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews depends on this layout, since it looks up iliked_back_icon and
        // fragment_ilike_container in it.
        setContentView(R.layout.activity_iliked_layout);
    }

    @Override
    public void findViews() {
        findViewById(R.id.iliked_back_icon).setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // replace rather than add keeps at most one fragment in the container if this setup runs
        // again.
        FragmentTransaction transaction =  fm.beginTransaction();
        ShortVideoFragment fragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        // The 1001 under fromPage is the only argument this screen hands the fragment.
        bundle.putInt("fromPage", 1001);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_ilike_container, fragment);
        transaction.commit();
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle(R.string.medal_ilike_text);
        DrawableUtils.setVisibilityCompat(findViewById(R.id.iliked_title_layout),false);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is wired to this listener, so any other id does nothing.
        if (v.getId() == R.id.iliked_back_icon) {
            finish();
        }
    }
}
