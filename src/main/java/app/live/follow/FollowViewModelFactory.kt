/*
 * Builds FollowViewModel for ViewModelProvider and throws IllegalArgumentException for any other
 * requested class.
 */
package app.live.follow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FollowViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FollowViewModel::class.java)) {
            return FollowViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
