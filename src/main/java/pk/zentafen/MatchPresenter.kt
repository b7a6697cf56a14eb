/*
 * Issues the match-queue network calls for a MatchView: fetch the entrance, join the queue with
 * the configured matchSex, and exit the queue. The API instance is obtained once, when the
 * presenter is constructed. Entrance and join responses go through ResultMapper: on success with
 * non-null data the view is notified, and on failure the mapped message is shown as a toast. The
 * exit call uses ExitCallback, so its outcome produces no UI change.
 */
package pk.zentafen

import app.api.network.ApiManager
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.util4.ToastHelper
import com.iqiyi.melmetor.api.QXApi
import match.chat.MatchQueueInfo
import outcome.ApiResponse
import retrofit2.Response

class MatchPresenter(val view: MatchView, val matchSex: String) {
    /**
     * Fetched once per presenter, and reused by every request method.
     */
    private val api = ApiManager.getInstance().getApi(QXApi::class.java)

    /**
     * exit match queue
     */
    fun exitMatching() {
        val call = api.exitTdqyMatching()
        // Enqueued asynchronously, and because ExitCallback has empty handlers, neither success
        // nor failure is reported.
        call.enqueue(ExitCallback())
    }

    fun loadTdqyEntrance() {
        api.tdqyEntrance().enqueue(object : ResponseCallback<ApiResponse<MatchQueueInfo>>() {
            override fun onSuccess(result: Response<ApiResponse<MatchQueueInfo>>?) {
                val tdqyResult = ResultMapper.fromResponse(result)
                if (tdqyResult.isSuccess) {
                    // A successful result whose body or data is null skips the view callback
                    // without showing a toast.
                    result?.body()?.data?.let {
                        view.onTdqyEntrance(it)
                    }
                } else {
                    ToastHelper.showText(tdqyResult.message)
                }
            }

            override fun onError(throwable: Throwable?) {

            }
        })
    }

    /**
     * join match queue
     */
    fun requestMatching() {
        // matchSex is fixed when the presenter is constructed and is sent with every join request.
        val call = api.requestTdqyMatching(matchSex)
        call.enqueue(object : ResponseCallback<ApiResponse<MatchQueueInfo>>() {
            override fun onSuccess(result: Response<ApiResponse<MatchQueueInfo>>?) {
                val tdqyResult = ResultMapper.fromResponse(result)
                if (tdqyResult.isSuccess) {
                    result?.body()?.data?.let {
                        view.onMatchRequested(it)
                    }
                } else {
                    ToastHelper.showText(tdqyResult.message)
                }
            }

            override fun onError(throwable: Throwable?) {

            }
        })
    }
}
