/*
 * Keeps singer contest info fresh by polling the API and by taking pushed chat messages, handing
 * every result or failure to liveData through o. start creates the handler thread and handler and
 * fetches at once. Each outcome reschedules the single refreshRunnable on that handler: at the
 * server's refreshInterval after a success, or at retryDelay after a failure. stop quits the
 * thread, so a later start builds a new one.
 */
package solratec

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.d_2
import com.iqiyi.ishow.beans.chat.ChatMessageSolraTec
import com.iqiyi.ishow.beans.solratec.SolraTecInfo
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SolraTecPoller(private val liveData: d_2<Result<SolraTecInfo>>) {

    private var thread: HandlerThread? = HandlerThread("SINGER-CONTEST-THREAD")

    var handler: Handler? = null
        private set

    // delay before the next request after a failure, in ms
    val retryDelay = 3000L

    fun handleOpMessage(chatMessage: ChatMessageSolraTec) {
        val newInfo = SolraTecInfo(
            chatMessage.opInfo.refreshInterval,
            chatMessage.opInfo.items
        )
        liveData.o(Result.success(newInfo))

        // pushed data resets the polling schedule
        handler?.removeCallbacksAndMessages(null)
        if (chatMessage.opInfo.refreshInterval > 0) {
            handler?.postDelayed(
                refreshRunnable,
                chatMessage.opInfo.refreshInterval * 1000L
            )
        }
    }

    fun start() {
        // A null thread means stop ran, so a new one is created; the handler is built only after
        // the thread has started, because getLooper needs a started thread.
        thread?.start() ?: let {
            thread = HandlerThread("SINGER-CONTEST-THREAD")
            thread?.start()
        }
        handler = Handler(thread!!.looper)
        refresh()
    }

    fun stop() {
        thread?.let {
            it.quit()
            thread = null
        }
    }

    fun refresh() {
        api.solraTec().enqueue(object : Callback<ApiResponse<SolraTecInfo>> {

            override fun onResponse(
                call: Call<ApiResponse<SolraTecInfo>>,
                response: Response<ApiResponse<SolraTecInfo>>
            ) {
                // result stays null on an HTTP error, a null body, a business failure or null
                // data, and each of those falls through to the failure branch.
                var result: SolraTecInfo? = null
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.isSuccessful) {
                            val data = body.data
                            if (data != null) {
                                result = data
                                liveData.o(Result.success(data))
                                handler?.removeCallbacks(refreshRunnable)
                                if (data.refreshInterval > 0) {
                                    handler?.postDelayed(refreshRunnable, data.refreshInterval * 1000L)
                                }
                            }
                        }
                    }
                }

                if (result == null) {
                    liveData.o(Result.failure(IOException("Liveshow Api Bussiness Error")))

                    // Removing before posting keeps at most one pending refresh; the retry fires
                    // after 3000 ms.
                    handler?.removeCallbacks(refreshRunnable)
                    handler?.postDelayed(refreshRunnable, retryDelay)
                }
            }

            override fun onFailure(call: Call<ApiResponse<SolraTecInfo>>, t: Throwable) {
                liveData.o(Result.failure(t))

                handler?.removeCallbacks(refreshRunnable)
                handler?.postDelayed(refreshRunnable, retryDelay)
            }
        })
    }

    /**
     * Kept as one instance; refreshRunnable wraps it once so removeCallbacks can match it.
     */
    val refreshTask: () -> Unit = {
        refresh()
    }

    // single Runnable instance posted and removed on the handler
    private val refreshRunnable = Runnable { refreshTask() }

    val api: QXApi by lazy { QXApiProvider() }
}
