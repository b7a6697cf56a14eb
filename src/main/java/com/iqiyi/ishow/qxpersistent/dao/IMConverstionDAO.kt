/*
 * Declares storage operations for IM conversations. The detail reads return each conversation as a
 * ConversationWithDetails, which bundles the conversation with its last readable message, peer
 * user info and unread gift message. Other methods update single fields of a conversation,
 * selected by conversation id.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.contract.ConversationWithDetails
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity

interface IMConverstionDAO {
    fun getAll(): List<IMConverstionEntity>

    fun insertConverstion(obj:IMConverstionEntity)

    fun update(obj:IMConverstionEntity)

    fun delete(conversation:IMConverstionEntity)

    fun getConversationWithDetails(): List<ConversationWithDetails>

    fun getConversationWithDetailsByGroup(group: String, limit: Int): List<ConversationWithDetails>

    /**
     * The timestamp here is a Long. updateLastReadableMessageIdAndSortTime below takes its
     * timestamp as a String, so callers must convert between the two.
     */
    fun getConversationWithDetailsByGroupAndTime(group: String, timestamp: Long): List<ConversationWithDetails>

    fun deleteAll()

    fun deleteByIds(ids: List<String>)

    /**
     * The return type is a non-null list, so callers check for emptiness rather than null.
     */
    fun queryConversationById(conversationId: String): List<IMConverstionEntity>


    fun queryStrangerGroupConversation(): List<IMConverstionEntity>


    fun updateLastReadableMessageIdAndSortTime(conversationId: String, messageId: String, timestamp: String): Unit


    fun updateViewCntSeqId(conversationId: String): Unit

    fun updatePeerViewCntSeqId(conversationId: String, peerViewSeqId: String): Unit


    /**
     * Unlike updateViewCntSeqId, this takes no conversation id.
     */
    fun updateAllViewCntSeqId(): Unit

    fun updatePinnindField(conversationId: String, status: Boolean): Unit


}
