/*
 * Provides a gift-recipient picker that lets the user choose which mic anchors receive a gift.
 * setAnchors deep-clones the incoming list and marks as selected each anchor whose userId is
 * already in LiveRoomState's shared user-id set. It then hands off to setupAnchorsInner, which
 * rebuilds selectedAnchors, switches between the single-anchor and multi-anchor controls, and
 * binds a JsonHelper adapter to a horizontal RecyclerView. The adapter reports taps back through
 * onAnchorSelected and onAnchorDeselected, while selectAll and clearSelection drive the adapter
 * and the all button together. After each change, syncSelectedToGlobal copies selectedAnchors into
 * the shared user-id set, so the next setAnchors call restores the same picks.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.follow2.FollowRequests;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiPlayerGiftChooser extends LinearLayout implements JsonHelper.SelectionListener {
    public Context context;

    public RecyclerView anchorList;
    public TextView infoText , followText , descText , allText;

    /**
     * Called from the three-argument constructor before anything else, so every view field is
     * bound by the time any other method runs; the inflated layout is attached to this view.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.multi_player_git_chooser, this, true);

        anchorList = findViewById(R.id.anchor_list);
        infoText = findViewById(R.id.info_text);
        followText = findViewById(R.id.follow_text);
        allText = findViewById(R.id.all_text);
        descText = findViewById(R.id.desc);
    }

    public final String tag = MultiPlayerGiftChooser.class.getSimpleName();
    /**
     * Entries are the MicInfo objects held in anchors, so membership checks rely on MicInfo's
     * equals and hashCode.
     */
    public Set<LiveRoomInfoItem.MicInfo> selectedAnchors = new HashSet<>();
    public JsonHelper adapter;
    public List<LiveRoomInfoItem.MicInfo> anchors = new ArrayList<>();

    public MultiPlayerGiftChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPlayerGiftChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Expects anchors to have been replaced by setAnchors. On a null or empty list it only clears
     * the selection and returns, so a view hidden by showEmptyState stays hidden.
     */
    private void setupAnchorsInner(Context context) {
        selectedAnchors.clear();
        if(anchors == null || anchors.isEmpty())
            return;
        anchorList.setVisibility(VISIBLE);
        // The snapshot holds the same MicInfo objects as anchors. It is what the adapter and the
        // click listeners below capture, so the listeners keep pointing at the anchors from this
        // setup even if anchors is cleared later.
        List<LiveRoomInfoItem.MicInfo> anchorsCopy = new ArrayList<>(anchors);
        for (LiveRoomInfoItem.MicInfo anchor : anchorsCopy) {
            if (anchor.isSelected) {
                selectedAnchors.add(anchor);
            }
        }

        if (anchors.size() == 1) {
            // 单人直播，显示关注按钮和礼物接收者
            ApiHolder.getInstance().getService(QXApi.class).isfollow(String.valueOf(anchors.get(0).userId)).enqueue(new Callback<ApiResponse<String>>() {
                @Override
                public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                    if(response != null && response.body() != null) {
                        // Only the exact data "1" counts as followed. Null or other data shows the
                        // follow label, and a failed request leaves the label as it was.
                        boolean isfollowed = TextUtils.equals("1", response.body().getData());
                        followText.setText(isfollowed ? "已关注" : "关注");
                        if(isfollowed) {
                            followText.setClickable(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<String>> call, Throwable t) {

                }
            });
            allText.setVisibility(GONE);
            descText.setVisibility(VISIBLE);
            infoText.setVisibility(VISIBLE);
            followText.setVisibility(isSelf(anchorsCopy.get(0)) ?GONE:VISIBLE);
            // The anchor goes into selectedAnchors on the next line whatever its isSelected flag
            // is set to here.
            anchors.get(0).isSelected = anchors.get(0).roleId == 5 ?false:true;
            selectedAnchors.add(anchors.get(0));
            String desc = isSelf(anchors.get(0)) ? "您将赠送礼物给自己" :
                    ("送给: " + anchors.get(0).nickName);
            descText.setText(desc);
        } else if(anchors.size() > 1) {// 多人直播时显示"全选"按钮
            allText.setVisibility(VISIBLE);
            descText.setVisibility(GONE);
            infoText.setVisibility(GONE);
            followText.setVisibility(GONE);
        }

        // The listeners are replaced on every setup. The all button toggles on the allSelected
        // flag rather than on a count of selected anchors.
        allText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!allSelected)
                    selectAll();
                else
                    clearSelection();
            }
        });

        infoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size guard reads the current anchors list, but the target comes from this
                // setup's snapshot.
                if(anchors.size() == 1) {
                    sendGiftTarget(anchorsCopy.get(0));
                }
            }
        });

        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(anchors.size() == 1) {
                    followAnchor(anchorsCopy.get(0));
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        anchorList.setLayoutManager(manager);

        // A new adapter is built on each setup, so onAttachedToWindow and onDetachedFromWindow act
        // on the most recent one.
        adapter = new JsonHelper(context);
        adapter.registerListener(this);
        anchorList.setAdapter(adapter);
        adapter.setData(anchorsCopy);

        // The global set is rewritten before the all-check runs. For example, with one anchor,
        // selectedAnchors has size 1 and the adapter data has size 1, so selectAll runs and
        // allSelected becomes true.
        syncSelectedToGlobal();
        if (hasAllAnchorsSelected()) {
            selectAll();
        }
    }

    @Override
    public void onAnchorSelected(LiveRoomInfoItem.MicInfo anchor) {
        // A repeated selection is logged and ignored, so the button look and the global set stay
        // unchanged.
        if (!selectedAnchors.contains(anchor)) {
            selectedAnchors.add(anchor);
        } else {
            Logger2.logError(tag, "Error: the unselected anchor was already selected");
            return;
        }
        // The all-selected look here depends on every listed anchor being selected.
        allText.setBackground(hasAllAnchorsSelected() ? getResources().getDrawable(R.drawable.gift_bar_text_background_all_selected) : getResources().getDrawable(R.drawable.gift_bar_text_background_purple));
        allText.setTextColor(Color.parseColor(hasAllAnchorsSelected() ? "#ffffff" : "#c5acda"));
        syncSelectedToGlobal();
        if (hasAllAnchorsSelected()) {
            selectAll();
        }
    }

    @Override
    public void onAnchorDeselected(LiveRoomInfoItem.MicInfo anchor) {
        allText.setBackground(getResources().getDrawable(R.drawable.gift_bar_text_background_purple));
        allText.setTextColor(Color.parseColor("#c5acda"));
        if (selectedAnchors.contains(anchor)) {
            selectedAnchors.remove(anchor);
            syncSelectedToGlobal();
        } else {
            Logger2.logError(tag, "Error: the unselected anchor was not in the selected list");
        }
        allSelected = false;
    }

    /**
     * Set only by selectAll and cleared by clearSelection and onAnchorDeselected; the all button's
     * click handler reads it.
     */
    public boolean allSelected = false;

    public void clearSelection() {
        if ( adapter != null) {
            adapter.unselectAll();
        }
        selectedAnchors.clear();
        allText.setBackground(app.restrictions.con.d(getContext(), R.drawable.gift_bar_text_background_purple));
        allText.setTextColor(app.restrictions.con.b(getContext(), R.color.app_text_primary_color));
        // Clears the shared set directly, which gives the same empty result as
        // syncSelectedToGlobal would.
        LiveRoomState.getInstance().getUserIdSet().clear();
        allSelected=false;
    }



    /**
     * The all button stays visible but is not clickable. A later non-empty setup makes anchorList
     * visible again.
     */
    public void showEmptyState(){
        anchorList.setVisibility(GONE);

        descText.setVisibility(VISIBLE);
        descText.setText("暂时没有可送礼的人");

        followText.setVisibility(GONE);
        infoText.setVisibility(GONE);
        allText.setVisibility(VISIBLE);
        // setupAnchorsInner calls setOnClickListener on this view again, and Android's
        // setOnClickListener makes a view clickable, so the next non-empty setup re-enables it.
        allText.setClickable(false);
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
        selectedAnchors.clear();
        // Copies from anchors, which holds the same objects the adapter received through the
        // snapshot.
        selectedAnchors.addAll(anchors);
        allText.setBackground(app.restrictions.con.d(getContext(), R.drawable.gift_bar_text_background_all_selected));
        allText.setTextColor(Color.WHITE);
        allSelected =true;
        syncSelectedToGlobal();
    }

    /**
     * Rebuilds the shared set from scratch, so deselected ids drop out. For example, selected
     * userIds 11 and 42 leave the set as exactly {11, 42}.
     */
    public final void syncSelectedToGlobal() {
        LiveRoomState.getInstance().getUserIdSet().clear();
        for (LiveRoomInfoItem.MicInfo anchor : selectedAnchors) {
            LiveRoomState.getInstance().getUserIdSet().add(anchor.userId);
        }
    }


    /**
     * Compares sizes only. It returns false until an adapter with data exists; for example, 2
     * selected against 3 adapter items gives false.
     */
    public boolean hasAllAnchorsSelected() {
        if (selectedAnchors != null && adapter != null && adapter.getData() != null) {
            return selectedAnchors.size() == adapter.getData().size();
        } else {
            return false;
        }
    }

    /**
     * Touches only the two collections. The views, the adapter and the shared user-id set keep
     * their current state.
     */
    public void clearAnchors() {
        selectedAnchors.clear();
        anchors.clear();
    }

    /** GiftPanelDialog's name for emptying the chooser when the room has no mic anchors to pick. */
    public void reset() {
        clearAnchors();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            adapter.registerListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.unregisterListener(this);
        }
    }

    /**
     * Needs a non-null list. Each element is replaced by its deepClone, so flags set later on the
     * copies do not reach the caller's objects.
     */
    public final List<LiveRoomInfoItem.MicInfo> cloneAnchors(List<LiveRoomInfoItem.MicInfo> anchors) {
        ArrayList<LiveRoomInfoItem.MicInfo> microInfos = new ArrayList<>();
        for (LiveRoomInfoItem.MicInfo micInfo: anchors) {
            microInfos.add(micInfo.deepClone());
        }
        return microInfos;
    }

    public void setAnchors(List<LiveRoomInfoItem.MicInfo> anchors) {
        this.anchors.clear();
        selectedAnchors.clear();
        // Later setup works only on the clones. For example, with the shared set {42} and anchors
        // with userIds 7 and 42, the loop marks just the 42 clone as selected; flags already true
        // after cloning are never reset here.
        this.anchors = cloneAnchors(anchors);
        Set<Long> useridList = LiveRoomState.getInstance().getUserIdSet();
        if (!com.velreren.baselib.utils.CollectionUtils.isEmpty(useridList)) {
            for (LiveRoomInfoItem.MicInfo micInfo: this.anchors) {
                for (long userid: useridList) {
                    if (micInfo.userId == userid) {
                        micInfo.isSelected = true;
                        break;
                    }
                }
            }
        }
        setupAnchorsInner(context);
    }

    /**
     * Returns the live set, so changes the caller makes alter this chooser's selection.
     */
    public Set<LiveRoomInfoItem.MicInfo> getSelectedAnchor() {
        return selectedAnchors;
    }

    //  接受者昵称单击事件
    public final void sendGiftTarget(LiveRoomInfoItem.MicInfo anchor) {
        // String.valueOf of a long is never empty, so in practice the check only filters out a
        // null anchor before the userId is dispatched as notification 2145.
        if (anchor != null && !TextUtils.isEmpty(String.valueOf(anchor.userId))) {
            NotificationCenter.getInstance().dispatch(2145, String.valueOf(anchor.userId));
        }
    }

    //  关注按钮单击事件
    public final void followAnchor(LiveRoomInfoItem.MicInfo anchor) {
        // On success the button switches to its followed text and stops taking clicks. On failure
        // only a toast is shown, so the user can tap again.
        FollowRequests.followUserWithSource(String.valueOf(anchor.userId), 5, "torvotix"
                , new ResponseCallback<FollowResultBean>() {
                   @Override
                   public void response(FollowResultBean result) {
                       Toast.makeText(getContext() , "关注成功" , Toast.LENGTH_SHORT).show();
                       followText.setText("已关注");
                       followText.setClickable(false);
                   }
               }, new ErrorCallback() {
                   @Override
                   public void error(Throwable throwable) {
                       Toast.makeText(getContext() , "关注失败" , Toast.LENGTH_SHORT).show();
                   }
               });
    }

    public final boolean isSelf(LiveRoomInfoItem.MicInfo anchor) {
        // Compares the anchor's userId as a string with the configured user id; a null anchor
        // returns false.
        if(anchor != null && String.valueOf(anchor.userId).equals(ServiceConfig.getInstance().getConSource().getUserId())) {
            return true;
        }
        return false;
    }
}
