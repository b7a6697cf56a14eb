/*
 * Builds a CallViewModel from the call intent, an RtcManager created for the activity, and the
 * CallRepository instance. A request for any other class throws IllegalArgumentException.
 */
package app.voip.call2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.melmetor.voip.model.CallIntent
import voip.call.CallRepository
import app.live.rtc.RtcManager

class CallViewModelFactory(private val activity: FragmentActivity, private val callIntent: CallIntent) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of CallViewModel.
        if (modelClass.isAssignableFrom(CallViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CallViewModel(callIntent, RtcManager.create(activity), CallRepository.getInstance()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
