/*
 * Debug screen that lists the entries held by ConfigManager, with the highest index at the top,
 * and a button that empties both the shown list and the manager's store. onCreate fetches the
 * entries once and hands them to LogAdapter, which binds each ConfigItem into a three-field row.
 * The clear handler calls LogAdapter.clear and then ConfigManager.clear.
 */
package com.iqiyi.ishow.liveroom.dialog.debug.netlog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BasePageActivity2;
import app.config4.ConfigItem;
import app.config4.ConfigManager;

import com.iqiyi.ishow.liveroom.R;

import java.util.List;

public class MessageLogActivity extends BasePageActivity2 {
    public RecyclerView logList;
    public Button clearButton;

    /**
     * This screen uses no global dialogs or notifications, so the three base-class hooks do
     * nothing.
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

    /**
     * Keeps the list reference it was given without copying it, so clear() empties that same list
     * object.
     */
    public static class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
        public List<ConfigItem> items;

        public LogAdapter(List<ConfigItem> items) {
            this.items = items;
        }

        /**
         * A null list is tolerated here and in getItemCount, which then reports zero rows.
         */
        public void clear() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {

            // The item's count is shown as the id, its name as the message body and its label as
            // the time; for example, a count of 7 shows as "id= 7", and the id and time are drawn
            // in red.
            int id = items.get(position).getCount();
            String content = items.get(position).getName();
            String time = items.get(position).getLabel();

            LogViewHolder.getIdText(holder).setText("id= " + id);
            LogViewHolder.getTimeText(holder).setTextColor(Color.RED);
            LogViewHolder.getIdText(holder).setTextColor(Color.RED);
            LogViewHolder.getTimeText(holder).setText(time);
            LogViewHolder.getContentText(holder).setText(content);
       }

        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_log, parent, false);

            return new LogViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the three row views once per inflated row; the static getters only return those
         * cached views.
         */
        public static class LogViewHolder extends RecyclerView.ViewHolder {
            public TextView idText;
            public TextView contentText;
            public TextView timeText;

            public LogViewHolder(@NonNull View itemView) {
                super(itemView);

                idText = itemView.findViewById(R.id.tv_msg_id);
                contentText = itemView.findViewById(R.id.tv_msg_content);
                timeText = itemView.findViewById(R.id.tv_msg_time);
            }

            public static TextView getIdText(LogViewHolder logViewHolder) {
                return logViewHolder.idText;
            }

            public static TextView getTimeText(LogViewHolder logViewHolder) {
                return logViewHolder.timeText;
            }

            public static TextView getContentText(LogViewHolder logViewHolder) {
                return logViewHolder.contentText;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_log);
        logList = findViewById(R.id.rec_msg_log);
        clearButton = findViewById(R.id.btn_clear);

        List<ConfigItem> items = ConfigManager.getInstance().getEntries();

        adapter = new LogAdapter(items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts index 0 at the bottom and the last entry at the top, and stacking
        // from the end keeps a short list against the top edge instead of the bottom.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        logList.setLayoutManager(linearLayoutManager);
        logList.setAdapter(adapter);

        clearButton.setOnClickListener(this::onClearClicked);
    }

    /**
     * Assigned in onCreate before the clear button gets its listener, so the clear handler always
     * finds it set.
     */
    public LogAdapter adapter;

    private void onClearClicked(View view) {
        // The adapter is emptied and notified first so the rows disappear, then the manager's own
        // store is cleared.
        adapter.clear();
        ConfigManager.getInstance().clear();

    }

}
