/*
 * Returns a new WarRewardViewModel for any requested class, cast unchecked to that class's type.
 */
package app.task.adapter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.pelmetor.reward.WarRewardViewModel

class PelmeTorViewModelFactory : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WarRewardViewModel() as T
    }
}
