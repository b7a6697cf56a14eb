/*
 * Gives the screens that share this ViewModel one SharedState instance that survives configuration
 * changes.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import state.SharedState

class DataViewModel : ViewModel() {
    val sharedState = SharedState()      // 公共状态
}
