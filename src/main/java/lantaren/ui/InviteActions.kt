/*
 * Reacts to private voice room invite events by sending the server a "refuse" (type 2023) or
 * "accept" (type 2024) operation, then routing any action the reply carries or toasting its error.
 * Both branches need a non-empty action equal to "beinvited_private_voice_room" and params that
 * are a VoiceRoomInviteResultEntity; otherwise nothing happens. When RuntimeUtils.getDebugBuild()
 * is true no request is sent. The request is enqueued asynchronously, and InviteOperationCallback
 * handles the reply later.
 */
package lantaren.ui

import android.text.TextUtils
import app.account2.ServiceConfig
import app.action.ActionRouter
import app.config6.RuntimeUtils
import app.net2.ApiHolder
import app.net3.ResponseCallback
import app.notify.NotificationCenter
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.message.VoiceRoomInviteResultEntity
import com.iqiyi.ishow.beans.lantaren.OpenLantaRenBean
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse
import retrofit2.Response

class InviteActions {
    companion object {
        @JvmStatic
        fun onInviteEvent(type: Int, action: String, params: Any?) {
            when (type) {
                2023 -> {
                    if (TextUtils.isEmpty(action)) {
                        return
                    }

                    if (TextUtils.equals(action, "beinvited_private_voice_room")) {
                        if (params != null && params is VoiceRoomInviteResultEntity) {
                            if (RuntimeUtils.getDebugBuild()) {
                                return
                            }
                            // The auth cookie is read from ServiceConfig at call time, so it
                            // reflects the current login state.
                            val conSource = ServiceConfig.getInstance().conSource.authCookie
                            requestInviteOperation(
                                conSource,
                                params.roomId,
                                params.curRoomId,
                                "refuse"
                            )
                        }
                    }
                }
                2024 -> {
                    if (TextUtils.isEmpty(action)) {
                        return
                    }
                    if (TextUtils.equals(action, "beinvited_private_voice_room")) {
                        if (params != null && params is VoiceRoomInviteResultEntity) {
                            if (RuntimeUtils.getDebugBuild()) {
                                // In this case accept notifies observers with 2127 and sends
                                // nothing, while refuse above simply returns.
                                NotificationCenter.getInstance().notifyObservers(2127)
                                return
                            }

                            val conSource = ServiceConfig.getInstance().conSource.authCookie
                            requestInviteOperation(
                                conSource,
                                params.roomId,
                                params.curRoomId,
                                "accept"
                            )
                        }
                    }
                }
                else -> {
                }
            }
        }

        @JvmStatic
        fun requestInviteOperation(authCookie: String?, toRoomId: String?, currentRoomRd: String?, type: String?) {
            // The API takes the operation type before the current room id, so the arguments are
            // reordered relative to this method's own parameters.
            val operate = ApiHolder.getInstance().getService(
                QXApi::class.java
            )
                .requestOperateInvite(authCookie, toRoomId, type, currentRoomRd)
            operate.enqueue(InviteOperationCallback())
        }

        class InviteOperationCallback : ResponseCallback<ApiResponse<OpenLantaRenBean>>() {
            override fun onSuccess(response: Response<ApiResponse<OpenLantaRenBean>>) {
                // The action is routed only when the HTTP call, the body and the body's own status
                // all succeed. A null data field returns with no message, and routing is skipped
                // if the action is empty or ServiceConfig has no context.
                if (response.isSuccessful && response.body() != null && response.body()!!.isSuccessful) {
                    val data = response.body()?.data ?: return
                    if (!TextUtils.isEmpty(data.action) && ServiceConfig.getInstance().context != null) {
                        ActionRouter.getInstance()
                            .route(ServiceConfig.getInstance().context, data.action)
                    }
                }
                // A successful HTTP reply with a failed body shows the server's msg, or a fixed
                // fallback text when msg is empty. A non-successful HTTP status matches neither
                // branch, so this method shows nothing for it.
                if (response.isSuccessful && response.body() != null && !response.body()!!.isSuccessful) {
                    val body = response.body()
                    if(body != null && !TextUtils.isEmpty(body.msg)) {
                        ToastHelper.showText(body.msg)
                    } else {
                        ToastHelper.showText("网络请求失败了")
                    }
                }
            }

            /**
             * A transport failure always shows the same fixed network-error toast.
             */
            override fun onError(t: Throwable) {
                ToastHelper.showText("取消失败，请检查网络！！")
            }
        }
    }
}
