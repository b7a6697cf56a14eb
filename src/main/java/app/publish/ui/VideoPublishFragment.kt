/*
 * Publish fragment using a PublishVideoViewModel. It keeps a lazily created cache of views by id,
 * which is cleared in onDestroyView.
 */
package app.publish.ui

import android.view.View
import com.iqiyi.muses.ui.publish.videopublish.PublishVideoViewModel
import publish.ui.PublishFragment
import java.util.HashMap

class VideoPublishFragment : PublishFragment() {
    override val viewModel = PublishVideoViewModel()
    private var viewCache10: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache10?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun getViewById(id: Int): View? {
        val viewCache = viewCache10 ?: HashMap<Int, View?>().also { viewCache10 = it }
        // Returns null without caching when no view exists. Otherwise it stores the findViewById
        // result under the id.
        return viewCache[id] ?: (this.getView() ?: return null).findViewById<View>(id).also { viewCache[id] = it }
    }
}
