/*
 * Caches one room's quick-chat message set, fetched over the network, and serves it to a chat
 * overlay and two keyword input views through one shared instance. fetchEvneRioMsgs stores the
 * response in cachedMsg and passes its delay to the listener. The bind methods then either use the
 * cached content for the current room or start a fetch when the cache is empty, blank or belongs
 * to another room. release hides the overlay and clears both the cache and the listener.
 */
package evnerio;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.EvneRioMsgItem;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.RoomEvneRioMsg;
import com.iqiyi.ishow.liveroom.input.view.EvneRioView;
import com.iqiyi.ishow.liveroom.input.view.MelmeTorLiveRoomChatFastInputView;
import com.iqiyi.ishow.liveroom.input.view.MelmeTorLiveRoomFastInputContentView;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.AppUtils;

import analytics.PingbackReporter;
import app.net2.ApiHolder;
import app.account2.LiveRoomState;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvneRioManager {
    public EvneRioView chatView;
    public EvneRioCallback listener;
    /**
     * Holds the last fetched set for whichever room was requested; the bind methods compare its
     * roomId with the current room before using it.
     */
    public RoomEvneRioMsg cachedMsg;

    /**
     * Falls back to 20, and getWordLimit to 30, while nothing is cached.
     */
    public int getSpeakWordLimit(){
        return cachedMsg != null ? cachedMsg.speakWordLimit : 20;
    }

    public int getWordLimit(){
        return cachedMsg != null ? cachedMsg.wordLimit : 30;
    }

    public void setListener(EvneRioCallback listener) {
        this.listener = listener;
    }

    public void release() {
        if (chatView != null) {
            chatView.hide();
        }
        // With the listener cleared, a fetch still in flight stores its result but skips onDelay.
        cachedMsg = null;
        listener = null;
    }

    public final void fetchEvneRioMsgs(String roomId) {
        // Category stays 0 when there is no room item, no room info, or its first live category id
        // is 0.
        int category = 0;
        LiveRoomInfoItem roomItem = LiveRoomState.getInstance().getRoomItem();
        if(roomItem != null && roomItem.getRoomInfo() != null
                && roomItem.getRoomInfo().getFirstLiveCateId() != 0){
            category = roomItem.getRoomInfo().getFirstLiveCateId();
        }
        ApiHolder.getInstance().getService(QXApi.class).getEvneRioMsgList(roomId, category).enqueue(new Callback<ApiResponse<RoomEvneRioMsg>>() {
            @Override
            public void onResponse(Call<ApiResponse<RoomEvneRioMsg>> call, Response<ApiResponse<RoomEvneRioMsg>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccessful()) {
                        // Replaced even when getData returns null, which empties the cache; a
                        // failed HTTP status or an unsuccessful body keeps the previous cache, and
                        // onFailure ignores errors.
                        cachedMsg = response.body().getData();
                        //快速聊天延时加载
                        if(listener != null && cachedMsg != null){
                            listener.onDelay(cachedMsg.delay);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<RoomEvneRioMsg>> call, Throwable t) {
            }
        });
    }

    public void loadEvneRio(String roomId) {
        if (StringUtils.isBlank(roomId)) {
            return;
        }
        fetchEvneRioMsgs(roomId);
    }

    public void bindChatView(final EvneRioView evneRioView) {
        chatView = evneRioView;
        // Visibility is set before the room id check, so the view stays visible even when the id
        // is blank and nothing else is bound.
        chatView.setVisibility(View.VISIBLE);
        String roomId = LiveRoomState.getInstance().getRoomId4();
        if (StringUtils.isBlank(roomId)) {
            return;
        }
        // Passes the listener held at this moment; a later setListener does not reach this view.
        chatView.setOnEvneRioListener(listener);
        // On a miss the fetch runs asynchronously and nothing is shown now; the fetch callback
        // only reports onDelay and does not show the view.
        if (null == cachedMsg || StringUtils.isBlank(cachedMsg.content) || !StringUtils.equalsNullable(cachedMsg.roomId, roomId)) {
            fetchEvneRioMsgs(roomId);
        } else {
            // Gson throws on malformed content; the parsed list is only null-checked, so an empty
            // array such as "[]" still shows the view.
            List<EvneRioMsgItem> relations = AppUtils.gson.fromJson(cachedMsg.content, new TypeToken<ArrayList<EvneRioMsgItem>>() {}.getType());
            if (relations != null) {
                //展示弹窗，并且埋点
                chatView.show(cachedMsg.duration, cachedMsg.content);
                Map<String,String> def = new HashMap<>();
                def.put("t", "22");
                def.put("rpage", "room");
                def.put("block", "quickspeech_layer");
                // A copy of def, with the common parameters added, is sent as a one-item batch.
                PingbackReporter.sendBlockBatch(Collections.singletonList(PingbackReporter.addCommonParams(new HashMap<>(def))));

                chatView.setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the view passed in, which is the object chatView held at bind
                        // time.
                        evneRioView.hide();
                        PingbackReporter.sendClick("room", "quickspeech_layer", "quickspeech_layer_close");
                    }
                });
            }
        }
    }

    public void bindInputViews(MelmeTorLiveRoomFastInputContentView quickView, MelmeTorLiveRoomChatFastInputView quickChatView) {
        String roomId = LiveRoomState.getInstance().getRoomId4();
        if (StringUtils.isBlank(roomId)) {
            return;
        }
        // Same cache test as bindChatView; on a miss this call gives the input views no keywords.
        if (null == cachedMsg || StringUtils.isBlank(cachedMsg.content) || !StringUtils.equalsNullable(cachedMsg.roomId, roomId)) {
            fetchEvneRioMsgs(roomId);
        } else {
            List<EvneRioMsgItem> relations = AppUtils.gson.fromJson(cachedMsg.content, new TypeToken<ArrayList<EvneRioMsgItem>>() {}.getType());
            if (relations != null) {
                // Both views receive the same list instance.
                quickView.showKeywords(relations);
                quickChatView.showKeywords(relations);
            }
        }
    }

    /**
     * Returns the single instance created when InstanceHolder is first loaded.
     */
    public static EvneRioManager getInstance(){
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final EvneRioManager instance = new EvneRioManager();

        public static EvneRioManager getInstance() {
            return instance;
        }
    }
}
