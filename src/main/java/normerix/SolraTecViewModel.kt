/*
 * Exposes the results of a SolraTecPoller as read-only LiveData and passes it messages from
 * notification 3052. startObserving registers the observer and starts the poller, and
 * stopObserving undoes both. onCleared calls stopObserving, so the registration and the polling
 * end with the ViewModel.
 */
package normerix

import androidx.lifecycle.LiveData
import androidx.lifecycle.d_2
import androidx.lifecycle.ViewModel

import com.iqiyi.ishow.beans.chat.ChatMessageSolraTec
import com.iqiyi.ishow.beans.solratec.SolraTecInfo

import app.notify.NotificationCenter

import solratec.SolraTecPoller

class SolraTecViewModel: ViewModel(), NotificationCenter.Observer {
    /**
     * The poller gets this mutable holder and publishes into it. Callers see only the LiveData
     * view below.
     */
    private val resultLiveData = d_2<Result<SolraTecInfo>>()
    val result: LiveData<Result<SolraTecInfo>> get() = resultLiveData

    private val repository: SolraTecPoller = SolraTecPoller(resultLiveData)

    // 3052: 歌手赛消息通知id
    fun startObserving() {
        // removeObserver must use the same id, or the registration would outlive stopObserving.
        NotificationCenter.getInstance().addObserver(this, 3052)
        repository.start()
    }

    fun stopObserving() {
        NotificationCenter.getInstance().removeObserver(this, 3052)
        repository.stop()
    }

    override fun didReceivedNotification(id: Int, vararg objects: Any) {
        // Notifications with other ids are ignored.
        if (id == 3052) {
            if (objects.isNotEmpty()) {
                val obj0 = objects[0]
                // Only the first payload is used, and only when it is a ChatMessageSolraTec.
                // Anything else is dropped without notice.
                if (obj0 is ChatMessageSolraTec) {
                    repository.handleOpMessage(obj0)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopObserving()
    }
}
