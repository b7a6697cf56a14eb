/*
 * Publish dialog fragment using a PublishVideoViewModel whose player is released in onDestroy. It
 * caches views looked up by id, and clears the cache in onDestroyView.
 */
package app.publish.ui

import android.view.View
import com.iqiyi.muses.ui.publish.videopublish.PublishVideoViewModel
import publish.ui.PublishFragment
import java.util.HashMap

class VideoPublishDialogFragment : PublishFragment() {
    override val viewModel = PublishVideoViewModel()
    private var viewCache11: HashMap<Int, View?>? = null

    override fun onDestroy() {
        super.onDestroy()
        viewModel.releasePlayer()
    }

    override fun clearViewCache() {
        viewCache11?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun getViewById(id: Int): View? {
        val viewCache = viewCache11 ?: HashMap<Int, View?>().also { viewCache11 = it }
        // Returns null uncached when the fragment has no view. A stored null result misses on
        // later calls, so that id is looked up again.
        return viewCache[id] ?: (this.getView() ?: return null).findViewById<View>(id).also { viewCache[id] = it }
    }
}
