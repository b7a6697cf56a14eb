/*
 * Shows a bottom sheet style dialog with a user's mark card: avatar, name, counts, level icons, a
 * progress bar, remaining tickets, and a list of per-day logs. findViews binds the views, sets up
 * the list adapter and immediately calls requestMarkData. That call's Retrofit callback passes the
 * returned MarkInfo to bindCardInfo, but only while the fragment is still added. setQueryParams
 * must run before the dialog is shown for its user IDs to reach the request. A successful make-up
 * request from a list row calls the retry listener, which re-runs requestMarkData so the whole
 * card reloads.
 */
package app.pelvarex;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import dialogs.DkTipsDialog;
import app.widget.DensityUtils;
import app.log10.Logger2;
import app.net2.ResultMapper;
import app.net3.ShowRequests;
import app.ui.dialog.BaseCenterDialog;
import app.util4.ToastHelper;
import image3.ImageHelper;
import outcome.ApiResponse;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MarkInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.profile.mark.MarkBtnView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PelvaRexLogDialog extends BaseCenterDialog {
    private static final String TAG = "PelvaRexLogDialog";
    public TextView nameText;
    public TextView sequenceText;
    public SimpleDraweeView avatarView;
    public SimpleDraweeView levelIconView;
    public SimpleDraweeView currentLevelIconView;
    public SimpleDraweeView nextLevelIconView;
    public SimpleDraweeView ruleIconView;
    public TextView progressTipText;
    public TextView remainsText;
    public TextView howGetText;
    public TextView cardTipText;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout ticketRemainsLayout;
    /**
     * Set by showDialog; the dialog is shown on this manager under TAG.
     */
    public FragmentManager fragmentManager;

    @Override
    public void findViews(@NonNull View view) {
        avatarView = view.findViewById(R.id.mark_avatar);
        nameText = view.findViewById(R.id.tv_mark_name);
        levelIconView = view.findViewById(R.id.sdv_mark_level);
        sequenceText = view.findViewById(R.id.tv_sequence);
        currentLevelIconView = view.findViewById(R.id.sdv_mark_cur);
        progressTipText = view.findViewById(R.id.tv_progress_tip);
        nextLevelIconView = view.findViewById(R.id.sdv_mark_next);
        remainsText = view.findViewById(R.id.tv_mark_remains);
        howGetText = view.findViewById(R.id.tv_how_get);
        ruleIconView = view.findViewById(R.id.sdv_mark_rule);
        recyclerView = view.findViewById(R.id.rv_marl_list);
        progressBar = view.findViewById(R.id.mark_progress);
        ticketRemainsLayout = view.findViewById(R.id.ll_ticket_remains);
        statusView = view.findViewById(R.id.empty_status);
        cardTipText = view.findViewById(R.id.tv_card_tip);

        // The adapter is created before requestMarkData so that bindCardInfo always has a list to
        // feed when the response arrives.
        adapter = new WatchLogAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Runs each time the view is created, so recreating the view issues a fresh request.
        requestMarkData();
        howGetText.setOnClickListener(this::showHowToGetDialog);

        // requestMarkData has already run above and, if queryUserId equals the signed-in user's
        // ID, has set the flag to true before it is applied here.
        ticketRemainsLayout.setVisibility(ticketRemainsVisible ? View.VISIBLE : View.GONE);
        // A successful make-up request from a row triggers this listener, which reloads the whole
        // card rather than only that row.
        adapter.setRetryListener(new WatchLogAdapter.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshData(PelvaRexLogDialog.this);
            }
        });
    }

    public CommonPageStatusView statusView;
    /**
     * 观看记录适配器
     */
    public WatchLogAdapter adapter;

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Anchored to the bottom at full width and a fixed 520dp height converted to pixels, with
        // no dimming, using the platform input-method window animation.
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(getContext(), 520);
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is already in place when the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_daily_watch_log, container, false);
    }

    /**
     * Static entry points used by the anonymous callbacks to reach this dialog.
     */
    public static void refreshData(PelvaRexLogDialog dialog) {
        dialog.requestMarkData();
    }

    public static void bindData(PelvaRexLogDialog dialog, MarkInfo info) {
        dialog.bindCardInfo(info);
    }

    private void showHowToGetDialog(View view) {
        DkTipsDialog dkTipsDialog = DkTipsDialog.newInstance();
        // Shows the fixed rule image for how to get tickets inside a child tips dialog.
        dkTipsDialog.showTips(getChildFragmentManager(), "https://images.example/fix/sc/dakaquan_guize@3x.png");
    }

    private void showCardRuleDialog(MarkInfo info, View view) {
        DkTipsDialog dkTipsDialog = DkTipsDialog.newInstance();
        // Unlike the dialog above, the image address comes from the bound card info.
        dkTipsDialog.showTips(getChildFragmentManager(), info.cardInfo.ruleUrl);
    }

    public final void bindCardInfo(MarkInfo info) {
        MarkInfo.CardInfo cardInfo = info.cardInfo;
        // When card info is missing, every view keeps its previous content and the list is not
        // touched.
        if (cardInfo == null)
            return;

        ImageHelper.loadImage(avatarView, info.cardInfo.icon);
        nameText.setText(info.cardInfo.nickName);
        // The count is formatted into a string resource and then parsed as HTML, so any markup in
        // that resource is rendered.
        String success = String.format(getResources().getString(R.string.continue_mark_cnt), info.cardInfo.continueLiveCardCnt);
        sequenceText.setText(Html.fromHtml(success));

        ImageHelper.loadImage(levelIconView, info.cardInfo.currentCardLevelIcon);
        // Both the header badge and the left end of the progress row show the current level icon.
        ImageHelper.loadImage(currentLevelIconView, info.cardInfo.currentCardLevelIcon);
        ImageHelper.loadImage(nextLevelIconView, info.cardInfo.nextCardLevelIcon);
        // A nextLevelCnt of -1 selects the top-level text; any other value is formatted into the
        // next-level text, for example 3 fills the resource's count placeholder.
        if (info.cardInfo.nextLevelCnt == -1)
            progressTipText.setText(getResources().getString(R.string.already_superior));
        else {
            String nextText = String.format(getResources().getString(R.string.next_mark_need_cnt), info.cardInfo.nextLevelCnt);
            progressTipText.setText(nextText);
        }

        String remains = String.format(getResources().getString(R.string.remains_mark_cnt), info.cardInfo.makeUpTicketNum);
        cardTipText.setText(info.cardInfo.cardTip);
        int degree = info.cardInfo.degree;
        // Only the upper bound is clamped: a degree of 130 shows as 100, and 40 shows as 40.
        if (degree > 100) {
            progressBar.setProgress(100);
        } else {
            progressBar.setProgress(degree);
        }
        remainsText.setText(Html.fromHtml(remains));

        List<MarkInfo.LiveCardLog> liveCards = info.liveCardLog;
        // A null or empty log list shows the empty state instead and leaves the adapter's current
        // list as it was.
        if (liveCards != null && !liveCards.isEmpty()) {
            adapter.setLogs(info.liveCardLog);
        } else {
            statusView.showEmpty();
            statusView.setEmptyStateImgFromUrl("https://images.example/fix/sc/empty_daka@3x.png");
        }
        // The lambda captures this info, so the rule dialog uses the address from the most recent
        // bind.
        ruleIconView.setOnClickListener(v -> showCardRuleDialog(info, v));
    }

    public final void requestMarkData() {
        // Takes the anchor ID from the current live room, or null when there is no room.
        String user = LiveRoomState.current() != null ? LiveRoomState.current().getAnchorId() : null;
        String userId = ServiceConfig.getInstance().getAccount().getUserId();
        // A non-empty override replaces the room's anchor ID.
        if (!TextUtils.isEmpty(overrideUserId)) {
            user = overrideUserId;
        }
        // A non-empty queryUserId replaces the signed-in user's ID. The ticket section becomes
        // visible only when the two IDs match; otherwise the flag keeps the false value set by
        // setQueryParams.
        if (!TextUtils.isEmpty(queryUserId)) {
            if (queryUserId.equals(userId)) {
                ticketRemainsVisible = true;
            }
            userId = queryUserId;
        }

        ShowRequests.getMarkInfo(ServiceConfig.getInstance().getAccount().getAuthToken(), user, userId, new Callback<ApiResponse<MarkInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<MarkInfo>> call, Response<ApiResponse<MarkInfo>> response) {
                // If the dialog was dismissed or detached before the response arrived, the result
                // is dropped so no views are touched.
                if (isAdded() && getContext() != null) {
                    // Responses that fail the check, or that carry no data, leave the views
                    // unchanged.
                    if (ResultMapper.check(response).success) {
                        MarkInfo markInfo = response.body().getData();
                        if (markInfo == null)
                            return;
                        bindData(PelvaRexLogDialog.this, markInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<MarkInfo>> call, Throwable t) {
                // Network failures are only logged; the user sees no message or retry state.
                Logger2.error(TAG, t.toString());
            }
        });
    }

    public String queryUserId;
    public String overrideUserId;
    /**
     * Starts as true, so without setQueryParams the ticket section is shown.
     */
    public boolean ticketRemainsVisible = true;

    /**
     * Also resets the ticket flag to false, so the section is hidden unless requestMarkData finds
     * that queryUserId is the signed-in user.
     */
    public void setQueryParams(String queryUserId, String overrideUserId) {
        this.queryUserId = queryUserId;
        this.overrideUserId = overrideUserId;
        this.ticketRemainsVisible = false;
    }

    /**
     * When the manager is null, it is still stored but the dialog is not shown.
     */
    public void showDialog(FragmentManager manager) {
        fragmentManager = manager;
        if (fragmentManager == null)
            return;
        show(fragmentManager, TAG);
    }

    public static class WatchLogAdapter extends RecyclerView.Adapter<WatchLogAdapter.LogViewHolder> {
        public List<MarkInfo.LiveCardLog> logs;
        public OnRetryListener retryListener;
        public void setLogs(List<MarkInfo.LiveCardLog> logs) {
            this.logs = logs;
            notifyDataSetChanged();
        }

        public interface OnRetryListener {
            void onRetry();
        }

        public void setRetryListener(OnRetryListener retryListener) {
            this.retryListener = retryListener;
        }

        /**
         * An empty liveId makes no request. The anchor ID always comes from the current room and
         * ignores overrideUserId. On success, a toast is shown and then the listener reloads the
         * card. On failure, the server message is toasted only when the body's code equals the
         * fixed code; other failures are silent apart from onFailure's log.
         */
        public final void fillLiveCard(String liveId, OnRetryListener listener) {
            if (TextUtils.isEmpty(liveId)) {
                return;
            }
            String user = LiveRoomState.current() != null ? LiveRoomState.current().getAnchorId() : null;
            ShowRequests.makeUpMark(ServiceConfig.getInstance().getAccount().getAuthToken(), user,
                    liveId, new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (ResultMapper.check(response).success) {
                        ToastHelper.show("补打卡成功");
                        if (listener != null) {
                            listener.onRetry();
                        }
                    } else {
                        if (response.body() == null) {
                            return;
                        }
                        if (TextUtils.equals(response.body().getCode(),"E00000")) {
                            ToastHelper.show(response.body().getMsg());
                            return;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Logger2.error(TAG, t.toString());
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            // logs is non-null here because getItemCount returns 0 for a null list.
            MarkInfo.LiveCardLog log = logs.get(position);
            holder.dateText.setText(log.liveDay);
            holder.intervalText.setText(log.liveTime);
            holder.durationText.setText(log.duration);
            holder.statusBtn.setMarkType(log.status);
            // Each bind sets a new listener that captures this row's log, so a recycled holder
            // acts on the item it currently shows.
            holder.statusBtn.setOnClickListener(v -> onRetryClick(log, v));
        }

        private void onRetryClick(MarkInfo.LiveCardLog log, View v) {
            fillLiveCard(log.liveId, retryListener);
        }

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mark_log, parent, false);
            return new LogViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return logs == null ? 0 : logs.size();
        }

        public static class LogViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText;
            public TextView intervalText;
            public TextView durationText;
            public MarkBtnView statusBtn;

            /**
             * Looks up the four row views once per holder, so binding only sets their content.
             */
            public LogViewHolder(@NonNull View itemView) {
                super(itemView);
                statusBtn = itemView.findViewById(R.id.tv_status);
                dateText = itemView.findViewById(R.id.tv_ymd);
                intervalText = itemView.findViewById(R.id.tv_interval);
                durationText = itemView.findViewById(R.id.tv_live_duration);
            }
        }
    }

    /**
     * Takes no arguments; user IDs are supplied afterwards through setQueryParams.
     */
    public static PelvaRexLogDialog newInstance() {
        PelvaRexLogDialog dialog = new PelvaRexLogDialog();
        return dialog;
    }
}
