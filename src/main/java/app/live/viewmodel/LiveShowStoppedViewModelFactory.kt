/*
 * Supplies LiveShowStoppedViewModel built from a LiveBundleModel of the given params and a new
 * LiveApiImpl; requesting any other class throws IllegalArgumentException.
 */
package app.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.live.control.LiveApiImpl
import liveshow.LiveBundleModel

class LiveShowStoppedViewModelFactory(private val bundleParams: Any?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LiveShowStoppedViewModel::class.java)) {
            // Each call makes a fresh bundle model and LiveApiImpl.
            return LiveShowStoppedViewModel(LiveBundleModel(bundleParams), LiveApiImpl()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
