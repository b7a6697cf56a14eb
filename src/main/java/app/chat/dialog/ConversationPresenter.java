/*
 * Connects a conversation-list screen, implemented as ConversationView, with the network API, the
 * local conversation database and the messaging SDK. Each action starts a request and reports back
 * through one of the view's callbacks. The delete, banner and hide actions return early when no
 * user is logged in. Loading happens in two steps: a database page goes to the view at once, and
 * then two unread-count requests are combined into a second onConversationsLoaded call that
 * carries counts but no list. Deleting removes conversations on the server first, and then from
 * the database in batches.
 */
package app.chat.dialog;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.ishow.beans.message.PendentEntity;
import com.iqiyi.ishow.beans.message.TabUnreadEntity;
import com.iqiyi.ishow.beans.message.TotalUnreadEntity;
import com.iqiyi.ishow.chat.entity.MessageCountEnity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.contract.ConversationWithDetails;
import com.melmetor.imcenter.listener.IRequestResult;
import com.melmetor.imcenter.manager.GWSDK;
import com.melmetor.imcenter.model.ConversationEntity;
import com.melmetor.imcenter.request.ApiRequestUtils;
import com.melmetor.imcenter.request.entity.MarkConversationReadedEntity;
import com.melmetor.imcenter.request.entity.RawResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util4.ToastHelper;

