/*
 * Connects a chat screen to the server API and the local message database, and reports every
 * outcome through the ChatView callbacks held in view. Server calls for consumer info, blacklist
 * changes and conversation setup are queued and answered in their callbacks. Message lists are
 * read from the database on the calling thread. Conversation setup always passes a local message
 * list along with its result, so the screen can show stored history even when the request fails.
 * When no stored messages match a page request, loadMessageList hands the work to the sync service
 * instead of reporting an empty result.
 */
package com.iqiyi.ishow.chat;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.message.ConsumeInfoEntity;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.beans.message.ResultEntitiy;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.melmetor.imcenter.listener.IRequestResult;
import com.melmetor.imcenter.manager.GWSDK;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.request.ApiRequestUtils;
import com.melmetor.imcenter.request.entity.MarkConversationReadedEntity;
import com.melmetor.imcenter.request.entity.RawResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import app.log10.Logger2;
import app.notify.AppHelper;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import outcome.ApiResponse;
import app.account2.ServiceConfig;

public class ChatPresenter {

    /**
     * The screen that receives all callbacks. The constructor sets it once and rejects null.
     */
    public ChatView view;


    public interface ChatView {
        /**
         * msg holds an error text on failure and is null on success; localMessages is never null
         * because it comes from loadMessagesByConversation.
         */
        void onConversationInitialized(boolean isSuccess, ConversationInfoEntity conversationInfoEntity, List<MessageEntity> localMessages, String msg);

        void onMessagesLoaded(boolean isSuccess, List<MessageEntity> messageEntities);

        void onBlackStatusChanged(boolean isBlack);

        void onConsumeInfoLoaded(ConsumeInfoEntity consumeInfoEntity);

        void onBlackStatusError(boolean isBlack, String message);
    }

    /**
     * Throws a RuntimeException when iChatView is null, so a presenter never starts with a null
     * view.
     */
    public ChatPresenter(ChatView iChatView) {
        view = iChatView;
        if (null == iChatView) {
            throw new RuntimeException("null = iChatView");
        }
    }


