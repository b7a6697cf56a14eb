/*
 * Wraps the two callback-style calls of QXIMApi, marking conversations read and sending a message,
 * in static helpers. Each helper fetches the cached QXIMApi from the GWSDK request manager and
 * passes a Callback2 to the returned Request2. A failure throwable goes to the caller's onError,
 * and the response's a() value goes to onSuccess of the caller's IRequestResult.
 */
package com.melmetor.imcenter.request

import com.melmetor.imcenter.listener.IRequestResult
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.request.entity.MarkConversationReadedEntity
import com.melmetor.imcenter.request.entity.MessageSendResultEntity
import com.melmetor.imcenter.request.entity.RawResponse

import app.network7.Request2
import app.network7.Response2
import app.network7.Callback2

class ApiRequestUtils {

    companion object {

        /**
         * 批量标识会话未读消息为已读
         */
        fun markConversationReaded(
            authcookie: String,
            channelId: String?,
            isReadAll: Boolean? = false,
            callback: IRequestResult<MarkConversationReadedEntity>
        ) {
            // Every step is a safe call, so if GWSDK has no apiRequestManager the request is never
            // made and the callback is never invoked.
            GWSDK.getInstance().apiRequestManager?.getApi(QXIMApi::class.java)
                ?.markConversationReaded(authcookie, channelId, isReadAll)
                ?.C(object : Callback2<RawResponse<MarkConversationReadedEntity>> {
                    override fun onFailure(
                        call: Request2<RawResponse<MarkConversationReadedEntity>>,
                        t: Throwable
                    ) {
                        callback?.onError(t)
                    }

                    override fun onResponse(
                        call: Request2<RawResponse<MarkConversationReadedEntity>>,
                        response: Response2<RawResponse<MarkConversationReadedEntity>>
                    ) {
                        callback?.onSuccess(response.a())
                    }
                })

        }


        /**
         * 发送消息
         */
        fun sendMessage(
            conId: String?,
            toUid: String?,
            contentType: String?,
            content: String?,
            callback: IRequestResult<MessageSendResultEntity>
        ) {
            val configurationProvider = GWSDK.getInstance().configurationProvider
            // The request id is the configured qiyiId, an underscore and the current epoch
            // milliseconds. For example, qiyiId "42" at 1700000000000 gives "42_1700000000000",
            // and without a provider only "_1700000000000" remains.
            val requestId =
                (if (configurationProvider == null) "" else configurationProvider.getGWSDKConfiguration().qiyiId) +
                        "_" + System.currentTimeMillis()
            GWSDK.getInstance().apiRequestManager?.getApi(QXIMApi::class.java)
                ?.sendMessage(conId, toUid, contentType, content, requestId)
                ?.C(object : Callback2<RawResponse<MessageSendResultEntity>> {
                    override fun onFailure(
                        call: Request2<RawResponse<MessageSendResultEntity>>,
                        t: Throwable
                    ) {
                        callback?.onError(t)
                    }

                    // onSuccess is reached for whatever is delivered to onResponse, whatever its
                    // content; only onFailure leads to onError.
                    override fun onResponse(
                        p0: Request2<RawResponse<MessageSendResultEntity>>,
                        p1: Response2<RawResponse<MessageSendResultEntity>>
                    ) {
                        callback?.onSuccess(p1.a())
                    }
                })
        }
    }
}
