/*
 * Declares the common fragment base for the video selection screens.
 */
package selectvideo

import app.ui.BaseFragment

abstract class BaseVideoFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object BaseVideoFragmentFactory
}