    /**
     * loadConsumeInfo by uid
     *
     * @param uid user id
     */
    public void loadConsumeInfo(final String uid) {
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getUserConsumeInfo(uid).enqueue(new ResponseCallback<ApiResponse<ConsumeInfoEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<ConsumeInfoEntity>> response) {
                // A failed result gives no callback at all. A transport error below reports null,
                // and a successful response with no data also reports null.
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    return;
                }
                ConsumeInfoEntity entity = response.body().getData();
                view.onConsumeInfoLoaded(entity);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.onConsumeInfoLoaded(null);
            }
        });
    }

    /**
     * toBlack is passed to the server unchanged; the screen learns the new state only from the
     * status returned in the response.
     */
    public void updateBlackStatus2(String peerId, int toBlack) {
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .updateBlackStatus(peerId, toBlack)
                .enqueue(new ResponseCallback<ApiResponse<ResultEntitiy>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<ResultEntitiy>> response) {
                        // Failure reports false with the server message. Success with data reports
                        // status 1 as blacklisted. Null data gives no callback; network errors report false.
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (!result.success) {
                            if (view != null) {
                                view.onBlackStatusError(false, result.message);
                            }
                            return;
                        }
                        ResultEntitiy entitiy = response.body().getData();
                        if (null != entitiy) {
                            view.onBlackStatusChanged(1 == entitiy.status);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.onBlackStatusError(false, "出错了，稍后试试吧！");
                        }
                    }
                });
    }

    public static void markConversationReadById(String conversationId) {
        markConversationRead(conversationId);
    }

    /**
     * 上报已读
     */
    public static void markConversationRead(final String channelId) {
        // Without a config, a source or a user token, the read report is skipped entirely and no
        // callback is made.
        if (ServiceConfig.getInstance() == null || ServiceConfig.getInstance().getConSource() == null
                || ServiceConfig.getInstance().getConSource().getUserToken() == null) {
            return;
        }
        ApiRequestUtils.Companion.markConversationReaded(ServiceConfig.getInstance().getConSource().getUserToken(), channelId, false, new IRequestResult<MarkConversationReadedEntity>() {
            // Errors are ignored and leave the local record unchanged.
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSuccess(RawResponse<MarkConversationReadedEntity> rawResponse) {
                // Only a successful response moves the local read position, keyed by the same
                // channelId that was reported, so the database follows the server.
                if (rawResponse != null && rawResponse.isSuccessful()) {
                    DataBaseHelper.Companion.getInstance(AppHelper.appContext).getIMConverstionEntityDao().updateViewCntSeqId(channelId);
                }
            }
        });
    }

    /**
     * 初始化会话
     */
    public void initConversation2(final String channelId, String peerId) {
        // The request is keyed by peerId. channelId is used only to load stored messages when the
        // server gives no conversation.
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .initConversation("", peerId, 0 + "")
                .enqueue(new ResponseCallback<ApiResponse<ConversationInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<ConversationInfoEntity>> response) {
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (!result.success) {
                            // Both failure paths and the error path read stored history by the
                            // caller's channelId, so the screen still has something to show.
                            view.onConversationInitialized(false, null, loadMessagesByConversation(channelId), result.message);
                            return;
                        }
                        ConversationInfoEntity conversationInfoEntity = response.body().getData();
                        if (null == conversationInfoEntity) {
                            view.onConversationInitialized(false, null, loadMessagesByConversation(channelId), "出错了，稍后试试吧！");
                            return;
                        }

                        // On success, messages are read by the channel_id the server returned
                        // rather than by the channelId passed in.
                        view.onConversationInitialized(true, conversationInfoEntity, loadMessagesByConversation(conversationInfoEntity.channel_id), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.onConversationInitialized(false, null, loadMessagesByConversation(channelId), "出错了，稍后试试吧！");
                    }
                });
    }

    /**
     * Returns stored messages from startMsgId in conversation channelId. It returns null when
     * either id is empty or nothing is stored, and that null is what makes loadMessageList fall
     * back to a sync. startMsgId must parse as a decimal int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public List<MessageEntity> loadLocalMessages(String channelId, String startMsgId) {
        List<MessageEntity> localMsgs = null;
        List<MessageWithDetails> messagesWithDetails = null;
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(startMsgId)) {
            messagesWithDetails = DataBaseHelper.Companion.getInstance(AppHelper.appContext)
                    .getIMMessageEntityDao()
                    .getMessagesWithDetailsByConversationIdAndSeqId(channelId, Integer.parseInt(startMsgId));
            // Each database row is wrapped as a MessageEntity with a null second argument.
            localMsgs = new ArrayList<>();
            for (MessageWithDetails messageWithDetails : messagesWithDetails) {
                localMsgs.add(new MessageEntity(messageWithDetails, null));
            }
        }

        if (null != localMsgs && localMsgs.size() > 0) {
            return localMsgs;
        }
        return null;
    }

    /**
     * Unlike loadLocalMessages, this never returns null: an empty channelId or no stored rows
     * gives an empty list.
     */
    public List<MessageEntity> loadMessagesByConversation(String channelId) {
        List<MessageEntity> localMsgs = new ArrayList<>();
        List<MessageWithDetails> messagesWithDetails = null;
        if (!TextUtils.isEmpty(channelId)) {
            messagesWithDetails = DataBaseHelper.Companion.getInstance(AppHelper.appContext)
                    .getIMMessageEntityDao()
                    .getMessagesWithDetailsByConversationId(channelId);

            for (MessageWithDetails messageWithDetails : messagesWithDetails) {
                localMsgs.add(new MessageEntity(messageWithDetails, null));
            }
        }


        return localMsgs;
    }

    /**
     * Example: with messages stored from seq "120", they are reported at once. With none stored,
     * startMessageSync is started and no callback is made here.
     */
    public void loadMessageList(String converstionId, String startSeqId) {
        List<MessageEntity> entities = loadLocalMessages(converstionId, startSeqId);
        if (entities != null) {
            Logger2.logOff("chatlog", "load message list from local succeed:size=" + entities.size());
            view.onMessagesLoaded(true, entities);
        } else {
            Logger2.logOff("chatlog", "load message list from local failed,starting request networks");
            GWSDK.Companion.getInstance().startMessageSync(converstionId, startSeqId);
        }
    }

    /**
     * Reads the database with the same seq-based query as loadLocalMessages, but reports
     * differently. Empty ids report failure with a null list, while an empty result is still
     * reported as success.
     */
    public void loadMessagesFromNetwork(String conversationId, String seqId) {
        if (TextUtils.isEmpty(conversationId)
                || TextUtils.isEmpty(seqId)
        ) {
            view.onMessagesLoaded(false, null);
            return;
        }
        List<MessageWithDetails> messageWithDetailsList = DataBaseHelper.Companion
                .getInstance(AppHelper.appContext)
                .getIMMessageEntityDao()
                .getMessagesWithDetailsByConversationIdAndSeqId(conversationId, Integer.parseInt(seqId));

        List<MessageEntity> list = new ArrayList<>();
        for (MessageWithDetails messageWithDetails : messageWithDetailsList) {
            list.add(new MessageEntity(messageWithDetails, null));
        }
        Logger2.logOff("chatlog", "load message list from networks succeed,size=" + list.size());
        view.onMessagesLoaded(true, list);

    }
}
