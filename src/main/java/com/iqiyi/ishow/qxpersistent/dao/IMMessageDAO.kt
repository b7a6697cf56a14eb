/*
 * Declares storage operations for IM messages. The detail reads return MessageWithDetails, which
 * pairs a message with its sender's user info and its attachment. These reads can be selected by
 * message id, by conversation id, or by conversation id together with a seq id.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity

interface IMMessageDAO {
    fun getAll(): List<IMMessageEntity>

    fun queryAssignedMessageByVersion(messageId:String,version:Double): List<IMMessageEntity>

    fun getMessagesWithDetailsByMessageId(messageId:String): List<MessageWithDetails>

    fun getMessagesWithDetailsByConversationId(conversationId: String): List<MessageWithDetails>

    fun getLastMessagesWithDetailsByConversationId(conversationId: String): List<MessageWithDetails>

    fun getMessagesWithDetailsByConversationIdAndSeqId(conversationId:String,seqId:Int): List<MessageWithDetails>

    fun deleteAll()

    fun deleteByIds(ids: List<String>):Unit


    /**
     * Both this and deleteByIds take a list of string ids. Choose between them by which id the
     * strings hold.
     */
    fun deleteByMessageIds(ids: List<String>):Unit


    fun insertMessage(obj:IMMessageEntity)

    fun update(obj:IMMessageEntity)

    fun delete(message:IMMessageEntity)

}
