package app.task.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.d_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.pelmetor.ChallengeInfo;
import com.iqiyi.ishow.beans.pelmetor.Reward;
import com.iqiyi.ishow.beans.pelmetor.WarOrderInfo;
import com.iqiyi.ishow.beans.task.ReceiveRewardDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.ClassGiftCell;

import java.util.ArrayList;
import java.util.List;

import app.account2.ServiceConfig;
import app.dialog3.PelmeTorRewardDialog;
import app.pelmetor.reward.WarRewardViewModel;
import app.util4.ToastHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import outcome.ApiResponse;

/**
 * The class (war order) page of the task centre: the levels of the current war order with the
 * normal and the high rewards of each, a level's reward claimed from its row, all claimable
 * rewards at once from the host's header button, and the high rewards unlocked through the unlock
 * dialog. TaskDialog and TaskFragment host it as their third tab.
 */
public class ClassTaskFragment extends Fragment {

    public WarRewardViewModel viewModel;
    /** The war order loaded last (null until the first answer). */
    public ChallengeInfo challengeInfo;
    /** Opens the unlock dialog; the hosts click it for their own unlock buttons. */
    public TextView btnUnlock;
    public TextView remainText;
    public RecyclerView levelList;
    public final LevelAdapter adapter = new LevelAdapter();
    public boolean fullScreen;
    /** Told of the tab to show: 1 sends the user to the task tab to earn experience. */
    public Function1<Integer, Unit> onItemClickCallback;
    /** Told of the header button's listener (claim all) whenever it changes; null hides it. */
    public Function1<View.OnClickListener, Unit> floatButtonCallback;
    public View.OnClickListener headerClickListener;
    public CharSequence pendingRemainText;

    public static ClassTaskFragment newInstance() {
        return new ClassTaskFragment();
    }

    /** The page's view model (UnlockRewardRequester reads it through here). */
    public static WarRewardViewModel getViewModelOf(ClassTaskFragment fragment) {
        if (fragment.viewModel == null) {
            fragment.viewModel = new ViewModelProvider(fragment, new PelmeTorViewModelFactory()).get(WarRewardViewModel.class);
        }
        return fragment.viewModel;
    }

