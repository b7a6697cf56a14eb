/*
 * Converts a raw MessageBody into a persistent message model and inserts it through the
 * DataBaseHelper DAO, then converts the same body into an attachment model and inserts that too.
 * The attachment is handled only inside the message branch, so no attachment is stored when the
 * message itself was skipped.
 */
package com.melmetor.imcenter.utils

import android.content.Context
import android.text.TextUtils
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.melmetor.imcenter.model.MessageBody

class ConversationPersistUtils {

    companion object {
        fun saveMessageToDb(appContext: Context, rawMessageBody: MessageBody) {
            RawEntityToPersistentModelUtils.rawConversationToPersistentMessageModel(rawMessageBody)
                ?.also {
                // A null conversion result, or an empty messageId, conversationId or senderUserId,
                // silently skips both inserts.
                if ( !TextUtils.isEmpty(it.messageId)
                    && !TextUtils.isEmpty(it.conversationId)
                    && !TextUtils.isEmpty(it.senderUserId)
                )
                {
                    DataBaseHelper.getInstance(appContext).iMMessageEntityDao.insertMessage(it)

                    // 保存附件
                    RawEntityToPersistentModelUtils.rawMessageToPersistentAttachmentModel(rawMessageBody)
                        ?.apply {
                            // The attachment needs only messageId and conversationId, and a null
                            // attachment model means no attachment insert.
                            if (!TextUtils.isEmpty(messageId)
                                && !TextUtils.isEmpty(conversationId)
                            )
                            {
                                DataBaseHelper.getInstance(appContext).iMAttachmentEntityDao.insertAttachment(this)
                            }
                        }
                }
            }
        }
    }

}
