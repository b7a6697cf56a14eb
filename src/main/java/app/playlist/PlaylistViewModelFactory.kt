/*
 * Builds PlaylistViewModel with the given audio engine for ViewModelProvider, which cannot pass
 * constructor arguments itself; any other requested class throws IllegalArgumentException.
 */
package app.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.live2.LiveStreamer

class PlaylistViewModelFactory(private val audioEngine: LiveStreamer?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PlaylistViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PlaylistViewModel(audioEngine) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
