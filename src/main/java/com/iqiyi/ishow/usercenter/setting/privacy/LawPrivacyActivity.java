/*
 * Shows a list of privacy entries in a vertical RecyclerView under a title. onCreate reads the
 * "title" and "privacy" extras from the launching intent and hands the privacy text to a
 * PrivacyListLoader, which was built with this activity as its callback. When the loader answers
 * through onPrivacyListLoaded, a new adapter is set and the title is applied. That callback uses
 * privacyList and titleView directly, so findViews must have run before it fires.
 */
package com.iqiyi.ishow.usercenter.setting.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PrivacyListItem;
import com.iqiyi.ishow.liveroom.R;

import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;
import app.page.PrivacyListAdapter;
import app.page.PrivacyListCallback;
import app.page.PrivacyListLoader;

import java.util.ArrayList;

public class LawPrivacyActivity extends BaseTitleBarActivity implements View.OnClickListener, PrivacyListCallback {

    public RecyclerView privacyList;
    public PrivacyListAdapter adapter;
    public AppCompatImageButton backButton;
    public AppCompatTextView titleView;
    public String privacyText;
    public String title;
    public ArrayList<PrivacyListItem.Item> items;

    /**
     * Built during field initialization with this activity as the callback, so loaded results come
     * back through onPrivacyListLoaded.
     */
    public PrivacyListLoader presenter = new PrivacyListLoader(this);

    @Override
    public void onPrivacyListLoaded(ArrayList<PrivacyListItem.Item> list){
        // Each delivered list gets a fresh adapter rather than updating an existing one. The title
        // is set here and not in onCreate, so it appears only once a list has arrived.
        this.items = list;
        adapter = new PrivacyListAdapter(items,getActivity());
        privacyList.setAdapter(adapter);
        titleView.setText(title);
    }

    @Override
    public void findViews() {
        privacyList = (RecyclerView) findViewById(R.id.law_privacy_rv);
        backButton = (AppCompatImageButton) findViewById(R.id.back_icon);
        titleView = (AppCompatTextView) findViewById(R.id.tv_title);
        // A LinearLayoutManager built with only a context lays items out vertically.
        privacyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_icon){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_privacy);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The extra is null if the caller did not pass it, and it is forwarded to the loader as
        // is.
        privacyText = intent.getStringExtra("privacy");
        presenter.loadPrivacyList(privacyText);
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void showGlobalDialog(int action, Object... param) {
        // The action code is ignored, and only the parameters reach the dialog helper.
        LantaRenDialogs.showDialog(this, param);
    }
}
