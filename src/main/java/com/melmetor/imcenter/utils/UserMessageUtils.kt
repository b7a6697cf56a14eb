/*
 * Applies incoming user-level messages to local storage and turns them into signal objects.
 * processUserMessage splits on messageType: plain messages go straight to
 * MessageUtils.convertMessageToSignal. Event messages are dispatched on subType, converted, cast
 * to the expected signal class and used to update the conversation or message tables through
 * DataBaseHelper, and only then is the signal returned.
 */
package com.melmetor.imcenter.utils

import android.content.Context

import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.signal.MessageDeletedEvent
import com.melmetor.imcenter.signal.PeerViewCntSeqIdChanged
import com.melmetor.imcenter.signal.UserPinnedChannel
import com.melmetor.imcenter.signal.UserSignalEntity
import com.melmetor.imcenter.signal.UserUnpinnedChannel

class UserMessageUtils {
    companion object{
        /**
         * Returns null in several cases: for a null message, for a messageType other than MESG or
         * EVENT, for an EVENT with a null subType, and for any EVENT subType not listed in the
         * when. The messageType match ignores case, but the subType match is exact.
         */
        fun processUserMessage(appContext: Context, message : MessageBody?) : UserSignalEntity? {
            if(message!=null) {
                if(message.messageType.equals("MESG", ignoreCase = true)){
                    val userSignalBean = MessageUtils.convertMessageToSignal(message.message, message.subType)
                    return userSignalBean
                }else if(message.messageType.equals("EVENT", ignoreCase = true)){

                    if(message.subType!=null){
                        when(message.subType){
                            "UserPinnedChannel" -> {
                                // The cast relies on the converter returning a UserPinnedChannel
                                // for this subType; any other result, null included, makes it
                                // throw instead of returning null.
                                val signal = MessageUtils.convertMessageToSignal(message.message, message.subType) as UserPinnedChannel
                                val conversationId = signal.channelId;
                                // A signal without a channel id is still returned; only the
                                // database update and the log line are skipped.
                                if(conversationId !=null){
                                    DataBaseHelper.getInstance(appContext)
                                        .iMConverstionEntityDao
                                        .updatePinnindField(conversationId, true);
                                    IMLogUtils.d("gdwang",
                                        "update UserPinnedChannel field  of incoming messages' conversation id=" + conversationId
                                    );
                                }
                                return signal;
                            }
                            "UserUnpinnedChannel" -> {
                                val signal = MessageUtils.convertMessageToSignal(message.message, message.subType) as UserUnpinnedChannel

                                val conversationId = signal.channelId;
                                if(conversationId !=null){
                                    // Same path as the pinned case, but it writes false to clear
                                    // the pinning field.
                                    DataBaseHelper.getInstance(appContext)
                                        .iMConverstionEntityDao
                                        .updatePinnindField(conversationId, false);
                                    IMLogUtils.d("gdwang",
                                        "update UserUnpinnedChannel field  of incoming messages' conversation id=" + conversationId
                                    );
                                }

                                return signal;

                            }
                            "PeerViewCntSeqIdChanged" -> {
                                val signal = MessageUtils.convertMessageToSignal(message.message, message.subType) as PeerViewCntSeqIdChanged

                                val conversationId = signal.channelId;
                                if(conversationId !=null){
                                    // Copies the signal's peerViewCntSeqId onto the stored
                                    // conversation keyed by the channel id.
                                    DataBaseHelper.getInstance(appContext)
                                        .iMConverstionEntityDao
                                        .updatePeerViewCntSeqId(conversationId, signal.peerViewCntSeqId);
                                    IMLogUtils.d("gdwang",
                                        "update PeerViewCntSeqIdChanged field  of incoming messages' conversation id=" + conversationId
                                    );
                                }

                                return signal;

                            }
                            "MessageDeleted" -> {
                                val signal = MessageUtils.convertMessageToSignal(message.message, message.subType) as MessageDeletedEvent
                                val messageIds = signal.messageIds
                                // Deletes the stored messages whose ids appear in the event; the
                                // event is returned even when the list is null and nothing is
                                // deleted.
                                if(messageIds!=null){
                                    val imMessageEntityDao = DataBaseHelper.getInstance(appContext).iMMessageEntityDao
                                    imMessageEntityDao.deleteByMessageIds(messageIds)
                                }

                                return signal
                            }
                            "2000000" -> {
                                // This subType bypasses the converter: the payload in
                                // message.message is ignored and a bare entity carrying the
                                // subType string is returned.
                                val signal = UserSignalEntity("2000000")
                                return signal
                            }
                        }


                    }
                }


            }
            return null
        }


    }


}
