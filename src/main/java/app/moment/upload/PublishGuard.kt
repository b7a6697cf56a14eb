/*
 * Decides whether the user may open the moment publish page, and opens it when allowed.
 * requestPublish first requires a login and no feed still being published. It then either asks the
 * server for limit data or uses data the caller passed in. The server reply re-enters
 * requestPublish with that data, so one rule set decides both paths. lastRequestTime is shared
 * with LimitCheckCallback so that only the newest server check is acted on, and results go to the
 * optional success and failure callbacks.
 */
package app.moment.upload

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.account2.ServiceConfig
import app.action.ActionRouter
import app.alert.AlertManager
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import app.util4.JsonHelper
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.CommonAlertAction
import com.iqiyi.ishow.beans.UserLimitUnited
import com.iqiyi.ishow.beans.calritec.PublishIntentBase
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.view.AlertActionDialog
import com.iqiyi.qixiu.R
import com.iqiyi.qixiu.momentfeed.publish.MomentPublishActivity
import feed.FeedPublisher
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object PublishGuard {
        /**
         * Elapsed-realtime stamp of the latest limit request. A callback whose stamp differs
         * belongs to an older request and is ignored. Example: requests at 1000 and 1500 leave
         * 1500 here, so the reply tagged 1000 returns early.
         */
        private var lastRequestTime: Long =0
        /**
         * Returns true when nothing is pending. Otherwise it tells the user, by dialog when a
         * fragment manager is available and by toast when not, and returns false.
         */
        fun checkNoPendingPublish(context: Context, fragment: Fragment?): Boolean {
                if (FeedPublisher.getInstance().hasPendingFeed()) {
                        // An activity's own manager takes precedence; a fragment's child manager
                        // is the fallback.
                        val widgetManager = if (context is FragmentActivity) context.supportFragmentManager else fragment?.childFragmentManager
                        if (widgetManager != null) {
                                AlertActionDialog.Builder()
                                    .addAction(CommonAlertAction.Action("好的"))
                                    .addAction(CommonAlertAction.Action("去查看") {
                                            // 动态tab
                                            ActionRouter.getInstance().navigate(context, "{\"actionType\":\"60075\",\"tab\":\"3\",\"sub_tab\":1,\"top\":true}")
                                    })
                                    .setContent("您有一条仍在发布中的动态，同时只能发布一条动态哦~")
                                    .show3(widgetManager, "CommonAlertDialog")
                        } else {
                                ToastHelper.showText("您有动态发布中，请稍后再试")
                        }
                        return false
                }
                return true
        }

        // 直接启动发布页
        private fun startPublishActivity(context: Context, fragment: Fragment?, requestCode: Int, pubIntent: PublishIntentBase?) {
                val intent = Intent(context, MomentPublishActivity::class.java)
                // Parameters travel as a Gson JSON string under the json_param extra.
                intent.putExtra("json_param", JsonHelper.gson.toJson(pubIntent))
                AlertManager.startActivitySafely(intent, context, fragment, requestCode)
        }

        // 检查能否发布，能，启动发布页；不能，设定不能发布的补充说明
        /**
         * @param action 动作。如果传了不为null的UserLimit对象，直接根据UserLimit对象数据来，不需要网络请求；传null会发送个checkLimitUnited限制停用检查接口。
         * @param success 回调成功
         * @param failure 回调失败报错
         */
        fun requestPublish(context: Context, fragment: Fragment?, requestCode: Int, pubIntent: PublishIntentBase?, action: UserLimitUnited?, success: ResponseCallback<Any?>?, failure: ErrorCallback?) {
                if (!ServiceConfig.getInstance().accountSource.isLoggedIn) {
                        ServiceConfig.getInstance().navigationSource.openLogin(context)
                        // Failure messages act as codes: 2 means not logged in, 1 means a publish
                        // is still pending.
                        failure?.error(Throwable("2"))
                        return
                } else {
                        if (!checkNoPendingPublish(context, fragment)) { // 上一条feed还没发完
                                failure?.error(Throwable("1"))
                                return
                        }
                }

                if (action == null) {
                        val time = SystemClock.elapsedRealtime()
                        lastRequestTime = time
                        // The callback carries its own stamp and every argument needed to call
                        // requestPublish again once the data arrives.
                        ApiHolder.getInstance().getService(QXApi::class.java).checkLimitUnited(0).enqueue(LimitCheckCallback(time, failure, context, fragment, requestCode, pubIntent, success))
                } else {
                        // Example of the branches: common 1 and video 1 start the page. Video 1
                        // with common 0 shows the common toast. Common 1 with video 0, or any null
                        // part, falls to the last branch and shows the video toast.
                        val common = action.common
                        // 同时具备，启动发布页
                        if (common != null && common.has_limit == 1 && action.video != null && action.video!!.has_limit == 1) {
                                startPublishActivity(context, fragment, requestCode, pubIntent)
                                success?.response(null)
                        } else if (action.video != null && action.video!!.has_limit == 1 && common != null && common.has_limit == 0) { // 都没有；有一个
                                // Falls back to the generic error string when common has no toast
                                // text, although the failure message is then null.
                                ToastHelper.showText(common.toast ?: context.getString(R.string.msg_response_error))
                                failure?.error(Throwable(action.common?.toast))
                        } else {
                                // When video data is missing, the generic error text is shown and
                                // the failure message is null.
                                ToastHelper.showText(action.video?.toast ?: context.getString(R.string.msg_response_error))
                                failure?.error(Throwable(action.video?.toast))
                        }
                }
        }

        /**
         * Retrofit callback for the limit check. It holds the request stamp and the original
         * arguments.
         */
        class LimitCheckCallback(val requestTime: Long, val failure: ErrorCallback?, val context: Context, val fragment: Fragment?, val requestCode: Int, val pubIntent: PublishIntentBase?, val success: ResponseCallback<Any?>?) : Callback<ApiResponse<UserLimitUnited?>?> {
                override fun onFailure(call: Call<ApiResponse<UserLimitUnited?>?>, t: Throwable) {
                        // Drops replies from superseded requests.
                        if (requestTime != lastRequestTime) return
                        // A network failure reports a null error.
                        failure?.error(null)
                }

                override fun onResponse(call: Call<ApiResponse<UserLimitUnited?>?>, response: Response<ApiResponse<UserLimitUnited?>?>) {
                        if (requestTime != lastRequestTime) return
                        // A valid response is fed back into requestPublish as action, reusing its
                        // branch rules. An invalid one fails with the server's message, which may
                        // be null.
                        if (FragmentListLoader.isValidResponse(response)) {
                                val action = response.body()!!.data
                                requestPublish(context, fragment, requestCode, pubIntent, action, success, failure)
                        } else
                                failure?.error(Throwable(response.body()?.msg))
                }

        }
}
