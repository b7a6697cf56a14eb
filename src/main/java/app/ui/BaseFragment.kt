/*
 * Base fragment that inflates getLayoutId, hands the view to initView, and forwards loading and
 * permission requests to a hosting BaseActivity2; with any other host, those calls do nothing.
 * After the photo permission alert sends the user to settings, pendingResume makes the next
 * onResume call onResumeRefresh once.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    companion object

    fun requestPermission(action: () -> Unit) {
        (activity as? BaseActivity2)?.requestPermission(action)
    }

    private var viewCache: HashMap<*, *>? = null


    private var pendingResume = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        if (pendingResume) {
            pendingResume = false
            onResumeRefresh()
        }
    }

    open fun onResumeRefresh() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)


    override 	fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    protected open fun clearViewCache() {
        viewCache?.also { cache ->
            cache.clear()
        }
    }

    open fun showSmallLoading(message: String?, cancelable: Boolean = false) {
        val activity = getActivity() as? BaseActivity2
        // Passing a cancel lambda means the activity calls onLoadingCancel here instead of its own
        // onCancelLoading.
        activity?.showSmallLoading(message, cancelable) { onLoadingCancel() }
    }

    protected open fun onLoadingCancel() {
    }

    open fun dismissLoading() {
        (getActivity() as? BaseActivity2)?.dismissLoading()
    }

    protected fun showPhotoPermission() {
        (activity as? BaseActivity2)?.showPhotoPermissionDialog {
            (activity as? BaseActivity2)?.openAppSettings()
            // This handler replaces the activity's default, so the fragment tracks its own return
            // from settings rather than relying on the activity's flag.
            pendingResume = true
        }
    }
}
