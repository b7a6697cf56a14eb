/*
 * Turns a signal's subType and raw JSON text into a UserSignalEntity. Known subType strings pick a
 * subtype to parse with Gson, while unknown types or a null message keep a plain UserSignalEntity.
 * Subtype and raw text are then written onto whichever object results.
 */
package com.melmetor.imcenter.utils

import android.text.TextUtils
import com.melmetor.imcenter.signal.MessageDeletedEvent
import com.melmetor.imcenter.signal.PeerViewCntSeqIdChanged
import com.melmetor.imcenter.signal.TaskRewardsEntity
import com.melmetor.imcenter.signal.UserPinnedChannel
import com.melmetor.imcenter.signal.UserSignalEntity
import com.melmetor.imcenter.signal.UserUnpinnedChannel

class MessageUtils {

    companion object {
        fun convertMessageToSignal(message:String?, subType:String?) : UserSignalEntity? {
            // A null or empty subType returns null, so the !! below only sees a non-empty string.
            if (TextUtils.isEmpty(subType)) {
                return null

            }

            var signalObj = UserSignalEntity(subType!!, message)
            // A null message skips parsing and keeps the base object, and a Gson parse error is
            // not caught here.
            if (message != null) {
                // Matching is exact and case-sensitive: "1000003" parses as TaskRewardsEntity,
                // while "userPinnedChannel" falls through to the base object.
                when (subType) {
                    "UserPinnedChannel" -> {
                        signalObj = GsonUtils.getInstance().fromJson(message, UserPinnedChannel::class.java)
                    }
                    "UserUnpinnedChannel" -> {
                        signalObj = GsonUtils.getInstance().fromJson(message, UserUnpinnedChannel::class.java)
                    }
                    "PeerViewCntSeqIdChanged" -> {
                        signalObj = GsonUtils.getInstance().fromJson(message, PeerViewCntSeqIdChanged::class.java)
                    }
                    "1000003" -> {
                        signalObj = GsonUtils.getInstance().fromJson(message, TaskRewardsEntity::class.java)
                    }
                    "MessageDeleted" -> {
                        signalObj = GsonUtils.getInstance().fromJson(message, MessageDeletedEvent::class.java)

                    }

                }
            }

            (signalObj as UserSignalEntity).subtype = subType
            // Both fields are set after parsing, overwriting anything Gson filled in, so they
            // always match the inputs.
            signalObj.rawMessage = message

            return signalObj

        }
    }

}
