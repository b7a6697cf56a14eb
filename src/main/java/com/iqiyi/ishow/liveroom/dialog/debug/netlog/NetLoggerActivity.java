/*
 * Debug screen that lists recorded API calls from ConfigManager.getItems, one row per ConfigEntry
 * showing its url and info. Tapping a row opens LogDetailDialog with the entry's body and url; a
 * long press opens it with the entry's raw data serialized to JSON by Gson. initView wires
 * everything once from onCreate: the adapter receives the support FragmentManager it needs to show
 * those dialogs, and the buttons clear the list, open MockDialog or close the screen.
 */
package com.iqiyi.ishow.liveroom.dialog.debug.netlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BasePageActivity2;
import app.config4.ConfigEntry;
import app.config4.ConfigManager;

import com.google.gson.Gson;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import debugdialog.LogDetailDialog;

public class NetLoggerActivity extends BasePageActivity2 {
    /**
     * Holds the list reference it was given; it is only created in initView after a null check, so
     * clear() and binding use items without a null guard.
     */
    public static class ApiLogAdapter extends RecyclerView.Adapter<ApiLogAdapter.ApiLogViewHolder> {
        public List<ConfigEntry> items;
        /**
         * Null until setFragmentManager is called; while it is null, a tap builds a dialog but
         * shows nothing.
         */
        public FragmentManager fragmentManager;

        public ApiLogAdapter(List<ConfigEntry> items) {
            this.items = items;
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ApiLogViewHolder holder, int position) {
            ConfigEntry entry = items.get(position);
            // For example, an entry with url "/a" and info "200" renders as "/a   200", with three
            // spaces between them.
            String text = entry.getUrl() + "   " + entry.getInfo();
            ApiLogViewHolder.getUrlText(holder).setText(text);

            // Listeners are set again on every bind because holders are recycled, so each listener
            // must capture the entry now at this position.
            ApiLogViewHolder.getUrlText(holder).setOnClickListener(view -> onItemClick(entry,view));
            ApiLogViewHolder.getUrlText(holder).setOnLongClickListener(view -> onItemLongClick(entry,view));
        }

        private void onItemClick(ConfigEntry entry, View v) {
            LogDetailDialog dialog = LogDetailDialog.newInstance(entry.getBody(), entry.getUrl());
            if (fragmentManager != null) {
                dialog.showDialog(fragmentManager);
            }
        }

        private boolean onItemLongClick(ConfigEntry entry, View v) {
            LogDetailDialog dialog = LogDetailDialog.newJsonInstance(new Gson().toJson(entry.getRawData()));
            if (fragmentManager != null) {
                dialog.showDialog(fragmentManager);
            }
            // Returning true marks the long press as consumed, so the click does not also fire.
            return true;
        }

        @Override
        public ApiLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_net_log, parent, false);
            return new ApiLogViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public static class ApiLogViewHolder extends RecyclerView.ViewHolder {
            public TextView urlText;

            public ApiLogViewHolder(@NonNull View itemView) {
                super(itemView);

                urlText = itemView.findViewById(R.id.tv_url);
            }

            public static TextView getUrlText(ApiLogViewHolder apiLogViewHolder) {
                return apiLogViewHolder.urlText;
            }
        }

        /**
         * Must be called before any row is tapped; initView calls it right after building the
         * adapter.
         */
        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }
    }

    public TextView titleView;
    public TextView backArrow;
    public RecyclerView recyclerView;
    public ApiLogAdapter adapter;
    public Button clearButton;
    public Button mockButton;
    public TextView emptyView;

    /**
     * No adapter exists when the manager returned no list; the empty view is shown in either case.
     */
    private void onClearClicked(View v) {
        if (adapter != null) {
            adapter.clear();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backArrow = (TextView) findViewById(R.id.tv_left_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.rv_network_log);
        recyclerView = (RecyclerView) findViewById(R.id.rv_network_log);
        clearButton = (Button) findViewById(R.id.btn_clear);
        mockButton = (Button) findViewById(R.id.btn_mock);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);

        titleView.setText("Api data");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The empty view is made visible only for a non-null list of size zero; a null list leaves
        // no adapter and does not change the empty view.
        List<ConfigEntry> items = ConfigManager.getInstance().getItems();
        if (items != null) {
            adapter = new ApiLogAdapter(items);
            adapter.setFragmentManager(getSupportFragmentManager());
            recyclerView.setAdapter(adapter);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // The button handlers are wired even when no adapter was made, which is why onClearClicked
        // checks adapter for null.
        clearButton.setOnClickListener(this::onClearClicked);
        mockButton.setOnClickListener(this::onMockClicked);
        backArrow.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_log);
        initView();
    }

    private void onMockClicked(View v) {
            debugdialog.MockDialog.newInstance().showDialog(getSupportFragmentManager());
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * This screen does not use the base-class hooks for global dialogs and notifications.
     */
    @Override
    public void showGlobalDialog(int reqCode, Object... args) {

    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }
}
