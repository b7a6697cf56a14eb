package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import state.JoinedJalsaRiaState
import state.SharedState

class PlayerViewModel : ViewModel() {

    /**
     * This is a separate SharedState from the one in DataViewModel, so state is not shared between
     * them.
     */
    val sharedState = SharedState()

    val events = d_2<Any>()

    private val joinedJalsaRiaState = JoinedJalsaRiaState()

    /** The user's joined fans groups (the jalsaria list page loads and observes it). */
    fun getJoinedJalsaRiaState(): JoinedJalsaRiaState = joinedJalsaRiaState
}
