/*
 * Returns a new PlayerViewModel when the requested class is PlayerViewModel or one of its
 * supertypes. Any other requested class throws IllegalArgumentException.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PlayerViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PlayerViewModel::class.java)) {
            return PlayerViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
