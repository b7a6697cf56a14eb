/*
 * Swaps a singer contest layout in for the anchor info view inside a parent layout, and back
 * again. attachSingerLayout binds a new SingerLayout to the fragment and view model, adds it and
 * hides the anchor info; removeSingerLayout undoes that and resets the flags. The companion flags
 * are shared by every instance, so they reflect the last attach or remove made by any helper.
 */
package solratec

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.config6.RuntimeUtils
import app.widget.DensityUtils
import com.iqiyi.ishow.liveroom.view.LiveRoomAnchorInfoNewLayout
import com.iqiyi.ishow.solratec.SingerLayout
import normerix.SolraTecViewModel

class SingerLayoutHelper(
    private val context: Context,
    private val fragment: Fragment,
    private val parentLayout: ViewGroup,
    private val anchorInfoLayout: LiveRoomAnchorInfoNewLayout,
) {

    companion object {
        var singerShown = false
            private set
        var hasNotice = false
        var tabIndex = 0
    }

    private var singerLayout: SingerLayout? = null
    private var viewModel: SolraTecViewModel? = null

    /**
     * Also restarts observation on the view model kept by the last attach; before any attach only
     * the visibility and the flags change.
     */
    fun removeSingerLayout() {
        singerLayout?.let {
            parentLayout.removeView(it)
        }
        viewModel?.startObserving()
        anchorInfoLayout.visibility = View.VISIBLE
        hasNotice = false
        singerShown = false
    }

    fun attachSingerLayout(viewModel: SolraTecViewModel) {
        this.viewModel = viewModel
        singerLayout = SingerLayout(context).apply {
            bind(fragment, viewModel)
        }
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = DensityUtils.dip2px(context, 10f)
        if (RuntimeUtils.getDebugBuild()) {
            lp.leftMargin = DensityUtils.dip2px(context, 44f)
        }
        parentLayout.addView(singerLayout, lp)
        singerLayout?.bringToFront()

        // the singer layout takes the place of the anchor info
        anchorInfoLayout.visibility = View.GONE
        singerShown = true
    }
}
