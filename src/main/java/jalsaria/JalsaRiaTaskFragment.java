/*
 * Shows one fans-group tab's task items as a vertical RecyclerView list. newInstance stores the
 * tab data on a field. findViews binds the status view and the list, and only when tab data is
 * present does it build a com3 adapter. That adapter gets TaskItemAdapter registered for
 * FansInfoData.Items through g, and the tab's items are passed to it through i. The notification
 * hooks are left empty.
 */
package jalsaria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment;
import app.jalsaria.ui.TaskItemAdapter;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.view.CommonPageStatusView;

import nk0.com3;

/**
 * 粉丝团-任务
 */

public class JalsaRiaTaskFragment extends BaseFragment {
    /**
     * Only newInstance sets this; if it is null, findViews leaves the list without an adapter.
     */
    public FansInfoData.TabItems tabItems;

    public static JalsaRiaTaskFragment newInstance(FansInfoData.TabItems item) {
        JalsaRiaTaskFragment fragment = new JalsaRiaTaskFragment();
        fragment.tabItems = item;
        return fragment;
    }

    public CommonPageStatusView statusView;
    public RecyclerView taskRecycler;


    @Override
    public void findViews(View layout) {

        statusView = layout.findViewById(R.id.status_view);
        taskRecycler = layout.findViewById(R.id.rec_task);
        // Returning here keeps the view references bound but leaves the RecyclerView empty when
        // there is no tab data.
        if (tabItems == null) {
            return;
        }
        // TaskItemAdapter is registered for FansInfoData.Items before tabItems.items is handed
        // over.
        com3 multiTypeAdapter = new com3();
        multiTypeAdapter.g(FansInfoData.Items.class, new TaskItemAdapter());
        multiTypeAdapter.i(tabItems.items);

        // The list gets a vertical LinearLayoutManager built from the fragment's context field.
        taskRecycler.setLayoutManager(new LinearLayoutManager(context));
        taskRecycler.setAdapter(multiTypeAdapter);


    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is attached by the framework,
        // not by this inflate call.
        View view = inflater.inflate(R.layout.fragment_love_group_task, container, false);
        return view;
    }
}
