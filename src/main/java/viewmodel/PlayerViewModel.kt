package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import state.SharedState

class PlayerViewModel : ViewModel() {

    /**
     * This is a separate SharedState from the one in DataViewModel, so state is not shared between
     * them.
     */
    val sharedState = SharedState()

    val events = d_2<Any>()
}
