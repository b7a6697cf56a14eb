/*
 * Builds the live show's LiveViewModel for one activity from a LiveBundleModel of the passed
 * params, a new LiveApiImpl, and an engine, publisher and streamer each obtained with the owning
 * activity. Instances come only through the companion create.
 */
package app.live.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.live.control.LiveApiImpl
import liveshow.LiveBundleModel
import app.live.rtc2.RtcEngine3
import screenlive.RtmpPublisher
import app.live2.LiveStreamer

class ActivityViewModelFactory private constructor(private val ownerActivity: FragmentActivity, private val bundleParams: Any?) : ViewModelProvider.Factory {

    companion object {
        fun create(ownerActivity: FragmentActivity, bundleParams: Any?) = ActivityViewModelFactory(ownerActivity, bundleParams)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself or any supertype of LiveViewModel, and
        // such requests get a LiveViewModel; any other class throws.
        if (modelClass.isAssignableFrom(LiveViewModel::class.java)) {
            return LiveViewModel(
                    LiveBundleModel(bundleParams), LiveApiImpl(),
                    RtcEngine3.create(ownerActivity),
                    RtmpPublisher.getInstance(ownerActivity),
                    LiveStreamer(ownerActivity)) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
