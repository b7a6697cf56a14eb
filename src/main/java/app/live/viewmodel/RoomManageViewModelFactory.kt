/*
 * Supplies RoomManageViewModel with a new LiveApiImpl on each call; requesting any other ViewModel
 * class throws IllegalArgumentException.
 */
package app.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.live.control.LiveApiImpl

class RoomManageViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also lets a request for ViewModel itself receive this model.
        if (modelClass.isAssignableFrom(RoomManageViewModel::class.java)) {
            return RoomManageViewModel(LiveApiImpl()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