import app.account2.ServiceConfig;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.notify.AppHelper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationPresenter {
    /**
     * Hold the latest unread-count sources; each loadUnreadCounts call replaces both of them.
     */
    public cj0.com5<ApiResponse<TotalUnreadEntity>> totalUnreadSource;
    public cj0.com5<ApiResponse<TabUnreadEntity>> tabUnreadSource;
    /**
     * Only the unread-count consumers check this for null; every other callback calls it directly.
     */
    public ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    public void deleteConversations(List<String> conversationId, int indexInList){
        if (!ServiceConfig.getInstance().getConSource().isLogin()) {
            return;
        }
        if(conversationId == null) return;
        // Joins the ids with commas and drops the trailing one, so ["a","b"] becomes "a,b".
        StringBuilder builder = new StringBuilder("");
        for(String id : conversationId){
            builder.append(id).append(",");
        }
        String ids = builder.toString();
        if(!TextUtils.isEmpty(ids) && ids.length()>0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        // The server call removes the conversations together with their messages; local copies are
        // removed only after a successful HTTP response.
        ApiHolder.getInstance().getService(QXApi.class).deleteConversationIncludeMessages(ServiceConfig.getInstance().getConSource().getUserId(), ids)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                        view.onDeleteResult(false, indexInList, "删除失败了，稍后试试吧");
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                        if (response == null || !response.isSuccessful()) {
                            view.onDeleteResult(false, indexInList, "请求失败");
                            return;
                        }
                        try{
                            List<String> toDeleteIds = conversationId;

                            // Deletes locally in batches of at most 250 ids, so 600 ids go as 250,
                            // 250 and then the remaining 100. Each tail is copied into a new list,
                            // so the next subList comes from a standalone list and not from a view
                            // of the previous one.
                            while(toDeleteIds.size() > 250){
                                DataBaseHelper.Companion.getInstance(AppHelper.context).deleteConversationByIds(toDeleteIds.subList(0, 250));
                                toDeleteIds = new ArrayList<>(toDeleteIds.subList(250, toDeleteIds.size()));
                            }
                            DataBaseHelper.Companion.getInstance(AppHelper.context).deleteConversationByIds(toDeleteIds);
                        }catch (Exception ignored){}
                        view.onDeleteResult(true, indexInList, "");
                    }
                });
    }

    public void loadBanners() {
        if (!ServiceConfig.getInstance().getConSource().isLogin()) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class)
                .getWebViewMsgInfo()
                .enqueue(new ResponseCallback<ApiResponse<PendentEntity>>() {

                    @Override
                    public void onSuccess(Response<ApiResponse<PendentEntity>> response) {
                        // Only a successful result with a non-empty banner list reaches the view;
                        // empty lists and errors leave the view untouched.
                        if(ResultMapper.fromResponse(response).success){
                            List<PendentEntity.Banner> banners = response.body().getData().items;
                            if(banners != null && !banners.isEmpty()){
                                view.onBannersLoaded(banners);
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Produces two view updates. The first carries the database page with null counts. The second
     * carries the counts with a null list and hasMore false, or null counts if the count pipeline
     * errors.
     */
    public void loadConversations(boolean isStranger, String unseenSeqId){

        Logger2.logOff("jdoe", "start excuting loadConversation function...");


        // 无论如何，先从本地的sqlite里面去查发送过消息的联系人
        loadConversationsFromDb(isStranger, unseenSeqId, null);

        //计算未读消息数
        loadUnreadCounts(isStranger, unseenSeqId);

    }


    /**
     * The combining callback starts from an empty count object and fills in only what each
     * response supplies. A response that is unsuccessful or has no data leaves its fields
     * untouched instead of failing the whole result.
     */
    public void loadUnreadCounts(boolean isStranger, String unseenSeqId) {
        totalUnreadSource = ApiHolder.getInstance()
                .getService(QXApi.class)
                .getTotalUnreadCount(ServiceConfig.getInstance().getConSource().getUserId());
        tabUnreadSource = ApiHolder.getInstance()
                .getService(QXApi.class)
                .getAllTabUnreadCount(ServiceConfig.getInstance().getConSource().getUserId());
        cj0.com5.H(totalUnreadSource, tabUnreadSource,
                new hj0.con<ApiResponse<TotalUnreadEntity>, ApiResponse<TabUnreadEntity>, MessageCountEnity>() {
                    @Override
                    public MessageCountEnity a(@NonNull ApiResponse<TotalUnreadEntity> totalUnreadEntity, @NonNull ApiResponse<TabUnreadEntity> tabUnreadEntity) throws Exception {

                        MessageCountEnity messageCountEnity =  new MessageCountEnity();

                        if (totalUnreadEntity != null && totalUnreadEntity.isSuccessful() && totalUnreadEntity.getData() != null) {
                            TotalUnreadEntity entity = totalUnreadEntity.getData();
                            messageCountEnity.setTotalCount(entity.getTotalUnreadCount());
                            if (entity.getGroup() != null) {
                                int strangerCount = entity.getGroup().getStranger();
                                messageCountEnity.setStrangerCount(strangerCount);
                            }
                        }

                        if (tabUnreadEntity != null && tabUnreadEntity.isSuccessful() && tabUnreadEntity.getData() != null) {
                            TabUnreadEntity entity = tabUnreadEntity.getData();
                            if (entity != null && entity.getUnreadList() != null) {
                                // Sub-types map to counters: "0" system, "1" fans, "5" likes and
                                // "6" comments. Other sub-types are ignored, and a repeated
                                // sub-type overwrites the earlier value.
                                for (TabUnreadEntity.UnreadContent content : entity.getUnreadList()) {
                                    if (content != null && content.getSubType() != null) {
                                        if (content.getSubType().equals("0")) {
                                            messageCountEnity.setSystemCount(content.getUnread());
                                        }
                                        if (content.getSubType().equals("1")) {
                                            messageCountEnity.setFansCount(content.getUnread());
                                        }
                                        if (content.getSubType().equals("5")) {
                                            messageCountEnity.setLikeCount(content.getUnread());
                                        }
                                        if (content.getSubType().equals("6")) {
                                            messageCountEnity.setCommentsCount(content.getUnread());
                                        }
                                    }
                                }
                            }
                        }


                        Logger2.logOff("jdoe", "request system unread nums and total unread nuus succeed");

                        return messageCountEnity;
                    }
                })
                .E(xj0.aux.c())
                .r(scheduler2.AndroidSchedulers.a())
                .B(new app.function.ThrowingConsumer<MessageCountEnity>() {
                    @Override
                    public void accept(MessageCountEnity messageCountEnity) throws Exception {
                        // Sends a null list, so this call only adds counts to the page the
                        // database load already delivered.
                        if (view != null) {
                            view.onConversationsLoaded(unseenSeqId, null, messageCountEnity, false);
                        }
                    }
                }, new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On an error the view still gets a call, with null counts and a null
                        // list.
                        if (view != null) {
                            view.onConversationsLoaded(unseenSeqId, null, null, false);
                        }
                    }
                });
    }

    public final void loadConversationsFromDb(boolean isStranger, String unseenSeqId, MessageCountEnity messageCountEnity) {
        // Stranger conversations are queried under the "stranger" group tag, and all others under
        // "default".
        String tag;
        if(isStranger) tag = "stranger";
        else tag = "default";

        List<ConversationWithDetails> data;

        // Without a sequence id, the first 20 conversations of the group are read. Otherwise the
        // time-based query uses the id parsed as a long, and a non-numeric value makes parseLong
        // throw NumberFormatException.
        if(TextUtils.isEmpty(unseenSeqId)){
            data = DataBaseHelper.Companion.getInstance(AppHelper.context).getIMConverstionEntityDao().getConversationWithDetailsByGroup(tag, 20);
        }else{
            Long unseenSeqIdLong = Long.parseLong(unseenSeqId);
            data = DataBaseHelper.Companion.getInstance(AppHelper.context).getIMConverstionEntityDao().getConversationWithDetailsByGroupAndTime(tag, unseenSeqIdLong);
        }

        // 一页满 20 条时认为还有更多
        boolean hasMore = data != null && data.size() == 20;
        List<ConversationWithDetails> pinnedItem = null;

        // The main list also fetches one stranger conversation, using the same query as the first
        // page with limit 1, to represent the stranger group.
        if(!isStranger) pinnedItem = DataBaseHelper.Companion.getInstance(AppHelper.context).getIMConverstionEntityDao().getConversationWithDetailsByGroup("stranger", 1);


        List<ConversationEntity> dataList = new ArrayList<>();

        for(ConversationWithDetails item : data){
            // Entries without peer info or role are dropped, and system accounts appear only when
            // flagged to show in the conversation list.
            if(item == null || item.getPeerUserInfo() == null || item.getPeerUserInfo().getRole() == null) continue;
            if(item.getPeerUserInfo().getRole().equals("system") && !item.getPeerUserInfo().getShowInConversationList()) continue;
            dataList.add(new ConversationEntity(item));
        }


        if(!isStranger && pinnedItem != null && pinnedItem.size() > 0){   // 非陌生人列表，加上陌生人置顶项
            // The stranger entry is appended after the regular entries and flagged for stranger
            // display; this happens on every non-stranger load, paged or not.
            ConversationEntity first = new ConversationEntity(pinnedItem.get(0));
            first.setDisplayInStrangerMode(true);
            dataList.add(first);
        }

        Logger2.logOff("jdoe", "load conversation data from db succeed");

        // Counts come from the argument, which loadConversations passes as null.
        view.onConversationsLoaded(unseenSeqId, dataList, messageCountEnity,  hasMore);

    }

    /**
     * pos is echoed back in onBlockResult so the view can update the row that started the request.
     */
    public void hideStrangerMessages(String userId, int pos){
        if (!ServiceConfig.getInstance().getConSource().isLogin()) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class)
                .uninterestUser(userId)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.onBlockResult(false, pos, "删除失败了，稍后试试吧");
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (result.success) {
                            view.onBlockResult(true, pos, "");
                            ToastHelper.showText("已收回陌生人消息中");
                        } else {
                            view.onBlockResult(false, pos, result.message);
                        }
                    }
                });

    }



    /**
     * Unlike the delete, banner and hide actions, this has no login check, and its failure only
     * shows a toast without telling the view.
     */
    public void markConversationsRead(boolean isStrangers, String conversationId){
        ApiRequestUtils.Companion.markConversationReaded(ServiceConfig.getInstance().getConSource().getUserId(), conversationId, isStrangers, new IRequestResult<MarkConversationReadedEntity>() {
            @Override
            public void onSuccess(@NonNull RawResponse<MarkConversationReadedEntity> response) {
                if(response == null || !response.isSuccessful()) return;
                MarkConversationReadedEntity responseContent = response.getData();

                // When the reply has no per-conversation map, the stranger case updates the stored
                // view sequence ids of all conversations and the default case changes nothing
                // locally; in both cases the view is told.
                if(responseContent == null || responseContent.getViewCntSeqIdMaps() == null) {
                    if(isStrangers){
                        DataBaseHelper.Companion.getInstance(AppHelper.context).getIMConverstionEntityDao().updateAllViewCntSeqId();
                    }
                    view.onReadMarked();
                    return;
                }

                // Each key of the returned map is passed as a conversation id to
                // updateViewCntSeqId; the map values are not used.
                for (Map.Entry<?, ?> item : responseContent.getViewCntSeqIdMaps().entrySet()) {
                    DataBaseHelper.Companion.getInstance(AppHelper.context).getIMConverstionEntityDao().updateViewCntSeqId(item.getKey().toString());
                }
                view.onReadMarked();

            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastHelper.showText("失败了，稍后试试吧");
            }
        });
    }

    public void syncConversations(String conversationId) {
        // Nothing is reported to the view from here.
        GWSDK.Companion.getInstance().startConversationSync(false, conversationId);
    }

    /**
     * Callbacks the presenter drives; the index arguments echo the position passed to the delete
     * or hide call.
     */
    public interface ConversationView {
        void onBannersLoaded(List<PendentEntity.Banner> banners);

        void onConversationsLoaded(String unseenSeqId, List<ConversationEntity> conversationEntities, MessageCountEnity messageCountEnity, boolean hasMore);

        void onDeleteResult(boolean isSuccess, int index, String message);

        void onBlockResult(boolean isSuccess, int index, String message);

        void onReadMarked();
    }
}