    /**
     * The signed-in user's auth cookie; "" when signed out, and then, with requireLogin, the
     * sign-in starts.
     */
    public static String getAuthCookieOf(ClassTaskFragment fragment, boolean requireLogin) {
        if (!ServiceConfig.getInstance().getAccountState().isLoggedIn()) {
            if (requireLogin && fragment.getContext() != null) {
                ServiceConfig.getInstance().getLoginHandler().login(fragment.getContext());
            }
            return "";
        }
        String cookie = ServiceConfig.getInstance().getConSource().getAuthToken();
        return cookie == null ? "" : cookie;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setOnItemClickCallback(Function1<Integer, Unit> callback) {
        this.onItemClickCallback = callback;
    }

    public void setFloatButtonCallback(Function1<View.OnClickListener, Unit> callback) {
        this.floatButtonCallback = callback;
    }

    public View.OnClickListener getHeaderClickListener() {
        return headerClickListener;
    }

    /** The rules of the war order (an address or text that RewardTipsDialog shows). */
    public String getWarRuleDesc() {
        return challengeInfo != null ? challengeInfo.getWar_rule_desc() : null;
    }

    /** The time left in the war order's period, as the host formats it. */
    public void setRemainText(CharSequence text) {
        pendingRemainText = text;
        if (remainText != null) {
            remainText.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnUnlock = view.findViewById(R.id.class_task_unlock);
        remainText = view.findViewById(R.id.class_task_remain);
        levelList = view.findViewById(R.id.class_task_level_list);
        levelList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        levelList.setAdapter(adapter);
        if (pendingRemainText != null) {
            remainText.setText(pendingRemainText);
        }
        // Experience comes from the daily tasks: the host shows its task tab.
        view.findViewById(R.id.class_task_go_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickCallback != null) {
                    onItemClickCallback.invoke(1);
                }
            }
        });
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnlockDialog();
            }
        });
        refreshData();
    }

    /** Loads the war order again and shows it. */
    public void refreshData() {
        if (!isAdded() || getView() == null) {
            return;
        }
        getViewModelOf(this).fetchChallengeInfo(getAuthCookieOf(this, false))
                .observe(getViewLifecycleOwner(), info -> {
                    if (info != null) {
                        bind(info);
                    }
                });
    }

    public void bind(ChallengeInfo info) {
        challengeInfo = info;
        WarOrderInfo order = info.getWar_order_info();
        int state = getViewModelOf(this).getWarOrderState(info);
        // Fully unlocked at the top level: nothing is left to unlock.
        btnUnlock.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        btnUnlock.setText(state == 0 ? "解锁高级奖励" : "升至满级");
        adapter.setData(info.getReward_list(), order != null ? order.getLevel() : 0, order != null && order.is_unlock() == 1);

        getViewModelOf(this).hasClaimableReward(info.getReward_list()).observe(getViewLifecycleOwner(), claimable -> {
            headerClickListener = Boolean.TRUE.equals(claimable) ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveAll();
                }
            } : null;
            if (floatButtonCallback != null) {
                floatButtonCallback.invoke(headerClickListener);
            }
        });
    }

    public String getWarId() {
        WarOrderInfo order = challengeInfo != null ? challengeInfo.getWar_order_info() : null;
        return order != null ? String.valueOf(order.getWar_id()) : "";
    }

    /** The unlock dialog: it shows the high rewards' detail, and its button unlocks them. */
    public void showUnlockDialog() {
        if (challengeInfo == null || TextUtils.isEmpty(getAuthCookieOf(this, true))) {
            return;
        }
        final WarOrderInfo order = challengeInfo.getWar_order_info();
        final int state = getViewModelOf(this).getWarOrderState(challengeInfo);
        Function1<? super Function2<? super Boolean, ? super String, Unit>, Unit> unlockAction = result -> {
            int newUser = order != null ? order.is_new_user() : 0;
            int firstUnlock = order != null ? order.is_first_unlock() : 0;
            d_2<ApiResponse<Object>> request = getViewModelOf(this).selectWarAction(state)
                    .invoke(getAuthCookieOf(this, true), getWarId(), newUser, firstUnlock);
            request.observe(getViewLifecycleOwner(), response -> {
                boolean success = response != null && response.isSuccessful();
                result.invoke(success, response != null && response.getMsg() != null ? response.getMsg() : "");
                if (success) {
                    refreshData();
                }
            });
            return Unit.INSTANCE;
        };
        PelmeTorRewardDialog.newInstance(false, false, pendingRemainText != null ? pendingRemainText.toString() : "")
                .showPreview(getChildFragmentManager(), new UnlockRewardRequester(this, getWarId(), unlockAction));
    }

    /** The reward of one level, then the page again. */
    public void receiveLevel(Reward reward) {
        String cookie = getAuthCookieOf(this, true);
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        observeReceive(getViewModelOf(this).receiveLevelReward(cookie, getWarId(), String.valueOf(reward.getReward_level())));
    }

    /** Every claimable reward at once. */
    public void receiveAll() {
        String cookie = getAuthCookieOf(this, true);
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        observeReceive(getViewModelOf(this).receiveAllReward(cookie, getWarId()));
    }

    private void observeReceive(d_2<ApiResponse<ReceiveRewardDetail>> request) {
        request.observe(getViewLifecycleOwner(), response -> {
            if (response == null || !response.isSuccessful()) {
                ToastHelper.showText(response != null && response.getMsg() != null ? response.getMsg() : "领取失败");
                return;
            }
            ToastHelper.showText("领取成功");
            refreshData();
        });
    }

    /** A reward dialog (ClassRewardObtainDialog) of this page closed: the page shows the new state. */
    public void onRewardDismissed(String rewardId) {
        refreshData();
    }

    /** The reward dialog's "unlock" button: the unlock dialog opens. */
    public void onUnlockIntroClick(String rewardId) {
        showUnlockDialog();
    }

    /** The levels of the war order, one row each: its normal reward, its high reward, its claim button. */
    public class LevelAdapter extends RecyclerView.Adapter<LevelHolder> {
        public final List<Reward> rewards = new ArrayList<>();
        public int currentLevel;
        public boolean unlocked;

        public void setData(List<Reward> list, int currentLevel, boolean unlocked) {
            rewards.clear();
            if (list != null) {
                rewards.addAll(list);
            }
            this.currentLevel = currentLevel;
            this.unlocked = unlocked;
            notifyDataSetChanged();
        }

        @Override
        public LevelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LevelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_task_level, parent, false));
        }

        @Override
        public void onBindViewHolder(LevelHolder holder, int position) {
            final Reward reward = rewards.get(position);
            int status = reward.getReward_status();
            boolean claimable = status == 1 || status == 2 || status == 3;
            // A level reached with nothing left to claim was claimed before.
            boolean received = !claimable && reward.getReward_level() <= currentLevel;
            holder.levelText.setText("Lv." + reward.getReward_level());
            GiftCellBinder.INSTANCE.bindGiftCells(new ClassGiftCell[]{holder.normalCell}, reward.getNormal_reward_list(),
                    received, claimable, false);
            GiftCellBinder.INSTANCE.bindGiftCells(new ClassGiftCell[]{holder.highCell}, reward.getHigh_level_reward_list(),
                    received && unlocked, claimable && unlocked, !unlocked);
            holder.claimButton.setVisibility(claimable ? View.VISIBLE : View.GONE);
            holder.claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveLevel(reward);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }

    public static class LevelHolder extends RecyclerView.ViewHolder {
        public final TextView levelText;
        public final ClassGiftCell normalCell;
        public final ClassGiftCell highCell;
        public final TextView claimButton;

        public LevelHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.class_task_level);
            normalCell = itemView.findViewById(R.id.class_task_normal_cell);
            highCell = itemView.findViewById(R.id.class_task_high_cell);
            claimButton = itemView.findViewById(R.id.class_task_claim);
        }
    }
}
